/*
 * Tests of Activity_FX_Blur after Pictures.pick(400, 300). Each test opens the screen, runs its
 * timers forward, then drives the blur view through touch events, seek bars or buttons. Checks
 * read either the view's public fields or its drawn pixels. Pixel checks draw the view and compare
 * a small square with two references: the sharp preview and the view's own drawable. Both
 * references are drawn through the view's image matrix, so coordinates in preview pixels line up
 * with view pixels.
 */
package com.privodex.fxfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.privodex.fxfree_blur_sub.BlurControllView;
import com.privodex.fxfree_sub.PictureController;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlurTest {

	private Activity_FX_Blur act;
	private BlurControllView view;
	private Bitmap sharp;
	private int w, h;

	@Before
	public void open() throws Exception {
		Pictures.pick(400, 300);
		act = Robolectric.buildActivity(Activity_FX_Blur.class).setup().get();
		// the view is set up after 1 s, its guide lines fade out in 1.7 s more
		idle(3000);
		view = act.findViewById(R.id.blur_picture);
		// sharpAt and drag take points in preview pixels and map them to view pixels through
		// getImageMatrix.
		w = PictureController.preview_width;
		h = PictureController.preview_height;
		sharp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Copied once, before any edit, so it stays the sharp reference whatever the view shows
		// later.
		Juliet.getPreviewIndex(w, h, sharp);
	}

	private static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// The view as drawn, or bm drawn the way the view fits its picture
	private Bitmap draw(Bitmap bm) {
		// View-sized, so the view's drawing and a reference drawn into it can be compared at the
		// same coordinates.
		Bitmap out = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(out);
		if(bm == null) {
			view.draw(c);
		} else {
			c.drawBitmap(bm, view.getImageMatrix(), new Paint(Paint.FILTER_BITMAP_FLAG));
		}
		return out;
	}

	// Channel differences of a and b in the view square of side 2r+1 round (x, y)
	private static long diff(Bitmap a, Bitmap b, int x, int y, int r) {
		int n = 2 * r + 1;
		int[] pa = new int[n * n], pb = new int[n * n];
		// getPixels throws when the square leaves the bitmap, so (x, y) must lie at least r pixels
		// inside each edge.
		a.getPixels(pa, 0, n, x - r, y - r, n, n);
		b.getPixels(pb, 0, n, x - r, y - r, n, n);
		long d = 0;
		for(int i = 0; i < pa.length; i++)
			for(int s = 0; s < 24; s += 8)
				d += Math.abs((pa[i] >> s & 255) - (pb[i] >> s & 255));
		return d;
	}

	// Whether the view shows the preview index rather than the blurred picture round preview point (x, y)
	private boolean sharpAt(float x, float y) {
		float[] p = {x, y};
		view.getImageMatrix().mapPoints(p);
		Bitmap shown = draw(null);
		long ds = diff(shown, draw(sharp), (int)p[0], (int)p[1], 3);
		long db = diff(shown, draw(((BitmapDrawable)view.getDrawable()).getBitmap()), (int)p[0], (int)p[1], 3);
		// With r = 3 the square holds 49 pixels. On flat colour both references give about the
		// same distance, so the margin of 200 rejects points without detail.
		assertTrue("no detail at " + x + "," + y, Math.abs(ds - db) > 200);
		return ds < db;
	}

	// A one-finger drag by (dx, dy) preview pixels through the screen's touch listener
	private void drag(float dx, float dy) {
		float[] v = {dx, dy};
		// mapVectors applies scale and rotation but not translation, which suits an offset rather
		// than a point.
		view.getImageMatrix().mapVectors(v);
		long t = SystemClock.uptimeMillis();
		int[] a = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for(int k = 0; k < 4; k++) {
			// f runs 0, 0.5, 1, 1: down at (100, 100), a half step, the full offset, then up
			// there. A 40-pixel view offset gives x = 100, 120, 140, 140.
			float f = Math.min(k, 2) / 2.f;
			MotionEvent e = MotionEvent.obtain(t, t + k * 20, a[k], 100 + v[0] * f, 100 + v[1] * f, 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
		// Lets the screen's delayed work after the release run before anything is checked.
		idle(1200);
	}

	@Test
	public void dragAndTypeMoveTheSharpArea() {
		// on the edges of the dark block (top left) and the bright one (bottom right)
		float ax = w / 4.f, ay = h / 8.f, bx = w * 3 / 4.f, by = h * 7 / 8.f;
		// For 400x300, B is (300, 262.5). Before any drag the sharp area is centred, so B is still
		// blurred.
		assertFalse(sharpAt(bx, by));

		// The offset from the centre to B puts the sharp area's centre on B, which previousX[1]
		// and previousY[1] then hold.
		drag(bx - w / 2.f, by - h / 2.f);
		assertEquals(bx, view.previousX[1], 1.f);
		assertEquals(by, view.previousY[1], 1.f);
		assertTrue(sharpAt(bx, by));
		assertFalse(sharpAt(ax, ay));

		// the oval starts at the centre again
		act.findViewById(R.id.blur_icon_3).performClick();
		idle(1800);
		assertFalse(sharpAt(bx, by));

		// the band runs across the whole picture once dragged up to A's row
		act.findViewById(R.id.blur_icon_1).performClick();
		idle(1800);
		assertFalse(sharpAt(ax, ay));
		// Only the vertical offset matters for the band, so the drag moves straight from the
		// centre row to A's row.
		drag(0, ay - h / 2.f);
		assertTrue(sharpAt(ax, ay));
		assertFalse(sharpAt(bx, by));
	}

	@Test
	public void strengthBarBlursTheOutside() {
		// round the bright block's corner, outside the circle
		float[] p = {w * 3 / 4.f, h * 3 / 4.f};
		view.getImageMatrix().mapPoints(p);
		int x = (int)p[0], y = (int)p[1];
		Bitmap ref = draw(sharp);
		long before = diff(draw(null), ref, x, y, 10);
		SeekBar bar = act.findViewById(R.id.blur_seekbar_first);
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		// The start and stop callbacks are invoked by hand around setProgress, so the change
		// reaches the listener as a full slider gesture.
		l.onStartTrackingTouch(bar);
		bar.setProgress(100);
		l.onStopTrackingTouch(bar);
		idle(2000);
		// The blur must raise the difference from the sharp picture to more than 1.5 times its
		// starting value.
		assertTrue(diff(draw(null), ref, x, y, 10) > before * 3 / 2);
	}

	@Test
	public void outsideBandHelpOnFirstUseOnlyAndCompare() {
		SeekBar bar = act.findViewById(R.id.blur_seekbar_second);
		bar.setProgress(90);
		float narrow = view.outter_size;
		bar.setProgress(10);
		// Lower progress gives a wider outer band.
		assertTrue(view.outter_size > narrow);

		android.view.View help = act.findViewById(R.id.blur_info);
		assertEquals(android.view.View.VISIBLE, help.getVisibility());
		act.findViewById(R.id.blur_info_ok).performClick();
		assertEquals(android.view.View.GONE, help.getVisibility());
		// A fresh instance shows the help hidden, so dismissing it outlasts the first activity.
		Activity_FX_Blur again = Robolectric.buildActivity(Activity_FX_Blur.class).setup().get();
		assertEquals(android.view.View.GONE, again.findViewById(R.id.blur_info).getVisibility());

		android.view.View compare = act.findViewById(R.id.blur_button_compare);
		compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(android.view.View.VISIBLE, act.findViewById(R.id.blur_compare).getVisibility());
		compare.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(android.view.View.GONE, act.findViewById(R.id.blur_compare).getVisibility());
	}

	// Two fingers: the first stays at (100, 100), the second goes from (140, 100) to (x, y)
	private void pinch(float x, float y) {
		float[][] at = {{140, 100}, {x, y}, {x, y}};
		// Pointer index 1 is encoded in the action bits, so only the second finger goes down and
		// up.
		int[] a = {MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT};
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for(int k = 0; k < 3; k++) {
			MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
			MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			pp[1].id = 1;
			pc[0].x = pc[0].y = 100;
			pc[1].x = at[k][0];
			pc[1].y = at[k][1];
			view.dispatchTouchEvent(MotionEvent.obtain(0, 10 + k * 10, a[k], 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	@Test
	public void twoFingersResizeTheCircleAndTurnTheOval() {
		float radius = view.inner_size[1] * view.mCurrentScaleFactor[1];
		pinch(180, 100);
		// The second finger moves from 40 to 80 pixels from the first, doubling their spacing, so
		// the circle's radius doubles.
		assertEquals(radius * 2, view.inner_size[1] * view.mCurrentScaleFactor[1], 0.5f);

		act.findViewById(R.id.blur_icon_3).performClick();
		float oval = view.inner_size[2];
		// The second finger turns from right of the first to below it at the same 40-pixel
		// spacing, so the oval turns 90° and keeps its size.
		pinch(100, 140);
		assertEquals(90, Math.abs(view.angle[2]), 0.5f);
		assertEquals(oval, view.inner_size[2], 0.5f);
	}
}
