package com.privodex.fxfree;

import android.graphics.Bitmap;

/**
 * The static picture engine. It keeps the working pictures as ARGB pixel arrays with their sizes
 * (the "indexes": original, preview, texture and blur) and runs the picture operations on them.
 * An operation whose index is missing does nothing. The w/h arguments the callers pass are the
 * sizes of the index they work on; the engine uses the sizes stored with each index.
 */
public class Juliet {

	// one picture: pixels row by row, with its size
	private static class Index {
		final int[] p;
		final int w, h;

		Index(int[] p, int w, int h) {
			this.p = p;
			this.w = w;
			this.h = h;
		}
	}

	private static Index original, preview, texture, blur;

	// light blur used for textures
	private static final int TEXTURE_BLUR = 2;

	public static void setOriginalIndex(Bitmap bm) {
		original = read(bm);
	}

	public static void getOriginalIndex(int w, int h, Bitmap out) {
		write(original, out);
	}

	public static void setPreviewIndex(Bitmap bm) {
		preview = read(bm);
	}

	public static void getPreviewIndex(int w, int h, Bitmap out) {
		write(preview, out);
	}

	public static void removePreviewIndex() {
		preview = null;
	}

	public static void removeTextureIndex() {
		texture = null;
	}

	/** Drops the blur index. */
	public static void removeStackBlur() {
		blur = null;
	}

	public static void removeAllIndex() {
		original = preview = texture = blur = null;
	}

	/** The preview becomes a copy of the original, so the next calls work at full size. */
	public static void changeBitmapIndex() {
		if(original != null)
			preview = new Index(original.p.clone(), original.w, original.h);
	}

	/** bm resized bilinearly to w x h becomes the preview index (toPreview) or the original index. */
	public static void setResizeBilinearIndex(boolean toPreview, int w, int h, Bitmap bm) {
		Index r = resize(read(bm), w, h);
		if(toPreview)
			preview = r;
		else
			original = r;
	}

	/** bm, resized bilinearly to w x h when its size differs, becomes the texture index. */
	public static void setTextureIndex(int w, int h, Bitmap bm) {
		texture = resize(read(bm), w, h);
	}

	public static boolean getTextureIndex(Bitmap out) {
		return write(texture, out);
	}

	/** The preview index (holding the texture at preview size) blurred lightly becomes the blur index. */
	public static void changePreTextureToBlurIndex() {
		if(preview != null)
			blur = stackBlur(preview, TEXTURE_BLUR);
	}

	/** The texture index (full size) blurred lightly becomes the blur index. */
	public static void changeOriTextureToBlurIndex() {
		if(texture != null)
			blur = stackBlur(texture, TEXTURE_BLUR);
	}

	/** The preview blurred with that radius becomes the blur index (radius <= 0: a copy). */
	public static void setStackBlurAllIndex(int radius, int w, int h) {
		if(preview != null)
			blur = stackBlur(preview, radius);
	}

	public static boolean getBlurIndex(Bitmap out) {
		return write(blur, out);
	}

	/** The blur index becomes preview - blur + 128 per channel, clamped; alpha from the preview. */
	public static void setHighPassAllIndex(int w, int h) {
		if(!sameSize(preview, blur))
			return;
		int[] a = preview.p, b = blur.p;
		for(int i = 0; i < a.length; i++) {
			int r = clamp(((a[i] >> 16) & 255) - ((b[i] >> 16) & 255) + 128);
			int g = clamp(((a[i] >> 8) & 255) - ((b[i] >> 8) & 255) + 128);
			int bl = clamp((a[i] & 255) - (b[i] & 255) + 128);
			b[i] = (a[i] & 0xff000000) | (r << 16) | (g << 8) | bl;
		}
	}

	/** The preview becomes the overlay blend of the preview (base) with the blur index. */
	public static void setOverlayAllIndex(int w, int h) {
		if(!sameSize(preview, blur))
			return;
		int[] a = preview.p, b = blur.p;
		for(int i = 0; i < a.length; i++) {
			int c = a[i] & 0xff000000;
			for(int s = 16; s >= 0; s -= 8) {
				int x = (a[i] >> s) & 255, y = (b[i] >> s) & 255;
				int v = x < 128 ? 2 * x * y / 255 : 255 - 2 * (255 - x) * (255 - y) / 255;
				c |= v << s;
			}
			a[i] = c;
		}
	}

	/** Sharp inside the circle of radius round (x, y), mixing into the blur across outsideline. */
	public static void setOutfocusMaskAllIndex(int x, int y, int w, int h, float radius, float outsideline) {
		if(!sameSize(preview, blur))
			return;
		float[] d = new float[preview.p.length];
		for(int j = 0; j < preview.h; j++)
			for(int i = 0; i < preview.w; i++)
				d[j * preview.w + i] = (float) Math.hypot(i - x, j - y) - radius;
		mask(d, outsideline);
	}

