/*
 * Loads a picture from the gallery or the camera into the shared picture state: its sizes go into
 * PictureController's static fields, and its pixels go into Juliet as a full-size original index
 * and a preview index no longer than 640 px on its longest side. Every later drawing reads the
 * preview back from Juliet. The editing buttons first check PictureController.hasBitmap, then
 * switch screens through open(). Undo and redo move UndoRedo.position through UndoRedo.list and
 * reload the saved file at that position. Save and share both render the full-size original.
 */
package com.privodex.fxfree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.privodex.fxfree_sub.FlurryLogEventCommon;
import com.privodex.fxfree_sub.HangoutManager;
import com.privodex.fxfree_sub.Intent_function;
import com.privodex.fxfree_sub.PicsPlayCommon;
import com.privodex.fxfree_sub.PictureController;
import com.privodex.fxfree_sub.UndoRedo;
import com.privodex.fxfree_sub.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

import jp.adlantis.android.AdlantisView;

/**
 * The launcher: loads a picture from the gallery or camera, shows Juliet's preview index and opens
 * the editing screens, which come back by starting a new Activity_Main.
 */
public class Activity_Main extends Activity {

	public enum MARKET { LVL, AMAZON, TEST, NAVER, LIFEWARE, CHINA, LGU, TSTORE, KT, SAMSUNG, QIIP }

	public static MARKET market = MARKET.LVL;

	/** Longest side of the preview index. */
	private static final int PREVIEW_SIZE = 640;

