/*
 * Lets the user reshape the image's tone with a levels-style histogram. Handles for the low,
 * middle and high points are dragged on a graph, and each drag redraws a preview. onCreate builds
 * the preview bitmaps and schedules a delayed setup that measures the layouts, draws the chart and
 * adds the two handle views. Their touch listeners keep the handles in step and call setHistogram
 * once a drag ends. Between each adjustment, the untouched compare bitmap is passed back to
 * Juliet.setPreviewIndex. Leaving through cancel or back frees the bitmaps before returning to
 * Activity_Main.
 */
package com.privodex.fxfree;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.privodex.fxfree_histogram_sub.HistogramButtonView;
import com.privodex.fxfree_histogram_sub.HistogramGraphView;
import com.privodex.fxfree_sub.FlurryLogEventCommon;
import com.privodex.fxfree_sub.PictureController;
import com.privodex.fxfree_sub.UndoRedo;
import com.privodex.fxfree_sub.Util;

import java.util.Locale;

import jp.adlantis.android.AdlantisView;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class Activity_Color_Histogram extends Activity{
	
	private GraphicalView mChartView;
	/**
	 * Holds the drag state read from uiView on ACTION_UP, so setHistogram runs only when a handle
	 * line was being dragged; setHistogram clears it again.
	 */
	private boolean isLine;
	/**
	 * True while the sub layout should be visible, so the compare gesture can restore it after
	 * hiding it on press.
	 */
	private boolean isSubOn;
	
	private ImageView histogram_pic;
	private ImageView histogram_button_compare;
	private RelativeLayout histogram_sub_layout;
	private RelativeLayout image_layout;
	private RelativeLayout button_layout;
	private HistogramButtonView buttonView;
	private TextView histogram_compare_info;
	private TextView histogram_pro_value;
	
	private LinearLayout histogram_info_layout;
	private WebView histogram_info_webview;
	
	private AdlantisView adView;
	private AdView admobView;
	
	private ImageView empty_view;
	private TextView empty_text_view;
	private RelativeLayout buy_pro_layer;
	private String country;
	
	/**
	 * graphW and graphH are read from image_layout only once the delayed handler runs, and are
	 * zero before that; buttonW and buttonH come from button_layout the same way.
	 */
	private int graphW, graphH, buttonW, buttonH;
	/**
	 * Pixel positions of the three handles, rescaled in place to the 0..255 level range before
	 * they are passed to Juliet.
	 */
	private int start, middle, end, auto_start, auto_end;
	
	/**
	 * compare keeps the unadjusted preview for the before view and for re-seeding Juliet; preview
	 * is the mutable bitmap that shows the current adjustment.
	 */
	private Bitmap compare, preview;
	private HistogramGraphView uiView;
	/**
	 * Set only after the delayed layout setup has finished; onBackPressed ignores back presses
	 * until then.
	 */
	private boolean isViewSet;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Without a loaded picture there is nothing to build a histogram from, so the shared data
        // is cleared and the user is sent back to Activity_Main.
        if(PictureController.hasBitmap==false){
        	
        	PictureController.clearAllData();
        	
            Intent intent = new Intent(getApplicationContext(), Activity_Main.class);
            startActivity(intent);
            
            finish();
            
        }else{
        	
        	setContentView(R.layout.activity_color_histogram);
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        	
        	histogram_pic = (ImageView) findViewById(R.id.histogram_picture);
        	histogram_button_compare = (ImageView) findViewById(R.id.histogram_button_compare);
        	histogram_sub_layout = (RelativeLayout) findViewById(R.id.histogram_sub_layout);
        	image_layout = (RelativeLayout) findViewById(R.id.image_layout);
        	button_layout = (RelativeLayout) findViewById(R.id.button_layout);
        	histogram_compare_info = (TextView) findViewById(R.id.histogram_compare_info);
        	histogram_pro_value = (TextView) findViewById(R.id.histogram_pro_value);
        	
        	histogram_info_layout = (LinearLayout) findViewById(R.id.histogram_info_layout);
        	histogram_info_webview = (WebView) findViewById(R.id.histogram_info_webview);
        	histogram_info_webview.setVerticalScrollbarOverlay(true);
        	country = getResources().getConfiguration().locale.getCountry();
        	
        	empty_view = (ImageView) findViewById(R.id.empty_view);
        	empty_text_view = (TextView) findViewById(R.id.empty_text_view);
        	
        	// ImageView.setAlpha(int) takes 0..255, so 150 is about 59% opacity; from API 11 the
        	// float View.setAlpha is used with 0.7 instead.
        	if(PictureController.apiVersion<11){
        		empty_view.setAlpha(150);
        	}else{
        		empty_view.setAlpha(0.7f);
        	}
        			
        	empty_text_view.setText(getString(R.string.basic_process));
        	// The dimmed overlay consumes every touch through none_listener, which blocks the
        	// controls until the delayed setup hides it.
        	empty_view.setOnTouchListener(none_listener);
        	empty_text_view.setOnTouchListener(none_listener);
        	empty_view.setVisibility(View.VISIBLE);
        	
        	histogram_button_compare.setOnTouchListener(compare_listener);
        	histogram_pic.setOnTouchListener(compare_listener);
        	
        	uiView = new HistogramGraphView(this);
        	uiView.setOnTouchListener(uiTouchListener);
        	
        	buttonView = new HistogramButtonView(this);
        	buttonView.setOnTouchListener(buttonTouchListener);
        	
        	buy_pro_layer = (RelativeLayout) findViewById(R.id.buy_pro_layer);
        	
        	setAdView();
        	
    		// Both bitmaps exist before the first adjustment, because setHistogram and the reset
    		// path re-seed Juliet from compare.
    		getBitmap();
    		histogram_pic.setImageBitmap(preview);
    		
    		// Layout sizes are still zero during onCreate, so measuring and adding the graph views
    		// is put off by one second through handler.
    		handler.sendEmptyMessageDelayed(0, 1000);
        }
    }
	
	/**
	 * Fades a message in and schedules its fade-out. Any pending fade-out is removed first, so a
	 * second call within the second restarts the one-second timer instead of hiding the new text
	 * early.
	 */
	private void text_show(String msg){
		histogram_pro_value.setText(msg);
		histogram_pro_value.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
		histogram_pro_value.setVisibility(View.VISIBLE);
		
		if(text_handler.hasMessages(0)){
			text_handler.removeMessages(0);
		}
		
		text_handler.sendEmptyMessageDelayed(0, 1000);
	}
	
	private final Handler text_handler = new Handler(){
		public void handleMessage(Message msg){
			
			histogram_pro_value.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
			histogram_pro_value.setVisibility(View.INVISIBLE);
			
		}
	};
	
	/**
	 * Runs once, about a second after onCreate, and does the setup that needs measured sizes. It
	 * draws the chart, sizes buttonView to button_layout and uiView to image_layout less a 2 px
	 * top margin that matches the chart. It also passes the handle size to uiView as its minimum.
	 * Finally it removes the blocking overlay.
	 */
	private final Handler handler = new Handler(){
		public void handleMessage(Message msg){
			
			graphW = image_layout.getWidth();
			graphH = image_layout.getHeight();
			
			setHistogramInfo();
			
			buttonW = button_layout.getWidth();
			buttonH = button_layout.getHeight();
			
			LayoutParams param2 = new RelativeLayout.LayoutParams(buttonW, buttonH);
			buttonView.setControllViewSize(buttonW, buttonH);
			buttonView.setLayoutParams(param2);
			button_layout.addView(buttonView);
			
			// getButtonSize is read only after setControllViewSize, so the handle view already
			// knows its dimensions when uiView receives the minimum size.
			int button_size = buttonView.getButtonSize();
			
			LayoutParams param = new RelativeLayout.LayoutParams(graphW, graphH-2);
			param.setMargins(0, 2, 0, 0);
			uiView.setControllViewSize(graphW, graphH-2);
			uiView.setLayoutParams(param);
			uiView.setMinSize(button_size);
			
			buttonView.invalidate();
			uiView.invalidate();
			
			// uiView is added after the chart view that setHistogramInfo placed in image_layout,
			// so it sits on top and receives the touches.
			image_layout.addView(uiView);
			
    		empty_view.setVisibility(View.INVISIBLE);
    		
    		isViewSet = true;
    		
    		text_show(getString(R.string.free_pro_version));
		}
	};
	
	private OnTouchListener none_listener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			return true;
		}
	};
	
	/**
	 * Press-and-hold before/after view. ACTION_DOWN shows compare and hides the sub layout if it
	 * is visible. ACTION_UP restores preview and brings the sub layout back only if isSubOn says
	 * it was showing. Other actions return false.
	 */
	private OnTouchListener compare_listener =  new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final boolean result;
			int action = event.getAction();
			
			switch(action){
			case MotionEvent.ACTION_DOWN:
				
				histogram_button_compare.setImageResource(R.drawable.fx_sub_compare_on);
				histogram_pic.setImageBitmap(compare);
				histogram_compare_info.setText("Before");
				histogram_compare_info.setVisibility(View.VISIBLE);
				
				if(histogram_sub_layout.isShown()){
					histogram_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
					histogram_sub_layout.setVisibility(View.INVISIBLE);
					isSubOn = true;
				}
				
				result=true;
			break;
			
			case MotionEvent.ACTION_UP:
				
				histogram_button_compare.setImageResource(R.drawable.fx_sub_compare);
				histogram_pic.setImageBitmap(preview);
				histogram_compare_info.setVisibility(View.INVISIBLE);
				
				if(isSubOn){
					histogram_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
					histogram_sub_layout.setVisibility(View.VISIBLE);
				}
				
				buttonView.invalidate();
				uiView.invalidate();
				
				result=true;
				break;
			default:
				result=false;
				break;
			}
			
			return result;
		}
	};
	
	public void info_none_listener(View v){
	}
	
	/**
	 * Forwards every event on the graph to both views, so either one can react to it. During a
	 * move, a line being dragged in uiView is copied into buttonView, which makes the matching
	 * handle follow. buttonTouchListener does the same in the other direction.
	 */
	OnTouchListener uiTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			boolean result;

			int action = event.getAction();
			
			switch(action){
				case	MotionEvent.ACTION_DOWN :

					uiView.onTouchEvent(event);
					buttonView.onTouchEvent(event);
					
					result = true;
					break;
				case	MotionEvent.ACTION_UP :
					
					// uiView.isLine is captured before the UP event is forwarded, so the choice to
					// call setHistogram uses the state from the drag.
					isLine = uiView.isLine;
					
					uiView.onTouchEvent(event);
					buttonView.onTouchEvent(event);
					
					if(isLine){
						setHistogram();
					}

					result = true;
					break;
				case	MotionEvent.ACTION_MOVE :
					
					if(uiView.isLine){
						buttonView.isLine = true;
						buttonView.button_index = uiView.line_index;
					}
					
					uiView.onTouchEvent(event);
					buttonView.onTouchEvent(event);
					
					result = true;
					break;
					
				default:
					result = false;
					break;
			}
			return result;
		}
	};
	
	OnTouchListener buttonTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean result;

			int action = event.getAction();
			
			switch(action){
				case	MotionEvent.ACTION_DOWN :

					uiView.onTouchEvent(event);
					buttonView.onTouchEvent(event);
					
					result = true;
				break;
				
				case	MotionEvent.ACTION_UP :
					
					isLine = uiView.isLine;
					
					uiView.onTouchEvent(event);
					buttonView.onTouchEvent(event);
					
					if(isLine){
						setHistogram();
					}

					result = true;
				break;
				
				case	MotionEvent.ACTION_MOVE:
					
					// Mirror of the move case in uiTouchListener: the button being dragged becomes
					// uiView's active line index.
					if(buttonView.isLine){
						uiView.isLine = true;
						uiView.line_index = buttonView.button_index;
					}
					
					uiView.onTouchEvent(event);
					buttonView.onTouchEvent(event);
					
					result = true;
				break;
					
				default:
					result = false;
				break;
			}
			
			return result;
		}
	};
	
	/**
	 * Turns the handle positions into levels, redraws preview, and then passes compare back to
	 * Juliet. The remap call is skipped when start, end and middle are exactly 0, 388 and 199.
	 * Juliet.getPercentValue turns the middle level into the value passed with start and end.
	 */
	private void setHistogram(){
		
			// 10 is subtracted because the chart is inset 10 px from the left in setHistogramInfo,
			// so the left edge of the chart counts as position 0.
			start = (int) uiView.mRect.left-10;
			end = (int) uiView.mRect.right;
			middle = (int) uiView.getCenterX();
			
			if(start!=0||end!=388||middle!=199){
				
				// Maps pixel positions onto the 0..255 level range. Example: graphW 520 gives a
				// ratio of 255/510 = 0.5, so end 500 becomes 250 and middle 260 becomes 130.
				float ratio = 255f/(graphW-10);
				start = (int) (start*ratio);
				end = (int) (end*ratio);
				middle = (int) (middle*ratio);
				
				middle = Juliet.getPercentValue(middle, start, end);
				Juliet.setHistogramWithPercentAllIndex(middle, start, end, PictureController.preview_width, PictureController.preview_height);
			}
			
			// The old preview is recycled before a new bitmap of the same preview size replaces
			// it, so only one adjusted preview is held at a time.
			removePreviewBitmap();

			preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
			Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
			histogram_pic.setImageBitmap(preview);
			
			Juliet.removePreviewIndex();
			// compare is never changed here, so each later adjustment is set up from the same
			// unadjusted bitmap and does not stack on the last result.
			Juliet.setPreviewIndex(compare);

			isLine = false;
	}
	
	/**
	 * Auto levels: takes the first and last histogram bins with a count above 50 as the black and
	 * white points. It moves both handle views to those positions and applies them with a middle
	 * value of 50, then redraws preview the same way setHistogram does.
	 */
	private void getAutoIndex(){
		
		int[] index = Juliet.histogramGraph(PictureController.preview_width, PictureController.preview_height);

		for(int i=0;i<index.length;i++){
			if(index[i]>50){
				// If no bin exceeds 50, auto_start and auto_end keep their previous values,
				// which start at 0.
				auto_start=i;
				
				break;
			}
		}
		for(int i=index.length-1;i>=0;i--){
			if(index[i]>50){
				auto_end=i;
				
				break;
			}
		}
		
		// This is the inverse of setHistogram's ratio. Example: graphW 520 gives 510/255 = 2.0, so
		// a first qualifying bin 20 puts the start handle at x = 50, with the chart's 10 px inset
		// that setHistogram subtracts.
		float ratio = (graphW-10)/255f;
		
		uiView.setAutoPosition(auto_start*ratio+10, auto_end*ratio);
		// The middle handle is placed at the centre of the rectangle that uiView.setAutoPosition
		// has just set, which is why the uiView call must come first.
		buttonView.setAutoPosition(auto_start*ratio+10, uiView.mRect.centerX(), auto_end*ratio);
		
		uiView.invalidate();
		buttonView.invalidate();

		Juliet.setHistogramWithPercentAllIndex(50, auto_start, auto_end, PictureController.preview_width, PictureController.preview_height);
		
		removePreviewBitmap();
		
		preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
		Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
		histogram_pic.setImageBitmap(preview);
		
		Juliet.removePreviewIndex();
		Juliet.setPreviewIndex(compare);
		
	}
	
    /**
     * Builds a single series whose x is the bin index and whose y is that bin's count, so a
     * 256-entry array gives points 0..255. The outer loop runs once, because nr is 1.
     */
    private XYMultipleSeriesDataset getDataset(int[] data) {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        final int nr = 1;
        
        for (int i = 0; i < nr; i++) {
            XYSeries series = new XYSeries("Demo series " + (i + 1));
            for (int k = 0; k < data.length; k++) {
                series.add(k, data[k]);
            }
            dataset.addSeries(series);
        }
        return dataset;
    }

    /**
     * A translucent white line with a more translucent fill below it and zero margins, so the
     * curve fills the whole chart view.
     */
    private XYMultipleSeriesRenderer getRenderer() {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(Color.argb(200, 255, 255, 255));
        r.setPointStyle(PointStyle.SQUARE);

        
        r.setFillBelowLine(true);
        r.setFillBelowLineColor(Color.argb(150, 255, 255, 255));
        r.setFillPoints(false);
        
        renderer.addSeriesRenderer(r);
        
        renderer.setMargins(new int[] {0,0,0,0});

        return renderer;
    }
	
    /**
     * Draws the histogram of the current preview as a line chart with axes, labels and legend
     * hidden. Any earlier chart view is removed before the new one is added, so repeated calls do
     * not stack charts in image_layout.
     */
    private void setHistogramInfo(){

        XYMultipleSeriesDataset mDataset = getDataset(Juliet.histogramGraph(PictureController.preview_width, PictureController.preview_height));
        XYMultipleSeriesRenderer mRenderer = getRenderer();

        mRenderer.setPointSize(0);
        mRenderer.setAntialiasing(true);

        mRenderer.setShowAxes(false);
        mRenderer.setShowLabels(false);
        mRenderer.setShowLegend(false);
        
        mRenderer.setFitLegend(false);

        // The chart is 20 px narrower than the graph area, with 10 px on each side. This is the 10
        // px offset that setHistogram and getAutoIndex allow for when they convert between pixels
        // and levels.
        LayoutParams param = new RelativeLayout.LayoutParams(graphW-20, graphH-2);
        param.setMargins(10,2,10,0);
        image_layout.removeView(mChartView);
        mChartView = null;
        mChartView = ChartFactory.getLineChartView(this, mDataset, mRenderer);
        mChartView.setLayoutParams(param);
        image_layout.addView(mChartView);
    }
    
    /**
     * compare is filled through Juliet.getPreviewIndex at preview size, and preview is a mutable
     * copy of it. Both start out equal until the first adjustment.
     */
    private void getBitmap(){
    	
    	removeBitmap();
    	
    	compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Bitmap.Config.ARGB_8888);
		Juliet.getPreviewIndex(compare.getWidth(), compare.getHeight(), compare);
        preview = compare.copy(Bitmap.Config.ARGB_8888, true);
    }
    
    private void removeBitmap(){
    	
    	// The image view is cleared before recycling, so it never keeps drawing a recycled bitmap.
    	histogram_pic.setImageBitmap(null);
    	if(preview!=null){
    		preview.recycle();
    		preview = null;
    	}
    	if(compare!=null){
    		compare.recycle();
    		compare = null;
    	}
    }
    
    /**
     * Frees only the adjusted preview and keeps compare, which the reset, cancel and re-seed paths
     * still need.
     */
    private void removePreviewBitmap(){
    	if(preview!=null){
        	histogram_pic.setImageBitmap(null);
    		preview.recycle();
    		preview = null;
    	}
    }
    
    private void removeSubBitmap(){
    	
    	uiView.removeBitmap();
    	buttonView.removeBitmap();
    }
    
    /**
     * Toggles the sub layout with a fade and swaps the toggle icon. isSubOn is kept in step so the
     * compare gesture restores the right state.
     */
    public void histogram_button_sub_listener(View v){
    	
    	if(histogram_sub_layout.isShown()){
    		histogram_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
    		histogram_sub_layout.setVisibility(View.INVISIBLE);
    		((ImageView)v).setImageResource(R.drawable.color_histogram_graph_off);
    		isSubOn = false;
    	}else{
    		histogram_sub_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
    		histogram_sub_layout.setVisibility(View.VISIBLE);
    		((ImageView)v).setImageResource(R.drawable.color_histogram_graph_on);
    		isSubOn = true;
    	}
    }
    
    /**
     * Opens the help panel and loads the bundled help page for the KR, JP or CN country codes, or
     * the English page for any other country.
     */
    public void histogramInfoListener(View v){

    	histogram_info_layout.setVisibility(View.VISIBLE);
    	
    	if (country.equals("KR")) {
    		histogram_info_webview.loadUrl("file:///android_asset/histogram_kr.html");
		}else if(country.equals("JP")) {
    		histogram_info_webview.loadUrl("file:///android_asset/histogram_jp.html");
		}else if(country.equals("CN")) {
			histogram_info_webview.loadUrl("file:///android_asset/histogram_cns.html");
        }else{
			histogram_info_webview.loadUrl("file:///android_asset/histogram_en.html");
        }
    }
    
    /**
     * Clears the content, cache and history, so the next opening loads a fresh page.
     */
    private void clearWebView(){

        histogram_info_webview.clearView();
        histogram_info_webview.clearCache(true);
        
        histogram_info_webview.clearHistory();
    }
    
    public void histogram_info_button_listener(View v){

    	clearWebView();
    	histogram_info_layout.setVisibility(View.GONE);
    }
    
    /**
     * Undoes the adjustment on screen. preview is freed, Juliet is re-seeded from compare, both
     * handle views return to their start points, and a new mutable copy of compare is shown.
     */
    public void histogramResetListener(View v){
    	
    	removePreviewBitmap();
		
		Juliet.removePreviewIndex();
		Juliet.setPreviewIndex(compare);
		
		uiView.resetPoint();
		buttonView.resetPoint();
		
		preview = compare.copy(Bitmap.Config.ARGB_8888, true);
		histogram_pic.setImageBitmap(preview);
		
        Toast reset = Toast.makeText(getApplicationContext(), "Reset", Toast.LENGTH_SHORT);
        reset.setGravity(Gravity.CENTER, 0, 0);
        reset.show();
    }
    
    public void histogramAutoListener(View v){
    	
    	getAutoIndex();
    	
    }
    
    
    /**
     * The apply button leaves the image unchanged: it dims the screen and fades in buy_pro_layer.
     */
    public void histogram_button_apply_listener(View v){

    	if(PictureController.apiVersion<11){
    		empty_view.setAlpha(150);
    	}else{
    		empty_view.setAlpha(0.7f);
    	}
    	
		empty_view.setVisibility(View.VISIBLE);
		
		buy_pro_layer.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
		buy_pro_layer.setVisibility(View.VISIBLE);
    }
    
    public void free_cancel(View v){
    	
    	off_free_layer();
    }
    
    /**
     * Hides the dim overlay, its text and the purchase layer together; the cancel, accept and back
     * paths all use it.
     */
    private void off_free_layer(){
    	
		empty_view.setVisibility(View.INVISIBLE);
		empty_text_view.setVisibility(View.INVISIBLE);
		
		buy_pro_layer.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
		buy_pro_layer.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Picks a store-specific view intent for the value of Activity_Main.market, with a market
     * details link for any other value. The intent is kept in PictureController.market_intent
     * before it is started, then the purchase layer is closed.
     */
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
			
		}else if (Activity_Main.market == Activity_Main.MARKET.SAMSUNG) {
			
			PictureController.market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/com.privodex.fx"));
			
		}else{
			
			PictureController.market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.privodex.fx"));
		}
		
		startActivity(PictureController.market_intent);
    	
		off_free_layer();
    }
    
    /**
     * Drops the adjustment and returns to Activity_Main. Juliet is re-seeded from compare before
     * removeBitmap recycles it, so that call still has a live bitmap.
     */
    public void histogram_button_cancel_listener(View v){
    	
		empty_view.setVisibility(View.VISIBLE);
    	
    	Juliet.removePreviewIndex();
    	Juliet.setPreviewIndex(compare);
    	
    	removeBitmap();
    	
    	removeSubBitmap();
    	
    	Intent intent_main = new Intent(this, Activity_Main.class);
        startActivity(intent_main);
        
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        
    }
    
    /**
     * Applies the current levels to the full-size image. If the undo list is empty, the original
     * is saved first so that it can be undone. The same pixel-to-level mapping as setHistogram is
     * then used at full width and height. The result is saved as an undo step after the redo list
     * is cleared, and becomes Juliet's new original. A scaled copy becomes the new preview index
     * before the activity returns to Activity_Main.
     */
    private final Handler apply_handler = new Handler(){
    	public void handleMessage(Message msg){
    		
    		FlurryLogEventCommon.logEventFlurryDate("Histogram", "Histogram value", "Apply");
    		
        	removeSubBitmap();
    		
        	UndoRedo urDo = new UndoRedo();
        	
        	if(UndoRedo.list.size()==0){
        		preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
        		Juliet.getOriginalIndex(preview.getWidth(), preview.getHeight(), preview);
        		urDo.saveUnReImage(getApplicationContext(), preview, getString(R.string.main_color_histogram));
        		removeBitmap();
        	}
        	
        	Juliet.removePreviewIndex();
    		Juliet.changeBitmapIndex();

    		start = (int) uiView.mRect.left-10;
    		end = (int) uiView.mRect.right;
    		middle = (int) uiView.getCenterX();
			
			if(start!=0||end!=388||middle!=199){
				
				// graphW is the on-screen graph width, so the level conversion matches
				// setHistogram even though the bitmap here is full size.
				float ratio = 255f/(graphW-10);
				start = (int) (start*ratio);
				end = (int) (end*ratio);
				middle = (int) (middle*ratio);
				
				middle = Juliet.getPercentValue(middle, start, end);
				Juliet.setHistogramWithPercentAllIndex(middle, start, end, PictureController.width, PictureController.height);
			}
			
			removeBitmap();
		
    		preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Bitmap.Config.ARGB_8888);
			Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
    		
    		// The redo list is cleared before the new step is saved, so redo cannot go forward
    		// past this edit.
    		urDo.removeRedoList(getApplicationContext());
    		
			urDo.saveUnReImage(getApplicationContext(), preview, getString(R.string.main_color_histogram));
			
			Juliet.removeAllIndex();
			Juliet.setOriginalIndex(preview);
			
			// The full-size result is scaled to preview dimensions, so the preview index matches
			// PictureController.preview_width and preview_height.
			preview = Bitmap.createScaledBitmap(preview, PictureController.preview_width, PictureController.preview_height, true);
			Juliet.setPreviewIndex(preview);
			
			removeBitmap();
			
			Intent intent_main = new Intent(getApplicationContext(), Activity_Main.class);
			
        	startActivity(intent_main);
        	finish();
        	
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        	
    	}
    };

    @Override
    public void onBackPressed() {
    	if(buy_pro_layer.isShown()){
    		off_free_layer();
    	}else if (histogram_info_layout.isShown()) {
    		clearWebView();
    		histogram_info_layout.setVisibility(View.GONE);
    	}else{
    		if(isViewSet){
        		empty_view.setVisibility(View.VISIBLE);
    	    	
    	    	Juliet.removePreviewIndex();
    	    	Juliet.setPreviewIndex(compare);
    	    	
    	    	removeBitmap();
    	    	
    	    	removeSubBitmap();
    	    	
    	        Intent intent_main = new Intent(this, Activity_Main.class);
    	        startActivity(intent_main);
    	        
    	        finish();
    	        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        	}
    	}
    }
    
    /**
     * A Japanese system language gets an AdlantisView and any other language gets a Google Mobile
     * Ads AdView. Only the field that was set is non-null.
     */
    private void setAdView(){
       	Locale systemLocale = getResources().getConfiguration().locale; 
    	String strLanguage =systemLocale.getLanguage();
   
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
		// Only the AdView is destroyed here, and the null check covers Japanese-language runs
		// where it was never created.
		if (admobView != null) {
			admobView.destroy();
		}
	}
}
