/*
 * Supplies the pages of the main wallpaper pager: each page shows one background entity's motto,
 * online date and image, taken from a local cache file or, when that file is absent, requested and
 * then shown through a handler keyed by page position. One gesture detector, shared by every
 * page's layout, drives a three-state machine: a long downward fling moves NORMAL to GLIDE, a long
 * upward fling moves NORMAL to SLIDE, and the opposite fling returns to NORMAL. Outside NORMAL,
 * paging is blocked through a static flag on CustomViewPage, and LauncherActivity's static handler
 * is sent the matching list or text animation message. The button listener captures and scales the
 * current page to use as wallpaper, shares the image captured on the last upward fling, or copies
 * the cached file to the storage folder.
 */
package com.Calridex.wallpaper.adapter;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Calridex.wallpaper.R;
import com.Calridex.wallpaper.Utils.FileUtil;
import com.Calridex.wallpaper.Utils.ParseJson;
import com.Calridex.wallpaper.Utils.Tools;
import com.Calridex.wallpaper.activity.GridViewActivity;
import com.Calridex.wallpaper.activity.LauncherActivity;
import com.Calridex.wallpaper.application.CustomApplication;
import com.Calridex.wallpaper.entity.WallpaperBackgroundEntity;
import com.Calridex.wallpaper.view.CustomViewPage;
import com.Calridex.wallpaper.view.UMShareView;
import com.leon.creatrole.entity.RoleHeadEntity;
import com.leon.creatrole.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 主界面viewpager底板的适配器
 */
public class ViewPagerBackAdapter extends CustomViewPagerAdapter {
	/**
	 * Length in milliseconds of every slide animation started in onFling.
	 */
	private static final long ANIMATION_DURATION_TIME = 300L;
	/**
	 * Message code passed to the download request as its success code; the handler shows the
	 * cached file when it arrives.
	 */
	private static final int IMG_LOAD_COMPLETE = 1;

	private int screenWidth;
	private int screenHeight;
	private final int date_dismiss = 0;
	private final int date_show = 1;

	private Activity activity;

	// 设置手势监听类，此时activity尚未赋值
	private GestureDetector gestureDetector = new GestureDetector(activity, new ViewPagerGesture());

	private float btnLayoutHeight;// 分享区域的高度

	/**
	 * Read and changed only by onFling in the shown code; NORMAL is the only state in which
	 * onFling leaves paging enabled.
	 */
	public ViewPagerStatus mViewPagerStatus = ViewPagerStatus.NORMAL;
	private ArrayList<RoleHeadEntity> roleEntitys;

	private Vibrator mVibrator;

	private int downX;
	private int downY;
	private int upX;
	private int upY;
	private int lastX;
	private int lastY;

	private int rangeDifferenceX;
	private int rangeDifferenceY;

	private float defaultX;
	private float defaultY = 0;

	private int moveX;
	private int moveY;

	/**
	 * Set in onFling on an upward fling from the whole window's drawing cache, then replaced by a
	 * screen-sized scaled copy on every button click.
	 */
	private Bitmap shareBitmap;

	private CustomApplication app;
	private ArrayList<WallpaperBackgroundEntity> backgroundEntitys;
	public String imgUrl;
	private String backgroundUrl;
	private int imgResource;
	private int clickNum = 0;
	private ViewHolder viewHolder = null;

	public enum ViewPagerStatus {
		NORMAL, SLIDE, GLIDE
	}

