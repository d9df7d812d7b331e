package com.privodex.fxfree_blur_sub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.privodex.fxfree.Juliet;
import com.privodex.fxfree_sub.PictureController;

/**
 * The blur screen's picture: the blurred preview drawn by the ImageView, the sharp preview drawn
 * on top through a mask (opaque inside the shape, fading out across the edge band), then the
 * shape's guide lines. All shape values are in preview-picture pixels.
 * Shapes: 0 straight band, 1 circle, 2 oval.
 */
public class BlurControllView extends ImageView {

	public boolean isViewSet;
	// Set when the sharp layer has to be built again; onDraw clears it
	public boolean drawFlag;
	public int selected_blur = 1;

	public float[] previousX = new float[3];
	public float[] previousY = new float[3];
	// The circle's radius is inner_size[1] * mCurrentScaleFactor[1]; for the band and the oval
	// the pinch scale is already in inner_size, since the apply reads it as shown.
	public float[] inner_size = new float[3];
	public float[] mCurrentScaleFactor = {1.f, 1.f, 1.f};
	public float[] angle = new float[3];
	public float inner_size_long;
	public float outter_size;
	public RectF linear_inner_rect = new RectF();

	// 타원의 긴 반지름 비율
	private static final float LONG_RATIO = 1.6f;

	private final float[] base_size = new float[3];
	private final RectF oval_rect = new RectF(), outer_rect = new RectF();
	private int distance = 50;
	private int titleSize;

	private Bitmap shown;
	private Bitmap sharp;
	private Bitmap masked;
	private int[] sharpPx, maskPx;
	private int pw, ph;

	private final Matrix fit = new Matrix();
	private float viewScale = 1.f;
	private final Paint bmPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int lineAlpha;
	private int fadeStep;

	// touch state
	private float lastX, lastY;
	private boolean pinch;
	private float startDist, startDeg, startScale, startAngle;

