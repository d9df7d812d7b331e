package com.privodex.fxfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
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
	private int w;

	@Before
	public void open() throws Exception {
		Pictures.pick(160, 120);
		act = Robolectric.buildActivity(Activity_Color_Histogram.class).setup().get();
		// The screen sets its views up one second after start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		ViewGroup image = act.findViewById(R.id.image_layout);
		for(int i=0;i<image.getChildCount();i++) {
			if(image.getChildAt(i) instanceof HistogramGraphView) {
				graph = (HistogramGraphView) image.getChildAt(i);
			}
		}
		w = image.getWidth();
	}

	private Bitmap picture() {
		return ((BitmapDrawable) ((ImageView) act.findViewById(R.id.histogram_picture)).getDrawable()).getBitmap();
	}

	// Mean of R+G+B over the preview.
	private float mean() {
		Bitmap b = picture();
		long sum = 0;
		for(int y=0;y<b.getHeight();y++) {
			for(int x=0;x<b.getWidth();x++) {
				int c = b.getPixel(x, y);
				sum += ((c>>16)&255)+((c>>8)&255)+(c&255);
			}
		}
		return sum/(float) (b.getWidth()*b.getHeight());
	}

	// A finger drag on the graph, through the screen's touch listener.
	private void drag(float from, float to) {
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		float[] xs = {from, (from+to)/2, to, to};
		for(int i=0;i<4;i++) {
			MotionEvent e = MotionEvent.obtain(0, i*20, actions[i], xs[i], 30, 0);
			graph.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	@Test
	public void draggingHandlesChangesPreview() {
		float before = mean();
		drag(w-10, w*0.6f);
		assertEquals(w*0.6f, graph.mRect.right, 1);
		float bright = mean();
		assertTrue(bright>before);

		drag(10, w*0.3f);
		assertEquals(w*0.3f, graph.mRect.left, 1);
		assertTrue(mean()<bright);

		// Pulled past the end, start stops short: the three lines stay in order.
		drag(w*0.3f, w);
		assertTrue(graph.mRect.left<graph.getCenterX()&&graph.getCenterX()<graph.mRect.right);
		assertEquals(w*0.6f, graph.mRect.right, 1);
	}

	@Test
	public void autoThenResetRestoresHandlesAndPicture() {
		RectF start = new RectF(graph.mRect);
		Bitmap before = picture().copy(Bitmap.Config.ARGB_8888, false);

		act.histogramAutoListener(null);
		assertNotEquals(start, graph.mRect);
		assertFalse(before.sameAs(picture()));

		act.histogramResetListener(null);
		assertEquals(start, graph.mRect);
		assertTrue(before.sameAs(picture()));
	}

	@Test
	@Config(qualifiers = "ja-rJP")
	public void infoPageFollowsTheCountryAndCompareShowsBefore() {
		assertTrue(((ViewGroup) act.findViewById(R.id.ad_layout)).getChildAt(0) instanceof AdlantisView);
		android.view.View info = act.findViewById(R.id.histogram_info_layout);
		act.histogramInfoListener(null);
		assertEquals(android.view.View.VISIBLE, info.getVisibility());
		assertEquals("file:///android_asset/histogram_jp.html", shadowOf((WebView) act.findViewById(R.id.histogram_info_webview)).getLastLoadedUrl());
		act.onBackPressed();
		assertEquals(android.view.View.GONE, info.getVisibility());
		assertFalse(act.isFinishing());

		Bitmap edited = picture();
		android.view.View compare = act.findViewById(R.id.histogram_button_compare);
		compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertNotEquals(edited, picture());
		assertEquals(android.view.View.VISIBLE, act.findViewById(R.id.histogram_compare_info).getVisibility());
		compare.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(edited, picture());
	}
}
