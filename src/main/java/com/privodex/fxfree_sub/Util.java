package com.privodex.fxfree_sub;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.privodex.fxfree.R;

public class Util {

	/**
	 * Logs msg through android.util.Log at the given priority (Log.VERBOSE 2 .. Log.ASSERT 7),
	 * only when on is true.
	 */
	public static void setLogMessage(boolean on, int level, String tag, String msg) {
		if(on) {
			Log.println(level, tag, msg);
		}
	}

	/**
	 * Puts the ad view into the activity's ad_layout.
	 */
	public static void setAdView(Activity activity, View adView) {
		ViewGroup ad_layout = (ViewGroup) activity.findViewById(R.id.ad_layout);
		ad_layout.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
