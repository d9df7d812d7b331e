/*
 * Tests the settings list. How many entries it has and which link each one opens depend on the
 * static Activity_Main.market, which is reset after each test. Entry 0 opens a dialog that stores
 * the save folder as the isFxFolder preference, and main_save reads that preference. Back returns
 * to Activity_Main.
 */
package com.privodex.fxfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void resetMarket() {
		// Market is static, so it is put back to LVL for the next test.
		Activity_Main.market = Activity_Main.MARKET.LVL;
	}

	private Activity_Main_Setting open() {
		return Robolectric.buildActivity(Activity_Main_Setting.class).setup().get();
	}

	/** Clicks an entry and returns the data of the intent it started. */
	private String click(Activity_Main_Setting screen, int position) {
		// performItemClick is passed a null view and the position as the id. The next started
		// intent is taken off the queue, so each click can be checked on its own.
		ListView list = screen.findViewById(R.id.setting_listview);
		list.performItemClick(null, position, position);
		return shadowOf(screen).getNextStartedActivity().getDataString();
	}

	@Test
	public void entriesAndLinksFollowTheMarket() {
		Activity_Main_Setting screen = open();
		// The default market shows five entries; entries 1 to 4 open the video, the page, the
		// vendor site and a store search.
		assertEquals(5, ((ListView) screen.findViewById(R.id.setting_listview)).getCount());
		assertEquals("vnd.youtube:YOUR_VIDEO_ID", click(screen, 1));
		// no Facebook app here: the browser page
		assertEquals("https://www.facebook.com/YOUR_PAGE_NAME", click(screen, 2));
		assertEquals("http://www.samplevendor.example", click(screen, 3));
		assertTrue(click(screen, 4).startsWith("market://search"));

		// This market shows two entries, with the vendor site at position 1.
		Activity_Main.market = Activity_Main.MARKET.CHINA;
		screen = open();
		assertEquals(2, ((ListView) screen.findViewById(R.id.setting_listview)).getCount());
		assertEquals("http://www.samplevendor.example", click(screen, 1));

		Activity_Main.market = Activity_Main.MARKET.LGU;
		assertEquals(4, ((ListView) open().findViewById(R.id.setting_listview)).getCount());

		// In this market entry 4 starts an intent with COLLAB_ACTION instead of a link.
		Activity_Main.market = Activity_Main.MARKET.TSTORE;
		screen = open();
		((ListView) screen.findViewById(R.id.setting_listview)).performItemClick(null, 4, 4);
		assertEquals("COLLAB_ACTION", shadowOf(screen).getNextStartedActivity().getAction());
	}

	@Test
	public void saveFolderIsStoredAndBackReturnsToMain() {
		Activity_Main_Setting screen = open();
		((ListView) screen.findViewById(R.id.setting_listview)).performItemClick(null, 0, 0);
		// Choosing item 1 stores isFxFolder as false. The default passed to getBoolean is true, so
		// the check also fails if nothing was stored.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertFalse(screen.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("isFxFolder", true));

		// opened again, the dialog starts on the stored choice
		screen = open();
		((ListView) screen.findViewById(R.id.setting_listview)).performItemClick(null, 0, 0);
		// The reopened dialog checks item 1, read from the stored false; choosing item 0 then
		// stores true.
		assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(screen.getSharedPreferences("pref", Context.MODE_PRIVATE).getBoolean("isFxFolder", false));

		// Back starts Activity_Main and finishes the settings screen.
		screen.onBackPressed();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(Activity_Main.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