	public BlurControllView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setColor(0xFFFFFFFF);
	}

	public void setTitleSize(int h) {
		titleSize = h;
		setFit();
	}

	/**
	 * Shows bm (the blurred preview) fitted to the view and reads the sharp preview from Juliet.
	 * With reset every shape goes back to the picture's centre at its starting size.
	 */
	public void setImageBitmapReset(Bitmap bm, boolean reset) {
		shown = bm;
		setImageBitmap(bm);
		if(bm == null) {
			return;
		}
		pw = PictureController.preview_width;
		ph = PictureController.preview_height;
		if(sharp == null || sharp.getWidth() != pw || sharp.getHeight() != ph) {
			removeBitmap();
			sharp = Bitmap.createBitmap(pw, ph, Config.ARGB_8888);
			masked = Bitmap.createBitmap(pw, ph, Config.ARGB_8888);
			sharpPx = new int[pw * ph];
			maskPx = new int[pw * ph];
		}
		Juliet.getPreviewIndex(pw, ph, sharp);
		sharp.getPixels(sharpPx, 0, pw, 0, 0, pw, ph);

		if(reset) {
			float min = Math.min(pw, ph);
			base_size[0] = min / 8.f;
			base_size[1] = min / 4.f;
			base_size[2] = min / 5.f;
			for(int i = 0; i < 3; i++) {
				previousX[i] = pw / 2.f;
				previousY[i] = ph / 2.f;
				inner_size[i] = base_size[i];
				mCurrentScaleFactor[i] = 1.f;
				angle[i] = 0.f;
			}
		}
		setDistance(distance);
		setRectValues();
		setFit();
		fadeInLines();
		fadeOutLines(1700);
	}

	// Lets go of the shown bitmap before the screen recycles it
	public void dispose() {
		shown = null;
		setImageBitmap(null);
	}

	// Recycles the bitmaps this view made
	public void removeBitmap() {
		if(sharp != null) { sharp.recycle(); sharp = null; }
		if(masked != null) { masked.recycle(); masked = null; }
		sharpPx = null;
		maskPx = null;
	}

	public void setCurrentType(int i) {
		selected_blur = i;
		changed();
	}

	// Band rect and oval bounds from the current centre and sizes
	public void setRectValues() {
		float l = pw + ph;
		linear_inner_rect.set(previousX[0] - l, previousY[0] - inner_size[0], previousX[0] + l, previousY[0] + inner_size[0]);
		inner_size_long = inner_size[2] * LONG_RATIO;
		oval_rect.set(previousX[2] - inner_size_long, previousY[2] - inner_size[2], previousX[2] + inner_size_long, previousY[2] + inner_size[2]);
	}

	// value 5..95: the larger, the wider the soft edge
	public void setDistance(int value) {
		distance = Math.max(1, value);
		outter_size = Math.max(pw, ph) * distance / 400.f;
		changed();
	}

	public void fadeInLines() {
		fade.removeMessages(0);
		lineAlpha = 255;
		invalidate();
	}

	// Fades the guide lines out over ms, in 40 ms steps
	public void fadeOutLines(int ms) {
		fade.removeMessages(0);
		fadeStep = Math.max(1, 255 * 40 / Math.max(ms, 40));
		fade.sendEmptyMessageDelayed(0, 40);
	}

	private final Handler fade = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			lineAlpha = Math.max(0, lineAlpha - fadeStep);
			if(lineAlpha > 0) {
				sendEmptyMessageDelayed(0, 40);
			}
			invalidate();
		}
	};

	private void changed() {
		drawFlag = true;
		invalidate();
	}

	// The circle's shown radius, or the others' inner size
	private float size(int t) {
		return t == 1 ? inner_size[1] * mCurrentScaleFactor[1] : inner_size[t];
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setFit();
	}

	// Fits the picture in the view, below the title bar where the view lies under it
	private void setFit() {
		if(shown == null) {
			return;
		}
		int[] me = new int[2], root = new int[2];
		getLocationInWindow(me);
		View content = getRootView().findViewById(android.R.id.content);
		if(content != null) {
			content.getLocationInWindow(root);
		}
		float vw = getWidth() - getPaddingLeft() - getPaddingRight();
		float top = Math.max(0, root[1] + titleSize - me[1]);
		float vh = getHeight() - getPaddingTop() - getPaddingBottom() - top;
		if(vw <= 0 || vh <= 0) {
			return;
		}
		viewScale = Math.min(vw / shown.getWidth(), vh / shown.getHeight());
		fit.setScale(viewScale, viewScale);
		fit.postTranslate((vw - shown.getWidth() * viewScale) / 2.f, top + (vh - shown.getHeight() * viewScale) / 2.f);
		setImageMatrix(fit);
		invalidate();
	}

	// Sharp pixels with the mask as alpha: 255 inside the shape, down to 0 across the edge band
	private void buildMask() {
		int t = selected_blur;
		float cx = previousX[t], cy = previousY[t];
		double a = Math.toRadians(angle[t]);
		float cos = (float)Math.cos(a), sin = (float)Math.sin(a);
		float r = size(t), rl = inner_size_long, band = Math.max(1.f, outter_size);
		int i = 0;
		for(int y = 0; y < ph; y++) {
			float dy = y + 0.5f - cy;
			for(int x = 0; x < pw; x++, i++) {
				float dx = x + 0.5f - cx, d;
				if(t == 0) {
					d = Math.abs(dy * cos - dx * sin) - r;
				} else if(t == 1) {
					d = (float)Math.sqrt(dx * dx + dy * dy) - r;
				} else {
					// distance past the oval's edge along the ray from the centre
					float u = (dx * cos + dy * sin) / rl, v = (dy * cos - dx * sin) / r;
					float q = (float)Math.sqrt(u * u + v * v);
					d = q <= 1.f ? 0.f : (float)Math.sqrt(dx * dx + dy * dy) * (1.f - 1.f / q);
				}
				int al = d <= 0 ? 255 : d >= band ? 0 : (int)(255 * (1.f - d / band));
				maskPx[i] = (al << 24) | (sharpPx[i] & 0xFFFFFF);
			}
		}
		masked.setPixels(maskPx, 0, pw, 0, 0, pw, ph);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(shown == null || masked == null) {
			return;
		}
		if(drawFlag) {
			buildMask();
			drawFlag = false;
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		canvas.concat(fit);
		canvas.drawBitmap(masked, 0, 0, bmPaint);

		if(lineAlpha > 0) {
			int t = selected_blur;
			float cx = previousX[t], cy = previousY[t], r = size(t), b = outter_size;
			linePaint.setAlpha(lineAlpha);
			linePaint.setStrokeWidth(2.f / viewScale);
			canvas.rotate(angle[t], cx, cy);
			if(t == 0) {
				float l = linear_inner_rect.width() / 2.f;
				canvas.drawLine(cx - l, cy - r, cx + l, cy - r, linePaint);
				canvas.drawLine(cx - l, cy + r, cx + l, cy + r, linePaint);
				linePaint.setAlpha(lineAlpha / 2);
				canvas.drawLine(cx - l, cy - r - b, cx + l, cy - r - b, linePaint);
				canvas.drawLine(cx - l, cy + r + b, cx + l, cy + r + b, linePaint);
			} else if(t == 1) {
				canvas.drawCircle(cx, cy, r, linePaint);
				linePaint.setAlpha(lineAlpha / 2);
				canvas.drawCircle(cx, cy, r + b, linePaint);
			} else {
				canvas.drawOval(oval_rect, linePaint);
				linePaint.setAlpha(lineAlpha / 2);
				outer_rect.set(oval_rect);
				outer_rect.inset(-b, -b);
				canvas.drawOval(outer_rect, linePaint);
			}
		}
		canvas.restore();
	}

	/**
	 * One finger drags the selected shape's centre; two fingers scale it and, for the band and
	 * the oval, turn it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if(sharpPx == null) {
			return true;
		}
		int t = selected_blur;
		switch(e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				fadeInLines();
				pinch = false;
				lastX = e.getX();
				lastY = e.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				if(e.getPointerCount() == 2) {
					pinch = true;
					startDist = spacing(e);
					startDeg = degrees(e);
					startScale = mCurrentScaleFactor[t];
					startAngle = angle[t];
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if(pinch && e.getPointerCount() >= 2) {
					float s = startScale * spacing(e) / Math.max(1.f, startDist);
					// shown size kept between 1/20 of the short side and the long side
					float min = Math.min(pw, ph) / 20.f, max = Math.max(pw, ph);
					s = Math.max(min / base_size[t], Math.min(max / base_size[t], s));
					mCurrentScaleFactor[t] = s;
					if(t != 1) {
						inner_size[t] = base_size[t] * s;
						angle[t] = startAngle + degrees(e) - startDeg;
					}
				} else if(!pinch) {
					previousX[t] = Math.max(0, Math.min(pw, previousX[t] + (e.getX() - lastX) / viewScale));
					previousY[t] = Math.max(0, Math.min(ph, previousY[t] + (e.getY() - lastY) / viewScale));
					lastX = e.getX();
					lastY = e.getY();
				}
				setRectValues();
				changed();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// the finger left down carries on dragging, without a jump
				int k = e.getActionIndex() == 0 ? 1 : 0;
				pinch = false;
				lastX = e.getX(k);
				lastY = e.getY(k);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				pinch = false;
				fadeOutLines(1000);
				break;
		}
		return true;
	}

	private float spacing(MotionEvent e) {
		return (float)Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
	}

	private float degrees(MotionEvent e) {
		return (float)Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
	}
}