	/**
	 * Created with the no-argument constructor, so it delivers messages on the thread whose looper
	 * was current when the adapter was built.
	 */
	private Handler handler = new Handler() {
		// The handler works on the page of the position that asked for the download (arg1); once
		// that page's view has gone to another position there is nothing to update. Every message
		// hides the spinner, including codes other than the two handled here.
		public void handleMessage(Message msg) {
			// This lookup works because getView sets each page view's id to its position.
			View page = Tools.vp.findViewById(msg.arg1);
			if (page == null) {
				return;
			}
			ImageView imageBackground = (ImageView) page.findViewById(R.id.imageBackground);
			ProgressBar gifLoading = (ProgressBar) page.findViewById(R.id.gifLoading);
			// Same path form that getView checks for existence, so on success the newly cached
			// file for that position is displayed.
			String imgUrl = Constants.IMAGE_CREATEPATH + "sceneTemp/" + backgroundEntitys.get(msg.arg1).getId() + ".png";

			switch (msg.what) {
			case ParseJson.ERROR:

				app.getImageLoader().displayImage("drawable://" + R.drawable.failed, imageBackground, app.getOptions());

				break;

			case IMG_LOAD_COMPLETE:
				app.getImageLoader().displayImage("file://" + imgUrl, imageBackground, app.getOptions());
				// getView disabled the image while loading; only a successful load enables it
				// again, so after an error it stays disabled.
				imageBackground.setEnabled(true);
				break;
			}
			gifLoading.setVisibility(View.GONE);
		}
	};

	public ViewPagerBackAdapter(CustomApplication app, Activity activity, ArrayList<WallpaperBackgroundEntity> backgroundEntitys) {
		this.app = app;
		this.backgroundEntitys = backgroundEntitys;
		this.activity = activity;

		screenWidth = app.getScreenPoint().x;
		screenHeight = app.getScreenPoint().y;
	}

	@Override
	public int getCount() {
		return backgroundEntitys.size();
	}

	@Override
	protected View getView(View convertView, final int position) {
		// The field is overwritten on every bind; for an entity id of 42 the path ends in
		// "sceneTemp/42.png".
		imgUrl = Constants.IMAGE_CREATEPATH + "sceneTemp/" + backgroundEntitys.get(position).getId() + ".png";

		String color = backgroundEntitys.get(position).getTextColor();
		// Color.parseColor throws IllegalArgumentException on a string it cannot read, and this
		// happens before any view is inflated or reused.
		int textColor = Color.parseColor(color);
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.bg_item, null);
			viewHolder = new ViewHolder();
		
