package com.privodex.fxfree_histogram_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.privodex.fxfree.R;

/**
 * The strip under the chart: a handle image under each of the graph's three lines.
 * It keeps the same positions as HistogramGraphView (both get the same events).
 */
public class HistogramButtonView extends View {

	public boolean isLine;
	public int button_index;

	private final float[] x = new float[3];
	private int w, h, size;
	private Bitmap handle;

	public HistogramButtonView(Context context) {
		super(context);
		size = getHandle().getWidth();
	}

	// Decoded again after removeBitmap() recycled it.
	private Bitmap getHandle() {
		if(handle==null||handle.isRecycled()) {
			handle = BitmapFactory.decodeResource(getResources(), R.drawable.histogram_handle);
		}
		return handle;
	}

	public int getButtonSize() {
		return size;
	}

	public void setControllViewSize(int w, int h) {
		this.w = w;
		this.h = h;
		resetPoint();
	}

	public void resetPoint() {
		setAutoPosition(10, w/2f, w-10);
	}

	public void setAutoPosition(float start, float middle, float end) {
		x[0] = start;
		x[1] = middle;
		x[2] = end;
		invalidate();
	}

	public void removeBitmap() {
		if(handle!=null) {
			handle.recycle();
			handle = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int i = hit(x, event.getX(), size/2f);
			isLine = i>=0;
			if(isLine) {
				button_index = i;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(isLine) {
				drag(x, button_index, event.getX(), size, w);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isLine = false;
			break;
		default:
			return false;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap b = getHandle();
		for(int i=0;i<3;i++) {
			canvas.drawBitmap(b, x[i]-b.getWidth()/2f, (h-b.getHeight())/2f, null);
		}
	}

	/**
	 * Index of the point nearest to at, within range, or -1. On a tie the touch side decides
	 * (left of the point: the earlier one), so stacked points can still be pulled apart.
	 */
	static int hit(float[] x, float at, float range) {
		int found = -1;
		float best = 0;
		for(int i=0;i<3;i++) {
			float d = Math.abs(x[i]-at);
			if(d<=range&&(found<0||d<best||(d==best&&at>=x[i]))) {
				found = i;
				best = d;
			}
		}
		return found;
	}

	/**
	 * Moves point i to at, kept within 10..w-10 (the chart's span), in order and gap apart.
	 * Moving start or end carries the middle along at the same share of the range, so the
	 * midtones keep their place.
	 */
	static void drag(float[] x, int i, float at, int gap, int w) {
		float share = x[2]>x[0] ? (x[1]-x[0])/(x[2]-x[0]) : 0.5f;
		int room = i==1 ? gap : 2*gap;
		float lo = i==0 ? 10 : x[0]+room;
		float hi = i==2 ? w-10 : x[2]-room;
		if(lo>hi) {
			return;
		}
		x[i] = Math.min(Math.max(at, lo), hi);
		if(i!=1) {
			x[1] = Math.min(Math.max(x[0]+share*(x[2]-x[0]), x[0]+gap), x[2]-gap);
		}
	}
}
