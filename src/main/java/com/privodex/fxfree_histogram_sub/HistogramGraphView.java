package com.privodex.fxfree_histogram_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Laid over the histogram chart: three vertical lines (start, middle, end) that can be dragged.
 * Outside start..end is shaded. Positions are in this view's pixels.
 */
public class HistogramGraphView extends View {

	public boolean isLine;
	public int line_index;
	// Spans the start line to the end line.
	public RectF mRect = new RectF();

	private final float[] x = new float[3];
	private int w, h;
	private int minSize = 20;
	private Bitmap bitmap;
	private final Paint line = new Paint();
	private final Paint shade = new Paint();

	public HistogramGraphView(Context context) {
		super(context);
		line.setColor(Color.WHITE);
		line.setStrokeWidth(2);
		shade.setColor(Color.argb(140, 0, 0, 0));
	}

	public void setControllViewSize(int w, int h) {
		this.w = w;
		this.h = h;
		removeBitmap();
		resetPoint();
	}

	// Smallest gap kept between two lines while dragging; also sets how near a touch must be.
	public void setMinSize(int size) {
		minSize = size;
	}

	public float getCenterX() {
		return x[1];
	}

	// Lines back at x = 10, half way and w - 10.
	public void resetPoint() {
		setPoints(10, w/2f, w-10);
	}

	// The middle line goes half way between start and end.
	public void setAutoPosition(float start, float end) {
		setPoints(start, (start+end)/2, end);
	}

	private void setPoints(float start, float middle, float end) {
		x[0] = start;
		x[1] = middle;
		x[2] = end;
		mRect.set(start, 0, end, h);
		invalidate();
	}

	public void removeBitmap() {
		if(bitmap!=null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int i = HistogramButtonView.hit(x, event.getX(), minSize/2f);
			isLine = i>=0;
			if(isLine) {
				line_index = i;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if(isLine) {
				HistogramButtonView.drag(x, line_index, event.getX(), minSize, w);
				setPoints(x[0], x[1], x[2]);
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
		if(w<=0||h<=0) {
			return;
		}
		// Made again after removeBitmap() recycled it.
		if(bitmap==null||bitmap.isRecycled()) {
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		bitmap.eraseColor(Color.TRANSPARENT);
		Canvas c = new Canvas(bitmap);
		c.drawRect(0, 0, x[0], h, shade);
		c.drawRect(x[2], 0, w, h, shade);
		for(int i=0;i<3;i++) {
			line.setAlpha(i==1 ? 150 : 255);
			c.drawLine(x[i], 0, x[i], h, line);
		}
		canvas.drawBitmap(bitmap, 0, 0, null);
	}
}
