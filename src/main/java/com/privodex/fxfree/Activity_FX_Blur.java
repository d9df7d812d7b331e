/*
 * Runs a blur editing screen: a BlurControllView shows a blurred preview with a focus shape
 * (linear, circle or oval), two seek bars set blur strength and edge distance, and a compare
 * button shows the unblurred copy while it is held. onCreate sends the user back to Activity_Main
 * when PictureController has no bitmap; otherwise it wires the views, shows the help panel on
 * first use, builds the preview and compare bitmaps, and then has a delayed handler hand the
 * preview to the view. The handlers share preview, blurStrong, isStrong and isSubOn, and read
 * image sizes from static PictureController fields. The apply button only opens the buy layer;
 * apply_handler holds the full-size path, which rescales the focus geometry, saves the result to
 * the undo list and returns to Activity_Main.
 */
package com.privodex.fxfree;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.privodex.fxfree_blur_sub.BlurControllView;
import com.privodex.fxfree_sub.FlurryLogEventCommon;
import com.privodex.fxfree_sub.PictureController;
import com.privodex.fxfree_sub.UndoRedo;
import com.privodex.fxfree_sub.Util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.adlantis.android.AdlantisView;

public class Activity_FX_Blur extends Activity {

	private ImageView empty_view;
	private TextView empty_text_view;
	
	/**
	 * Receives every touch through draw_listener, and holds the focus shape whose position, size
	 * and angle apply_handler reads.
	 */
	private BlurControllView blur_pic;
	private ImageView blur_compare;	
	/**
	 * Blurred preview at preview size, shown by blur_pic. It is owned here and must be freed
	 * through removeBitmap, which also disposes blur_pic.
	 */
	private Bitmap preview;
	/**
	 * Unblurred preview-size copy shown by blur_compare while the compare button is held.
	 */
	private Bitmap compare;
	
	private TextView blur_title;
	private TextView blur_value;
	private TextView blur_type_value;
	private TextView blur_compare_info;
	
	private LinearLayout blur_sub_layout;
	private SeekBar blur_seekbar_first;
	private SeekBar blur_seekbar_second;
	
	private ImageView blur_icon_1, blur_icon_2, blur_icon_3;
	
	private ImageView blur_button_sub, blur_button_compare;
	
	private LinearLayout blur_info;	
	private ImageView blur_info_ok;

	private RelativeLayout buy_pro_layer;

	// 블러
	private float blurStrong;
	/**
	 * Recomputed on every setStrongToRadius call from the preview size, so it never goes stale
	 * when sizes change.
	 */
	private int max_blurStrong;
	/**
	 * Stays false until the strength bar moves, so releasing only the distance bar never re-runs
	 * the blur.
	 */
	private boolean isStrong;
	
	// 버튼 변경
	private boolean isSubOn = true;
	
	// 처음에 독려
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	/**
	 * Read from the "isBlurFirst" preference with a default of true, so the help panel shows until
	 * help_listener stores false.
	 */
	private boolean isOkFirst;
	
