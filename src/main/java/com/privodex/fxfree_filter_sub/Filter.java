package com.privodex.fxfree_filter_sub;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;

import com.privodex.fxfree.Juliet;

/**
 * One filter. Its group (filterID / 20) picks the kind of look and its number in the group
 * (filterID % 20 + 1) the strength. process() works on Juliet's preview index at the size given
 * by setSize.
 */
public class Filter
{
	public String		filterName, groupName;
	public int			filterID;
	public boolean		isFavorites, needTexture;
	
	private int			w, h;																// 작업할 크기
	
	private static final float[] GREY	= {.299f, .587f, .114f, .299f, .587f, .114f, .299f, .587f, .114f};
	private static final float[] SEPIA	= {.393f, .769f, .189f, .349f, .686f, .168f, .272f, .534f, .131f};
	
	public Filter(int filterID, String groupName, String filterName, boolean needTexture)
	{
		this.filterID = filterID;
		this.groupName = groupName;
		this.filterName = filterName;
		this.needTexture = needTexture;
	}
	
	public void setSize(int w, int h)
	{
		this.w = w;
		this.h = h;
	}
	
	public void process()
	{
		int g = filterID / 20, s = filterID % 20 + 1;
		boolean sketch = filterName.equals("Sketch"), cartoon = filterName.equals("Cartoon");
		
		// HDR: local contrast from the blur, high-pass and overlay. Only the blur index is dropped,
		// the texture index stays for later calls.
		if(g == 5) {
			Juliet.setStackBlurAllIndex(Math.max(2, Math.max(w, h) * (s + 2) / 200), w, h);
			Juliet.setHighPassAllIndex(w, h);
			Juliet.setOverlayAllIndex(w, h);
			Juliet.removeStackBlur();
		}
		
		Bitmap bm = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		int[] px = new int[w * h], tex = null;
		
		if(sketch || cartoon) {
			// Drawn from the texture index (a copy of the picture), or from the original when the
			// apply has removed the texture
			if(!Juliet.getTextureIndex(bm))
				Juliet.getOriginalIndex(w, h, bm);
			bm.getPixels(px, 0, w, 0, 0, w, h);
			drawArt(px, cartoon);
		}
		else {
			Juliet.getPreviewIndex(w, h, bm);
			bm.getPixels(px, 0, w, 0, 0, w, h);
			
			// Textured Grunge: the prepared texture waits in the blur index (left in place)
			if(needTexture && Juliet.getBlurIndex(bm)) {
				tex = new int[w * h];
				bm.getPixels(tex, 0, w, 0, 0, w, h);
			}
			tone(px, tex, g, s);
		}
		
		bm.setPixels(px, 0, w, 0, 0, w, h);
		Juliet.setPreviewIndex(bm);
		bm.recycle();
	}
	
	// Colour matrix, then curves per channel, then vignette (plus the texture blend for Grunge)
	private void tone(int[] px, int[] tex, int g, int s)
	{
		float[] A = GREY;
		float a = 0, vig = 0;
		
		// The matrix is identity + a * (A - identity): with GREY a < 0 saturates, a > 0 fades colour
		switch(g) {
			case 0: a = -.03f * s; break;
			case 1: A = SEPIA; a = .25f + .035f * s; break;
			case 3: a = -.1f - .04f * s; vig = .25f + .03f * s; break;
			case 5: a = -.025f * s; break;
			case 7: a = .03f * s; vig = .02f * s; break;
			case 9:
				// grey mix moving from the red channel to the blue one
				float t = (s - 1) / 19f;
				A = new float[]{.6f - .4f * t, .3f, .1f + .4f * t, .6f - .4f * t, .3f, .1f + .4f * t, .6f - .4f * t, .3f, .1f + .4f * t};
				a = 1;
				break;
		}
		
		float[] m = new float[9];
		for(int i = 0; i < 9; i++)
			m[i] = (i % 4 == 0 ? 1 - a : 0) + a * A[i];
		
		int[][] lut = new int[3][256];
		for(int c = 0; c < 3; c++)
			for(int v = 0; v < 256; v++)
				lut[c][v] = clamp(Math.round(255 * curve(g, s, c, v / 255f)));
		
		float cx = w / 2f, cy = h / 2f, far = cx * cx + cy * cy + 1;
		float amount = .55f + .02f * s;
		
		for(int y = 0; y < h; y++) {
			for(int x = 0; x < w; x++) {
				int i = y * w + x, p = px[i];
				int r = (p >> 16) & 255, gr = (p >> 8) & 255, b = p & 255;
				
				if(tex != null) {
					r = overlay(r, (tex[i] >> 16) & 255, amount);
					gr = overlay(gr, (tex[i] >> 8) & 255, amount);
					b = overlay(b, tex[i] & 255, amount);
				}
				
				float f = 1 - vig * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / far;
				int nr = lut[0][clamp(Math.round(m[0] * r + m[1] * gr + m[2] * b))];
				int ng = lut[1][clamp(Math.round(m[3] * r + m[4] * gr + m[5] * b))];
				int nb = lut[2][clamp(Math.round(m[6] * r + m[7] * gr + m[8] * b))];
				
				px[i] = (p & 0xff000000) | (clamp(Math.round(nr * f)) << 16) | (clamp(Math.round(ng * f)) << 8) | clamp(Math.round(nb * f));
			}
		}
	}
	
