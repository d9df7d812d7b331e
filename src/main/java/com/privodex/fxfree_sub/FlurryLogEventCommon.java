/*
 * Starts and ends Flurry analytics sessions and sends events with string parameter maps. The
 * session key string is chosen from the static Activity_Main.market value each time a session
 * starts. Each event is also passed to Util.setLogMessage together with the class's fixed log
 * flag.
 */
package com.privodex.fxfree_sub;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.privodex.fxfree.Activity_Main;

import java.util.HashMap;
import java.util.Map;

public class FlurryLogEventCommon {

	
	/** Debug */
	private static final String TAG = "FlurryLogEventCommon";

	/** Log message flag */
	private static final boolean isLogMsgOn = false;
	
	
	
	// ************************************************** //
    // 						Session         		      //
    // ************************************************** //
    public static void startFlurrySession(Context context) {
    	
    	// LVL, AMAZON and TEST share the global key, NAVER and LIFEWARE each get their own, and
    	// any other market value falls through to the default key, so a MARKET constant not listed
    	// here still starts a session.
    	if(Activity_Main.market == Activity_Main.MARKET.LVL || Activity_Main.market == Activity_Main.MARKET.AMAZON || Activity_Main.market == Activity_Main.MARKET.TEST) {
    		
    		FlurryAgent.onStartSession(context, "FLURRY_API_KEY_GLOBAL");
    		
    	} else if(Activity_Main.market == Activity_Main.MARKET.NAVER) {

    		FlurryAgent.onStartSession(context, "FLURRY_API_KEY_NAVER");
    		
    	} else if(Activity_Main.market == Activity_Main.MARKET.LIFEWARE) {
        	
    		FlurryAgent.onStartSession(context, "FLURRY_API_KEY_LIFEWARE");
    		
    	} else {
    		
    		FlurryAgent.onStartSession(context, "FLURRY_API_KEY_DEFAULT");
			
		}
    }
    
    
    /**
     * Makes no market check, so it ends whichever session startFlurrySession opened on this
     * context.
     */
    public static void endFlurrySession(Context context) {
    	
    	FlurryAgent.onEndSession(context);
    }
	
    
    
    // ************************************************** //
    // 						Log Event        		      //
    // ************************************************** //
	public static void logEventFlurryDate(String category, String key, String value) {

		// Wraps the single pair in a new map because FlurryAgent.logEvent takes a parameter map;
		// HashMap stores a null key or value as given.
		HashMap<String, String> flurry_value = new HashMap<String, String>();
		flurry_value.put(key, value);

		FlurryAgent.logEvent(category, flurry_value);
		// The message uses the map's toString, e.g. category "Paint" with key "color" and value
		// "red" gives "Paint / values : {color=red}".
		Util.setLogMessage(isLogMsgOn, Log.INFO, TAG, category + " / values : " + flurry_value.toString());

		return;
	}
    
    
	

	/**
	 * Copies flurry_values into a fresh HashMap so the map handed to Flurry is a separate object
	 * from the caller's; a null map makes the HashMap constructor throw NullPointerException.
	 */
	public static void logEventFlurryDate(String category, Map<String, String> flurry_values) {

		/* Send flurry*/
		Map<String, String> sendItem = new HashMap<String, String>(flurry_values);
    	FlurryAgent.logEvent(category, sendItem);
    	Util.setLogMessage(isLogMsgOn, Log.INFO, TAG, category + " / values : " + sendItem.toString());

    	return;

	}
    
}