	private AdlantisView adView;
	private AdView admobView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without a loaded picture there is nothing to blur, so shared data is cleared and the
		// screen hands control back to Activity_Main before any view is set up.
		if(!PictureController.hasBitmap) {
			PictureController.clearAllData();
			
			startActivity(new Intent(getApplicationContext(), Activity_Main.class));
			finish();
		} else {
			setContentView(R.layout.activity_fx_blur);	

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// 뷰 설정
			empty_view = (ImageView) findViewById(R.id.empty_view);
			empty_text_view = (TextView) findViewById(R.id.empty_text_view);
			
			// The int setAlpha overload takes 0 to 255 and the float one takes 0 to 1, so both
			// branches give about the same 70% overlay.
			if(PictureController.apiVersion < 11) {
				empty_view.setAlpha(150);
			} else {
				empty_view.setAlpha(0.7f);
			}
			
			empty_text_view.setText(getString(R.string.basic_process));
			
			empty_view.setOnTouchListener(none_listener);
			empty_text_view.setOnTouchListener(none_listener);					
			
			blur_pic = (BlurControllView) findViewById(R.id.blur_picture);
			blur_pic.setOnTouchListener(draw_listener);
			
			blur_compare = (ImageView) findViewById(R.id.blur_compare);	
			
			blur_title = (TextView) findViewById(R.id.blur_title);
			blur_title.setOnClickListener(title_listener);
			
			blur_value = (TextView) findViewById(R.id.blur_value);
			
			blur_type_value = (TextView) findViewById(R.id.blur_type_value);	
			blur_type_value.setGravity(Gravity.CENTER);			
			
			blur_compare_info = (TextView) findViewById(R.id.blur_compare_info);
			blur_compare_info.setText("Before");
			
			blur_sub_layout = (LinearLayout) findViewById(R.id.blur_sub_layout);
			blur_seekbar_first = (SeekBar) findViewById(R.id.blur_seekbar_first);
			blur_seekbar_second = (SeekBar) findViewById(R.id.blur_seekbar_second);
			
			blur_seekbar_first.setOnSeekBarChangeListener(progress_Listener);
			blur_seekbar_second.setOnSeekBarChangeListener(progress_Listener);	
			
			blur_seekbar_first.setThumbOffset(0);
			blur_seekbar_second.setThumbOffset(0);
			
			blur_icon_1 = (ImageView) findViewById(R.id.blur_icon_1);
			blur_icon_2 = (ImageView) findViewById(R.id.blur_icon_2);
			blur_icon_3 = (ImageView) findViewById(R.id.blur_icon_3);
			
			blur_sub_layout.setOnTouchListener(none_listener);			
			
			blur_icon_1.setOnClickListener(icon_listener);
			blur_icon_2.setOnClickListener(icon_listener);
			blur_icon_3.setOnClickListener(icon_listener);
			
			blur_button_sub = (ImageView) findViewById(R.id.blur_button_sub);
			blur_button_compare = (ImageView) findViewById(R.id.blur_button_compare);
			
			blur_button_sub.setOnClickListener(blur_button_sub_listener);			
			blur_button_compare.setOnTouchListener(compare_Listener);
			
			blur_info = (LinearLayout) findViewById(R.id.blur_info);
			blur_info_ok = (ImageView) findViewById(R.id.blur_info_ok);
			
			blur_info.setOnTouchListener(none_listener);
			blur_info_ok.setOnClickListener(help_listener);
			
			// 처음에 독려
			pref = getSharedPreferences("pref", MODE_PRIVATE);
			editor = pref.edit();
			
			// The default of true means a fresh install, with no stored key, shows the help panel.
			isOkFirst = pref.getBoolean("isBlurFirst", true);
			
			if(isOkFirst) { blur_info.setVisibility(View.VISIBLE); }
			else { 
				blur_info.setVisibility(View.GONE);
				empty_view.setAlpha(150);
			}
			
			buy_pro_layer = (RelativeLayout) findViewById(R.id.buy_pro_layer);
			
			setAdView();
			
			// getPreview must run before the delayed message, because view_size_handler passes
			// preview to blur_pic; the delay of one second lets layout give the title bar a
			// non-zero height.
			getPreview();			
			
			// 1초 후에 처리
			view_size_handler.sendEmptyMessageDelayed(0, 1000);
		}
		
	}
	
	
	/**
	 * Finishes setup after layout: the title bar height goes to blur_pic, which then takes the
	 * preview and is marked ready. onBackPressed is ignored until isViewSet is true.
	 */
	private final Handler view_size_handler = new Handler() {
		public void handleMessage(Message msg) {
			RelativeLayout blur_title_layout = (RelativeLayout)findViewById(R.id.blur_title_layout);			
			blur_pic.setTitleSize(blur_title_layout.getHeight());
			
			blur_pic.setImageBitmapReset(preview, true);
			blur_pic.isViewSet = true;
			blur_pic.invalidate();
			
			// 처음에 안내메시지 전달
			if(!isOkFirst) {
				// When help was dismissed on an earlier run the overlay is hidden here; on a first
				// run help_listener does this when the user taps OK.
				empty_view.setVisibility(View.INVISIBLE);
				empty_text_view.setVisibility(View.INVISIBLE);
				
				text_show(getString(R.string.free_pro_version));
			}
		}
	};

	/**
	 * Fades a message in and schedules it to fade out after one second. Any pending hide is
	 * removed first, so a new message restarts the one-second timer instead of vanishing early.
	 */
	private void text_show(String msg) {
		blur_type_value.setText(msg);
		blur_type_value.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
		blur_type_value.setVisibility(View.VISIBLE);
		
		if(text_handler.hasMessages(0)) {
			text_handler.removeMessages(0);
		}
		
		text_handler.sendEmptyMessageDelayed(0, 1000);
	}
	
	private final Handler text_handler = new Handler() {
		public void handleMessage(Message msg) {
			blur_type_value.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));				
			blur_type_value.setVisibility(View.INVISIBLE);
		}
	};
	

	/**
	 * Consumes every touch, so taps on overlays and panels never reach the picture or controls
	 * beneath them.
	 */
	private OnTouchListener none_listener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};

	/**
	 * commit writes the flag at once, so the help panel stays hidden on later launches even if
	 * this screen ends abruptly.
	 */
	private OnClickListener help_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			editor.putBoolean("isBlurFirst", false);
			editor.commit();
			
			blur_info.setVisibility(View.GONE);			
			empty_view.setVisibility(View.INVISIBLE);
			empty_view.setAlpha(150);			
			
			text_show(getString(R.string.free_pro_version));			
		}
	};

	/**
	 * Reopens the help panel on a title tap, with a darker overlay (alpha 205) than the usual 150.
	 */
	private OnClickListener title_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {	
			empty_view.setAlpha(205);
			empty_view.setVisibility(View.VISIBLE);
			blur_info.setVisibility(View.VISIBLE);
		}
		
	};

	
	/**
	 * Press-and-hold compare: ACTION_DOWN shows the unblurred copy and hides the slider panel,
	 * ACTION_UP reverses it. Returning true keeps this view receiving the release.
	 */
	private View.OnTouchListener compare_Listener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {			
		
			
			int action = event.getAction();
			
			switch(action) {
				case MotionEvent.ACTION_DOWN:
					blur_compare.setVisibility(View.VISIBLE);
					blur_button_compare.setImageResource(R.drawable.fx_sub_compare_on);
					
					blur_compare_info.setVisibility(View.VISIBLE);
					
					if(blur_sub_layout.isShown()) {
						blur_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));							
						blur_sub_layout.setVisibility(View.INVISIBLE);
						// Setting isSubOn here records that the panel was open, so the release
						// brings it back.
						isSubOn = true;
					}
						
					break;
				case MotionEvent.ACTION_UP:
					blur_compare.setVisibility(View.GONE);
					blur_button_compare.setImageResource(R.drawable.fx_sub_compare);
					
					blur_compare_info.setVisibility(View.INVISIBLE);
					
					// The panel comes back only if the user had not closed it with the sub button,
					// which sets isSubOn to false.
					if(isSubOn) {
						blur_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));							
						blur_sub_layout.setVisibility(View.VISIBLE);
					}
					
					break;
				
			}
		
			return true;
			
		}
	};


	/**
	 * Hides the slider panel while a finger is on the picture and restores it on release, then
	 * forwards each event, CANCEL included, to blur_pic so the focus shape can be dragged.
	 */
	private OnTouchListener draw_listener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			int action = event.getAction();

			switch(action) {
				case MotionEvent.ACTION_UP:	
					if(isSubOn) {
						blur_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));							
						blur_sub_layout.setVisibility(View.VISIBLE);
					}
					break;
										
				case MotionEvent.ACTION_DOWN:					
					
					if(blur_sub_layout.isShown()) {
						blur_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));							
						blur_sub_layout.setVisibility(View.INVISIBLE);
						isSubOn = true;
					}
					
					break;
				case MotionEvent.ACTION_CANCEL:					
					break;
				
			}

			// Returning true after forwarding keeps move and up events coming to this listener for
			// the whole gesture.
			blur_pic.onTouchEvent(event); 

			return true;
		}
	};


	private OnSeekBarChangeListener progress_Listener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			blur_value.setVisibility(View.INVISIBLE);	
			
			
			// 블러 값이 적용되었을 경우
			if(isStrong) {
				Juliet.setStackBlurAllIndex(setStrongToRadius(true, 1.f), PictureController.preview_width, PictureController.preview_height);
				Juliet.getBlurIndex(preview);
			}
			
			// Guide lines shown in onStartTrackingTouch fade out after 1700 ms once the finger
			// lifts.
			blur_pic.fadeOutLines(1700);
			blur_pic.invalidate();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {	
			blur_pic.fadeInLines();
			blur_value.setVisibility(View.VISIBLE);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {			
			
			// Both bars share this listener and are told apart by view id.
			switch(seekBar.getId())	{
				case R.id.blur_seekbar_first:
					// 블러 값이 적용된 경우
					isStrong = true;				
					
					// The bar value maps straight to a fraction: progress 50 gives blurStrong 0.5,
					// which feeds setStrongToRadius when tracking stops.
					blurStrong = progress * 0.01f;					
					blur_value.setText(getString(R.string.main_fx_blur_strong) + " : " + progress);
					
					break;
					
				case R.id.blur_seekbar_second:
					// 거리 관련 Setting
					
					int value = 100 - progress;
					// 5 미만이면 95 적용
					if(progress < 5) {
						// The distance passed on is the inverse of the bar, floored at 5: progress
						// 40 gives 60, while progress 3 gives 95, the same as progress 5.
						value = 100 - 5;
					}
					blur_pic.setDistance(value);
					
					blur_value.setText(getString(R.string.main_fx_blur_outsideline) + " : " + progress);
					break;
			}
			
		}
		
	};

	/**
	 * Turns all three icons off, then turns on the tapped one and sets the matching type (0
	 * linear, 1 circle, 2 oval), the index that apply_handler later reads as selected_blur.
	 */
	private OnClickListener icon_listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			String v_type = "";
			
			blur_icon_1.setImageResource(R.drawable.blur_straight_off);
			blur_icon_2.setImageResource(R.drawable.blur_circle_off);
			blur_icon_3.setImageResource(R.drawable.blur_oval_off);

			switch(v.getId()) {
				case R.id.blur_icon_1:
					
					blur_icon_1.setImageResource(R.drawable.blur_straight_on);

					blur_pic.setCurrentType(0);
					// Types 0 and 2 call setRectValues after switching; the circle type does not.
					blur_pic.setRectValues();
					
					break;
				case R.id.blur_icon_2:
					blur_icon_2.setImageResource(R.drawable.blur_circle_on);

					blur_pic.setCurrentType(1);				
					
					break;
				case R.id.blur_icon_3:
					blur_icon_3.setImageResource(R.drawable.blur_oval_on);

					blur_pic.setCurrentType(2);
					blur_pic.setRectValues();
					
					break;
			
			}
			
			// Shows the guide lines at once, then fades them out after 1700 ms so the new shape is
			// briefly visible.
			blur_pic.fadeInLines();
			blur_pic.fadeOutLines(1700);
			blur_pic.invalidate();			
			
			// The label comes from blur_pic.selected_blur rather than the tapped id, so it matches
			// whatever type the view actually holds.
			if(blur_pic.selected_blur == 1) {
				v_type = getString(R.string.main_fx_blur_circle);
			} else if(blur_pic.selected_blur == 2) {
				v_type = getString(R.string.main_fx_blur_oval);
			} else {
				v_type = getString(R.string.main_fx_blur_linear);
			}
			
			v_type = v_type + "\n\n" + getString(R.string.free_pro_version);
			
			text_show(v_type);
		}
		
	};

	/**
	 * Toggles the slider panel. isSubOn records the user's choice, so the touch listeners restore
	 * the panel only when the user left it open.
	 */
	private OnClickListener blur_button_sub_listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(blur_sub_layout.isShown()) {
				blur_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));							
				blur_sub_layout.setVisibility(View.INVISIBLE);
				((ImageView)v).setImageResource(R.drawable.fx_sub_bar_off);
				isSubOn = false;
				blur_pic.drawFlag = true;
			} else {
				blur_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));							
				blur_sub_layout.setVisibility(View.VISIBLE);
				((ImageView)v).setImageResource(R.drawable.fx_sub_bar_on);					
				isSubOn = true;
				blur_pic.drawFlag = true;
			}
		}
		
	};

	// 원본 크기로 블러를 적용하고 메인 화면으로 돌아감
	private final Handler apply_handler = new Handler() {
		// Builds the full-size result: it logs the chosen type, frees the preview bitmaps,
		// converts the on-screen focus geometry to full-size coordinates with ratio, renders a
		// full-size bitmap, stores it as an undo step, then rebuilds the indexes from it and
		// returns to Activity_Main.
		public void handleMessage(Message msg) {
			String blurName;
			if(blur_pic.selected_blur == 1) {
				blurName = "Circle";
			} else if(blur_pic.selected_blur == 2) {
				blurName = "Oval";
			} else {
				blurName = "Linear";
			}
			
			Map<String, String> flurry_values = new HashMap<String, String>();
			flurry_values.put("Blur value", blurName);
			FlurryLogEventCommon.logEventFlurryDate("Blur", flurry_values);
			
			// The preview-size bitmaps are freed before any full-size bitmap is allocated, so both
			// sizes are never held at once.
			removeBitmap();
			removeCompareBitmap();
			blur_pic.removeBitmap();
			
			Juliet.removeStackBlur();
			Juliet.removePreviewIndex();
			Juliet.changeBitmapIndex();
			
			UndoRedo urDo = new UndoRedo();
			
			// With an empty undo list, the untouched full-size image is saved first so the blur
			// step has an earlier state to undo to.
			if(UndoRedo.list.size() == 0) {
				preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
				Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
				urDo.saveUnReImage(getApplicationContext(), preview, getString(R.string.main_fx_blur));
				removeBitmap();
			}
			
			// Ratio is preview size over full size along the side chosen by viewType: a
			// 800-pixel-wide preview of a 3200-pixel-wide picture gives 0.25.
			float ratio;
			if(PictureController.viewType == 1) {
				ratio = (float)PictureController.preview_width / PictureController.width;
			} else {
				ratio = (float)PictureController.preview_height / PictureController.height;
			}
			
			// With isPreview false the radius is divided by ratio: radius 8 at ratio 0.25 becomes
			// 32 at full size.
			Juliet.setStackBlurAllIndex(setStrongToRadius(false, ratio), PictureController.width, PictureController.height);
			
			// Dividing by ratio scales preview coordinates up: a focus centre at x 200 with ratio
			// 0.25 lands at x 800 in the full image.
			int x = (int)(blur_pic.previousX[blur_pic.selected_blur] / ratio);
			int y = (int)(blur_pic.previousY[blur_pic.selected_blur] / ratio);
			// outter_size is scaled to full size like the other lengths and then doubled before
			// being passed on.
			float outsideline = blur_pic.outter_size / ratio * 2.0f;
			
			if(blur_pic.selected_blur == 1) {
				// The circle radius includes the view's current scale factor for index 1, so
				// pinch-zooming the circle is carried into the full-size mask.
				float radius = blur_pic.inner_size[1] * blur_pic.mCurrentScaleFactor[1] / ratio;
				Juliet.setOutfocusMaskAllIndex(x, y, PictureController.width, PictureController.height, radius, outsideline);
			} else if(blur_pic.selected_blur == 2) {
				float rect_w = blur_pic.inner_size_long / ratio;
				float rect_h = blur_pic.inner_size[2] / ratio;
				// The oval passes its angle in radians, while the linear branch below passes the
				// tangent of its angle.
				float angle = (float)Math.toRadians(blur_pic.angle[2]);
				Juliet.setEllipseOutfocusMaskAllIndex(x, y, PictureController.width, PictureController.height, rect_h, rect_w, outsideline, angle);
			} else if(blur_pic.selected_blur == 0) {
				// Half the linear band's on-screen height, scaled to full size.
				float rect_h = blur_pic.linear_inner_rect.height() / 2.0f / ratio;
				float angle = (float)Math.tan(Math.toRadians(blur_pic.angle[0]));
				Juliet.setMiniatureMaskAllIndex(x, y, PictureController.width, PictureController.height, rect_h, outsideline, angle);
			}
			
			preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
			Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
			
			// Redo history is cleared before the new state is saved, so a redo cannot follow a
			// fresh edit.
			urDo.removeRedoList(getApplicationContext());
			urDo.saveUnReImage(getApplicationContext(), preview, getString(R.string.main_fx_blur));
			
			// The rendered bitmap becomes the new original, and a preview-size copy made from it
			// becomes the new preview index for Activity_Main.
			Juliet.removeAllIndex();
			Juliet.setOriginalIndex(preview);
			
			preview = Bitmap.createScaledBitmap(preview, PictureController.preview_width, PictureController.preview_height, true);
			Juliet.setPreviewIndex(preview);
			removeBitmap();
			
			Intent intent_main = new Intent(getApplicationContext(), Activity_Main.class);
			startActivity(intent_main);
			finish();
			overridePendingTransition(android.R.anim.fade_in,  android.R.anim.fade_out);
		}
	};

	/**
	 * Sets up the first preview with a fixed radius of 3. blurStrong starts at 0.01, which
	 * setStrongToRadius also rounds up to the minimum 3, so the first release of the bars gives
	 * the same result.
	 */
	private void getPreview() {
		
		blurStrong = 0.01f;
		
		preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
		Juliet.setStackBlurAllIndex(3, PictureController.preview_width, PictureController.preview_height);
		Juliet.getBlurIndex(preview);
		
		// The compare copy is filled through getPreviewIndex rather than the blur call, so it
		// shows the image without blur.
		compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
		Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, compare);
		blur_compare.setImageBitmap(compare);

	}	
	
	/**
	 * Radius is the longer preview side divided by 50, times blurStrong, floored at 3. For an
	 * 800x600 preview, max is 16; strength 0.5 gives 8, strength 0.1 gives 1 which becomes 3. For
	 * the full image the result is divided by r, so 8 at r 0.25 gives 32.
	 */
	private int setStrongToRadius(boolean isPreview, float r) {
		max_blurStrong = Math.max(PictureController.preview_width, PictureController.preview_height)/50;
		int strong = (int)(max_blurStrong * blurStrong);
		
		// 최소 반경 3 적용
		if(strong < 3) { strong = 3; }
		
		if(!isPreview) { strong = (int)(strong/r); }
		
		return strong;
	}	
	
	/**
	 * blur_pic is disposed before recycling, because the view is drawing this bitmap; recycling it
	 * while still shown would leave the view with a freed bitmap.
	 */
	private void removeBitmap() {
		if(preview != null) {
			blur_pic.dispose();
			preview.recycle();
			preview = null;
		}
	}
	
	/**
	 * The image view is cleared first so it never draws the recycled compare bitmap.
	 */
	private void removeCompareBitmap() {
		if(compare != null) {
			blur_compare.setImageBitmap(null);
			compare.recycle();
			compare = null;
		}
	}	
	
	/**
	 * The apply button only shows the buy layer over a visible overlay; it never runs
	 * apply_handler.
	 */
	public void blur_button_apply_listener(View v) {
		empty_view.setVisibility(View.VISIBLE);
		buy_pro_layer.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));							
		buy_pro_layer.setVisibility(View.VISIBLE);			
	}
	
	public void free_cancel(View v) {
		off_free_layer();
	}
	
	private void off_free_layer() {
		empty_view.setVisibility(View.INVISIBLE);
		empty_text_view.setVisibility(View.INVISIBLE);
		
		buy_pro_layer.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));							
		buy_pro_layer.setVisibility(View.INVISIBLE);			
	}
	
	/**
	 * Chooses the store page from Activity_Main.market, with the generic market URI as the
	 * fallback, stores the intent in PictureController, opens it, then closes the buy layer.
	 */
	public void free_ok(View v) {
		if(Activity_Main.market == Activity_Main.MARKET.AMAZON) {
			PictureController.market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.privodex.fx"));
		} else if(Activity_Main.market == Activity_Main.MARKET.TSTORE) {
			PictureController.market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.tstore.co.kr/userpoc/game/viewProduct.omp?insDpCatNo=DP04003&insProdId=0000279063&prodGrdCd=PD004401&t_top=DP000504" )); 	
		} else if(Activity_Main.market == Activity_Main.MARKET.LGU) {
			PictureController.market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://adp.uplus.co.kr:8002/web/appraisal/appraisal_main.dn?pid=Q04010145025" )); 	
		} else if(Activity_Main.market == Activity_Main.MARKET.KT) {
			PictureController.market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.olleh.com/appDetail?ptype=C&pid=51200009052345" )); 	
		} else if(Activity_Main.market == Activity_Main.MARKET.NAVER) {
			PictureController.market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://nstore.naver.com/appstore/web/detail.nhn?productNo=509386" )); 	
		} else if(Activity_Main.market == Activity_Main.MARKET.SAMSUNG) {
			PictureController.market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/com.privodex.fx" ));
		} else {
			PictureController.market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.privodex.fx")); 	
		}
		
		startActivity(PictureController.market_intent);
		off_free_layer();
	}
	
	public void blur_button_cancel_listener(View v) {		
		goBack();
	}

	/**
	 * Back is ignored until view_size_handler has marked blur_pic ready, so the screen cannot be
	 * torn down mid-setup.
	 */
	@Override
	public void onBackPressed() {
		if(blur_pic.isViewSet) {
			goBack();
		}
	}
	
	/**
	 * Back closes the buy layer first if it is open; only a second back frees all bitmaps and
	 * returns to Activity_Main without applying the blur.
	 */
	private void goBack() {
		empty_view.setVisibility(View.VISIBLE);
		
		if(buy_pro_layer.isShown()) {
			off_free_layer();
		} else {
			blur_pic.removeBitmap();
			removeBitmap();
			removeCompareBitmap();

			Intent intent_main = new Intent(this, Activity_Main.class);
			startActivity(intent_main);
			finish();
			overridePendingTransition(android.R.anim.fade_in,  android.R.anim.fade_out);
		}
	}	
	
	/**
	 * Japanese-language devices get an AdlantisView and all others a Mobile Ads AdView; only one
	 * field is set, which onDestroy relies on.
	 */
	private void setAdView() {
		Locale systemLocale = getResources().getConfiguration().locale;
		String strLanguage = systemLocale.getLanguage();
		
		if(strLanguage.equals(Locale.JAPANESE.toString())) {
			// JApanese
			adView = new AdlantisView(getApplicationContext());
			Util.setAdView(this, adView);
		} else  {
			// 그 외 국가
			admobView = new AdView(getApplicationContext());
			Util.setAdView(this, admobView);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Only the Mobile Ads view is destroyed here; adView is null-checked nowhere since it gets
		// no teardown call.
		if(admobView != null) { admobView.destroy(); }
	}
}