			viewHolder.etMotto = (EditText) convertView.findViewById(R.id.et_motto);
			viewHolder.imageBackground = (ImageView) convertView.findViewById(R.id.imageBackground);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			viewHolder.tvMonth = (TextView) convertView.findViewById(R.id.tvMonth);
			viewHolder.tvWeek = (TextView) convertView.findViewById(R.id.tvWeek);
			viewHolder.llDate = (LinearLayout) convertView.findViewById(R.id.llDate);
			viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.wallPapperLayout);
			viewHolder.btnLayout = (LinearLayout) convertView.findViewById(R.id.btnLayout);
			viewHolder.btnUse = (ImageButton) convertView.findViewById(R.id.btn_use);
			viewHolder.btnShare = (ImageButton) convertView.findViewById(R.id.btn_share);
			viewHolder.btnDownload = (ImageButton) convertView.findViewById(R.id.btn_download);
			viewHolder.floatButton = (ImageButton) convertView.findViewById(R.id.floatButton);
			viewHolder.gifLoading = (ProgressBar) convertView.findViewById(R.id.gifLoading);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The id lets the handler and Tools.vp.findViewById find this page by position after an
		// asynchronous load.
		convertView.setId(position);

		// Descriptions hold line breaks as the two characters backslash and n; they are turned
		// into real newlines before display.
		viewHolder.etMotto.setText(backgroundEntitys.get(position).getDescription().replace("\\n", "\n"));
		viewHolder.etMotto.setTextColor(textColor);

		Time time = new Time();
		// Time.month is zero-based, hence the +1 below: March gives 2, passed on as 3;
		// Time.weekDay counts from Sunday as 0.
		time.set(backgroundEntitys.get(position).getOnlineTime());
		System.out.println(time);
		
		viewHolder.tvMonth.setText(Tools.changeMonthNum(time.month + 1));
		viewHolder.tvMonth.setTextColor(textColor);
		viewHolder.tvDate.setText((Tools.changeDate(time.monthDay)));
		viewHolder.tvDate.setTextColor(textColor);
		viewHolder.tvWeek.setText((Tools.changeWeek(time.weekDay)));
		viewHolder.tvWeek.setTextColor(textColor);
		// A cached file is shown at once; otherwise a placeholder and spinner stay until the
		// handler receives the request's answer.
		if (new File(imgUrl).exists()) {
			app.getImageLoader().displayImage("file://" + imgUrl, viewHolder.imageBackground, app.getOptions());
			viewHolder.gifLoading.setVisibility(View.GONE);
			viewHolder.imageBackground.setEnabled(true);
		} else {
			app.getImageLoader().displayImage("drawable://" + R.drawable.loading, viewHolder.imageBackground, app.getOptions());
			viewHolder.gifLoading.setVisibility(View.VISIBLE);
			viewHolder.imageBackground.setEnabled(false);
			// Each answer goes on to the handler with this position.
			ParseJson.getWallpaperElements(activity, app.getmQueue(), backgroundEntitys.get(position).getId(), backgroundEntitys.get(position).getSrcUrl(), new Handler() {
				public void handleMessage(Message msg) {
					// The response code is kept as what, and the bound position travels as arg1;
					// arg2 is unused.
					handler.obtainMessage(msg.what, position, 0).sendToTarget();
				}
			}, IMG_LOAD_COMPLETE);
		}

		// Every page feeds the same detector, so the state machine applies to whichever page is
		// currently shown.
		viewHolder.layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		// Scales 300 pixels of a 1280-high design to the screen: on a 1920-high screen this gives
		// 1920 * 300 / 1280 = 450.
		btnLayoutHeight = (app.getScreenPoint().y * 300) / 1280;
		// The click listener acts on the pager's current item, not on the position bound here.
		viewHolder.btnUse.setOnClickListener(new mClick());
		viewHolder.btnShare.setOnClickListener(new mClick());
		viewHolder.btnDownload.setOnClickListener(new mClick());
		viewHolder.floatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(activity, "点击更多壁纸按钮");
				Intent intent = new Intent();
				intent.setClass(activity, GridViewActivity.class);
				// The page index goes to the grid screen, which returns its result under
				// REQUEST_CODE.
				intent.putExtra("currentpage", position);
				activity.startActivityForResult(intent, LauncherActivity.REQUEST_CODE);
				activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
			}
		});

		return convertView;
	}

	/**
	 * Every click recomputes the cache path and both bitmaps from the current pager item before
	 * the button id picks the action.
	 */
	class mClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			String imgUrl = Constants.IMAGE_CREATEPATH + "sceneTemp/" + backgroundEntitys.get(Tools.vp.getCurrentItem()).getId() + ".png";

			// A capture of the layout of the view that Tools.getViewpagerView() returns, built
			// from its drawing cache.
			Bitmap pageBitmap = getWallPapper();

			// Width and height are scaled separately, so the aspect ratio is not kept: a 1080x1700
			// capture becomes 1080x1920, stretched about 1.13 times vertically.
			Bitmap scaledBitmap = sBitmap(pageBitmap, app.getScreenPoint().x, app.getScreenPoint().y);
			shareBitmap = sBitmap(shareBitmap, app.getScreenPoint().x, app.getScreenPoint().y);

			switch (view.getId()) {
			case R.id.btn_use:
				MobclickAgent.onEvent(activity, "点击使用");
				WallpaperManager wm = WallpaperManager.getInstance(activity);
				// This asks for a wallpaper exactly the size of the screen, to match scaledBitmap.
				wm.suggestDesiredDimensions(app.getScreenPoint().x, app.getScreenPoint().y);
				try {
					wm.setBitmap(scaledBitmap);
					Toast.makeText(activity, activity.getString(R.string.wallpaper_set_success), Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(activity, activity.getString(R.string.wallpaper_set_fail), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_share:
				MobclickAgent.onEvent(activity, "点击分享");
				UMShareView um = UMShareView.getInstance();
				um.initConfig(activity, shareBitmap);
				um.openCustomShareBoard(Tools.getViewpagerView().findViewById(R.id.btnLayout));
				break;
			case R.id.btn_download:
				MobclickAgent.onEvent(activity, "点击下载");
				// The folder is created when missing; the result of mkdirs is not checked.
				String fileName = Constants.IMAGE_STORAGEPATH + "Wallpaper/";
				File file = new File(fileName);
				if (!file.exists()) {
					file.mkdirs();
				}
				// When the cached file is absent, nothing is copied and no message is shown.
				if (new File(imgUrl).exists()) {
					// The timestamp in the name stops repeated downloads from overwriting one
					// another. Only a copy made is told as a download.
					if (FileUtil.copyFile(imgUrl, fileName + "CalridexWallpaper_" + System.currentTimeMillis() + ".jpg")) {
						Toast.makeText(activity, activity.getString(R.string.download_success), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}

	}

	private class ViewHolder {
		public EditText etMotto;
		public ImageView imageBackground;
		public TextView tvDate;
		public TextView tvMonth;
		public TextView tvWeek;
		public LinearLayout llDate;
		public RelativeLayout layout;
		public LinearLayout btnLayout;
		public ImageButton btnUse;
		public ImageButton btnShare;
		public ImageButton btnDownload;
		public ImageButton floatButton;
		public ProgressBar gifLoading;
	}

	/** Bitmap图片处理缩放 */
	public static Bitmap sBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		// Each axis gets its own factor: 540x960 scaled to 1080x1920 gives 2.0 on both, while
		// 540x1000 to 1080x1920 gives 2.0 and 1.92.
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	// 获取当前屏幕的壁纸
	public Bitmap getWallPapper() {
		ViewHolder viewHolder = (ViewHolder) Tools.getViewpagerView().getTag();

		// Both specs are UNSPECIFIED with size 0, so the layout is measured at the size it asks
		// for; the drawing cache is then built from it and returned as the view holds it.
		viewHolder.layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));// 测量控件大小

		viewHolder.layout.buildDrawingCache();
		return viewHolder.layout.getDrawingCache();
	}

	public Bitmap getShareWallpaper() {
		// Captures the whole window, including anything drawn over the pager, not only the current
		// page.
		View view = activity.getWindow().getDecorView(); // 拿到整个界面
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));// 测量控件大小  

		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	class ViewPagerGesture extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true; // 重要，必须返回true
		}

		@Override
		public boolean onFling(MotionEvent e1, final MotionEvent e2, float velocityX, float velocityY) {
			final ViewHolder viewHolder = (ViewHolder) Tools.getViewpagerView().getTag();

			// On a 1920-pixel-high screen a fling must cover more than 320 pixels vertically to
			// count.
			int FLING_MIN_DISTANCE = screenHeight / 6;// 界面滑动多少距离

			/** 默认状况下的手势处理 */
			if (mViewPagerStatus == ViewPagerStatus.NORMAL) {
				/** 页面向下滑动 */
				if (e1.getRawY() - e2.getRawY() < -FLING_MIN_DISTANCE) {
					// A negative start-minus-end difference means the finger ended lower than it
					// started.
					MobclickAgent.onEvent(activity, "下滑壁纸");
					mViewPagerStatus = ViewPagerStatus.GLIDE;
					TranslateAnimation animation = new TranslateAnimation(0, 0, 0, Tools.dip2px(activity, 100));
					animation.setDuration(ANIMATION_DURATION_TIME);
					animation.setFillAfter(true);
					viewHolder.layout.startAnimation(animation);

					// Paging stays blocked until a GLIDE-to-NORMAL fling clears the flag.
					CustomViewPage.isViewPageScrollFalse = true;
					if (LauncherActivity.isRoleListHide) {
						// Removing any queued copy first leaves at most one such message pending.
						LauncherActivity.handlerHideLayout.removeMessages(LauncherActivity.HANDLER_SHOW_ROLELIST);
						LauncherActivity.handlerHideLayout.sendEmptyMessage(LauncherActivity.HANDLER_SHOW_ROLELIST);
					}
					LauncherActivity.handlerHideLayout.removeMessages(LauncherActivity.HANDLER_ANIMDOWN_TEXT);
					LauncherActivity.handlerHideLayout.sendEmptyMessage(LauncherActivity.HANDLER_ANIMDOWN_TEXT);
					viewHolder.floatButton.setVisibility(View.GONE);
				}

				/** 页面向上滑动 */
				else if (e1.getRawY() - e2.getRawY() > FLING_MIN_DISTANCE) {
					MobclickAgent.onEvent(activity, "上滑壁纸");
					
					viewHolder.floatButton.setVisibility(View.GONE);
					// Taken before the slide animation begins, so the shared image shows the page
					// at rest.
					shareBitmap = getShareWallpaper();
					TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -Tools.dip2px(activity, 100));
					animation.setDuration(ANIMATION_DURATION_TIME);
					animation.setFillAfter(true);
					viewHolder.layout.startAnimation(animation);
					Animation animation2 = AnimationUtils.loadAnimation(activity, R.anim.share_menu_animation_in);
					viewHolder.btnLayout.startAnimation(animation2);
					viewHolder.btnLayout.setVisibility(View.VISIBLE);
					LauncherActivity.handlerHideLayout.removeMessages(LauncherActivity.HANDLER_ZOOMIN_TEXT);
					LauncherActivity.handlerHideLayout.sendEmptyMessage(LauncherActivity.HANDLER_ZOOMIN_TEXT);
					CustomViewPage.isViewPageScrollFalse = true;
					mViewPagerStatus = ViewPagerStatus.SLIDE;
				}
			}

			/** 向下滑动后的手势处理 */
			if (mViewPagerStatus == ViewPagerStatus.GLIDE) {
				/** 页面向上滑动 */
				if (e1.getRawY() - e2.getRawY() > FLING_MIN_DISTANCE) {
					// These checks are separate ifs, so a fling that just moved NORMAL to GLIDE
					// reaches this block in the same call; only the opposite direction acts here,
					// so the state stays GLIDE.
					TranslateAnimation animation = new TranslateAnimation(0, 0, Tools.dip2px(activity, 100), 0);
					animation.setDuration(ANIMATION_DURATION_TIME);
					animation.setFillAfter(true);
					viewHolder.layout.startAnimation(animation);
					// Paging is allowed again once the page is back in place.
					CustomViewPage.isViewPageScrollFalse = false;
					if (!LauncherActivity.isRoleListHide) {
						LauncherActivity.handlerHideLayout.removeMessages(LauncherActivity.HANDLER_HIDE_ROLELIST);
						LauncherActivity.handlerHideLayout.sendEmptyMessage(LauncherActivity.HANDLER_HIDE_ROLELIST);
					}
					LauncherActivity.handlerHideLayout.removeMessages(LauncherActivity.HANDLER_ANIMUP_TEXT);
					LauncherActivity.handlerHideLayout.sendEmptyMessage(LauncherActivity.HANDLER_ANIMUP_TEXT);
					viewHolder.floatButton.setVisibility(View.VISIBLE);
					mViewPagerStatus = ViewPagerStatus.NORMAL;
				}
			}

			/** 向上滑动后的手势处理 */
			if (mViewPagerStatus == ViewPagerStatus.SLIDE) {
				/** 页面向下滑动 */
				if (e1.getRawY() - e2.getRawY() < -FLING_MIN_DISTANCE) {
					TranslateAnimation animation = new TranslateAnimation(0, 0, -Tools.dip2px(activity, 100), 0);
					animation.setDuration(ANIMATION_DURATION_TIME);
					animation.setFillAfter(true);
					viewHolder.layout.startAnimation(animation);
					Animation animation2 = AnimationUtils.loadAnimation(activity, R.anim.share_menu_animation_out);
					viewHolder.btnLayout.startAnimation(animation2);
					viewHolder.btnLayout.setVisibility(View.GONE);
					LauncherActivity.handlerHideLayout.removeMessages(LauncherActivity.HANDLER_ZOOMOUT_TEXT);
					LauncherActivity.handlerHideLayout.sendEmptyMessage(LauncherActivity.HANDLER_ZOOMOUT_TEXT);
					CustomViewPage.isViewPageScrollFalse = false;
					viewHolder.floatButton.setVisibility(View.VISIBLE);
					mViewPagerStatus = ViewPagerStatus.NORMAL;
				}
			}

			// The base listener's result is returned regardless of which branch ran.
			return super.onFling(e1, e2, velocityX, velocityY);
		}

	}
}
