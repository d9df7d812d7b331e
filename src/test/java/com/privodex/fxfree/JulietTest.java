/*
 * Tests the Juliet image stages through its static calls: a picture is set as the preview (or
 * texture), a stage such as blur, high-pass, overlay, levels, alpha blend, a focus mask or a
 * bilinear resize is run, and the result is copied into an output bitmap. Juliet's buffers are
 * static and outlive a single call, so each test sets its own preview first, and some call
 * removeAllIndex to start with none. Test pictures are grey, so reading one channel gives the
 * value.
 */
package com.privodex.fxfree;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JulietTest {

	// w x h grey picture, value v(x) = left for x < step, else right
	static Bitmap step(int w, int h, int step, int left, int right) {
		int[] p = new int[w * h];
		// Color.rgb(0, 0, 0) gives opaque black, and value*0x10101 copies the value into red,
		// green and blue; i % w is the column, compared with step. For example 255 gives
		// 0xFFFFFFFF.
		for(int i = 0; i < p.length; i++)
			p[i] = Color.rgb(0, 0, 0) | (i % w < step ? left : right) * 0x10101;
		return Bitmap.createBitmap(p, w, h, Bitmap.Config.ARGB_8888);
	}

	static Bitmap out(int w, int h) {
		// Blank ARGB bitmap that Juliet's getters write into.
		return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	}

	static int v(Bitmap b, int x, int y) {
		// Green stands for all three channels, since every test picture is grey.
		return Color.green(b.getPixel(x, y));
	}

	/**
	 * A 20x3 step from 0 to 255 at x = 10, blurred with radius 3. The far columns clamp at the
	 * borders and keep 0 and 255, values never drop from left to right, and both sides of the edge
	 * mix. Radius 0 leaves the step as it is. A texture blurred through
	 * changeOriTextureToBlurIndex gets a lighter blur, reaching column 9 but not column 7.
	 */
	@Test
	public void blurSmoothsStepEdgeClampsAtBordersAndTextureGetsLightBlur() {
		Juliet.removeAllIndex();
		Bitmap o = out(20, 3);
		// Returns false while there is no blur result to copy.
		assertFalse(Juliet.getBlurIndex(o));
		Juliet.setPreviewIndex(step(20, 3, 10, 0, 255));
		Juliet.setStackBlurAllIndex(3, 20, 3);
		assertTrue(Juliet.getBlurIndex(o));
		assertEquals(0, v(o, 0, 0));
		assertEquals(255, v(o, 19, 2));
		for(int x = 1; x < 20; x++)
			assertTrue(v(o, x, 0) >= v(o, x - 1, 0));
		assertTrue(v(o, 9, 0) > 0 && v(o, 10, 0) < 255);
		// Rows 0 and 2 agree because the picture only varies along x.
		assertEquals(v(o, 8, 0), v(o, 8, 2));
		Juliet.setStackBlurAllIndex(0, 20, 3);
		Juliet.getBlurIndex(o);
		assertEquals(0, v(o, 9, 1));
		Juliet.setTextureIndex(20, 3, step(20, 3, 10, 0, 255));
		Juliet.changeOriTextureToBlurIndex();
		Juliet.getBlurIndex(o);
		assertTrue(v(o, 9, 1) > 0 && v(o, 7, 1) == 0);
		// After removeStackBlur, getBlurIndex returns false again.
		Juliet.removeStackBlur();
		assertFalse(Juliet.getBlurIndex(o));
	}

	/**
	 * A 30x1 step from 64 to 192 at x = 15. High-pass turns flat areas into 128, with the dark
	 * side of the edge below and the bright side above. Overlaying that on the preview moves
	 * column 14 under 60 and column 15 over 196. Columns far from the edge stay within 1 of 64 and
	 * 192, because overlay with 128 leaves a value as it is.
	 */
	@Test
	public void highPassThenOverlayRaisesEdgeContrast() {
		Juliet.setPreviewIndex(step(30, 1, 15, 64, 192));
		Juliet.setStackBlurAllIndex(3, 30, 1);
		Juliet.setHighPassAllIndex(30, 1);
		Bitmap o = out(30, 1);
		Juliet.getBlurIndex(o);
		assertEquals(128, v(o, 2, 0));
		assertTrue(v(o, 14, 0) < 128 && v(o, 15, 0) > 128);
		Juliet.setOverlayAllIndex(30, 1);
		Juliet.getPreviewIndex(30, 1, o);
		assertTrue(v(o, 14, 0) < 60 && v(o, 15, 0) > 196);
		assertEquals(64, v(o, 2, 0), 1);
		assertEquals(192, v(o, 27, 0), 1);
	}

	/**
	 * The 0..255 ramp holds one pixel per level, so each histogram bin counts 1.
	 */
	@Test
	public void levelsMapStartEndAndMidtoneAndHistogramCountsLuminance() {
		int[] ramp = new int[256];
		for(int i = 0; i < 256; i++)
			ramp[i] = Color.rgb(i, i, i);
		Bitmap src = Bitmap.createBitmap(ramp, 256, 1, Bitmap.Config.ARGB_8888);
		Juliet.setPreviewIndex(src);
		int[] hist = Juliet.histogramGraph(256, 1);
		assertEquals(1, hist[0]);
		assertEquals(1, hist[200]);
		Bitmap o = out(256, 1);
		int[] mid = new int[101];
		for(int pc : new int[] { 25, 50, 75 }) {
			Juliet.setPreviewIndex(src);
			// The arguments are the midtone percent, start 50 and end 200, then the size. Levels
			// at or below 50 become 0 and levels at or above 200 become 255. At 50 percent, level
			// 125, half way from 50 to 200, maps to about 128; 25 percent brightens it above 150
			// and 75 percent darkens it below 100.
			Juliet.setHistogramWithPercentAllIndex(pc, 50, 200, 256, 1);
			Juliet.getPreviewIndex(256, 1, o);
			assertEquals(0, v(o, 30, 0));
			assertEquals(0, v(o, 50, 0));
			assertEquals(255, v(o, 200, 0));
			assertEquals(255, v(o, 230, 0));
			mid[pc] = v(o, 125, 0);
		}
		assertEquals(128, mid[50], 1);
		assertTrue(mid[25] > 150 && mid[75] < 100);
		// start == end: a threshold, no division by zero
		Juliet.setPreviewIndex(src);
		// With start = end = 100 the map is a threshold: 100 gives 0 and 101 gives 255.
		Juliet.setHistogramWithPercentAllIndex(50, 100, 100, 256, 1);
		Juliet.getPreviewIndex(256, 1, o);
		assertEquals(0, v(o, 100, 0));
		assertEquals(255, v(o, 101, 0));
		// getPercentValue gives where a value lies in start..end as a percent, clamped to 0..100:
		// (125-50)/(200-50) = 50; 300 gives 100 and 0 gives 0. When start equals end it gives 50.
		assertEquals(50, Juliet.getPercentValue(125, 50, 200));
		assertEquals(100, Juliet.getPercentValue(300, 50, 200));
		assertEquals(0, Juliet.getPercentValue(0, 50, 200));
		assertEquals(50, Juliet.getPercentValue(7, 10, 10));
	}

	/**
	 * Preview all 200, blended picture all 0. Opacity 0 keeps 200, 255 gives 0, and 128 gives
	 * about 200*127/255, roughly 100.
	 */
	@Test
	public void alphaBlendKeepsFilterAtZeroAndGivesPictureAt255() {
		Bitmap o = out(4, 4);
		int[] got = new int[3];
		int[] ops = { 0, 128, 255 };
		for(int k = 0; k < 3; k++) {
			Juliet.setPreviewIndex(step(4, 4, 4, 200, 0));
			Juliet.setAlphaBlendIndex(ops[k], step(4, 4, 4, 0, 0));
			Juliet.getPreviewIndex(4, 4, o);
			got[k] = v(o, 2, 2);
		}
		assertEquals(200, got[0]);
		assertEquals(100, got[1], 1);
		assertEquals(0, got[2]);
	}

	// preview black, blur index white, 41x41
	static Bitmap masked(int kind) {
		// Radius 0 copies the all-white picture into the blur buffer unchanged; the preview is
		// then set to all black. Each mask then chooses, for every pixel, between sharp black and
		// blurred white.
		Juliet.setPreviewIndex(step(41, 41, 0, 0, 255));
		Juliet.setStackBlurAllIndex(0, 41, 41);
		Juliet.setPreviewIndex(step(41, 41, 0, 0, 0));
		if(kind == 0)
			Juliet.setOutfocusMaskAllIndex(20, 20, 41, 41, 5, 10);
		else if(kind == 1)
			Juliet.setEllipseOutfocusMaskAllIndex(20, 20, 41, 41, 3, 10, 6, (float) (Math.PI / 2));
		else
			Juliet.setMiniatureMaskAllIndex(20, 20, 41, 41, 3, 6, 1);
		Bitmap o = out(41, 41);
		Juliet.getPreviewIndex(41, 41, o);
		return o;
	}

	/**
	 * Every mask leaves the centre (20,20) sharp at 0 and the corner (40,0) fully blurred at 255.
	 */
	@Test
	public void masksKeepCentreSharpAndBlurFarOut() {
		for(int kind = 0; kind < 3; kind++) {
			Bitmap o = masked(kind);
			assertEquals(0, v(o, 20, 20));
			assertEquals(255, v(o, 40, 0));
		}
		Bitmap c = masked(0);
		// For the circle, distance 5 from the centre stays sharp and distance 10 is half blurred,
		// 128 within 2.
		assertEquals(128, v(c, 30, 20), 2);
		assertEquals(0, v(c, 25, 20));
		// ellipse turned 90 degrees: long axis vertical
		Bitmap e = masked(1);
		// Nine pixels below the centre stays sharp while nine to the right is fully blurred.
		assertEquals(0, v(e, 20, 29));
		assertEquals(255, v(e, 29, 20));
		// line y - 20 = x - 20: distance measured perpendicular (2.8 < 3 though 4 vertically)
		Bitmap m = masked(2);
		// The corner (0,0) lies on the line, so it stays sharp; (24,16) is 8/√2 ≈ 5.7 from it and
		// gets some blur.
		assertEquals(0, v(m, 0, 0));
		assertEquals(0, v(m, 22, 18));
		assertTrue(v(m, 24, 16) > 0);
	}

	/**
	 * A 2x1 picture of 0 and 250 resized to 5x1. The expected values match sampling at source x =
	 * (x+0.5)*2/5 - 0.5, clamped to 0..1: x = 1 gives 0.1, so 0.1*250 = 25, and x = 2 gives 0.5,
	 * so 125. setTextureIndex resizes the same way, giving 125 in the middle.
	 */
	@Test
	public void bilinearResizeOfGradientInterpolates() {
		Juliet.removeAllIndex();
		Bitmap o = out(5, 1);
		// With no texture set, getTextureIndex returns false and writes nothing.
		assertFalse(Juliet.getTextureIndex(o));
		Bitmap g = step(2, 1, 1, 0, 250);
		Juliet.setResizeBilinearIndex(true, 5, 1, g);
		Juliet.getPreviewIndex(5, 1, o);
		int[] want = { 0, 25, 125, 225, 250 };
		for(int x = 0; x < 5; x++)
			assertEquals(want[x], v(o, x, 0), 1);
		Juliet.setTextureIndex(5, 1, g);
		assertTrue(Juliet.getTextureIndex(o));
		assertEquals(125, v(o, 2, 0), 1);
	}
}
