/*
 * Tests Activity_Main with Robolectric: picking from the gallery or camera, the full and preview
 * sizes this leaves in PictureController's static fields, undo and redo of an applied filter,
 * saving a JPEG, and sharing. Pictures.pick drives the gallery request the way a user would, and
 * answer replies to any other request the screen has just started. original copies Juliet's
 * full-size buffer, so the tests can compare pixels after each step.
 */
package com.privodex.fxfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.privodex.fxfree_sub.PicsPlayCommon;
import com.privodex.fxfree_sub.PictureController;
import com.privodex.fxfree_sub.UndoRedo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private static Bitmap original() {
		// Sized from PictureController, so it matches whatever picture was picked last; Juliet
		// fills it.
		Bitmap b = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
		Juliet.getOriginalIndex(b.getWidth(), b.getHeight(), b);
		return b;
	}

	private static void sizes(int w, int h, int pw, int ph) {
		// All four sizes go into one string, so a failure shows every size at once.
		assertEquals(w + "x" + h + " " + pw + "x" + ph, PictureController.width + "x" + PictureController.height + " "
				+ PictureController.preview_width + "x" + PictureController.preview_height);
	}

	// Answers the request Main just started, as the gallery or camera would.
	private static void answer(Activity_Main main, int result, Intent data) {
		// Takes the last request started for a result off the queue, so it must follow a call that
		// started one.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, result, data);
	}

	private static void assertJpeg(File f, int w, int h) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// With inJustDecodeBounds only the header is read: no bitmap is returned, but the MIME
		// type and size are filled in.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), o);
		assertEquals("image/jpeg " + w + "x" + h, o.outMimeType + " " + o.outWidth + "x" + o.outHeight);
	}

	@Test
	public void pickShowsThePictureAndAFailedPickChangesNothing() throws Exception {
		// With the picture data cleared, FX only shows a toast and starts nothing.
		PictureController.clearAllData();
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
		main.main_fx(null);
		assertEquals("Pick a picture first", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		main = Pictures.pick(800, 600);
		// The 800x600 pick gets a 640x480 preview, which keeps the 4:3 shape, while the original
		// keeps all 800x600 pixels.
		sizes(800, 600, 640, 480);
		assertFalse(PictureController.isSameSize);
		assertEquals(1, PictureController.viewType);
		assertTrue(original().sameAs(Pictures.colourful(800, 600)));
		Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.main_picture)).getDrawable()).getBitmap();
		assertEquals(640, shown.getWidth());

		// cancelled, then a file that is no picture
		main.main_gallery(null);
		answer(main, Activity.RESULT_CANCELED, null);
		assertEquals("No picture was loaded", ShadowToast.getTextOfLatestToast());
		File bad = new File(main.getCacheDir(), "bad.png");
		FileOutputStream out = new FileOutputStream(bad);
		out.write("not a picture".getBytes());
		out.close();
		// Toasts are counted first, so the bad file must add exactly one, and the sizes and pixels
		// from the last good pick must stay.
		int toasts = ShadowToast.shownToastCount();
		main.main_gallery(null);
		answer(main, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bad)));
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		sizes(800, 600, 640, 480);
		assertTrue(original().sameAs(Pictures.colourful(800, 600)));

		// the camera's "data" bitmap: small and upright, so no scaling
		main.main_camera(null);
		// No activity answers ACTION_IMAGE_CAPTURE yet, so the screen reports that instead of
		// starting a request.
		assertEquals("No camera app found", ShadowToast.getTextOfLatestToast());
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "cam";
		camera.activityInfo.name = "cam.Camera";
		// Registers an activity for ACTION_IMAGE_CAPTURE, so the second press can start the camera
		// request.
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		main.main_camera(null);
		answer(main, Activity.RESULT_OK, new Intent().putExtra("data", Pictures.colourful(300, 400)));
		// 300x400 is under the preview limit, so preview and full size agree and isSameSize
		// becomes true.
		sizes(300, 400, 300, 400);
		assertTrue(PictureController.isSameSize);
		assertEquals(2, PictureController.viewType);

		// With a picture loaded, FX starts Activity_FX with filterID "Basic" and closes
		// Activity_Main.
		main.main_fx(null);
		Intent fx = shadowOf(main).getNextStartedActivity();
		assertEquals(Activity_FX.class.getName(), fx.getComponent().getClassName());
		assertEquals("Basic", fx.getStringExtra("filterID"));
		assertTrue(main.isFinishing());
	}

	@Test
	public void undoAndRedoOfAnAppliedFilter() throws Exception {
		Pictures.pick(160, 120);
		Bitmap before = original();
		// filterID is passed as an int here, 1, unlike the string Activity_Main sends.
		Activity_Filter filter = Robolectric.buildActivity(Activity_Filter.class, new Intent().putExtra("filterID", 1)).setup().get();
		// Idles 1000 ms for the filter screen's delayed setup, then idles again after apply to run
		// the work it posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		filter.filter_button_apply_listener(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity_Main.class.getName(), shadowOf(filter).getNextStartedActivity().getComponent().getClassName());
		Bitmap after = original();
		assertFalse(after.sameAs(before));
		// Entry 1 of the undo list holds the applied filter's name, which the undo and redo toasts
		// show.
		String name = UndoRedo.list.get(1).name;

		Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
		// Nothing is after the current position yet, so redo only shows a toast.
		main.main_redo(null);
		assertEquals("Nothing to redo", ShadowToast.getTextOfLatestToast());
		main.main_undo(null);
		assertEquals("Undo: " + name, ShadowToast.getTextOfLatestToast());
		assertTrue(original().sameAs(before));
		sizes(160, 120, 160, 120);
		// A second undo at the first entry changes nothing and says so.
		main.main_undo(null);
		assertEquals("Nothing to undo", ShadowToast.getTextOfLatestToast());
		assertTrue(original().sameAs(before));
		main.main_redo(null);
		assertEquals("Redo: " + name, ShadowToast.getTextOfLatestToast());
		assertTrue(original().sameAs(after));

		// an edit after an undo drops the redo state and its file
		main.main_undo(null);
		// After the undo, entry 1 is the redo state; removeRedoList should delete it along with
		// its file before the new edit is saved.
		File dropped = UndoRedo.list.get(1).file;
		UndoRedo urDo = new UndoRedo();
		urDo.removeRedoList(main);
		urDo.saveUnReImage(main, after, "Edit");
		assertFalse(dropped.exists());
		// The new "Edit" entry takes index 1, and the position moves onto it.
		assertEquals(2, UndoRedo.list.size());
		assertEquals(1, UndoRedo.position);

		// a new picture starts a new list
		File kept = UndoRedo.list.get(1).file;
		Pictures.pick(160, 120);
		assertEquals(0, UndoRedo.list.size());
		// A new pick empties the list and deletes the files of its entries.
		assertFalse(kept.exists());
	}

	@Test
	public void saveWritesAJpegIntoTheChosenFolder() throws Exception {
		Activity_Main main = Pictures.pick(160, 120);
		// By default main_save writes into the APP_NAME folder; once isFxFolder is false it writes
		// into DCIM/Camera. The loop sets that preference at the end of its first pass.
		File ext = Environment.getExternalStorageDirectory();
		File[] dirs = { new File(ext, PicsPlayCommon.APP_NAME), new File(ext, "DCIM/Camera") };
		for(File dir : dirs) {
			main.main_save(null);
			File[] saved = dir.listFiles();
			// Exactly one file is expected in each folder, a 160x120 JPEG, whose path is in the
			// toast and was handed to the media scanner.
			assertEquals(1, saved.length);
			assertJpeg(saved[0], 160, 120);
			assertEquals("Saved " + saved[0].getPath(), ShadowToast.getTextOfLatestToast());
			assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
			// Settings' other choice
			main.getSharedPreferences("pref", Activity.MODE_PRIVATE).edit().putBoolean("isFxFolder", false).commit();
		}
	}

	// Stand-in for the device's media store as a legacy-storage app (target SDK 22) sees it: it takes
	// the _data column that HangoutManager inserts, which Robolectric's SDK 35 media store refuses.
	public static class OldMediaStore extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		/**
		 * Values of the latest insert, static so the test can read the MIME type sent.
		 */
		static ContentValues last;
		/**
		 * Returns the table URI with id 1 appended, as if one row was added.
		 */
		public Uri insert(Uri u, ContentValues v) { last = v; return ContentUris.withAppendedId(u, 1); }
		/**
		 * Reports one deleted row, whatever it is asked to delete.
		 */
		public int delete(Uri u, String s, String[] a) { return 1; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void shareSendsTheHangoutFileAndBackRemovesIt() throws Exception {
		// Registers OldMediaStore under the media store authority, so the share path's insert
		// lands in it.
		Robolectric.setupContentProvider(OldMediaStore.class, MediaStore.AUTHORITY);
		Activity_Main main = Pictures.pick(160, 120);
		main.main_share(null);
		// PictureController.path points at the JPEG written for sharing; it must match the stream
		// sent with ACTION_SEND.
		File file = new File(PictureController.path);
		assertJpeg(file, 160, 120);
		assertEquals("image/jpeg", OldMediaStore.last.getAsString(MediaStore.Images.Media.MIME_TYPE));
		Intent send = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND + " image/jpeg", send.getAction() + " " + send.getType());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// Back deletes the shared file's folder and closes Activity_Main.
		main.onBackPressed();
		assertFalse(file.getParentFile().exists());
		assertTrue(main.isFinishing());
	}
}
