// Stand-in for the Flurry analytics SDK: keeps the open session and the logged events in memory
// and writes them to the log. Nothing is sent anywhere.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	/** Key and context of the open session, null when none is open */
	public static String apiKey;
	public static Context context;

	/** Every event logged: name and the parameters it was given */
	public static final List<Map.Entry<String, Map<String, String>>> events = new ArrayList<>();

	public static void onStartSession(Context ctx, String key) {
		context = ctx;
		apiKey = key;
		Log.i(TAG, "session start: " + key);
	}

	public static void onEndSession(Context ctx) {
		Log.i(TAG, "session end: " + apiKey);
		context = null;
		apiKey = null;
	}

	public static void logEvent(String name, Map<String, String> params) {
		events.add(new AbstractMap.SimpleImmutableEntry<>(name, params));
		Log.i(TAG, "event: " + name + " " + params);
	}
}
