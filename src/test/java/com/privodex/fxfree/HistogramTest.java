/*
 * Robolectric tests of the colour-levels screen. Each test picks a picture, opens the screen and
 * waits out its delayed view setup, then takes the HistogramGraphView from image_layout's
 * children. The tests then move the handles, by touch drags on the graph or by calling the
 * screen's listener methods, and check the preview's pixels and the graph's mRect. The helpers
 * picture, mean and black read the preview back, so open must run first: it sets act, graph and w,
 * which the helpers and drags need.
 */
package com.privodex.fxfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.privodex.fxfree_histogram_sub.HistogramGraphView;

import jp.adlantis.android.AdlantisView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HistogramTest {

	private Activity_Color_Histogram act;
	private HistogramGraphView graph;
	/**
	 * Width of image_layout; a level L sits at x = 10 + L*(w-20)/255 on the chart.
	 */
	private int w;

	@Before
	public void open() throws Exception {
		// Every test starts on a 160x120 colourful picture; a test can call open again, which
		// replaces act, graph and w.
		open(Pictures.colourful(160, 120));
	}

	private void open(Bitmap picture) throws Exception {
		Pictures.pick(picture);
		// setup() takes the activity through create, start and resume before the main looper is
		// idled.
		act = Robolectric.buildActivity(Activity_Color_Histogram.class).setup().get();
		// The screen sets its views up one second after start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		ViewGroup image = act.findViewById(R.id.image_layout);
		// Checks each child; if more than one is a graph, the last one found is used.
		for(int i=0;i<image.getChildCount();i++) {
			if(image.getChildAt(i) instanceof HistogramGraphView) {
				graph = (HistogramGraphView) image.getChildAt(i);
			}
		}
		w = image.getWidth();
	}

	private Bitmap picture() {
		// Read again on each call, so it returns whatever bitmap the ImageView holds at that
		// moment.
		return ((BitmapDrawable) ((ImageView) act.findViewById(R.id.histogram_picture)).getDrawable()).getBitmap();
	}

	// Mean of R+G+B over the preview.
	private float mean() {
		Bitmap b = picture();
		long sum = 0;
		for(int y=0;y<b.getHeight();y++) {
			for(int x=0;x<b.getWidth();x++) {
				int c = b.getPixel(x, y);
				// Adds the red, green and blue bytes of the pixel, so one pixel adds 0..765 to the
				// sum.
				sum += ((c>>16)&255)+((c>>8)&255)+(c&255);
			}
		}
		// The float cast keeps the fraction; the result is the average of R+G+B per pixel, from 0
		// to 765.
		return sum/(float) (b.getWidth()*b.getHeight());
	}

	// A finger drag on the graph, through the screen's touch listener.
	private void drag(float from, float to) {
		// Four events in order: down at from, a move to the midpoint, a move to to, then up at to.
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		float[] xs = {from, (from+to)/2, to, to};
		for(int i=0;i<4;i++) {
			// Arguments are down time, event time (0, 20, 40, 60 ms), action, x, a fixed y of 30
			// and no meta state.
			MotionEvent e = MotionEvent.obtain(0, i*20, actions[i], xs[i], 30, 0);
			graph.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	// The highest red of the picture before that the levels turned black.
	private int black(Bitmap before) {
		// A pixel counts when its red is now 0; the result is the largest red that pixel had in
		// before, or -1 if no red reached 0.
		Bitmap b = picture();
		int level = -1;
		for(int y=0;y<b.getHeight();y++) {
			for(int x=0;x<b.getWidth();x++) {
				// Masks out the red byte only, so the pixel counts whatever its green and blue
				// are.
				if((b.getPixel(x, y)&0xff0000)==0) {
					level = Math.max(level, (before.getPixel(x, y)>>16)&255);
				}
			}
		}
		return level;
	}

	/**
	 * Moving the black handle to level 214 should clip to 0 every red that was at or below 214, so
	 * black() returns about 214, within 10 levels.
	 */
	@Test
	public void draggingHandlesSetsTheLevelsTheChartShows() {
		// The copy keeps the pre-drag pixels that black() compares against after the preview has
		// been edited.
		Bitmap before = picture().copy(Bitmap.Config.ARGB_8888, false);
		float mean = mean();
		// The chart spans levels 0..255 over x = 10..w-10.
		drag(10, 10+214*(w-20)/255f);
		assertEquals(214, black(before), 10);

		// The white handle's level changes steadily as it crosses x = 255.
		act.histogramResetListener(null);
		// The white handle starts at the right end, x = w-10, and is dragged to x = 255, which
		// should brighten the mean.
		drag(w-10, 255);
		float bright = mean();
		assertTrue(bright>mean);
		drag(255, 257);
		assertEquals(257, graph.mRect.right, 1);
		// A 2 px move of the white handle may change the mean R+G+B by at most 6 out of 765.
		assertEquals(bright, mean(), 6);

		// Pulled past the end, start stops short: the three lines stay in order.
		drag(10, w);
		// The black handle was dragged to w, past the end, yet it stays left of the centre line
		// and the white handle does not move.
		assertTrue(graph.mRect.left<graph.getCenterX()&&graph.getCenterX()<graph.mRect.right);
		assertEquals(257, graph.mRect.right, 1);
	}

	/**
	 * A grey ramp: x/10 gives six 10-px columns at levels 100 to 105. Auto should stretch that
	 * range to 0..255 and put the handles on 100 and 105; reset should bring back both handles and
	 * the pixels.
	 */
	@Test
	public void autoStretchesTheLevelsAndResetRestoresHandlesAndPicture() throws Exception {
		// A grey ramp over levels 100..105
		Bitmap ramp = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		for(int x=0;x<60;x++) {
			for(int y=0;y<40;y++) {
				ramp.setPixel(x, y, Color.rgb(100+x/10, 100+x/10, 100+x/10));
			}
		}
		open(ramp);
		// Taken as a copy, so that later changes to graph.mRect do not change the values being
		// compared.
		RectF start = new RectF(graph.mRect);
		Bitmap before = picture().copy(Bitmap.Config.ARGB_8888, false);

		act.histogramAutoListener(null);
		Bitmap after = picture();
		int min = 255, max = 0;
		// Row 0 is enough, since the ramp only changes along x.
		for(int x=0;x<after.getWidth();x++) {
			int red = (after.getPixel(x, 0)>>16)&255;
			min = Math.min(min, red);
			max = Math.max(max, red);
		}
		assertEquals(0, min, 10);
		assertEquals(255, max, 10);
		// Pixels per level on the chart; the handle checks below allow 10 levels either way.
		float level = (w-20)/255f;
		assertEquals(10+100*level, graph.mRect.left, 10*level);
		assertEquals(10+105*level, graph.mRect.right, 10*level);

		act.histogramResetListener(null);
		// RectF.equals compares the four coordinates, so the handles must return to exactly where
		// they started.
		assertEquals(start, graph.mRect);
		// sameAs compares size, config and every pixel with the copy taken before auto.
		assertTrue(before.sameAs(picture()));
	}

	/**
	 * The ja-rJP qualifier runs this test in a Japanese locale for the JP region, which picks the
	 * banner class and the info page checked below.
	 */
	@Test
	@Config(qualifiers = "ja-rJP")
	public void infoPageFollowsTheCountryAndCompareShowsBefore() {
		assertTrue(((ViewGroup) act.findViewById(R.id.ad_layout)).getChildAt(0) instanceof AdlantisView);
		android.view.View info = act.findViewById(R.id.histogram_info_layout);
		act.histogramInfoListener(null);
		assertEquals(android.view.View.VISIBLE, info.getVisibility());
		assertEquals("file:///android_asset/histogram_jp.html", shadowOf((WebView) act.findViewById(R.id.histogram_info_webview)).getLastLoadedUrl());
		// The first back press only hides the info layout; the screen keeps running.
		act.onBackPressed();
		assertEquals(android.view.View.GONE, info.getVisibility());
		assertFalse(act.isFinishing());

		Bitmap edited = picture();
		android.view.View compare = act.findViewById(R.id.histogram_button_compare);
		// While the compare button is held down, the preview shows a different bitmap and the
		// compare label is visible.
		compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Bitmap does not override equals, so these checks compare bitmap objects: a different one
		// while pressed, the same edited one after the up event.
		assertNotEquals(edited, picture());
		assertEquals(android.view.View.VISIBLE, act.findViewById(R.id.histogram_compare_info).getVisibility());
		compare.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(edited, picture());
	}
}
