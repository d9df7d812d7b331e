/*
 * Opens each editing screen of the free edition on a picked picture and calls its listener methods
 * directly. Applying shows the buy layer instead of an edit. Its OK button opens the store page
 * chosen by the static Activity_Main.market, while Cancel and Back close it. Back or the screen's
 * cancel button sends the user to Activity_Main. Since market is static and shared between tests,
 * it is reset after each test.
 */
package com.privodex.fxfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.privodex.fxfree_sub.PictureController;
import com.privodex.fxfree_sub.UndoRedo;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The free edition's lock on Histogram, Sharpen and Blur, and the ways back to Activity_Main. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

	@After
	public void resetMarket() {
		// LVL is the market the tests assume at the start, so the next test starts from the same
		// store link.
		Activity_Main.market = Activity_Main.MARKET.LVL;
	}

	private <T extends Activity> T open(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		// Idles 1100 ms because the screens set up their views one second after start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		return activity;
	}

	private void assertBackToMain(Activity screen) {
		// Takes the next started intent off the queue and checks it targets Activity_Main, and
		// that the screen is finishing.
		assertEquals(Activity_Main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	/**
	 * apply is the name of the screen's public apply method taking a View; the listeners are found
	 * by name through reflection because each screen names them differently. store is the link the
	 * OK button should open.
	 */
	private void assertLocked(Activity screen, String apply, String store) throws Exception {
		assertTrue(((ViewGroup) screen.findViewById(R.id.ad_layout)).getChildAt(0) instanceof AdView);
		View layer = screen.findViewById(R.id.buy_pro_layer);
		screen.getClass().getMethod(apply, View.class).invoke(screen, (View) null);
		assertEquals(View.VISIBLE, layer.getVisibility());
		screen.getClass().getMethod("free_ok", View.class).invoke(screen, (View) null);
		// The store link is the data of the intent OK starts, and the layer is hidden afterwards.
		assertEquals(store, shadowOf(screen).getNextStartedActivity().getDataString());
		assertEquals(View.INVISIBLE, layer.getVisibility());

		screen.getClass().getMethod(apply, View.class).invoke(screen, (View) null);
		// Cancel hides the layer again without starting anything that is checked here.
		screen.getClass().getMethod("free_cancel", View.class).invoke(screen, (View) null);
		assertEquals(View.INVISIBLE, layer.getVisibility());

		// Back first closes the layer, then leaves
		screen.getClass().getMethod(apply, View.class).invoke(screen, (View) null);
		// The first back press only hides the layer; the second leaves the screen for
		// Activity_Main.
		screen.onBackPressed();
		assertEquals(View.INVISIBLE, layer.getVisibility());
		assertTrue(!screen.isFinishing());
		screen.onBackPressed();
		assertBackToMain(screen);
		// nothing was applied
		assertEquals(0, UndoRedo.list.size());
	}

	@Test
	public void applyShowsTheBuyLayerOnEachEditingScreen() throws Exception {
		Pictures.pick(120, 90);
		// Each screen is tested under a different market, so the same check also covers three
		// store links.
		assertLocked(open(Activity_Color_Histogram.class), "histogram_button_apply_listener", "market://details?id=com.privodex.fx");
		Activity_Main.market = Activity_Main.MARKET.AMAZON;
		assertLocked(open(Activity_Color_Sharpen.class), "sharpen_button_apply_listener", "http://www.amazon.com/gp/mas/dl/android?p=com.privodex.fx");
		Activity_Main.market = Activity_Main.MARKET.SAMSUNG;
		assertLocked(open(Activity_FX_Blur.class), "blur_button_apply_listener", "samsungapps://ProductDetail/com.privodex.fx");
	}

	@Test
	public void cancelReturnsToMainAndNoPictureGoesBackAtOnce() throws Exception {
		// One pick serves all three screens, since the picture stays in shared static state.
		Pictures.pick(120, 90);
		Activity_Color_Histogram histogram = open(Activity_Color_Histogram.class);
		histogram.histogram_button_cancel_listener(null);
		assertBackToMain(histogram);
		Activity_Color_Sharpen sharpen = open(Activity_Color_Sharpen.class);
		sharpen.sharpen_button_cancel_listener(null);
		assertBackToMain(sharpen);
		Activity_FX_Blur blur = open(Activity_FX_Blur.class);
		blur.blur_button_cancel_listener(null);
		assertBackToMain(blur);

		// With the picture data cleared, Activity_Filter goes back to Activity_Main during setup,
		// with no idling needed.
		PictureController.clearAllData();
		assertBackToMain(Robolectric.buildActivity(Activity_Filter.class).setup().get());
	}
}
