/*
 * Shows one photo filter on a preview-sized copy of the current picture, and lets the user flip
 * between filters, set opacity, compare with the unfiltered image, mark favorites and apply the
 * result. onCreate builds the unfiltered compare bitmap, runs the selected filter through
 * startProcess and shows the result. Horizontal drags on the image go to flipFilter or
 * flipFilterFavHis, which change filterID and call setNewPreview. The filter objects in
 * filterAdapter.total, the static PictureController sizes and the Juliet index calls carry the
 * image state between these steps, so each new preview has its preview index reset from compare
 * before a filter runs. Applying runs apply_handler at full size, stores undo images and a history
 * row, then returns to Activity_Main; the other exits call new_preview and removeBitmap before
 * starting the next screen.
 */
package com.privodex.fxfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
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
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.privodex.fxfree.Activity_Main.MARKET;
import com.privodex.fxfree_filter_sub.FilterAdapter;
import com.privodex.fxfree_sub.FlurryLogEventCommon;
import com.privodex.fxfree_sub.PictureController;
import com.privodex.fxfree_sub.SQLlite;
import com.privodex.fxfree_sub.ThumbnailController;
import com.privodex.fxfree_sub.UndoRedo;
import com.privodex.fxfree_sub.Util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jp.adlantis.android.AdlantisView;

public class Activity_Filter extends Activity
{	
	private ImageView			filter_pic;														// 미리보기
	private ImageView			filter_picture_original;										// 원본 Compare를 위한
	private ImageView			filter_button_compare;											// 원본과 비교하기 버튼
	private ImageView			filter_picture_flip;											// 플립 애니메이션용
	private ImageView			filter_pro;														// Pro Icon 
	private RelativeLayout		buy_pro_layer;													// 구매 관련 레이어
		
	private LinearLayout		filter_title_layout;											// 타이틀 레이아웃
	private TextView			filter_text_title;												// 타이틀
	private TextView			filter_text_title_group;										// 타이틀 그룹
		
	private LinearLayout		filter_sub;														// 서브바
	private TextView			filter_compare_info;											// compare 텍스트
	private TextView			filter_value;													// 투명도 텍스트
	private SeekBar				filter_seekbar;													// 투명도 설정하는 클래스
	
	private ImageView			filter_icon;													// 체크 버튼 아이콘
	
	private TextView			empty_text_view;												// Textview 텍스트
	private ImageView			empty_view;														// 처리 때문에 투명 뷰
	private RelativeLayout		filter_info;													// 설명 레이아웃
	private ImageView			filter_info_ok;													// 설명 OK 버튼
	
	/**
	 * Its total list is indexed by filterID; each entry carries the filter's name, number, group,
	 * favorite flag and the setSize and process calls that run it.
	 */
	public FilterAdapter 		filterAdapter;													// 필터 인덱스 때문에
	private SharedPreferences	pref;															// 설명 설정 관련 Preferences
	private SharedPreferences.Editor editor;													// 설명 설정 관련 Editor
	
	/**
	 * Holds the menu or matrix extra from the intent. Favorites and History make flips walk list,
	 * and the value matrix sends back and cancel to the time matrix screen.
	 */
	private String				menu;															// intent 이전 메뉴
	/**
	 * True while a preview is rebuilt or the slide animation runs; apply, cancel, back and new
	 * drags are ignored meanwhile.
	 */
	private boolean				isFlipping;														// 필터 플립 중인지
	private boolean				isOkFirst;														// 설명창 처음 여부
	private boolean				isSubOn;														// SeekbarView 열려있는지 
	/**
	 * Set by ACTION_MOVE once a drag passes 50 pixels, and read on ACTION_UP to decide between
	 * flipping and restoring the alpha.
	 */
	private boolean				isMove;															// 제스처 동작중인지
	/**
	 * True for a rightward drag, which steps to the previous filter or list entry; false for a
	 * leftward drag, which steps to the next.
	 */
	private boolean 			isLeft;															// 좌측으로 가야하는지
	private Animation			ani;															// 플립 애니메이션
	private int					filterID, pastFilterID;													// 현재 필터 인덱스, 이전 필터 인덱스
	private int					alpha;															// 알파값 - 제스처 때문에
	private float				startX;															// 시작  X - 제스처 때문에
	/**
	 * Stored as 255 minus the seek bar progress, so 0 means fully opaque. It restores the preview
	 * alpha after a short drag or a flip and is passed to setAlphaBlendIndex when applying.
	 */
	private int 				opacity					= 0;									// 투명도 변수 - 마지막에 필터를 누빌드할 때 사용
	
	private Bitmap				preview, texture;												// 미리보는 이미지, 텍스쳐(grunge에서 필요함)
	/**
	 * Unfiltered picture at preview size, shown by the compare button and the flip view, and
	 * passed to setPreviewIndex before each filter run.
	 */
	private Bitmap				compare;														// 비교하는 이미지
	
	private ThumbnailController tc				= new ThumbnailController();				// ratio 때문에
	
	// Favorites, History 애니메이션 처리 // 리스트 처리 // 물리백 버튼 처리 // 라인
	private int[]				list;															// List를 위한 Index
	/**
	 * Passed back to the time matrix screen under the key line.
	 */
	private float				line_y;															// 타임매트릭스 라인 때문에

	/**
	 * A single shared Toast, so each new message replaces the previous text instead of queueing
	 * another toast.
	 */
	public Toast				toast;															// Flip 했을 때 토스트
	private Dialog 				mDialog;														// Cancel Dialog
	private AdlantisView 		adView;
	private AdView 				admobView;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// 사진 처리
		if (!PictureController.hasBitmap)
		{	
			// Without a loaded picture there is nothing to filter, so the shared picture data is
			// cleared and the main screen opens instead of this one.
			PictureController.clearAllData();
			startActivity(new Intent(getApplicationContext(), Activity_Main.class));
			
			finish();
		}
		
