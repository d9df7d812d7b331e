package com.privodex.fxfree_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Undo/redo states: each one a PNG in the app's cache named after the edit. list holds them in
 * order and position is the index of the current one (-1 when there is none).
 */
public class UndoRedo {

	public static ArrayList<UndoRedo> list = new ArrayList<UndoRedo>();
	public static int position = -1;

	public File file;
	public String name;

	/** Saves bm as a new state after the others and makes it the current one. */
	public void saveUnReImage(Context context, Bitmap bm, String name) {
		UndoRedo state = new UndoRedo();
		state.name = name;
		state.file = new File(context.getCacheDir(), "undo_" + list.size() + "_" + name.replaceAll("[^A-Za-z0-9]", "_") + ".png");
		try {
			FileOutputStream out = new FileOutputStream(state.file);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch(IOException e) {
			Util.setLogMessage(true, Log.ERROR, "UndoRedo", "cannot save " + state.file);
		}
		list.add(state);
		position = list.size() - 1;
	}

	/** Drops the states after the current one and deletes their files. */
	public void removeRedoList(Context context) {
		while(list.size() > position + 1) {
			list.remove(list.size() - 1).file.delete();
		}
	}
}