	/**
	 * Sharp inside the ellipse round (x, y) with half-axes rect_w (along the angle) and rect_h,
	 * turned by angle (radians, clockwise on screen); the band is measured along the ray from
	 * the centre.
	 */
	public static void setEllipseOutfocusMaskAllIndex(int x, int y, int w, int h, float rect_h, float rect_w,
			float outsideline, float angle) {
		if(!sameSize(preview, blur))
			return;
		float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
		float a = Math.max(rect_w, 0.001f), b = Math.max(rect_h, 0.001f);
		float[] d = new float[preview.p.length];
		for(int j = 0; j < preview.h; j++)
			for(int i = 0; i < preview.w; i++) {
				float dx = i - x, dy = j - y;
				float u = (dx * cos + dy * sin) / a, v = (dy * cos - dx * sin) / b;
				float r = (float) Math.sqrt(u * u + v * v), len = (float) Math.hypot(dx, dy);
				// distance beyond the edge along the ray; inside counts as 0
				d[j * preview.w + i] = r <= 1 ? -1 : len * (1 - 1 / r);
			}
		mask(d, outsideline);
	}

	/**
	 * Sharp within rect_h of the line through (x, y) with that slope (dy/dx on screen), measured
	 * perpendicular to the line.
	 */
	public static void setMiniatureMaskAllIndex(int x, int y, int w, int h, float rect_h, float outsideline,
			float slope) {
		if(!sameSize(preview, blur))
			return;
		float n = (float) Math.sqrt(1 + slope * slope);
		float[] d = new float[preview.p.length];
		for(int j = 0; j < preview.h; j++)
			for(int i = 0; i < preview.w; i++)
				d[j * preview.w + i] = Math.abs(slope * (i - x) - (j - y)) / n - rect_h;
		mask(d, outsideline);
	}

	/** The preview becomes preview*(255-opacity)/255 + bm*opacity/255 (bm resized when its size differs). */
	public static void setAlphaBlendIndex(int opacity, Bitmap bm) {
		if(preview == null)
			return;
		int op = Math.max(0, Math.min(255, opacity));
		int[] a = preview.p, b = resize(read(bm), preview.w, preview.h).p;
		for(int i = 0; i < a.length; i++)
			a[i] = mix(a[i], b[i], op, 255);
	}

	/** 256 counts of the preview's luminance (0.299 R + 0.587 G + 0.114 B). */
	public static int[] histogramGraph(int w, int h) {
		int[] count = new int[256];
		if(preview != null)
			for(int c : preview.p)
				count[(299 * ((c >> 16) & 255) + 587 * ((c >> 8) & 255) + 114 * (c & 255)) / 1000]++;
		return count;
	}

	/** Where middle lies between start and end as 0..100, clamped; 50 when end <= start. */
	public static int getPercentValue(int middle, int start, int end) {
		if(end <= start)
			return 50;
		return Math.max(0, Math.min(100, (middle - start) * 100 / (end - start)));
	}

	/**
	 * Levels on the preview's R, G, B: start and below go black, end and above white. percent is
	 * where the midtone handle lies between them: that input maps to mid grey, so 50 is linear,
	 * below 50 brightens the midtones and above 50 darkens them. When end <= start it is a hard
	 * threshold at start.
	 */
	public static void setHistogramWithPercentAllIndex(int percent, int start, int end, int w, int h) {
		if(preview == null)
			return;
		double pc = Math.max(1, Math.min(99, percent)) / 100.0;
		double gamma = Math.log(0.5) / Math.log(pc);
		int[] lut = new int[256];
		for(int v = 0; v < 256; v++) {
			if(end <= start)
				lut[v] = v > start ? 255 : 0;
			else {
				double t = Math.max(0, Math.min(1, (v - start) / (double) (end - start)));
				lut[v] = (int) Math.round(255 * Math.pow(t, gamma));
			}
		}
		int[] a = preview.p;
		for(int i = 0; i < a.length; i++) {
			int c = a[i];
			a[i] = (c & 0xff000000) | (lut[(c >> 16) & 255] << 16) | (lut[(c >> 8) & 255] << 8) | lut[c & 255];
		}
	}

