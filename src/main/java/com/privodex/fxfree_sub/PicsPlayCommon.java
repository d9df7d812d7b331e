/*
 * Shared string constants: the app name that storage paths are built from, and one notice text for
 * each of six editing tools.
 */
package com.privodex.fxfree_sub;

public class PicsPlayCommon {
	
	/**
	 * Not final, but HangoutManager reads it only once when that class loads, so a later change
	 * does not move its folder.
	 */
	public static String APP_NAME = "PicsPlay";

	public static String NEW_ICON_STRAIGHTEN	= "New icon for Straighten is on";
	
	public static String NEW_ICON_FX			= "New icon for FX is on";
	
	public static String NEW_ICON_TEXT			= "New icon for Text is on";
	
	public static String NEW_ICON_PAINT			= "New icon for Paint is on";

	public static String NEW_ICON_STAMP			= "New icon for Stamp is on";
	
	public static String NEW_ICON_BORDER		= "New icon for Border is on";

	
	

}
