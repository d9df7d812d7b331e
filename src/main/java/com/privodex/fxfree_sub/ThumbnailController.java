package com.privodex.fxfree_sub;

/**
 * Works out the size at which an image shows when it is fitted inside a view with its aspect kept.
 */
public class ThumbnailController {

	private int shownWidth, shownHeight;

	public void setScaleShownSize(int imageW, int imageH, int viewW, int viewH) {
		if(imageW <= 0 || imageH <= 0) {
			shownWidth = shownHeight = 0;
			return;
		}
		float scale = Math.min((float) viewW / imageW, (float) viewH / imageH);
		shownWidth = Math.round(imageW * scale);
		shownHeight = Math.round(imageH * scale);
	}

	public int getShownWidth() {
		return shownWidth;
	}

	public int getShownHeight() {
		return shownHeight;
	}
}