	// d: distance beyond the sharp area per pixel (<= 0 inside). The preview keeps its pixels
	// inside, mixes linearly into the blur across the outsideline band and is the blur beyond.
	private static void mask(float[] d, float outsideline) {
		int[] a = preview.p, b = blur.p;
		for(int i = 0; i < a.length; i++) {
			if(d[i] <= 0)
				continue;
			float t = outsideline <= 0 ? 1 : Math.min(1, d[i] / outsideline);
			a[i] = mix(a[i], b[i], Math.round(t * 1024), 1024);
		}
	}

	// a*(n-k)/n + b*k/n per channel, alpha included
	private static int mix(int a, int b, int k, int n) {
		int c = 0;
		for(int s = 24; s >= 0; s -= 8)
			c |= ((((a >>> s) & 255) * (n - k) + ((b >>> s) & 255) * k + n / 2) / n) << s;
		return c;
	}

	// box blur of that radius, rows then columns, edges clamped; O(w*h) per pass
	private static Index stackBlur(Index src, int radius) {
		int w = src.w, h = src.h;
		int[] out = src.p.clone();
		if(radius <= 0 || w == 0 || h == 0)
			return new Index(out, w, h);
		int[] line = new int[Math.max(w, h)];
		for(int j = 0; j < h; j++)
			blurLine(out, j * w, 1, w, radius, line);
		for(int i = 0; i < w; i++)
			blurLine(out, i, w, h, radius, line);
		return new Index(out, w, h);
	}

	// blurs n pixels of p starting at off, step apart, in place (tmp holds the source)
	private static void blurLine(int[] p, int off, int step, int n, int r, int[] tmp) {
		for(int k = 0; k < n; k++)
			tmp[k] = p[off + k * step];
		int div = 2 * r + 1;
		int sa = 0, sr = 0, sg = 0, sb = 0;
		for(int k = -r; k <= r; k++) {
			int c = tmp[Math.max(0, Math.min(n - 1, k))];
			sa += c >>> 24;
			sr += (c >> 16) & 255;
			sg += (c >> 8) & 255;
			sb += c & 255;
		}
		for(int k = 0; k < n; k++) {
			p[off + k * step] = (sa / div << 24) | (sr / div << 16) | (sg / div << 8) | (sb / div);
			int in = tmp[Math.min(n - 1, k + r + 1)], o = tmp[Math.max(0, k - r)];
			sa += (in >>> 24) - (o >>> 24);
			sr += ((in >> 16) & 255) - ((o >> 16) & 255);
			sg += ((in >> 8) & 255) - ((o >> 8) & 255);
			sb += (in & 255) - (o & 255);
		}
	}

	// bilinear resize to w x h, pixel centres aligned; the same index when the size matches
	private static Index resize(Index src, int w, int h) {
		if(src.w == w && src.h == h)
			return src;
		int[] out = new int[w * h];
		for(int j = 0; j < h; j++) {
			float sy = Math.max(0, Math.min(src.h - 1, (j + 0.5f) * src.h / h - 0.5f));
			int y0 = (int) sy, y1 = Math.min(src.h - 1, y0 + 1);
			float fy = sy - y0;
			for(int i = 0; i < w; i++) {
				float sx = Math.max(0, Math.min(src.w - 1, (i + 0.5f) * src.w / w - 0.5f));
				int x0 = (int) sx, x1 = Math.min(src.w - 1, x0 + 1);
				float fx = sx - x0;
				int c00 = src.p[y0 * src.w + x0], c10 = src.p[y0 * src.w + x1];
				int c01 = src.p[y1 * src.w + x0], c11 = src.p[y1 * src.w + x1];
				int c = 0;
				for(int s = 24; s >= 0; s -= 8) {
					float top = ((c00 >>> s) & 255) * (1 - fx) + ((c10 >>> s) & 255) * fx;
					float bot = ((c01 >>> s) & 255) * (1 - fx) + ((c11 >>> s) & 255) * fx;
					c |= Math.round(top * (1 - fy) + bot * fy) << s;
				}
				out[j * w + i] = c;
			}
		}
		return new Index(out, w, h);
	}

	private static Index read(Bitmap bm) {
		int w = bm.getWidth(), h = bm.getHeight();
		int[] p = new int[w * h];
		bm.getPixels(p, 0, w, 0, 0, w, h);
		return new Index(p, w, h);
	}

	// writes the index into out (resized bilinearly if out's size differs); false when absent
	private static boolean write(Index idx, Bitmap out) {
		if(idx == null)
			return false;
		Index r = resize(idx, out.getWidth(), out.getHeight());
		out.setPixels(r.p, 0, r.w, 0, 0, r.w, r.h);
		return true;
	}

	private static boolean sameSize(Index a, Index b) {
		return a != null && b != null && a.w == b.w && a.h == b.h;
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : v > 255 ? 255 : v;
	}
}
