/*
 * Runs all 200 filters from FilterAdapter on a small generated picture through the Juliet index
 * calls. Each result must change the picture and differ from the result of the filter before it. A
 * second test checks that the apply set-up gives the same pixels as the preview, both for the
 * textured filters and for those drawn from the original. runPreview clears and rebuilds every
 * index before each filter, so no filter works on another's state.
 */
package com.privodex.fxfree;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;

import com.privodex.fxfree_filter_sub.Filter;
import com.privodex.fxfree_filter_sub.FilterAdapter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FiltersTest
{
	/**
	 * 24x16 pixels keeps 200 filter runs quick.
	 */
	static final int W = 24, H = 16;
	
	// Colour ramps (or a grey grain texture) made here
	static Bitmap picture(boolean texture)
	{
		Bitmap bm = Bitmap.createBitmap(W, H, Config.ARGB_8888);
		for(int y = 0; y < H; y++)
			for(int x = 0; x < W; x++) {
				// The grain is (53x + 97y) mod 256; at (1,1) that is 150.
				int g = (x * 53 + y * 97) % 256;
				// In the ramp, red climbs 0 to 255 across the 24 columns, green climbs across the
				// 16 rows, and blue is (40xy) mod 256.
				bm.setPixel(x, y, texture ? Color.rgb(g, g, g) : Color.rgb(x * 255 / (W - 1), y * 255 / (H - 1), (x * y * 40) % 256));
			}
		return bm;
	}
	
	static int[] preview()
	{
		Bitmap bm = Bitmap.createBitmap(W, H, Config.ARGB_8888);
		Juliet.getPreviewIndex(W, H, bm);
		int[] p = new int[W * H];
		bm.getPixels(p, 0, W, 0, 0, W, H);
		return p;
	}
	
	// The preview set-up of Activity_Filter (picture as large as its preview), then the filter
	static int[] runPreview(Filter f, Bitmap pic)
	{
		Juliet.removeAllIndex();
		Juliet.setOriginalIndex(pic);
		if(f.needTexture) {
			// setTexture
			Juliet.setTextureIndex(W, H, picture(true));
			Bitmap t = Bitmap.createBitmap(W, H, Config.ARGB_8888);
			Juliet.getTextureIndex(t);
			// For textured filters the grain texture goes through the preview index and
			// changePreTextureToBlurIndex before the picture itself takes the preview index.
			Juliet.setPreviewIndex(t);
			Juliet.changePreTextureToBlurIndex();
		}
		else if(f.filterName.equals("Sketch") || f.filterName.equals("Cartoon"))
			Juliet.setTextureIndex(W, H, pic.copy(Config.ARGB_8888, true));		// setTexture_forCartoon
		Juliet.setPreviewIndex(pic);
		f.setSize(W, H);
		f.process();
		return preview();
	}
	
	@Test
	public void all200FiltersChangeThePictureAndDifferFromTheirNeighbours()
	{
		FilterAdapter adapter = new FilterAdapter(RuntimeEnvironment.getApplication());
		Bitmap pic = picture(false);
		int[] before = new int[W * H];
		pic.getPixels(before, 0, W, 0, 0, W, H);
		
		assertEquals(200, adapter.total.size());
		int[] last = null;
		for(int i = 0; i < 200; i++) {
			Filter f = adapter.total.get(i);
			assertEquals(i, f.filterID);
			// IDs 140 to 152, 13 filters, are the only ones that need a texture.
			assertEquals(f.filterName, i >= 140 && i < 153, f.needTexture);
			int[] out = runPreview(f, pic);
			assertFalse(f.filterName + " leaves the picture", Arrays.equals(before, out));
			// last is null for filter 0, and Arrays.equals with null is false, so the first check
			// passes.
			assertFalse(f.filterName + " equals the one before", Arrays.equals(last, out));
			last = out;
		}
	}
	
	@Test
	public void applySetUpGivesThePreviewResultForSketchCartoonAndTexturedGrunge()
	{
		FilterAdapter adapter = new FilterAdapter(RuntimeEnvironment.getApplication());
		Bitmap pic = picture(false);
		// Two filters that take no texture, and the first and last textured ones.
		for(int id : new int[]{120, 121, 140, 152}) {
			Filter f = adapter.total.get(id);
			int[] shown = runPreview(f, pic);
			
			// Activity_Filter's apply: the preview becomes the original again, then
			// Grunge takes the full-size texture left in the texture index, Sketch/Cartoon have
			// no texture and draw from the original
			Juliet.setPreviewIndex(pic);
			Juliet.removeStackBlur();
			if(f.needTexture)
				Juliet.changeOriTextureToBlurIndex();
			else
				Juliet.removeTextureIndex();
			f.process();
			// The apply path must give exactly the pixels the preview showed.
			assertArrayEquals(f.filterName, shown, preview());
		}
	}
}