	private ImageView main_picture;
	private AdlantisView adView;
	private AdView admobView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		main_picture = (ImageView)findViewById(R.id.main_picture);
		setAdView();
		showPicture();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session runs only while the screen is visible, so a start here is always
		// paired with the end in onStop.
		FlurryLogEventCommon.startFlurrySession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryLogEventCommon.endFlurrySession(this);
	}

	private void showPicture() {
		// Before any picture is loaded the ImageView keeps its layout content; otherwise a fresh
		// bitmap at preview size is filled from Juliet's preview index.
		if(!PictureController.hasBitmap)
			return;
		Bitmap preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
		Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
		main_picture.setImageBitmap(preview);
	}

	public void main_gallery(View v) {
		startActivityForResult(new Intent_function(this).load_gallery(), Intent_function.REQ_IMAGE_SELECT);
	}

	public void main_camera(View v) {
		Intent intent = new Intent_function(this).load_camera();
		if(intent == null)
			toast("No camera app found");
		else
			startActivityForResult(intent, Intent_function.REQ_TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes are ignored, so they never show the "No picture" toast.
		if(requestCode != Intent_function.REQ_IMAGE_SELECT && requestCode != Intent_function.REQ_TAKE_PICTURE)
			return;
		Bitmap bm = null;
		if(resultCode == RESULT_OK) {
			// A cancelled result leaves bm null. The camera's inline "data" thumbnail is used when
			// present; otherwise the file written to PictureController.pictureURI is decoded.
			if(requestCode == Intent_function.REQ_IMAGE_SELECT)
				bm = decode(data == null ? null : data.getData());
			else if(data != null && data.getParcelableExtra("data") instanceof Bitmap)
				bm = (Bitmap)data.getParcelableExtra("data");
			else
				bm = decode(PictureController.pictureURI);
		}
		// On cancel or failed decode the current picture and undo list stay untouched.
		if(bm == null) {
			toast("No picture was loaded");
			return;
		}
		setPicture(bm);
		// a new picture starts a new undo list
		UndoRedo.position = -1;
		new UndoRedo().removeRedoList(this);
		// Set only after setPicture has filled Juliet, so that showPicture has an index to draw.
		PictureController.hasBitmap = true;
		showPicture();
	}

	private Bitmap decode(Uri uri) {
		// Returns null for a missing uri or on any exception, which onActivityResult reports as no
		// picture.
		if(uri == null)
			return null;
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			Bitmap bm = BitmapFactory.decodeStream(in);
			in.close();
			return bm;
		} catch(Exception e) {
			return null;
		}
	}

	/** Makes bm the picture: sizes, Juliet's original index and its fitted preview index. */
	private void setPicture(Bitmap bm) {
		int w = bm.getWidth(), h = bm.getHeight();
		// Only shrinks, never enlarges. For example, 3000x2000 gives scale 640/3000 = 0.2133, so
		// the preview is 640x427. A 5000x2 strip would round its height to 0, which the
		// Math.max(1, ...) calls below raise to 1.
		float scale = Math.min(1f, (float)PREVIEW_SIZE / Math.max(w, h));
		PictureController.width = w;
		PictureController.height = h;
		PictureController.preview_width = Math.max(1, Math.round(w * scale));
		PictureController.preview_height = Math.max(1, Math.round(h * scale));
		PictureController.isSameSize = scale == 1f;
		// 1 for landscape or square pictures, 2 for portrait ones.
		PictureController.viewType = w >= h ? 1 : 2;
		// Also drops the texture and blur indexes, so none from a previous picture survives.
		Juliet.removeAllIndex();
		Juliet.setOriginalIndex(bm);
		Juliet.setPreviewIndex(scale == 1f ? bm : Bitmap.createScaledBitmap(bm, PictureController.preview_width, PictureController.preview_height, true));
	}

	/** The editing buttons only toast without a picture. */
	private boolean hasPicture() {
		if(!PictureController.hasBitmap)
			toast("Pick a picture first");
		return PictureController.hasBitmap;
	}

	public void main_fx(View v) {
		if(hasPicture())
			open(new Intent(this, Activity_FX.class).putExtra("filterID", "Basic"));
	}

	public void main_histogram(View v) {
		if(hasPicture())
			open(new Intent(this, Activity_Color_Histogram.class));
	}

	public void main_sharpen(View v) {
		if(hasPicture())
			open(new Intent(this, Activity_Color_Sharpen.class));
	}

	public void main_blur(View v) {
		if(hasPicture())
			open(new Intent(this, Activity_FX_Blur.class));
	}

	public void main_setting(View v) {
		open(new Intent(this, Activity_Main_Setting.class));
	}

	private void open(Intent intent) {
		startActivity(intent);
		// Finishing here keeps a single screen on the stack; the fade is applied to this switch.
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public void main_undo(View v) {
		step(-1);
	}

	public void main_redo(View v) {
		step(1);
	}

	/** Moves the undo position by d and makes that state the picture. */
	private void step(int d) {
		// Example: with position 2, undo targets 1 and names entry 2, while redo from 1 targets 2
		// and also names entry 2. A position of -1 (a fresh picture) or a file that fails to
		// decode both end in the toast, and the position stays unchanged.
		int to = UndoRedo.position + d;
		Bitmap bm = null;
		if(PictureController.hasBitmap && UndoRedo.position >= 0 && to >= 0 && to < UndoRedo.list.size())
			bm = BitmapFactory.decodeFile(UndoRedo.list.get(to).file.getPath());
		if(bm == null) {
			toast(d < 0 ? "Nothing to undo" : "Nothing to redo");
			return;
		}
		// undo names the edit it takes back, redo the one it brings again
		String name = UndoRedo.list.get(d < 0 ? UndoRedo.position : to).name;
		UndoRedo.position = to;
		// The whole picture is rebuilt from the saved file, including a new preview index of up to
		// 640 px.
		setPicture(bm);
		showPicture();
		toast((d < 0 ? "Undo: " : "Redo: ") + name);
	}

	private Bitmap getOriginal() {
		// A full-size ARGB bitmap; each caller recycles it once done.
		Bitmap bm = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
		Juliet.getOriginalIndex(bm.getWidth(), bm.getHeight(), bm);
		return bm;
	}

	/** Saves the full-size picture as a JPEG into the folder chosen in Settings. */
	public void main_save(View v) {
		if(!hasPicture())
			return;
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		// A missing preference counts as true, so the app folder is used unless the setting turned
		// it off.
		if(getSharedPreferences("pref", MODE_PRIVATE).getBoolean("isFxFolder", true))
			dir = new File(Environment.getExternalStorageDirectory(), PicsPlayCommon.APP_NAME);
		String name = "IMG_" + System.currentTimeMillis() + ".jpg";
		File file = new File(dir, name);
		Bitmap bm = getOriginal();
		try {
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 95, out);
			out.close();
		} catch(Exception e) {
			toast("Cannot save to " + dir);
			return;
		} finally {
			// Runs on failure too, so the full-size bitmap is released either way.
			bm.recycle();
		}
		// the scanner adds the gallery row (MediaStore refuses a _data insert from API 29 on)
		MediaScannerConnection.scanFile(this, new String[] { file.getPath() }, new String[] { "image/jpeg" }, null);
		toast("Saved " + file.getPath());
	}

	public void main_share(View v) {
		if(!hasPicture())
			return;
		Bitmap bm = getOriginal();
		// The full-size bitmap is recycled as soon as HangoutManager has it, before the send
		// intent is built.
		HangoutManager.saveHangoutImage(this, bm);
		bm.recycle();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(PictureController.path)));
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// No other screen is started, so back from here leaves the app.
		HangoutManager.removeHangoutFolder(this, null);
		finish();
	}

	private void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	private void setAdView() {
		// a Japanese locale gets AdlantisView, every other language the AdMob view
		if(getResources().getConfiguration().locale.getLanguage().equals(Locale.JAPANESE.toString())) {
			adView = new AdlantisView(getApplicationContext());
			Util.setAdView(this, adView);
		} else {
			admobView = new AdView(getApplicationContext());
			Util.setAdView(this, admobView);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// admobView stays null when the Japanese locale chose AdlantisView.
		if(admobView != null)
			admobView.destroy();
	}
}