		// 사진이 있다면 시작
		else
		{
			// 레이아웃 불러오기
			setContentView(R.layout.activity_filter_detail);
			
			// 절전 방지
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			// Adds the ad view chosen by system language before the rest of the layout is wired.
			setAdView();
			
			// 필터 어답터(새로운 필터 생성시마다 초기화 안되도록)
			if (filterAdapter == null)
				filterAdapter = new FilterAdapter(getApplicationContext());

			// 기본 뷰
			filter_pic 					= (ImageView)findViewById(R.id.filter_picture);
			filter_picture_original 	= (ImageView)findViewById(R.id.filter_picture_original);
			filter_picture_flip			= (ImageView)findViewById(R.id.filter_picture_flip);
			filter_pro					= (ImageView)findViewById(R.id.filter_pro);
			buy_pro_layer				= (RelativeLayout)findViewById(R.id.buy_pro_layer);
			
			filter_title_layout			= (LinearLayout)findViewById(R.id.filter_title_layout);
			filter_text_title			= (TextView)findViewById(R.id.filter_text_title);
			filter_text_title_group		= (TextView)findViewById(R.id.filter_text_title_group);
			
			// 텍스트 뷰 타이틀, 타이틀 레이아웃 리스너(도움말 보라고) 설정
			filter_title_layout.setOnClickListener(title_listener);			// 필터 타이틀 레이아웃 - Info를 위해
			
			filter_button_compare 		= (ImageView)findViewById(R.id.filter_button_compare);
			
			filter_sub					= (LinearLayout)findViewById(R.id.filter_sub);
			filter_compare_info			= (TextView)findViewById(R.id.filter_compare_info);
			filter_value 				= (TextView)findViewById(R.id.filter_value);
			filter_seekbar				= (SeekBar)findViewById(R.id.filter_seekbar);
			
			filter_icon					= (ImageView)findViewById(R.id.filter_icon);
			
			// 빈 화면 - 텍스트 뷰, 터치용 깊숙이 배출되지 않게 투명도 조절, 
			empty_view					= (ImageView)findViewById(R.id.empty_view);
			// empty_view is a translucent cover that blocks the screen while work runs. Below API
			// 11 setAlpha takes 0 to 255, and from 11 a float from 0 to 1; every alpha change in
			// this file repeats that split.
			empty_text_view				= (TextView)findViewById(R.id.empty_text_view);
			
			// 빈 화면 투명도 설정
			if (PictureController.apiVersion < 11)
				empty_view.setAlpha(150);
			else
				empty_view.setAlpha(0.7f);
			
			// 빈 화면을 처리중이라는 텍스트 띄우기
			empty_text_view.setText(getString(R.string.basic_process));
			
			// 빈 화면 터치 방지
			empty_view.setOnTouchListener(none_listener);	
			empty_text_view.setOnTouchListener(none_listener);	
			
			// Toast 초기화
			toast						= Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);

			// 투명도 설정
			filter_seekbar.setThumbOffset(0);
			
			// 말풍선
			filter_info					= (RelativeLayout)findViewById(R.id.filter_info);
			filter_info_ok				= (ImageView)findViewById(R.id.filter_info_ok);
			
			// Info - 터치 방지
			filter_info.setOnTouchListener(none_listener);	
			
			// Info - 설명
			filter_info_ok.setOnClickListener(help_listener);

			pref 						= getSharedPreferences("pref", MODE_PRIVATE);		// 세이브 파일
			editor 						= pref.edit();										// 에디터 설정
			
			// Stays true until the help bubble's OK button stores false, so the bubble opens by
			// itself on the first visit only.
			isOkFirst			= pref.getBoolean("isFilterFirst", true);					// 설명 관련 정보 설정
			
			if (isOkFirst)
				filter_info.setVisibility(View.VISIBLE);
			else
			{
				filter_info.setVisibility(View.GONE);
				// The cover is hidden but keeps its alpha for later processing screens.
				empty_view.setVisibility(View.INVISIBLE);
				
				// 빈 화면 투명도 설정
				if (PictureController.apiVersion < 11)
					empty_view.setAlpha(150);
				else
					empty_view.setAlpha(0.7f);
			}
			
			// Defaults to filter 0 when the caller passes no filterID.
			filterID = getIntent().getIntExtra("filterID", 0);
			
			// 이전에 menu가 있을 때
			if (getIntent().hasExtra("menu"))
			{
				// filterID_index becomes the position of filterID in list; if the filter is
				// absent, the index keeps its default 0.
				menu = getIntent().getStringExtra("menu");
				list = getIntent().getIntArrayExtra("list");
				
				for (int i = 0; i < list.length; i++)
				{
					if (list[i] == filterID)
					{
						filterID_index = i;
						break;
					}
				}
			}
			
			// 타임매트릭스를 위해
			if (getIntent().hasExtra("matrix"))
			{
				// A matrix extra overwrites menu with its own string and stores the starting
				// filter in pastFilterID, which checkTimeIntent compares against after any flips.
				menu 			= getIntent().getStringExtra("matrix");
				list 			= getIntent().getIntArrayExtra("list");
				line_y			= getIntent().getFloatExtra("line_y", 0);
				pastFilterID	= filterID;
			}
			
			// Title reads as the filter name followed by its number in brackets, with the group
			// name on the second line.
			filter_text_title.setText(filterAdapter.total.get(filterID).filterName + " [" + filterAdapter.total.get(filterID).filterID + "]");
			filter_text_title_group.setText(filterAdapter.total.get(filterID).groupName);
			
			// 비트맵 생성
			getBitmap();
			
			// 필터 시작
			startProcess();
			
			// 미리보는 사진 받아옴
			filter_pic.setImageBitmap(preview);
			
			// 투명도 255
			if (PictureController.apiVersion < 11)
				filter_pic.setAlpha(255);
			else
				filter_pic.setAlpha(1f);
			
			// Compare 이미지 설정
			filter_picture_flip.setImageBitmap(compare);
			filter_picture_original.setImageBitmap(compare);
			
			// 터치 리스너
			filter_pic.setOnTouchListener(flipTouchListener);
			filter_button_compare.setOnTouchListener(compare_listener);
			filter_seekbar.setOnSeekBarChangeListener(opacity_listener);
			
			// 서브바 터치 방지
			filter_sub.setOnTouchListener(none_listener);
			
			// 즐겨찾기에 있으면 별 달아주기
			getFavoriteFilterList();
			
			// 체크 리스너
			if (filterAdapter.total.get(filterID).isFavorites)
				filter_icon.setImageResource(R.drawable.fx_favorite_on_filter);
			
			filter_icon.setOnClickListener(checkbox_listener);
			
