/*
 * Starts Activity_Main under Robolectric with native graphics, optionally answers its gallery
 * request with a real file, prints the picture state left in PictureController, and saves a PNG of
 * the whole window. The gallery step needs the main activity's button labelled Gallery to start an
 * activity for result. All work happens inside one test method.
 */
package com.privodex.fxfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.privodex.fxfree_sub.PictureController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Not part of the test suite: `mvn -q -Pstart test [-Dpicture=FILE]` launches Activity_Main, picks
 * FILE from the gallery as a user would, and writes a screenshot to target/start/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Activity_Main activity = Robolectric.buildActivity(Activity_Main.class).setup().get();
		// The default empty value skips the gallery step, so the screenshot shows the screen
		// exactly as setup() left it.
		String picture = System.getProperty("picture", "");
		if(!picture.isEmpty()) {
			File file = new File(picture).getAbsoluteFile();
			if(!file.isFile())
				throw new IllegalArgumentException("no such file: " + file);
			// tap Gallery, then answer the gallery's request with the file
			ArrayList<View> found = new ArrayList<View>();
			// Views are matched by their visible text, and the first match gets the click; with no
			// match, found.get(0) throws IndexOutOfBoundsException.
			activity.getWindow().getDecorView().findViewsWithText(found, "Gallery", View.FIND_VIEWS_WITH_TEXT);
			found.get(0).performClick();
			ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
			// The recorded request intent is passed back so the result is delivered with the
			// request code the activity used.
			shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
			// Work queued on the main looper by the result runs here, before PictureController is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println(PictureController.hasBitmap
					? "Picture " + PictureController.width + "x" + PictureController.height + ", preview " + PictureController.preview_width + "x" + PictureController.preview_height
					: "The picture could not be loaded: " + file);
		}
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the PNG matches the window pixel for
		// pixel.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The relative path resolves against the working directory, and mkdirs creates
		// target/start when it is missing.
		File out = new File("target/start/main.png").getAbsoluteFile();
		out.getParentFile().mkdirs();
		FileOutputStream stream = new FileOutputStream(out);
		shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("Started " + activity.getLocalClassName() + " (" + root.getWidth() + "x" + root.getHeight() + "), screenshot written to " + out);
	}
}
