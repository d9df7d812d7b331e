/*
 * Drives the filter list, the filter screen and the time matrix together through Robolectric. Each
 * screen is opened from the intent that the previous one started, so the tests follow the same
 * path a user takes between them. The group buttons each show 20 filters. Favorites and History
 * are read from SQLlite tables 100 and 200, newest first, and are kept at 30 and 20 rows. A filter
 * picked from a list flips only through that list, and the matrix marks the row of the filter that
 * was last opened from it.
 */
package com.privodex.fxfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.privodex.fxfree_filter_sub.Filter;
import com.privodex.fxfree_filter_sub.FilterAdapter;
import com.privodex.fxfree_sub.SQLlite;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FxListTest {
	/**
	 * Ten groups in button order, 20 filters each, which covers all 200.
	 */
	static final String[] GROUPS = {"Basic", "Vintage", "Color", "Lomo", "Film", "HDR", "Art", "Grunge", "Professional", "Black & White"};

	static <T extends Activity> T open(Class<T> c, Intent in) {
		// setClass replaces any component already set, so an intent taken from a finishing screen
		// can be used to open the next one.
		T a = Robolectric.buildActivity(c, in.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return a;
	}

	// The screen a finishing activity started
	static Intent next(Activity a, Class<?> c) {
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), in.getComponent().getClassName());
		assertTrue(a.isFinishing());
		return in;
	}

	static Activity_FX fx(String menu) {
		return open(Activity_FX.class, new Intent().putExtra("menu", menu));
	}

	static ArrayList<Filter> shown(Activity a) {
		// The adapter's list holds only the filters on screen, not the full total.
		return ((FilterAdapter)((ListView)a.findViewById(R.id.fx_list)).getAdapter()).list;
	}

	static int[] ids(Activity a) {
		int[] ids = new int[shown(a).size()];
		for(int i = 0; i < ids.length; i++)
			ids[i] = shown(a).get(i).filterID;
		return ids;
	}

	static Activity_Filter filter(int id) {
		return open(Activity_Filter.class, new Intent().putExtra("filterID", id));
	}

	// A finger swipe on the preview; dx < 0 flips to the next filter
	static void swipe(Activity a, float dx) {
		View v = a.findViewById(R.id.filter_picture);
		long t = SystemClock.uptimeMillis();
		// All three events share one timestamp; only x changes, by dx.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 150 + dx, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 150 + dx, 50, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void listShowsEachGroupAndOpensThePickedFilter() throws Exception {
		Pictures.pick(48, 32);
		Activity_FX fx = fx(null);
		ViewGroup buttons = fx.findViewById(R.id.fx_groups);
		// Ten group buttons, then Favorites and History.
		assertEquals(12, buttons.getChildCount());
		assertEquals("Basic", shown(fx).get(0).groupName);
		for(int g = 0; g < 10; g++) {
			Button b = (Button)buttons.getChildAt(g);
			assertEquals(GROUPS[g], b.getText().toString());
			b.performClick();
			assertEquals(20, ((ListView)fx.findViewById(R.id.fx_list)).getCount());
			for(Filter f : shown(fx))
				assertEquals(GROUPS[g], f.groupName);
		}
		// After a group, an empty Favorites or History shows its hint; then their rows
		TextView empty = fx.findViewById(R.id.fx_empty);
		for(int g = 10; g < 12; g++) {
			buttons.getChildAt(g).performClick();
			assertEquals(0, shown(fx).size());
			assertEquals(View.VISIBLE, empty.getVisibility());
		}
		// History was clicked last, so the hint shown is History's.
		assertEquals(fx.getString(R.string.fx_his_empty), empty.getText().toString());
		fill(100, 2, 64);
		buttons.getChildAt(10).performClick();
		// The rows were added as 64, then 66; the list is newest first.
		assertArrayEquals(new int[] {66, 64}, ids(fx));
		assertEquals(View.GONE, empty.getVisibility());

		// Opened on a group by the filter screen; a pick opens that filter alone
		fx = open(Activity_FX.class, new Intent().putExtra("filterID", "Film"));
		Filter f = shown(fx).get(3);
		assertEquals("Film", f.groupName);
		((ListView)fx.findViewById(R.id.fx_list)).performItemClick(null, 3, 0);
		Intent in = next(fx, Activity_Filter.class);
		assertEquals(f.filterID, in.getIntExtra("filterID", -1));
		// Without a menu extra, the filter screen flips across all filters.
		assertFalse(in.hasExtra("menu"));

		// The filter screen's FX button comes back on that group; back goes to Main
		Activity_Filter screen = open(Activity_Filter.class, in);
		screen.fx_listener(null);
		fx = open(Activity_FX.class, next(screen, Activity_FX.class));
		// Back on Film, the picked filter is again the fourth.
		assertEquals(f.filterID, ids(fx)[3]);
		fx.onBackPressed();
		next(fx, Activity_Main.class);
	}

	// Rows filled as if added earlier, oldest first: first, first + 2, ...
	static void fill(int table, int rows, int first) {
		SQLlite sql = new SQLlite(RuntimeEnvironment.getApplication());
		sql.setMenu(table);
		assertTrue(sql.openDb());
		sql.createT();
		for(int i = 0; i < rows; i++)
			sql.insertD(first + 2 * i, null);
		sql.closeDb();
	}

	@Test
	public void favouritesAndHistoryKeepTheirLimitsNewestFirst() throws Exception {
		Pictures.pick(48, 32);
		Activity_FX fx = fx("Favorites");
		assertEquals(0, shown(fx).size());
		assertEquals(View.VISIBLE, fx.findViewById(R.id.fx_empty).getVisibility());
		assertEquals(fx.getString(R.string.fx_fav_empty), ((TextView)fx.findViewById(R.id.fx_empty)).getText().toString());

		// 30 favourites is the limit: starring filter 7 drops the oldest (100)
		fill(100, 30, 100);
		Activity_Filter screen = filter(7);
		screen.findViewById(R.id.filter_icon).performClick();
		assertEquals(screen.getString(R.string.fx_fav_full), ShadowToast.getTextOfLatestToast());
		int[] favs = ids(fx("Favorites"));
		assertEquals(30, favs.length);
		assertEquals(7, favs[0]);
		assertEquals(158, favs[1]);
		// Newest first: 7, then 158 down to 102; 100 is gone.
		assertEquals(102, favs[29]);
		// A new screen shows the star; a tap removes it
		filter(7).findViewById(R.id.filter_icon).performClick();
		assertEquals(158, ids(fx("Favorites"))[0]);

		// 20 history rows is the limit: applying filter 7 drops the oldest (40)
		fill(200, 20, 40);
		screen = filter(7);
		screen.filter_button_apply_listener(null);
		// idle runs only the tasks already due, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
		next(screen, Activity_Main.class);
		fx = fx("History");
		int[] his = ids(fx);
		assertEquals(20, his.length);
		assertEquals(7, his[0]);
		assertEquals(78, his[1]);
		assertEquals(42, his[19]);
		assertEquals(View.GONE, fx.findViewById(R.id.fx_empty).getVisibility());

		// Picked from History (78), the filter screen flips through that list only:
		// next 76, back 78, back 7, back stays at the start
		((ListView)fx.findViewById(R.id.fx_list)).performItemClick(null, 1, 0);
		Intent in = next(fx, Activity_Filter.class);
		assertEquals("History", in.getStringExtra("menu"));
		assertArrayEquals(his, in.getIntArrayExtra("list"));
		screen = open(Activity_Filter.class, in);
		// From 78: forward to 76, back to 78, back to 7, then back again hits the start and shows
		// the toast.
		swipe(screen, -100);
		swipe(screen, 100);
		swipe(screen, 100);
		swipe(screen, 100);
		assertEquals(screen.getString(R.string.fx_flip_start), ShadowToast.getTextOfLatestToast());
		screen.time_listener(null);
		// The time button opens the matrix on the filter now shown, 7.
		assertEquals(7, next(screen, Activity_TimeMatrix.class).getIntExtra("filterID", -1));
	}

	static ArrayList<String> cells(Activity m) {
		ArrayList<String> names = new ArrayList<String>();
		ViewGroup rows = m.findViewById(R.id.matrix_rows);
		for(int r = 0; r < rows.getChildCount(); r++) {
			ViewGroup row = (ViewGroup)rows.getChildAt(r);
			// Rows hold four cells; only the last row may be shorter.
			assertTrue(row.getChildCount() == 4 || r == rows.getChildCount() - 1);
			for(int c = 0; c < row.getChildCount(); c++)
				names.add(((TextView)row.getChildAt(c)).getText().toString());
		}
		return names;
	}

	// Index of the one marked row, or -1
	static int marked(Activity m) {
		ViewGroup rows = m.findViewById(R.id.matrix_rows);
		int found = -1;
		for(int r = 0; r < rows.getChildCount(); r++) {
			// The marked row is the only one with a background; a second one fails the check.
			if(rows.getChildAt(r).getBackground() != null) {
				assertEquals(-1, found);
				found = r;
			}
		}
		return found;
	}

	static ArrayList<String> names(Activity a, int from) {
		ArrayList<String> names = new ArrayList<String>();
		// The names of the 20 filters of the group that starts at from.
		for(Filter f : new FilterAdapter(a).total.subList(from, from + 20))
			names.add(f.filterName);
		return names;
	}

	@Test
	public void timeMatrixRoundTripKeepsCellsAndMarkedRow() throws Exception {
		Pictures.pick(48, 32);
		Activity_Filter screen = filter(25);
		screen.time_listener(null);
		Activity_TimeMatrix m = open(Activity_TimeMatrix.class, next(screen, Activity_TimeMatrix.class));
		// Filter 25 is in 20 to 39, so the matrix shows that group with no row marked.
		assertEquals(names(m, 20), cells(m));
		assertEquals(-1, marked(m));

		// Tap the last cell of the last row (filter 39)
		ViewGroup rows = m.findViewById(R.id.matrix_rows);
		((ViewGroup)rows.getChildAt(4)).getChildAt(3).performClick();
		Intent in = next(m, Activity_Filter.class);
		assertEquals(39, in.getIntExtra("filterID", -1));
		assertEquals("matrix", in.getStringExtra("matrix"));
		assertEquals(20, in.getIntArrayExtra("list").length);

		// Back from the filter screen: the same cells, the tapped row marked
		screen = open(Activity_Filter.class, in);
		screen.onBackPressed();
		m = open(Activity_TimeMatrix.class, next(screen, Activity_TimeMatrix.class));
		assertEquals(names(m, 20), cells(m));
		// Coming back keeps row 4 marked.
		assertEquals(4, marked(m));
		m.onBackPressed();
		next(m, Activity_Main.class);

		// After flipping on to filter 40 the time button opens its group, Color
		screen = open(Activity_Filter.class, in);
		// Flipping forward from 39 to 40 moves into Color, 40 to 59, where no row is marked.
		swipe(screen, -100);
		screen.time_listener(null);
		m = open(Activity_TimeMatrix.class, next(screen, Activity_TimeMatrix.class));
		assertEquals(names(m, 40), cells(m));
		assertEquals(-1, marked(m));
	}
}
