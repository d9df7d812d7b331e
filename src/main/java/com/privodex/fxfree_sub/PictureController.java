package com.privodex.fxfree_sub;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.privodex.fxfree.Juliet;

/**
 * The picture state every screen reads: whether a picture is loaded, its full and preview sizes,
 * and the paths and intents that pass between screens.
 */
public class PictureController {

	public static boolean hasBitmap;

	// full size (Juliet's original index) and preview size (Juliet's preview index)
	public static int width, height;
	public static int preview_width, preview_height;

	/** True when the preview is the picture at full size. */
	public static boolean isSameSize;

	/** 1 when the width is the longer side, else 2. */
	public static int viewType;

	public static int apiVersion = Build.VERSION.SDK_INT;

	public static Intent market_intent;

	/** The file last written for sharing. */
	public static String path;

	/** Where the camera writes its picture when it does not return it as data. */
	public static Uri pictureURI;

	/**
	 * Forgets the picture: no bitmap, sizes 0, Juliet's indexes removed and the undo list emptied.
	 */
	public static void clearAllData() {
		hasBitmap = false;
		width = height = preview_width = preview_height = 0;
		isSameSize = false;
		viewType = 0;
		Juliet.removeAllIndex();
		UndoRedo.list.clear();
	}
}
