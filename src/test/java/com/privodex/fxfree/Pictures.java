package com.privodex.fxfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;

/** Test pictures, and a pick through Activity_Main's gallery request as a user makes it. */
public class Pictures {

	/** Gradients in each channel with a dark and a bright block, so every filter has something to change. */
	public static Bitmap colourful(int w, int h) {
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for(int y = 0; y < h; y++) {
			for(int x = 0; x < w; x++) {
				int c = Color.rgb(255 * x / w, 255 * y / h, 255 * (x + y) / (w + h));
				if(x < w / 4 && y < h / 4) c = Color.rgb(20, 30, 40);
				if(x > w * 3 / 4 && y > h * 3 / 4) c = Color.rgb(240, 230, 200);
				bm.setPixel(x, y, c);
			}
		}
		return bm;
	}

	/** Starts Activity_Main, presses Gallery and answers the request with a w x h PNG file (or the picture's). */
	public static Activity_Main pick(int w, int h) throws Exception {
		return pick(colourful(w, h));
	}

	public static Activity_Main pick(Bitmap picture) throws Exception {
		File file = File.createTempFile("picked", ".png");
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
		main.main_gallery(null);
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return main;
	}
}
