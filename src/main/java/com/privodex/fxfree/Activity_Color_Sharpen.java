/*
 * Shows a sharpened copy of the shared preview image and lets the user tune it before leaving for
 * Activity_Main. getPreview copies Juliet's preview index into compare, runs the blur, high-pass
 * and overlay calls in setSharpen, then reads the result back into preview. Releasing the strength
 * bar re-runs setSharpen, and the opacity bar fades the processed view over compare. Touching the
 * picture or compare button shows compare alone. Cancel and back restore Juliet's preview index
 * from compare and free both bitmaps.
 */
package com.privodex.fxfree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import com.privodex.fxfree_sub.FlurryLogEventCommon;
import com.privodex.fxfree_sub.PictureController;
import com.privodex.fxfree_sub.UndoRedo;
import com.privodex.fxfree_sub.Util;

import java.util.Locale;

import jp.adlantis.android.AdlantisView;

public class Activity_Color_Sharpen extends Activity {

	private ImageView sharpen_picture_original;
	private ImageView sharpen_picture;
	private ImageView sharpen_button_sub;
	private ImageView sharpen_button_compare;
	private TextView sharpen_value;
	private TextView sharpen_pro_value;
	private TextView sharpen_compare_info;
	private LinearLayout sharpen_sub;
	private SeekBar sharpen_seekbar1;
	private SeekBar sharpen_seekbar2;
	private Bitmap preview;
	private Bitmap compare;
	private ImageView empty_view;
	private TextView empty_text_view;
	private RelativeLayout buy_pro_layer;
	
	/**
	 * Strength from 0.0 to 1.0, set from seekbar1 as progress/100; setStrongToRadius squares it.
	 */
	private float strong = 0;
	
	/**
	 * Set by any seekbar1 change so that onStopTrackingTouch re-runs the filter only for strength,
	 * not for opacity.
	 */
	private boolean isStrong;
	/**
	 * Records that the sub panel was visible when a compare touch hid it, so ACTION_UP knows to
	 * bring it back.
	 */
	private boolean isSubOn;
	
