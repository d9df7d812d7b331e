/*
 * Saves a bitmap as a JPEG with a fixed name in a hidden ".hangout" folder on external storage,
 * adds it to the MediaStore images table and publishes its path in PictureController.path.
 * removeHangoutFolder walks that folder, or a given one, recursively, deleting each file's
 * MediaStore rows by display name, then the file, then the emptied folders. The two methods depend
 * on the same folder path and on the display name used at save time.
 */
package com.privodex.fxfree_sub;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class HangoutManager {
	/**
	 * Built once when the class loads from the external storage root and PicsPlayCommon.APP_NAME;
	 * the leading dot hides the folder from ordinary listings, and the trailing slash lets a file
	 * name be appended directly.
	 */
	private static final String imgPath = Environment.getExternalStorageDirectory().toString() + "/" + PicsPlayCommon.APP_NAME + "/.hangout/";
	
	/**
	 * A null bitmap returns at once, before any folder is created or any MediaStore row is
	 * inserted.
	 */
	public static void saveHangoutImage(Context context, Bitmap bm) {
		if(bm == null)
			return;
		
		// The name is fixed, so each save overwrites the previous image at the same path.
		String imgName = "hangout_original.jpg";
		String filePath = imgPath + imgName;
				
		// 먼저 sd카드에 저장하고,

		File dir = new File(imgPath);
		// mkdirs also creates the APP_NAME parent folder when it is missing.
		if (!dir.exists())
			dir.mkdirs();

		try {
			File file = new File(imgPath, imgName);

			OutputStream outputStream = new FileOutputStream(file);
			
			if(bm != null) {
				// JPEG at quality 85 out of 100.
				bm.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
			}
			outputStream.close();
		} catch (FileNotFoundException e) {
			// Write failures are only logged; the method carries on and still registers the path
			// in MediaStore.
			Log.e("test", "file not found");
		} catch (IOException e) {
			Log.e("test", "IO");
		}

		// Size is read back from disk; File.length gives 0 for a missing file, so a failed write
		// is recorded with size 0.
		long size = new File(imgPath, imgName).length();

		// 그후 Gallery에 등록한다.
		ContentResolver cr = context.getApplicationContext().getContentResolver();
		
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, filePath);
		values.put(MediaStore.Images.Media.TITLE, "PicsPlay Pro");
		// removeHangoutFolder deletes MediaStore rows by display name, so this name and the file
		// name on disk must stay the same.
		values.put(MediaStore.Images.Media.DISPLAY_NAME, imgName);
		values.put(MediaStore.Images.Media.ORIENTATION, 0);
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(MediaStore.Images.Media.SIZE, size);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

		// Each save inserts a new row; rows from earlier saves of the same file are not removed
		// here.
		cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		
		// Publishes the saved file's path through PictureController.path for the code that loads
		// the picture.
		PictureController.path = filePath;
	}
	
	/**
	 * A null path starts at the default hangout folder; the recursion passes each subfolder's
	 * absolute path.
	 */
	public static void removeHangoutFolder(Context context, String path) {
		// 이미 저장된 path가 존재할 경우, 내부 파일들을 모두 지워준다.
		if(path == null)
			path = imgPath;

		File delitePath = new File(path);
		if (delitePath.exists()) {
			File[] childFileList = delitePath.listFiles();
			for(File childFile : childFileList) {
				
				if(childFile.isDirectory()) {
					removeHangoutFolder(context, childFile.getAbsolutePath());
					
				} else { 
							
					// Removes the gallery rows whose DISPLAY_NAME equals this file's name before
					// the file itself is deleted.
					context.getApplicationContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[] { childFile.getName() }); 
					childFile.delete();
					
				}
			}
			// Runs after the children are gone because File.delete removes only empty directories.
			delitePath.delete();
		}		
	}
}
