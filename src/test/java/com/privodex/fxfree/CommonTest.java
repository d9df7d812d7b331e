/*
 * Checks the shared helpers under Robolectric: starting and ending the analytics session, logging
 * events, the bitmap memory cache, and the colour-string and swatch-resource tables that are
 * indexed together. The session start reads the static market field, so the reset after every test
 * puts the default market back before the next test runs.
 */
package com.privodex.fxfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.flurry.android.FlurryAgent;
import com.privodex.fxfree_sub.ColorIconList;
import com.privodex.fxfree_sub.FlurryLogEventCommon;
import com.privodex.fxfree_sub.MemCache;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The helpers other code calls: analytics, the bitmap cache and the colour tables. */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void resetMarket() {
		// Activity_Main.market is static, so its value outlives a test; without this reset a
		// market set in one test would pick a different key in the next.
		Activity_Main.market = Activity_Main.MARKET.LVL;
	}

	@Test
	public void flurrySessionKeyFollowsTheMarketAndEventsAreCopied() {
		FlurryLogEventCommon.startFlurrySession(context);
		// The checks read apiKey and events as fields of FlurryAgent, so each call is judged by
		// what that class holds afterwards.
		assertEquals("FLURRY_API_KEY_GLOBAL", FlurryAgent.apiKey);
		Activity_Main.market = Activity_Main.MARKET.NAVER;
		FlurryLogEventCommon.startFlurrySession(context);
		assertEquals("FLURRY_API_KEY_NAVER", FlurryAgent.apiKey);
		Activity_Main.market = Activity_Main.MARKET.KT;
		FlurryLogEventCommon.startFlurrySession(context);
		// A market with no key of its own falls back to the default key.
		assertEquals("FLURRY_API_KEY_DEFAULT", FlurryAgent.apiKey);
		FlurryLogEventCommon.endFlurrySession(context);
		assertNull(FlurryAgent.apiKey);

		FlurryLogEventCommon.logEventFlurryDate("Sharpen", "Sharpen value", "Apply");
		// Only the last recorded event is read, so events logged earlier do not affect the check.
		Map.Entry<String, Map<String, String>> event = FlurryAgent.events.get(FlurryAgent.events.size() - 1);
		assertEquals("Sharpen", event.getKey());
		// The three-string form wraps one parameter name and its value in a map, which prints as a
		// single-entry map.
		assertEquals("{Sharpen value=Apply}", event.getValue().toString());

		// a later change to the caller's map does not reach the event
		Map<String, String> values = new HashMap<String, String>();
		values.put("Blur value", "Oval");
		FlurryLogEventCommon.logEventFlurryDate("Blur", values);
		values.put("Blur value", "Circle");
		// The event still reads "Oval" after the caller's map was changed to "Circle", so the
		// logged event keeps its own copy of the values.
		assertEquals("Oval", FlurryAgent.events.get(FlurryAgent.events.size() - 1).getValue().get("Blur value"));
	}

	@Test
	public void memCachePutReturnsThePreviousBitmap() {
		MemCache cache = new MemCache();
		Bitmap first = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		Bitmap second = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		// The first put for a key returns null because nothing was stored yet; the second returns
		// the bitmap it replaced, and get then gives the newer one.
		assertNull(cache.put("pic", first));
		assertSame(first, cache.put("pic", second));
		assertSame(second, cache.get("pic"));
		assertNull(cache.get("other"));
	}

	@Test
	public void eachSwatchShowsTheColourAtItsIndex() {
		// Both tables have 32 entries, and entry i of one belongs with entry i of the other.
		assertEquals(32, ColorIconList.color_list.length);
		assertEquals(32, ColorIconList.color_icon_list.length);
		for(int i = 0; i < 32; i++) {
			Bitmap swatch = BitmapFactory.decodeResource(context.getResources(), ColorIconList.color_icon_list[i]);
			// The colour string is the failure message, so a failing index names its colour; pixel
			// (1,1) of the swatch must equal the parsed colour.
			assertEquals(ColorIconList.color_list[i], Color.parseColor(ColorIconList.color_list[i]), swatch.getPixel(1, 1));
			if(i > 0) {
				assertNotEquals(ColorIconList.color_list[i - 1], ColorIconList.color_list[i]);
			}
		}
	}
}
