/*
 * Builds the intents used to pick an image from the gallery or to take a photo with the camera.
 * The stored context is used to look up camera activities and to insert MediaStore rows.
 * load_camera returns null when no activity handles image capture. Otherwise, on most devices it
 * first creates an empty MediaStore entry and leaves its URI in PictureController.pictureURI,
 * where result handling finds the photo.
 */
package com.privodex.fxfree_sub;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.util.List;

public class Intent_function{
	
	/**
	 * Two distinct request codes so a result handler can tell gallery results from camera results.
	 */
	public static final int REQ_IMAGE_SELECT = 1231;
	public static final int REQ_TAKE_PICTURE = 1232;
	
	public final Uri STORAGE_URI = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	private Context context;
	
	public Intent_function(Context context){
		this.context = context;
	}
	
	public Intent load_gallery(){
		Intent intent_gallery = new Intent(Intent.ACTION_PICK,STORAGE_URI);
		// Limits the picker to image MIME types.
		intent_gallery.setType("image/*");
		return intent_gallery;
	}
	public Intent load_camera(){
		Intent intent_camera = null;

		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// MATCH_DEFAULT_ONLY counts only activities that accept implicit intents; an empty list
		// leaves intent_camera null, so callers must check before starting it.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if(list.size() > 0){
			// On devices flagged by camera_Exception, sets the "return-data" extra and gives no
			// output URI.
			if(camera_Exception()){
				intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent_camera.putExtra("return-data", true);
			}else {
				String fileName = System.currentTimeMillis() + ".jpg";
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, fileName);
				// The row is inserted before the camera starts, with a name built from the current
				// time in milliseconds, and its URI is kept in PictureController.pictureURI for
				// use after the camera returns.
				values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
				
				//URI 값을 반환하여 준다.
				PictureController.pictureURI =  context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

				intent_camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT tells the camera app to write the full-size image to the
				// pre-created URI.
				intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, PictureController.pictureURI);
			}
		}
		
		return intent_camera;
	}
	
	public boolean camera_Exception() {
		// True only for devices reporting manufacturer "samsung", compared case-sensitively, whose
		// device name is not maguro, crespo or manta.
		return (android.os.Build.MANUFACTURER.equals("samsung")
				&& android.os.Build.DEVICE.equals("maguro") == false
				&& android.os.Build.DEVICE.equals("crespo") == false && android.os.Build.DEVICE
				.equals("manta") == false);
	}
}
