// Stand-in for the AdMob banner of Google Play services ads: a plain view that shows "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
	}

	/** Frees the banner: it shows nothing afterwards */
	public void destroy() {
		setText("");
	}
}