	private AdlantisView adView;
	private AdView admobView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		
		// With no loaded picture there is nothing to process, so shared data is cleared and the
		// user is sent back to the main screen.
		if(!PictureController.hasBitmap){
			
			PictureController.clearAllData();
			startActivity(new Intent(getApplicationContext(), Activity_Main.class));
			finish();
		}else{
			
			setContentView(R.layout.activity_color_sharpen);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			sharpen_picture_original = (ImageView)findViewById(R.id.sharpen_picture_original);
			sharpen_picture = (ImageView)findViewById(R.id.sharpen_picture);
	    	sharpen_button_sub = (ImageView)findViewById(R.id.sharpen_button_sub);
	    	sharpen_button_compare = (ImageView)findViewById(R.id.sharpen_button_compare);
	    	sharpen_value = (TextView)findViewById(R.id.sharpen_value);
	    	sharpen_pro_value = (TextView)findViewById(R.id.sharpen_pro_value);
	    	sharpen_pro_value.setGravity(Gravity.CENTER);
	    	sharpen_compare_info = (TextView)findViewById(R.id.sharpen_compare_info);
	    	sharpen_sub = (LinearLayout)findViewById(R.id.sharpen_sub);
	    	sharpen_sub.setOnTouchListener(none_listener);
	    	sharpen_seekbar1 = (SeekBar)findViewById(R.id.sharpen_seekbar1);
	    	sharpen_seekbar2 = (SeekBar)findViewById(R.id.sharpen_seekbar2);
	    	empty_view = (ImageView)findViewById(R.id.empty_view);
	    	empty_text_view = (TextView)findViewById(R.id.empty_text_view);
	    	
	    	// Before API 11 setAlpha takes an int from 0 to 255; later versions take a float from
	    	// 0 to 1.
	    	if(PictureController.apiVersion<11){
	            empty_view.setAlpha(150);  
	        }else{
	        	empty_view.setAlpha(0.7f); 
	        }
	    	empty_text_view.setText(getString(R.string.basic_process));
	    	// Touches on the overlay are consumed so controls beneath it stay inactive while it is
	    	// visible.
	    	empty_view.setOnTouchListener(none_listener);
	    	empty_text_view.setOnTouchListener(none_listener);
	    	
	    	sharpen_seekbar1.setOnSeekBarChangeListener(progressListener);
	    	sharpen_seekbar2.setOnSeekBarChangeListener(progressListener);
	    	
	    	sharpen_button_compare.setOnTouchListener(compare_Listener);
	    	sharpen_picture.setOnTouchListener(compare_Listener);
	    	
	    	sharpen_seekbar1.setThumbOffset(0);
	    	sharpen_seekbar2.setThumbOffset(0);
	    	
	    	buy_pro_layer = (RelativeLayout)findViewById(R.id.buy_pro_layer);
			
			//광고 셋팅
			setAdView();
			
			// Must run before the two setImageBitmap calls, because it creates both compare and
			// preview.
			getPreview();
			
			sharpen_picture.setImageBitmap(preview);
			sharpen_picture_original.setImageBitmap(compare);
			
			// Shows the free-version notice 800 ms after the screen is built.
			new Handler() {
				
				 @Override
				  public void handleMessage(Message msg) {
					 
					text_show(getString(R.string.free_pro_version)); 
				 }
				      
			}.sendEmptyMessageDelayed(0, 800);
			
		}
	}
	
	private void text_show(String s){
		sharpen_pro_value.setText(s);
		sharpen_pro_value.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
		sharpen_pro_value.setVisibility(View.VISIBLE);
		// Dropping a pending hide restarts the 1000 ms timer, so a second call keeps the text up a
		// full second longer.
		if(text_handler.hasMessages(0))
			text_handler.removeMessages(0);
		text_handler.sendEmptyMessageDelayed(0, 1000);
    }
	
	private final Handler text_handler = new Handler() {

	    public void handleMessage(Message msg) {
	    	 
	    	 sharpen_pro_value.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
	    	 sharpen_pro_value.setVisibility(View.INVISIBLE);
	    }
	};
	
	private void getPreview(){
		removeBitmap();
		
		// compare is read first and kept as the unprocessed source; setSharpen reads it, and
		// preview is then read back from the processed index.
		compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
		Juliet.getPreviewIndex(compare.getWidth(), compare.getHeight(), compare);
		
		setSharpen(PictureController.preview_width, PictureController.preview_height);
		
		preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
    	Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
	}
	
	// blur radius: longer side scaled by the square of the strength
	private int setStrongToRadius(int w, int h){
		// Uses the longer side; for 800x600 at strength 0.5 this gives 800*0.25/10 = 20, at 1.0 it
		// gives 80, and at 0 it gives 0.
		return w>h ? (int) (w*Math.pow(strong, 2)/10) : (int) (h*Math.pow(strong, 2)/10);
	}
	
	private void setSharpen(final int w, final int h){
		
		// The overlay blocks touches while the filter runs on the UI thread.
		empty_view.setVisibility(View.VISIBLE);
		
		// Handing compare in again means each run starts from the untouched image rather than from
		// the last sharpened result.
		Juliet.setPreviewIndex(compare);
		Juliet.setStackBlurAllIndex(setStrongToRadius(w, h), w, h);
		Juliet.setHighPassAllIndex(w, h);
		Juliet.setOverlayAllIndex(w, h);
		// The blur step is released once the overlay has been built from it.
		Juliet.removeStackBlur();
		empty_view.setVisibility(View.INVISIBLE);
	}
	
	private SeekBar.OnSeekBarChangeListener progressListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			sharpen_value.setVisibility(View.INVISIBLE);
			if(isStrong){
				
				// The old preview is detached and recycled before a new one is allocated, so only
				// one processed bitmap is alive at a time.
				removePreviewBitmap();
				setSharpen(PictureController.preview_width, PictureController.preview_height);
				preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
		    	Juliet.getPreviewIndex(PictureController.preview_width, PictureController.preview_height, preview);
		    	sharpen_picture.setImageBitmap(preview);
			}
			isStrong = false;
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			sharpen_value.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			switch(seekBar.getId()) {
    		case R.id.sharpen_seekbar1:
    			isStrong = true;
    			strong = progress/100.0f;
    			// The shown number equals progress, e.g. progress 37 shows 37.
    			sharpen_value.setText(getString(R.string.color_progress_sharpen)+" : "+Math.round(progress/100.0f*100));
    			break;
    		case R.id.sharpen_seekbar2:
    			if(PictureController.apiVersion<11)
					sharpen_picture.setAlpha(progress);
				else
					sharpen_picture.setAlpha(progress/255.0f); 
    			// Progress runs 0 to 255 here; 128 shows round(50.2) = 50.
    			sharpen_value.setText(getString(R.string.color_progress_opacity)+" : "+Math.round(progress/255.0f*100));
    			break;
    		}
		}
	};
	
	private OnTouchListener none_listener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes every event, which keeps the sub panel and overlay from
			// passing touches through.
			return true;
		}
	};
	
	private OnTouchListener compare_Listener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean isTouch = false;
			switch (event.getAction()) {
		    // Returning true for ACTION_DOWN keeps the following events coming to this listener,
		    // so ACTION_UP arrives and restores the view.
		    case MotionEvent.ACTION_DOWN: { 
		    	isTouch = true;
		    	sharpen_picture.setVisibility(View.INVISIBLE);
		    	sharpen_button_compare.setImageResource(R.drawable.fx_sub_compare_on);
		    	sharpen_compare_info.setText("Before");
		    	sharpen_compare_info.setVisibility(View.VISIBLE);
		    	
		    	if(sharpen_sub.isShown()){
		    		sharpen_sub.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
		    		sharpen_sub.setVisibility(View.INVISIBLE);
					isSubOn = true;
		    	}
		    		
		        break ;
		    }      
		    case MotionEvent.ACTION_UP: {
		    	isTouch = true;
		    	sharpen_picture.setVisibility(View.VISIBLE);
		    	sharpen_button_compare.setImageResource(R.drawable.fx_sub_compare);
		    	sharpen_compare_info.setVisibility(View.INVISIBLE);
		    	
		    	if(isSubOn){
		    		sharpen_sub.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
		    		sharpen_sub.setVisibility(View.VISIBLE);
		    	}
		    		
		        break ;
		    }
			}
			// Events other than down and up return false.
			return isTouch;
		}
	};
	
	public void removeBitmap(){
		if(preview != null){
			// Each view is cleared before its bitmap is recycled so it never draws a recycled
			// bitmap.
			sharpen_picture.setImageBitmap(null);
    		preview.recycle();
        	preview = null;
    	}
		if(compare != null){
			sharpen_picture_original.setImageBitmap(null);
    		compare.recycle();
        	compare = null;
    	}
	}
	
	/**
	 * Frees only the processed bitmap and keeps compare for re-running the filter or restoring on
	 * cancel.
	 */
	public void removePreviewBitmap(){
		if(preview != null){
			sharpen_picture.setImageBitmap(null);
    		preview.recycle();
        	preview = null;
    	}
	}
	
	public void sharpen_button_sub_listener(View v){
		if(sharpen_sub.isShown()){
			sharpen_sub.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
    		sharpen_sub.setVisibility(View.INVISIBLE);
    		sharpen_button_sub.setImageResource(R.drawable.fx_sub_bar_off);
			isSubOn = false;
		}else{
			sharpen_sub.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
    		sharpen_sub.setVisibility(View.VISIBLE);
    		sharpen_button_sub.setImageResource(R.drawable.fx_sub_bar_on);
    		isSubOn = true;
		}
	}
	
	/**
	 * Applying in this version only raises the buy-pro layer over a blocking overlay.
	 */
	public void sharpen_button_apply_listener(View v){
		empty_view.setVisibility(View.VISIBLE);
		buy_pro_layer.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
		buy_pro_layer.setVisibility(View.VISIBLE);
	}
	
	private final Handler apply_handler = new Handler() {

	    // Works at full picture size rather than preview size and leaves with the processed image
	    // as the new original.
	    public void handleMessage(Message msg) {
	    	FlurryLogEventCommon.logEventFlurryDate("Sharpen", "Sharpen value", "Apply");
	    	removeBitmap();
	    	UndoRedo urDo = new UndoRedo();
	    	// With an empty undo list, the unprocessed full image is saved first so there is a
	    	// state to undo back to.
	    	if(UndoRedo.list.size()==0){
	    		preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
	    		Juliet.getOriginalIndex(preview.getWidth(), preview.getHeight(), preview);
	    		urDo.saveUnReImage(getApplicationContext(), preview, getString(R.string.main_color_sharpen));
	    		removeBitmap();
	    	}
	    	Juliet.removePreviewIndex();
	    	Juliet.changeBitmapIndex();
	    	// Same call order as setSharpen but on the full width and height, so the radius scales
	    	// with the larger image.
	    	Juliet.setStackBlurAllIndex(setStrongToRadius(PictureController.width, PictureController.height), PictureController.width, PictureController.height);
	    	Juliet.setHighPassAllIndex(PictureController.width, PictureController.height);
	    	Juliet.setOverlayAllIndex(PictureController.width, PictureController.height);
	    	Juliet.removeStackBlur();
	    	removeBitmap();
	    	
	    	preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
	    	Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
	    	// The redo list is cleared before the new image is saved, since a new edit invalidates
	    	// redo states.
	    	urDo.removeRedoList(getApplicationContext());
	    	urDo.saveUnReImage(getApplicationContext(), preview, getString(R.string.main_color_sharpen));
	    	Juliet.removeAllIndex();
	    	Juliet.setOriginalIndex(preview);
	    	// The full-size result becomes the original index, and a scaled copy at preview size
	    	// becomes the new preview index.
	    	preview = Bitmap.createScaledBitmap(preview, PictureController.preview_width, PictureController.preview_height, true);
	    	Juliet.setPreviewIndex(preview);
	    	removeBitmap();
	    	
	    	Intent intent_main = new Intent(getApplicationContext(), Activity_Main.class);
	    	startActivity(intent_main);
	    	finish();
	    	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	    }
	};
	
	public void free_cancel(View v){
		off_free_layer();
	}
	
	/**
	 * Shared by the cancel button and back; it also hides the overlay raised by the apply button.
	 */
	private void off_free_layer(){
		empty_view.setVisibility(View.INVISIBLE);
		empty_text_view.setVisibility(View.INVISIBLE);
		buy_pro_layer.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
		buy_pro_layer.setVisibility(View.INVISIBLE);
	}
	
	public void free_ok(View v){
		if(Activity_Main.market == Activity_Main.MARKET.AMAZON){
			PictureController.market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.privodex.fx"));
		}else if(Activity_Main.market == Activity_Main.MARKET.TSTORE){
			PictureController.market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.tstore.co.kr/userpoc/game/viewProduct.omp?insDpCatNo=DP04003&insProdId=0000279063&prodGrdCd=PD004401&t_top=DP000504"));
		}else if(Activity_Main.market == Activity_Main.MARKET.LGU){
			PictureController.market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://adp.uplus.co.kr:8002/web/appraisal/appraisal_main.dn?pid=Q04010145025"));
		}else if(Activity_Main.market == Activity_Main.MARKET.KT){
			PictureController.market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.olleh.com/appDetail?ptype=C&pid=51200009052345"));
		}else if(Activity_Main.market == Activity_Main.MARKET.NAVER){
			PictureController.market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://nstore.naver.com/appstore/web/detail.nhn?productNo=509386"));
		}else if(Activity_Main.market == Activity_Main.MARKET.SAMSUNG){
			PictureController.market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/com.privodex.fx"));
		}else{
			PictureController.market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.privodex.fx"));
		}
		// The intent is kept in PictureController.market_intent as well as started here.
		startActivity(PictureController.market_intent);
		off_free_layer();
	}
	
	public void sharpen_button_cancel_listener(View v){
		empty_view.setVisibility(View.VISIBLE);
		// Putting compare back as the preview index discards the sharpened preview before
		// returning to the main screen.
		Juliet.removePreviewIndex();
		Juliet.setPreviewIndex(compare);
		removeBitmap();
		
		Intent intent_main = new Intent(this, Activity_Main.class);
		startActivity(intent_main);
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	@Override
    public void onBackPressed(){
		// Back first closes the buy-pro layer if shown; only when it is hidden does it leave the
		// screen like cancel.
		empty_view.setVisibility(View.VISIBLE);
		if(buy_pro_layer.isShown()){
			off_free_layer();
		}else{
			Juliet.removePreviewIndex();
			Juliet.setPreviewIndex(compare);
			removeBitmap();
			
			Intent intent_main = new Intent(this, Activity_Main.class);
			startActivity(intent_main);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
    }
	
	private void setAdView(){
		
		Locale systemLocale = getResources().getConfiguration().locale;
		String strLanguage = systemLocale.getLanguage();
		
		// A Japanese system language selects the AdlantisView; every other language gets the
		// Google Mobile Ads AdView.
		if(strLanguage.equals(Locale.JAPANESE.toString())){
			adView = new AdlantisView(getApplicationContext());
			Util.setAdView(this, adView);
		}else{
			admobView = new AdView(getApplicationContext());
			Util.setAdView(this, admobView);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Only the AdMob view is destroyed; admobView stays null when the Japanese branch was
		// taken.
		if(admobView!=null){
			admobView.destroy();
		}
	}
}