			// Delayed 400 ms so that filter_pic has been laid out and reports its real width and
			// height when the Pro icon is positioned.
			view_size_handler.sendEmptyMessageDelayed(0, 400);
		}
	}

	// 프리뷰 색정
	private void getBitmap()
	{
		// 원본 이미지로 cp(compare) 대로 사이즈 조정
		compare = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
		
		// Called before startProcess has run any filter, so compare receives the unfiltered
		// preview that startProcess and setNewPreview later reset from.
		Juliet.getPreviewIndex(compare.getWidth(), compare.getHeight(), compare);
	}
	
	// 필터 시작
	private void startProcess()
	{
		// Recycles the old preview before a new one is made, so only one preview bitmap is alive
		// at a time.
		removePreviewBitmap();
		
		// 텍스쳐 추가하는 그런전지, 그렇지 않은지 여부
		if (filterAdapter.total.get(filterID).groupName.equals("Grunge") && filterAdapter.total.get(filterID).needTexture)
		{
			// Grunge filters that need a texture decode it from a drawable and load it through
			// setTexture before the filter runs at preview size.
			setTextureBitmap();
			setTexture();
			
			filterAdapter.total.get(filterID).setSize(PictureController.preview_width, PictureController.preview_height);
			filterAdapter.total.get(filterID).process();
		}
		else
		{
			// 스케치, 카툰의 경우 텍스쳐를 원본으로 해야함
			if ((filterAdapter.total.get(filterID).filterName.equals("Sketch") || filterAdapter.total.get(filterID).filterName.equals("Cartoon")))
			{
				// Sketch and Cartoon use a copy of compare as their texture instead of a drawable.
				setTextureBitmap();
				setTexture_forCartoon();
				
				filterAdapter.total.get(filterID).setSize(PictureController.preview_width, PictureController.preview_height);
				filterAdapter.total.get(filterID).process();
			}
			else
			{
				filterAdapter.total.get(filterID).setSize(PictureController.preview_width, PictureController.preview_height);
				filterAdapter.total.get(filterID).process();
			}
		}
		
		// Created only after process has run, then filled by getPreviewIndex, so preview holds the
		// filtered image at preview size.
		preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
		
		Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
	}
	
	// grunge 인 경우만 진행됨
	private void setTexture()
	{
		// Runs only after setTextureBitmap has decoded texture. The preview index is removed here
		// and set again from compare at the end, before the filter's process call.
		Juliet.removePreviewIndex();
		
		// 텍스쳐 비트맵을 불러옴
		Juliet.setTextureIndex(PictureController.width, PictureController.height, texture);
		
		// 이전 텍스쳐 비트맵은 사라지게
		removeTextureBitmap();
		
		// When isSameSize is true, the full-size texture read back is passed straight to
		// setPreviewIndex; otherwise setResizeBilinearIndex receives the preview width and height.
		if (PictureController.isSameSize)
		{
			texture = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
			// texture was recycled just after setTextureIndex, so a fresh full-size bitmap is made
			// to receive getTextureIndex and is recycled again once handed on.
			Juliet.getTextureIndex(texture);
			Juliet.setPreviewIndex(texture);
			
			removeTextureBitmap();
		}
		else
		{
			texture = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
			Juliet.getTextureIndex(texture);
			Juliet.setResizeBilinearIndex(true, PictureController.preview_width, PictureController.preview_height, texture);
			
			removeTextureBitmap();
		}
		
		Juliet.changePreTextureToBlurIndex();	
		
		// Restores the preview index removed at the top of this method, using the unfiltered
		// compare image.
		Juliet.setPreviewIndex(this.compare);	
	}
	
	// carton만
	private void setTexture_forCartoon()
	{
		// texture here is a copy of compare, so its size is the preview size; both indexes are
		// cleared before the texture is set.
		Juliet.removeTextureIndex();
		Juliet.removePreviewIndex();
		
		Juliet.setTextureIndex(texture.getWidth(), texture.getHeight(), texture);
		
		// The copy is recycled once it has been handed to setTextureIndex; setPreviewIndex then
		// starts from compare.
		removeTextureBitmap();
		
		Juliet.setPreviewIndex(this.compare);	
	}
	
	// 텍스쳐 설정
	private void setTextureBitmap()
	{
		// inScaled false keeps each drawable at its stored pixel size rather than scaling it for
		// screen density, and ARGB_8888 matches the other bitmaps here.
		Options op = new Options();
		op.inPreferredConfig = Config.ARGB_8888;
		op.inScaled = false;
		
		// 그런지 텍스쳐 비트맵 설정
		String bitmap_type = filterAdapter.total.get(filterID).filterName;
		
		// The texture is chosen by filter name. A name with no branch leaves texture as it was,
		// and Sketch or Cartoon take a mutable ARGB_8888 copy of compare.
		if (bitmap_type.equals("Concrete"))
			texture	 		= BitmapFactory.decodeResource(getResources(), R.drawable.concrete, op);
		else if(bitmap_type.equals("Dirt"))
			texture	 		= BitmapFactory.decodeResource(getResources(), R.drawable.dirt, op);	
		else if (bitmap_type.equals("Daguerreo"))
			texture	 		= BitmapFactory.decodeResource(getResources(), R.drawable.daggereo, op);
		else if (bitmap_type.equals("Aged"))
			texture	 		= BitmapFactory.decodeResource(getResources(), R.drawable.grungepaper, op);
		else if (bitmap_type.equals("80s Video"))
			texture	 		= BitmapFactory.decodeResource(getResources(), R.drawable.oldfilm, op);
		else if (bitmap_type.equals("Overdue"))
			texture	 		= BitmapFactory.decodeResource(getResources(), R.drawable.paper, op);
		else if (bitmap_type.equals("Sack"))
			texture	 		= BitmapFactory.decodeResource(getResources(), R.drawable.sack_fx, op);
		else if (bitmap_type.equals("Vertigo"))
			texture	 		= BitmapFactory.decodeResource(getResources(), R.drawable.crack, op);		// line
		else if (bitmap_type.equals("Scratching"))
			texture	 		= BitmapFactory.decodeResource(getResources(), R.drawable.spray, op);
		else if (bitmap_type.equals("Slasher"))
			texture	 		= BitmapFactory.decodeResource(getResources(), R.drawable.splash, op);
		else if (bitmap_type.equals("Old Paper"))
			texture	 		= BitmapFactory.decodeResource(getResources(), R.drawable.vintagepaper, op);
		else if (bitmap_type.equals("Storm"))
			texture	 		= BitmapFactory.decodeResource(getResources(), R.drawable.watercolor, op);
		else if (bitmap_type.equals("Bark"))
			texture	 		= BitmapFactory.decodeResource(getResources(), R.drawable.filmgrain, op);
		else if (bitmap_type.equals("Sketch") || bitmap_type.equals("Cartoon"))
			texture	 		= compare.copy(Config.ARGB_8888, true);
	}
	
	// 찾아온 이미지의 필터 리스트 배열 변경
	private void getFavoriteFilterList()
	{
		// setMenu(100) selects the favorites table that checkbox_listener and insertFavorite also
		// write; saveHistory uses 200 for history.
		SQLlite sql = new SQLlite(this);
		
		sql.setMenu(100);
		
		sql.openDb();
		sql.createT();
		
		String TB = sql.TNAME;
		// The table name comes from sql.TNAME after setMenu, so the query cannot use a fixed name.
		Cursor cursor = sql.db.rawQuery("SELECT FilterNumber FROM " + TB, null);
		
		startManagingCursor(cursor);
		
		if (cursor != null)
		{
			if (cursor.moveToLast())
			{
				do
				{
					// 누적기 순서
					int listIndex = cursor.getInt(cursor.getColumnIndex("FilterNumber"));
					
					// Each stored FilterNumber sets the flag on that filter. Rows are walked from
					// last to first, but only flags are set, so the order has no effect; a stored
					// number must be a valid index into total.
					filterAdapter.total.get(listIndex).isFavorites = true;
				} while (cursor.moveToPrevious());
			}
		}
		
		// Closed here, so the activity must not requery it when the screen is returned to.
		stopManagingCursor(cursor);
		// Unmanaged before closing, so the activity does not try to requery or close it again
		// later.
		cursor.close();
		
		sql.closeDb();
	}
	
	// 터치 리스너
	private OnTouchListener none_listener = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{	
			// Returning true consumes every touch, so touches on the cover, help bubble or sub bar
			// never reach the image or buttons beneath.
			return true;
		}
	};
	
	// 설명 보기
	private OnClickListener help_listener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// 에디터로 다시 텍스트 설정
			editor.putBoolean("isFilterFirst", false);
			editor.commit();
			
			// 다시 GONE시킴
			filter_info.setVisibility(View.GONE);
			empty_view.setVisibility(View.INVISIBLE);
			
			// 빈 화면 투명도 설정
			if (PictureController.apiVersion < 11)
				empty_view.setAlpha(150);
			else
				empty_view.setAlpha(0.7f);
		}
	};
	
	// 제스처 리스너를 위해
	private OnTouchListener flipTouchListener = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent ev)
		{
			// The return value tells the framework whether this listener consumed the event.
			boolean check = false;
			
			switch (ev.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					// 플립 중일 때는 터치 X, 아닐 때
					if (!isFlipping)
					{
						// Ignored while isFlipping, so no new drag starts during a rebuild or
						// slide; the flip view is hidden so the preview's changing alpha is
						// visible.
						startX = ev.getX();
						filter_picture_flip.setVisibility(View.INVISIBLE);
						
						check = true;
					}
					break;
					
				// On release, a drag past 50 pixels flips the filter, while a short drag or tap
				// restores the alpha from opacity that ACTION_MOVE may have lowered.
				case MotionEvent.ACTION_UP:
					// MOVE중일때만 UP누르면 실행됨
					if (isMove)
					{
						// Favorites and History step through list positions; any other menu,
						// including null or matrix, steps through adjacent filter numbers.
						if (menu != null && (menu.equals("Favorites") || menu.equals("History")))
							flipFilterFavHis(isLeft);
						else
							flipFilter(isLeft);
						
						isMove = false;
						
						check = true;
					}
					
					// 일반
					else
					{
						// 원래 값으로 돌아오게 하는거
						if (PictureController.apiVersion < 11)
							filter_pic.setAlpha(255 - opacity);
						else
							filter_pic.setAlpha((255 - opacity) / 255f);					
					}
					break;
					
				case MotionEvent.ACTION_MOVE:
					// 스크롤 처리하는 부분
					if (ev.getX() < startX)
					{
						// A drag must exceed 50 pixels before it counts; a shorter one clears
						// isMove and leaves the alpha unchanged.
						if (startX - ev.getX() > 50)
						{
							isLeft 	= false;
							isMove	= true;
							
							// alpha starts as the view width minus the drag distance: with width
							// 1000, dragging from 600 to 300 gives 1000 - 300 = 700.
							alpha	= (int)(startX - ev.getX());
							alpha	= filter_pic.getWidth() - alpha;
						}
						else
						{
							isMove	= false;
							break;
						}
					}
					else
					{
						if (ev.getX() - startX > 50)
						{
							// Mirror case for a rightward drag; isLeft true later moves to the
							// previous filter.
							isLeft 	= true;
							isMove 	= true;

							alpha	= (int)(ev.getX() - startX);
							alpha	= filter_pic.getWidth() - alpha;
						}
						else
						{
							isMove	= false;
							break;
						}
					}
					
					// 알파 값 형변환
					alpha = (int)((float)alpha / filter_pic.getWidth() * 255f);

					// The remaining width is scaled to 0..255 and clamped. For example, 700 of
					// 1000 gives 178, while a 990 pixel drag gives 2, which is raised to 30, so
					// the preview never fades below 30.
					if (alpha < 30)
						alpha = 30;
					
					if (alpha > 255)
						alpha = 255;
					
					// 알파 값 설정
					if (PictureController.apiVersion < 11)
						filter_pic.setAlpha(alpha);
					else
						filter_pic.setAlpha(alpha / 255f);
					
					check = true;
					break;
			}
			
			return check;
		}
	};
	
	// 타이틀 리스너
	private OnClickListener title_listener = new OnClickListener()
	{
		public void onClick(View v)
		{
			// Reopens the help bubble over a darker cover, 205 or 0.80, than the 150 or 0.7 used
			// while processing.
			if (PictureController.apiVersion < 11)
				empty_view.setAlpha(205);
			else
				empty_view.setAlpha(0.80f);
				
			filter_info.setVisibility(View.VISIBLE);
			empty_view.setVisibility(View.VISIBLE);
		}
	};
	
	// 즐겨찾기 클릭
	private OnClickListener checkbox_listener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// 이 부분 필터 숫자를 바로 쓰면 안되므로 애드어럽에서의 "체크 상태" 변수를 사용
			
			// 별 클릭 시 삭제
			if (filterAdapter.total.get(filterID).isFavorites)
			{
				// Removing deletes this filterID's row from the favorites table and clears the
				// flag, keeping the star, the table and the adapter in step.
				SQLlite sql = new SQLlite(getApplicationContext());
				
				sql.setMenu(100);
				
				sql.openDb();
				sql.createT();
				sql.deleteD(filterID, null);
				sql.closeDb();
				
				filterAdapter.total.get(filterID).isFavorites = false;
				
				// 별 꺼버림
				filter_icon.setImageResource(R.drawable.fx_favorite_off_filter);
			}
			
			// 클릭 시, Favorites에 추가함
			else
			{
				// insertFavorite may first delete a row when the table is full; the flag and star
				// are set afterwards either way.
				insertFavorite();
				
				filterAdapter.total.get(filterID).isFavorites = true;
				
				// 별 키구
				filter_icon.setImageResource(R.drawable.fx_favorite_on_filter);
				
				// 애니메이션 적용
				filter_icon.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate));
			}
		}
	};
	
	// 투명도 리스너
	private SeekBar.OnSeekBarChangeListener opacity_listener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			// The value label is shown only while the thumb is being dragged.
			filter_value.setVisibility(View.INVISIBLE);			
			filter_value.setText("");
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			filter_value.setVisibility(View.VISIBLE);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser)
		{
			// progress is treated as an alpha from 0 to 255 and applied directly to the preview.
			if (PictureController.apiVersion < 11)
				filter_pic.setAlpha(progress);
			else
				filter_pic.setAlpha(progress / 255f);

			// opacity stores the inverse: progress 128 gives opacity 127 and a label of
			// Math.round(100 * 128 / 255) = 50.
			opacity = 255 - progress;
			
			final int count_opacity = Math.round(100 * (progress / 255f));
			
			filter_value.setText(getString(R.string.fx_progress_text) + " : " + count_opacity);
		}
	};
	
	// 즐겨찾기 인서트
	private void insertFavorite()
	{
		// Same favorites table as getFavoriteFilterList, selected by setMenu(100).
		SQLlite sql = new SQLlite(getApplicationContext());

		// 테이블 선택
		sql.setMenu(100);

		// 테이블 오픈
		sql.openDb();
		sql.createT();
		
		// 테이블의 이름이 동적이라 이렇게 받아와야함
		String TB = sql.TNAME;
		// With 30 or more rows, the first row the query returns is deleted before the insert, so
		// 30 rows become 29 and then 30 again; below that the plain Favorite! toast shows.
		Cursor cursor = sql.db.rawQuery("SELECT FilterNumber FROM " + TB, null);

		// 개수가 넘치면 가장 오래된 항목 삭제
		if (cursor.getCount() > 29)
		{
			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					// 누적기 순서
					int listIndex = cursor.getInt(cursor.getColumnIndex("FilterNumber"));
					
					sql.deleteD(listIndex, null);
					
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setText(getString(R.string.fx_fav_full));
					toast.show();
				}
			}
		}
		else
		{
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setText("Favorite!");
			toast.show();			
		}
		
		cursor.close();
		
		// The insert runs on both paths, after any deletion.
		sql.insertD(filterID, null);
		sql.closeDb();
	}
	
	// 필터 전/후 검색
	private void flipFilter(boolean isLeft)
	{
		// isLeft true steps to filterID - 1 and false to filterID + 1, with 0 and 199 as the ends;
		// for example, 199 with a leftward drag gives 200, which only restores the alpha and shows
		// the end toast.
		if (isLeft)
		{
			int check = filterID - 1;
			
			if (check >= 0)
			{
				// The flip view shows compare while the preview is hidden. checkGroup runs before
				// filterID changes so it can compare the old group with the new one.
				filter_picture_flip.setVisibility(View.VISIBLE);
				filter_pic.setVisibility(View.INVISIBLE);
				
				checkGroup(filterID, check);
				
				filterID = check;
				setAnimation();
				setNewPreview();
				
				// Hidden again once setNewPreview has rebuilt the preview.
				filter_picture_flip.setVisibility(View.INVISIBLE);
			}
			else
			{
				// 원래 값으로 돌아오게 하는거
				if (PictureController.apiVersion < 11)
					filter_pic.setAlpha(255 - opacity);
				else
					filter_pic.setAlpha((255 - opacity) / 255f);		
				
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setText(getString(R.string.fx_flip_start));
				toast.show();
			}
		}
		else
		{
			int check = filterID + 1;
			
			// 필터 개수
			if (check < 200)
			{
				filter_picture_flip.setVisibility(View.VISIBLE);
				filter_pic.setVisibility(View.INVISIBLE);

				checkGroup(filterID, check);
				
				filterID = check;
				setAnimation();
				setNewPreview();
				
				filter_picture_flip.setVisibility(View.INVISIBLE);
			}
			else
			{
				// 원래 값으로 돌아오게 하는거
				if (PictureController.apiVersion < 11)
					filter_pic.setAlpha(255 - opacity);
				else
					filter_pic.setAlpha((255 - opacity) / 255f);						
				
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setText(getString(R.string.fx_flip_end));
				toast.show();
			}
		}
	}
	
	// 그룹을 체크함
	private void checkGroup(int past, int current)
	{
		// A toast names the new group whenever a flip crosses a group boundary.
		if (!filterAdapter.total.get(past).groupName.equals(filterAdapter.total.get(current).groupName))					// 이전에 그룹 이름과 새로 받아온 그룹이 다를 때 TOAST
		{
			// 그룹 이름이 바뀌었다는 TOAST 생성
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setText(filterAdapter.total.get(current).groupName);
			toast.show();			
		}
	
		// 프로 아이콘 설정
		if 	( filterAdapter.total.get(current).groupName.equals("HDR")
			||filterAdapter.total.get(current).groupName.equals("Art")
			||filterAdapter.total.get(current).groupName.equals("Grunge")
			||filterAdapter.total.get(current).groupName.equals("Professional")
			||filterAdapter.total.get(current).groupName.equals("Black & White"))
			filter_pro.setVisibility(View.VISIBLE);
		else
			filter_pro.setVisibility(View.INVISIBLE);
	}
	
	// FavHis
	private int filterID_index;
	
	/**
	 * Works like flipFilter but walks positions in list. With list {5, 12, 40} and filterID_index
	 * 1, a rightward drag (isLeft true) goes to index 0 and filter 5, and a leftward drag goes to
	 * index 2 and filter 40; from index 2, the check 2 >= 3 - 1 shows the end toast.
	 */
	private void flipFilterFavHis(boolean isLeft)
	{
		if (isLeft)
		{
			// An index out of range is treated like the start, restoring the alpha instead of
			// indexing list.
			if ((filterID_index == 0) || (filterID_index >= list.length))
			{
				// 원래 값으로 돌아오게 하는거
				if (PictureController.apiVersion < 11)
					filter_pic.setAlpha(255 - opacity);
				else
					filter_pic.setAlpha((255 - opacity) / 255f);		
				
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setText(getString(R.string.fx_flip_start));
				toast.show();
			}
			else
			{
				filter_picture_flip.setVisibility(View.VISIBLE);
				filter_pic.setVisibility(View.INVISIBLE);
				
				filterID_index--;
				checkGroup(filterID, list[filterID_index]);
				filterID = list[filterID_index];
				
				setAnimation();
				setNewPreview();
				
				filter_picture_flip.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			// The last position, or an index below 0, counts as the end.
			if ((filterID_index < 0) || (filterID_index >= list.length - 1))
			{
				// 원래 값으로 돌아오게 하는거
				if (PictureController.apiVersion < 11)
					filter_pic.setAlpha(255 - opacity);
				else
					filter_pic.setAlpha((255 - opacity) / 255f);					
				
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.setText(getString(R.string.fx_flip_end));
				toast.show();
			}
			else
			{
				filter_picture_flip.setVisibility(View.VISIBLE);
				filter_pic.setVisibility(View.INVISIBLE);
				
				filterID_index++;
				checkGroup(filterID, list[filterID_index]);
				filterID = list[filterID_index];
				
				setAnimation();
				setNewPreview();
				
				filter_picture_flip.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	// 슬라이드 애니메이션
	private void setAnimation()
	{
		// isLeft picks slide_right_in or slide_left_in. The animation runs on the flip view, and
		// aniListener finishes the flip when it ends.
		if (isLeft)
			ani = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		else
			ani = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		
		ani.setAnimationListener(aniListener);
		
		filter_picture_flip.startAnimation(ani);
	}
	
	// 애니리스너
	Animation.AnimationListener aniListener = new AnimationListener()
	{
		@Override
		public void onAnimationEnd(Animation aninmation)
		{
			// The end callback clears isFlipping, shows the preview again, and only then updates
			// the title and group to the new filterID.
			isFlipping = false;
			filter_pic.setVisibility(View.VISIBLE);
			
			filter_title_layout.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
			
			// 필터 넘어간 후 타이틀 변경
			filter_text_title.setText(filterAdapter.total.get(filterID).filterName + " [" + filterAdapter.total.get(filterID).filterID + "]");
			filter_text_title_group.setText(filterAdapter.total.get(filterID).groupName);
		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{
		}

		@Override
		public void onAnimationStart(Animation animation)
		{
			isFlipping = true;
		}
	};
	
	// 새로운 미리보기 생성
	private void setNewPreview()
	{
		// isFlipping is held true while the preview is rebuilt. The preview index is removed and
		// set again from compare before the new filter's process runs, using the same three
		// branches as startProcess.
		isFlipping = true;
		
		// 기존 preview삭제
		removePreviewBitmap();
		Juliet.removePreviewIndex();		
		
		Juliet.setPreviewIndex(compare);
		
		// 새로운 필터 세팅
		if (filterAdapter.total.get(filterID).groupName.equals("Grunge") && filterAdapter.total.get(filterID).needTexture)
		{
			setTextureBitmap();
			setTexture();
			
			filterAdapter.total.get(filterID).setSize(PictureController.preview_width, PictureController.preview_height);
			filterAdapter.total.get(filterID).process();
		}
		else
		{
			if ((filterAdapter.total.get(filterID).filterName.equals("Sketch") || filterAdapter.total.get(filterID).filterName.equals("Cartoon")))
			{
				setTextureBitmap();
				setTexture_forCartoon();
				
				filterAdapter.total.get(filterID).setSize(PictureController.preview_width, PictureController.preview_height);
				filterAdapter.total.get(filterID).process();
			}
			else
			{
				filterAdapter.total.get(filterID).setSize(PictureController.preview_width, PictureController.preview_height);
				filterAdapter.total.get(filterID).process();
			}
		}
		
		// 별 달기
		if (filterAdapter.total.get(filterID).isFavorites)
			filter_icon.setImageResource(R.drawable.fx_favorite_on_filter);
		else
			filter_icon.setImageResource(R.drawable.fx_favorite_off_filter);

		// Read back only after process has run, then shown with the alpha restored from opacity,
		// so a flip keeps the user's opacity setting.
		preview = Bitmap.createBitmap(PictureController.preview_width, PictureController.preview_height, Config.ARGB_8888);
		
		Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
		
		filter_pic.setImageBitmap(preview);
		
		// 원래 값으로 돌아오게 하는거
		if (PictureController.apiVersion < 11)
			filter_pic.setAlpha(255 - opacity);
		else
			filter_pic.setAlpha((255 - opacity) / 255f);		
		
		isFlipping = false;
	}
 	
	// 기존의 index는 originalindex라서 이렇게 처리해주면 앞으로 넘어감
	private void new_preview()
	{
		// 기존 preview삭제
		removeBitmap();		
		
		// Uses the full picture size, PictureController.width by height, unlike the preview-size
		// bitmaps elsewhere; every caller runs removeBitmap right after, which recycles it.
		preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
		
		Juliet.getOriginalIndex(preview.getWidth(), preview.getHeight(), preview);
		Juliet.removePreviewIndex();
		// The preview index is removed and rebuilt through setResizeBilinearIndex at preview size
		// from the original read into this bitmap.
		Juliet.setResizeBilinearIndex(true, PictureController.preview_width, PictureController.preview_height, preview);
	}
	
	// 필터 적용
	public void filter_button_apply_listener(View v)
	{
		// 변경 중일때에는 다른 메뉴 선택해도 처리 X		
		if (!isFlipping)
		{
			// The cover blocks input while applying; for Pro groups it stays until free_cancel,
			// free_ok or back closes the buy layer.
			empty_view.setVisibility(View.VISIBLE);
			empty_text_view.setVisibility(View.VISIBLE);
			
			// 프로 그룹 처리여부
			if ( filterAdapter.total.get(filterID).groupName.equals("HDR")
				||filterAdapter.total.get(filterID).groupName.equals("Art")
				||filterAdapter.total.get(filterID).groupName.equals("Grunge")
				||filterAdapter.total.get(filterID).groupName.equals("Professional")
				||filterAdapter.total.get(filterID).groupName.equals("Black & White"))
			{
				// INapp을 위한
				buy_pro_layer.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
				buy_pro_layer.setVisibility(View.VISIBLE);
			}
			else
			{		
				// Flurry
				Map<String, String> flurry_values = new HashMap<String, String>();
				
				// Logs the group and name of the applied filter as a Flurry event.
				flurry_values.put("Filter Group", filterAdapter.total.get(filterID).groupName);
				flurry_values.put("Filter Name", filterAdapter.total.get(filterID).filterName);
				
				FlurryLogEventCommon.logEventFlurryDate("Filter", flurry_values);	
				
				// The full-size work runs in apply_handler's handleMessage, on the main thread
				// after this click handler has returned.
				apply_handler.sendEmptyMessage(0);
			}
		}
	}
	
	private final Handler view_size_handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// tc.setScaleShownSize fits the preview size into filter_pic, and half of the leftover
			// width and height become the Pro icon's right and top margins. For example, a 1080 by
			// 1080 view showing 1080 by 810 gives margins 0 and 135.
			tc.setScaleShownSize(PictureController.preview_width, PictureController.preview_height, filter_pic.getWidth(), filter_pic.getHeight());
			
			int margin_w = (filter_pic.getWidth() - tc.getShownWidth()) / 2;
			int margin_h = (filter_pic.getHeight() - tc.getShownHeight()) / 2;
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(0, margin_h, margin_w, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			filter_pro.setLayoutParams(params);
			
			// 로고 imageView 조정
			if 	( filterAdapter.total.get(filterID).groupName.equals("HDR")
				||filterAdapter.total.get(filterID).groupName.equals("Art")
				||filterAdapter.total.get(filterID).groupName.equals("Grunge")
				||filterAdapter.total.get(filterID).groupName.equals("Professional")
				||filterAdapter.total.get(filterID).groupName.equals("Black & White"))
				filter_pro.setVisibility(View.VISIBLE);
			else
				filter_pro.setVisibility(View.INVISIBLE);
		}
	};
	
	// 적용
	private final Handler apply_handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// 히스토리 저장
			saveHistory();
			removeBitmap();
			
			// compare is rebuilt at full size from the original index; it becomes the first undo
			// image when the undo list is empty, and the base for the opacity blend.
			compare = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
			Juliet.getOriginalIndex(compare.getWidth(), compare.getHeight(), compare);
			Juliet.removePreviewIndex();
			Juliet.changeBitmapIndex();
			
			// 실제 undo
			UndoRedo urDo = new UndoRedo();
			
			// 리스트가 비어 있으면 원본을 먼저 저장
			if (UndoRedo.list.size() == 0)
				urDo.saveUnReImage(getApplicationContext(), compare, filterAdapter.total.get(filterID).filterName);
			
			// The full-size run mirrors startProcess. Grunge textures go through
			// changeOriTextureToBlurIndex, Sketch and Cartoon drop the blur and texture and reset
			// the original index from compare, and all others just run at width by height.
			if (filterAdapter.total.get(filterID).groupName.equals("Grunge") && filterAdapter.total.get(filterID).needTexture)
			{
				// 투명도와 관련이 없는 원본 texture를 사용한다.
				Juliet.changeOriTextureToBlurIndex();
				filterAdapter.total.get(filterID).setSize(PictureController.width, PictureController.height);
				filterAdapter.total.get(filterID).process();
			}
			else
			{
				if ((filterAdapter.total.get(filterID).filterName.equals("Sketch") || filterAdapter.total.get(filterID).filterName.equals("Cartoon")))
				{
					// Sketch, Cartoon일 때는 stackblur는 사용하지 않는다.
					Juliet.removeStackBlur();
					Juliet.removeTextureIndex();
					Juliet.setOriginalIndex(compare);
					filterAdapter.total.get(filterID).setSize(PictureController.width, PictureController.height);
					filterAdapter.total.get(filterID).process();
				}
				else
				{
					filterAdapter.total.get(filterID).setSize(PictureController.width, PictureController.height);
					filterAdapter.total.get(filterID).process();
				}
			}
			
			// 투명도 추가
			Juliet.setAlphaBlendIndex(opacity, compare);
			
			// compare is recycled only after setAlphaBlendIndex has used it; opacity 0 corresponds
			// to seek bar progress 255.
			removeBitmap();

			preview = Bitmap.createBitmap(PictureController.width, PictureController.height, Config.ARGB_8888);
			
			Juliet.getPreviewIndex(preview.getWidth(), preview.getHeight(), preview);
			
			// 두 번째로 변경된 preview를 list에 넣는다.
			urDo.removeRedoList(getApplicationContext());
			// removeRedoList runs before the result is saved, then the filtered full-size image is
			// stored under the filter's name.
			urDo.saveUnReImage(getApplicationContext(), preview, filterAdapter.total.get(filterID).filterName);
			
			Juliet.removeAllIndex();
			// The applied result becomes the new original, and a preview-size scaled copy becomes
			// the new preview index for the next screen.
			Juliet.setOriginalIndex(preview);
			
			// 다시 preview
			preview = Bitmap.createScaledBitmap(preview, PictureController.preview_width, PictureController.preview_height, true);
			Juliet.setPreviewIndex(preview);
			
			// 버퍼 지움 - 이부분 주의해야함
			removeBitmap();
			
			// 어뎁터, 라스트위치 리스트 지우기
			filterAdapter = null;
			// Dropping the adapter and list lets the next screen start without this screen's
			// filter state.
			list = null;
			
			// 최종
			Intent intent_main = new Intent(getApplicationContext(), Activity_Main.class);
			startActivity(intent_main);
			
			finish();
			
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);			
		}
	};
	
	// 히스토리 테이블에 현재 필터 저장
	private void saveHistory()
	{
		// setMenu(200) selects the history table.
		SQLlite sql = new SQLlite(this);
		
		// 테이블 선택
		sql.setMenu(200);
		
		// 테이블 생성
		if (sql.openDb())
			sql.createT();

		
		// 테이블의 이름이 동적이라 이렇게 받아와야함
		String TB = sql.TNAME;
		// With 20 or more rows, the first returned row is deleted. Any row for filterID is then
		// deleted and inserted again, so a repeated filter is stored once, as the latest insert.
		Cursor cursor = sql.db.rawQuery("SELECT FilterNumber FROM " + TB, null);
		
		startManagingCursor(cursor);
		
		// 개수가 넘치면 가장 오래된 항목 삭제
		if (cursor != null && cursor.getCount() > 19)
		{
			if (cursor.moveToFirst())
			{
				// 누적기 순서
				int listIndex = cursor.getInt(cursor.getColumnIndex("FilterNumber"));
				
				sql.deleteD(listIndex, null);
			}
		}
		
		cursor.close();
		
		// 이전 값 지우고
		sql.deleteD(filterID, null);
		
		// 그 후에 다시 하나씩 추가시킨다.
		sql.insertD(filterID, null);
		
		sql.closeDb();
	}
	
	// INAPP
	public void free_cancel(View v)
	{
		// Closes the buy layer without applying the filter.
		off_free_layer();
	}
	
	private void off_free_layer()
	{
		// Hides the cover that filter_button_apply_listener or onBackPressed showed, then fades
		// the buy layer out.
		empty_view.setVisibility(View.INVISIBLE);
		empty_text_view.setVisibility(View.INVISIBLE);
		
		buy_pro_layer.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
		buy_pro_layer.setVisibility(View.INVISIBLE);
	}
	
	// INAPP
	public void free_ok(View v)
	{
		// Picks the store link for Activity_Main.market, falling back to a market: link, keeps it
		// in PictureController.market_intent, opens it, and then closes the buy layer.
		if (Activity_Main.market == MARKET.AMAZON)
			PictureController.market_intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.privodex.fx"));
		else if (Activity_Main.market == MARKET.TSTORE)
			PictureController.market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.tstore.co.kr/userpoc/game/viewProduct.omp?insDpCatNo=DP04003&insProdId=0000279063&prodGrdCd=PD004401&t_top=DP000504"));
		else if (Activity_Main.market == MARKET.LGU)
			PictureController.market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://adp.uplus.co.kr:8002/web/appraisal/appraisal_main.dn?pid=Q04010145025"));
		else if (Activity_Main.market == MARKET.KT)
			PictureController.market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.olleh.com/appDetail?ptype=C&pid=51200009052345"));
		else if (Activity_Main.market == MARKET.NAVER)
			PictureController.market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://nstore.naver.com/appstore/web/detail.nhn?productNo=509386"));
		else if (Activity_Main.market == MARKET.SAMSUNG)
			PictureController.market_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("samsungapps://ProductDetail/com.privodex.fx"));
		else
			PictureController.market_intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.privodex.fx"));
		
		startActivity(PictureController.market_intent);
		
		off_free_layer();
	}
	
	// 비트맵 이미지 상태
	private void removeBitmap()
	{
		// Views drop their bitmaps before recycling, so no view draws a recycled bitmap; the
		// fields are nulled, so a repeat call skips them.
		filter_pic.setImageBitmap(null);
		filter_picture_original.setImageBitmap(null);
		filter_picture_flip.setImageBitmap(null);
		
		if (preview != null)
		{
			preview.recycle();
			preview = null;
		}
		
		if (compare != null)
		{
			compare.recycle();
			compare = null;
		}
		
		if (texture != null)
		{
			texture.recycle();
			texture = null;
		}
	}
	
	// 기존 필터 제거
	private void removePreviewBitmap()
	{
		// Detaches the view before recycling, for the same reason as removeBitmap.
		if (preview != null)
		{
			filter_pic.setImageBitmap(null);
			preview.recycle();
			preview = null;
		}
	}
	
	// bitmap 제거
	private void removeTextureBitmap()
	{
		if (texture != null)
		{
			texture.recycle();
			texture = null;
		}
	}
	
	// 불러오기
	public void fx_listener(View v)
	{
		// 투명 레이어 처리
		empty_view.setVisibility(View.VISIBLE);
		
		// A matrix menu is dropped, so the effect list screen gets null. The current group name is
		// sent under the key filterID.
		if (menu != null && menu.equals("matrix"))
			menu = null;
		
		// new_preview resets the preview index before leaving; removeBitmap then frees every
		// bitmap this screen holds.
		new_preview();
		removeBitmap();
		
		Intent intent_fx = new Intent(getApplicationContext(), Activity_FX.class);
		intent_fx.putExtra("filterID", filterAdapter.total.get(filterID).groupName);
		intent_fx.putExtra("menu", menu);
		
		startActivity(intent_fx);
		
		finish();
			
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);	
	}
	
	// TimeMatrix
	public void time_listener(View v)
	{
		// The cover blocks taps while the screen switches.
		empty_view.setVisibility(View.VISIBLE);
		
		// TimeMatrix에서 선택한 필터 아닌 거를 하면
		checkTimeIntent();
	}
	
	// TimeMaatrix
	private void checkTimeIntent()
	{
		// 전 리스트가 여러개 있음 // 다른 필터를 선택해서 넘어옴
		if (menu != null && menu.equals("matrix") && filterID != pastFilterID)
			menu = null;
		
		// List(previous) && line에서 터치해야 list가 넘어오면서 개수도 여러개라면
		if (menu != null && menu.equals("matrix") && (list.length > 2))
		{
			// Reached only when menu is still matrix, filterID equals pastFilterID and list holds
			// more than 2 entries, so the time matrix screen gets its list and line back.
			new_preview();
			removeBitmap();

			Intent intent_time = new Intent(getApplicationContext(), Activity_TimeMatrix.class);
			intent_time.putExtra("list", list);
			intent_time.putExtra("line", line_y);
			
			startActivity(intent_time);
			
			finish();
			
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);	
		}
		// 그 외 그냥 필터가 선택된 경우임
		else
		{
			new_preview();
			removeBitmap();
			
			Intent intent_time = new Intent(getApplicationContext(), Activity_TimeMatrix.class);
			// After a flip away from pastFilterID, or without a matrix list, the time matrix
			// screen opens with just the current filter.
			intent_time.putExtra("filterID", filterID);
			
			startActivity(intent_time);
			
			finish();
			
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);	
		}
	}
	
	// 서브바 토글
	public void filter_button_sub_listener(View v)
	{
		// isSubOn records the chosen state so compare_listener can restore the bar after a press.
		if (filter_sub.isShown())
		{
			filter_sub.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
			filter_sub.setVisibility(View.INVISIBLE);

			ImageView imageView = (ImageView)v;
			imageView.setImageResource(R.drawable.fx_sub_bar_off);
			
			isSubOn = false;
		}
		else
		{
			filter_sub.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
			filter_sub.setVisibility(View.VISIBLE);

			ImageView imageView = (ImageView)v;
			imageView.setImageResource(R.drawable.fx_sub_bar_on);	
			
			isSubOn = true;
		}
	}
	
	// Compare 리스너
	private OnTouchListener compare_listener = new OnTouchListener()
	{
		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			boolean check = false;
			
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					// 원본으로 나와야 하므로 서브바 사라지게
					filter_button_compare.setImageResource(R.drawable.fx_sub_compare_on);
					// While pressed, the preview view shows compare and the sub bar hides; isSubOn
					// is set so ACTION_UP shows the bar again.
					filter_pic.setImageBitmap(compare);
					filter_compare_info.setText("Before");
					filter_compare_info.setVisibility(View.VISIBLE);
					
					if (filter_sub.isShown())
					{
    					filter_sub.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out));
    					filter_sub.setVisibility(View.INVISIBLE);			

    					isSubOn = true;
					}
					
					check = true;
					break;
				case MotionEvent.ACTION_UP:
					// 원래 필터대로
					filter_button_compare.setImageResource(R.drawable.fx_sub_compare);
					// On release, the filtered preview returns and the bar reappears only if
					// isSubOn is true.
					filter_pic.setImageBitmap(preview);
					filter_compare_info.setVisibility(View.INVISIBLE);
					
					if (isSubOn)
					{
    					filter_sub.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
    					filter_sub.setVisibility(View.VISIBLE);			
					}
					
					check = true;
					break;
			}
			
			return check;
		}
	};

	// 끄기
	public void filter_button_cancel_listener(View v)
	{
		// 변경 중일때에는 다른 메뉴 선택해도 처리 X
		if (!isFlipping)
		{
			// Item 0 returns to the main screen. Item 1 goes back to the time matrix when menu is
			// matrix, and otherwise to the effect list for the current group.
			String[] items = new String[]{getString(R.string.fx_back_main), getString(R.string.fx_back_back)};
			
			mDialog = new AlertDialog.Builder(this)
			.setTitle("Cancel")
            .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    switch(which)
                    {
                        case 0:
                        {
    	        			// Resets the preview index and frees every bitmap before leaving, as
    	        			// the other exits do.
    	        			new_preview();
    	        			removeBitmap();
    	        			
    	        			mDialog.dismiss();
    	        			
    						Intent intent_main = new Intent(getApplicationContext(), Activity_Main.class);
    						startActivity(intent_main);
    						
    						finish();
    						
    						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);	
                        }
                            break;
                            
                        case 1:
                        {
                        	// 분기
                        	if (menu != null && menu.equals("matrix"))
                        	{
                        		mDialog.dismiss();
                        		// checkTimeIntent starts the next screen and finishes this one, so
                        		// nothing below runs.
                        		checkTimeIntent();
                        		return;
                        	}
                        	
                			if (menu != null && menu.equals("matrix"))
			        			menu = null;
			        		
			            	new_preview();
			            	removeBitmap();
			            	
			            	Intent intent_fx = new Intent(getApplicationContext(), Activity_FX.class);
			            	intent_fx.putExtra("filterID", filterAdapter.total.get(filterID).groupName);
			            	intent_fx.putExtra("menu", menu);
			            	
			            	filterAdapter = null;
			            	list = null;
			            	
			            	mDialog.dismiss();

							startActivity(intent_fx);
							
							finish();
							
							overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);	
                        }
                            break;
                    }
                }
            }).create();

            mDialog.show();
		}
	}
	
	public void onBackPressed()
	{
		// 변경 중일때에는 다른 메뉴 선택해도 처리 X
		if (!isFlipping)
		{
			empty_view.setVisibility(View.VISIBLE);
			
			// An open buy layer is closed first, so back only dismisses it and stays on this
			// screen.
			if (buy_pro_layer.isShown())
			{
				off_free_layer();
			}
			else
			{
				// Timematrix 분기
				if (menu != null && menu.equals("matrix"))
				{
					// Matrix mode returns to the time matrix screen with the same rules as the
					// cancel dialog.
					checkTimeIntent();
					return;
				}
				
				if (menu != null && menu.equals("matrix"))
	    			menu = null;
	    		
	        	new_preview();
	        	removeBitmap();
	        	
	        	Intent intent_fx = new Intent(this, Activity_FX.class);
	        	// The effect list screen receives the current group name and the menu, which is
	        	// null when no menu extra was passed.
	        	intent_fx.putExtra("filterID", filterAdapter.total.get(filterID).groupName);
	        	intent_fx.putExtra("menu", menu);
	        	
	        	filterAdapter = null;
	        	list = null;
	        	
				startActivity(intent_fx);
				
				this.finish();
				
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);	
			}
		}
	}
	
	private void setAdView(){
		
		// The system language is compared with Locale.JAPANESE, whose string is ja: Japanese gets
		// an AdlantisView and any other language an AdMob AdView.
		Locale systemLocale = getResources().getConfiguration().locale;
		String strLanguage = systemLocale.getLanguage();
		
		if(strLanguage.equals(Locale.JAPANESE.toString()))
		{
			// Adlantis
			adView = new AdlantisView(getApplicationContext());
			
			Util.setAdView(this, adView);			
		}
		else
		{
		//admob
			admobView = new AdView(getApplicationContext());
			Util.setAdView(this, admobView);	
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the AdMob view is destroyed here; admobView stays null when the Adlantis branch
		// ran.
		if(admobView != null){
			admobView.destroy();
			
		}
		
	}
}