	// Curve of the group for channel c (0 red, 1 green, 2 blue) at x in 0..1
	private static float curve(int g, int s, int c, float x)
	{
		switch(g) {
			case 0: return (x - .5f) * (1 + .02f * s) + .5f + .008f * s;							// contrast, brightness
			case 1: return .03f + .01f * s + x * (.94f - .02f * s);									// fade
			case 2: return x * .7f + .15f * (1 + (float)Math.cos(s * Math.PI / 10 - c * 2 * Math.PI / 3));	// tint, hue 18° a step
			case 3: return sCurve(x, .3f + .02f * s);
			case 4:
				// cross-processed channels: red lifted, green contrast, blue flattened
				if(c == 0)
					return (float)Math.pow(x, 1 - .015f * s);
				return c == 1 ? sCurve(x, .03f * s) : .015f * s + x * (1 - .03f * s);
			case 6:
				int level = 23 - s;																	// posterize, 20 levels down to 3
				return Math.round(x * (level - 1)) / (float)(level - 1);
			case 7: return (float)Math.pow(x, 1 + .03f * s) * (1 - .01f * s);						// darken
			case 8:
				// contrast with warmth: red up, blue down
				float warm = .008f * s;
				x = sCurve(x, .015f * s);
				return c == 0 ? x + warm * (1 - x) : c == 2 ? x * (1 - warm) : x;
			case 9: return sCurve(x, .02f * s);
		}
		return x;
	}
	
	// Darker shadows and brighter highlights, stronger with k (0..1 keeps it rising)
	private static float sCurve(float x, float k)
	{
		return x - k * (float)(Math.sin(2 * Math.PI * x) / (2 * Math.PI));
	}
	
	// Overlay blend of the texture t over the picture value v, mixed by amount
	private static int overlay(int v, int t, float amount)
	{
		int o = v < 128 ? 2 * v * t / 255 : 255 - 2 * (255 - v) * (255 - t) / 255;
		return Math.round(v + (o - v) * amount);
	}
	
	// Sketch: grey pencil lines on paper. Cartoon: flat colours with dark edges.
	private void drawArt(int[] px, boolean cartoon)
	{
		int[] grey = new int[px.length];
		for(int i = 0; i < px.length; i++)
			grey[i] = (299 * ((px[i] >> 16) & 255) + 587 * ((px[i] >> 8) & 255) + 114 * (px[i] & 255)) / 1000;
		
		for(int y = 0; y < h; y++) {
			for(int x = 0; x < w; x++) {
				int i = y * w + x, p = px[i];
				int e = Math.abs(grey[y * w + Math.min(w - 1, x + 1)] - grey[y * w + Math.max(0, x - 1)])
					+ Math.abs(grey[Math.min(h - 1, y + 1) * w + x] - grey[Math.max(0, y - 1) * w + x]);
				
				if(cartoon) {
					int c = p & 0xff000000;
					for(int sh = 16; sh >= 0; sh -= 8) {
						int v = Math.min(255, ((p >> sh) & 255) / 51 * 51 + 25);
						c |= (e > 40 ? v / 5 : v) << sh;
					}
					px[i] = c;
				}
				else {
					int v = clamp(250 - 3 * e - (255 - grey[i]) / 3);
					px[i] = (p & 0xff000000) | (v * 0x010101);
				}
			}
		}
	}
	
	private static int clamp(int v)
	{
		return v < 0 ? 0 : v > 255 ? 255 : v;
	}
}
