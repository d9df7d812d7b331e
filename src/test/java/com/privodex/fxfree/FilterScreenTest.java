/*
 * Drives the single-filter screen through Robolectric: opening it on a filter ID, swiping the
 * preview between filters and groups, applying, starring favourites, the opacity bar, the compare
 * button, the help bubble, and the cancel and back paths. Each test starts from a cleared
 * PictureController and a new 90 by 60 picture. The helpers open Activity_Filter from an intent
 * and run the main looper for a second. The tests then read the view bitmaps, the titles, the
 * toasts, the started intents, and the favourites and history tables through SQLlite.
 */
package com.privodex.fxfree;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privodex.fxfree_sub.PictureController;
import com.privodex.fxfree_sub.SQLlite;
import com.privodex.fxfree_sub.UndoRedo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FilterScreenTest
{
	@Before
	public void pickPicture() throws Exception
	{
		// Clearing first keeps undo entries and picture sizes from an earlier test out of this
		// one; pick then loads the 90x60 picture that the size checks expect.
		PictureController.clearAllData();
		Pictures.pick(90, 60);
	}
	
	// Opened and looked at (its 400 ms layout message has run)
	static Activity_Filter open(int id)
	{
		Activity_Filter a = Robolectric.buildActivity(Activity_Filter.class, new Intent().putExtra("filterID", id)).setup().get();
		idle();
		return a;
	}
	
	static void idle()
	{
		// Runs every main-looper task due in the next second, so delayed posts such as the 400 ms
		// layout message have run before views are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
	
	static int[] pixels(Bitmap bm)
	{
		// One int per pixel in row-major order, with the stride equal to the width, so two arrays
		// are equal only if the sizes and every pixel match.
		int[] p = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(p, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		return p;
	}
	
	static int[] shown(Activity_Filter a, int id)
	{
		// The cast assumes the view shows a BitmapDrawable and fails otherwise.
		return pixels(((BitmapDrawable)((ImageView)a.findViewById(id)).getDrawable()).getBitmap());
	}
	
	static int[] original()
	{
		// The bitmap takes its size from PictureController's current width and height, so after an
		// apply it shows what was written back at full size.
		Bitmap bm = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
		Juliet.getOriginalIndex(bm.getWidth(), bm.getHeight(), bm);
		return pixels(bm);
	}
	
	// Finger down, moved dx across the preview, up
	static void swipe(Activity_Filter a, float dx)
	{
		View v = a.findViewById(R.id.filter_picture);
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for(int i = 0; i < 3; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, actions[i], i == 0 ? 150 : 150 + dx, 100, 0));
		idle();
	}
	
	static String title(Activity_Filter a)
	{
		// Joins the title and the group with " / ", for example "Concrete [140] / Grunge".
		return ((TextView)a.findViewById(R.id.filter_text_title)).getText() + " / " + ((TextView)a.findViewById(R.id.filter_text_title_group)).getText();
	}
	
	static ArrayList<Integer> rows(int menu)
	{
		SQLlite sql = new SQLlite(RuntimeEnvironment.getApplication());
		// setMenu selects the table before it is opened: 100 for favourites, 200 for history;
		// createT makes sure the table exists, so an unused table gives an empty list.
		sql.setMenu(menu);
		sql.openDb();
		sql.createT();
		// Rows come back in table order, which the favourites test treats as oldest first.
		Cursor c = sql.db.rawQuery("SELECT FilterNumber FROM " + sql.TNAME, null);
		ArrayList<Integer> ids = new ArrayList<Integer>();
		while(c.moveToNext())
			ids.add(c.getInt(0));
		c.close();
		sql.closeDb();
		return ids;
	}
	
	@Test
	public void previewShowsTheFilterAndSwipesFlipAcrossGroupsUpToTheEnds()
	{
		Activity_Filter a = open(0);
		assertFalse(Arrays.equals(shown(a, R.id.filter_picture_original), shown(a, R.id.filter_picture)));
		// Filter 0 is the very first, so flipping back shows the start toast and the title stays
		// on it.
		swipe(a, 80);
		assertEquals(a.getString(R.string.fx_flip_start), ShadowToast.getTextOfLatestToast());
		assertEquals("Basic 1 [0] / Basic", title(a));
		
		// Art 20 -> Concrete, the first textured Grunge filter, and back
		a = open(139);
		int[] art = shown(a, R.id.filter_picture);
		// A 40-pixel swipe is too short to flip: the title is still Art 20.
		swipe(a, -40);
		assertEquals("Art 20 [139] / Art", title(a));
		// 139 is the last Art filter, so flipping forward crosses into Grunge and toasts the new
		// group; 140 needs a texture, and its preview differs from both Art 20 and the original.
		swipe(a, -80);
		assertEquals("Grunge", ShadowToast.getTextOfLatestToast());
		assertEquals("Concrete [140] / Grunge", title(a));
		int[] concrete = shown(a, R.id.filter_picture);
		assertFalse(Arrays.equals(art, concrete));
		assertFalse(Arrays.equals(shown(a, R.id.filter_picture_original), concrete));
		swipe(a, 80);
		assertEquals("Art", ShadowToast.getTextOfLatestToast());
		// Flipping back gives exactly the Art 20 pixels again, so the textured filter leaves
		// nothing behind in the preview.
		assertArrayEquals(art, shown(a, R.id.filter_picture));
		
		a = open(199);
		// 199 is the last filter, so a forward flip stops with the end toast.
		swipe(a, -80);
		assertEquals(a.getString(R.string.fx_flip_end), ShadowToast.getTextOfLatestToast());
		assertEquals("Black & White 20 [199] / Black & White", title(a));
		
		// Favorites of a free and a Pro filter: PRO shows on the Pro one only
		a = Robolectric.buildActivity(Activity_Filter.class, new Intent().putExtra("filterID", 64).putExtra("menu", "Favorites").putExtra("list", new int[] {64, 199})).setup().get();
		idle();
		View pro = a.findViewById(R.id.filter_pro);
		// The PRO badge is hidden on 64 and shown on 199, so it follows the filter on screen.
		assertEquals(View.INVISIBLE, pro.getVisibility());
		swipe(a, -80);
		assertEquals("Black & White 20 [199] / Black & White", title(a));
		assertEquals(View.VISIBLE, pro.getVisibility());
		swipe(a, 80);
		assertEquals("Lomo", ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, pro.getVisibility());
	}
	
	static void apply(Activity_Filter a)
	{
		ArrayList<View> found = new ArrayList<View>();
		// Finds the Apply button by its label rather than by an ID, and clicks the first match.
		a.getWindow().getDecorView().findViewsWithText(found, a.getString(R.string.button_apply), View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle();
	}
	
	@Test
	public void applyRunsAFreeFilterAtFullSizeWhileAProOneOffersTheUpgrade()
	{
		int[] start = original();
		Activity_Filter pro = open(100);
		apply(pro);
		// Filter 100 is Pro here, so apply opens the upgrade layer: the original pixels, the undo
		// list and the history stay unchanged, and the screen stays open.
		assertEquals(View.VISIBLE, pro.findViewById(R.id.buy_pro_layer).getVisibility());
		assertArrayEquals(start, original());
		assertEquals(0, UndoRedo.list.size());
		assertTrue(rows(200).isEmpty());
		assertFalse(pro.isFinishing());
		
		Activity_Filter a = open(25);
		while(shadowOf(a).getNextStartedActivity() != null);		// the gallery pick's request
		apply(a);
		assertEquals(Activity_Main.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		int[] done = original();
		// The result has the full 90x60 size, not the preview size.
		assertEquals(90 * 60, done.length);
		assertFalse(Arrays.equals(start, done));
		// A free apply adds two undo entries and records the filter in history.
		assertEquals(2, UndoRedo.list.size());
		assertEquals(Arrays.asList(25), rows(200));
	}
	
	@Test
	public void starAddsAndRemovesAFavouriteKeepingAtMostThirty()
	{
		Activity_Filter a = open(3);
		View star = a.findViewById(R.id.filter_icon);
		star.performClick();
		assertEquals("Favorite!", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(3), rows(100));
		star.performClick();
		assertTrue(rows(100).isEmpty());
		
		// Full: the oldest favourite makes room
		SQLlite sql = new SQLlite(a);
		sql.setMenu(100);
		sql.openDb();
		// Fills favourites with IDs 100 to 129, which is thirty, the limit.
		for(int id = 100; id < 130; id++)
			sql.insertD(id, null);
		sql.closeDb();
		star.performClick();
		assertEquals(a.getString(R.string.fx_fav_full), ShadowToast.getTextOfLatestToast());
		ArrayList<Integer> fav = rows(100);
		assertEquals(30, fav.size());
		// The oldest row, 100, is dropped: 101 is now first and the new 3 is last, so there are
		// still thirty.
		assertEquals(101, (int)fav.get(0));
		assertEquals(3, (int)fav.get(29));
	}

	@Test
	public void opacityCompareAndTheHelpBubbleOnFirstUseOnly()
	{
		Activity_Filter a = open(3);
		View help = a.findViewById(R.id.filter_info);
		// The bubble shows on the first open; after OK it stays hidden on a newly opened screen,
		// so the dismissal is kept beyond this activity.
		assertEquals(View.VISIBLE, help.getVisibility());
		a.findViewById(R.id.filter_info_ok).performClick();
		assertEquals(View.GONE, help.getVisibility());
		assertEquals(View.GONE, open(3).findViewById(R.id.filter_info).getVisibility());
		
		// the bar fades the filter, and the apply blends by the same amount: at 0 the picture stays
		int[] before = original();
		((android.widget.SeekBar)a.findViewById(R.id.filter_seekbar)).setProgress(0);
		// At progress 0 the filtered preview is fully transparent.
		assertEquals(0f, a.findViewById(R.id.filter_picture).getAlpha(), 0f);
		int[] filtered = shown(a, R.id.filter_picture);
		
		View compare = a.findViewById(R.id.filter_button_compare);
		compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// While compare is held, the preview shows the original pixels and a hint; on release the
		// filtered pixels come back.
		assertArrayEquals(shown(a, R.id.filter_picture_original), shown(a, R.id.filter_picture));
		assertEquals(View.VISIBLE, a.findViewById(R.id.filter_compare_info).getVisibility());
		compare.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		assertArrayEquals(filtered, shown(a, R.id.filter_picture));
		
		a.filter_button_apply_listener(null);
		idle();
		// An apply at opacity 0 blends in none of the filter, so every original pixel is
		// unchanged.
		assertArrayEquals(before, original());
	}
	
	@Test
	public void cancelGoesToMainOrBackToTheListAndBackReturnsToTheList()
	{
		Activity_Filter a = open(45);
		a.filter_button_cancel_listener(null);
		// The first item of the cancel dialog goes to Main and finishes the screen.
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(Activity_Main.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		
		a = open(45);
		a.filter_button_cancel_listener(null);
		// The second item returns to the list, opened on filter 45's group, Color, which is passed
		// as the string extra filterID.
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity_FX.class.getName() + " Color", list.getComponent().getClassName() + " " + list.getStringExtra("filterID"));
		
		a = open(45);
		// the platform requeries managed cursors when the screen is returned to: none may be closed
		for(Cursor c : shadowOf(a).getManagedCursors())
			assertFalse(c.isClosed());
		// Back also returns to the list on the Color group and finishes the screen.
		a.onBackPressed();
		list = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity_FX.class.getName() + " Color", list.getComponent().getClassName() + " " + list.getStringExtra("filterID"));
		assertTrue(a.isFinishing());
	}
}
