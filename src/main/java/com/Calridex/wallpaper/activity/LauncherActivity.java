/*
 * Hosts the wallpaper browser. It downloads the wallpaper list and shows it as a paged view with a
 * thumbnail strip, a date and motto overlay, and a role-head list that picks the lead role for
 * each wallpaper. Loading starts in onCreate through ParseJson, and the result comes back on
 * handler; only then are the pager, the grid and the text built and the role button enabled. The
 * static handlerHideLayout runs the slide animations, and the isRoleListHide and isThumbHide flags
 * record which panels are out. Delayed HANDLER_HIDE_THUMB messages are restarted on touches, key
 * presses and page changes, so the strip tucks away two seconds after the last interaction.
 */
package com.Calridex.wallpaper.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Calridex.wallpaper.AnimationListener;
import com.Calridex.wallpaper.R;
import com.Calridex.wallpaper.Utils.FileUtil;
import com.Calridex.wallpaper.Utils.ParseJson;
import com.Calridex.wallpaper.Utils.Tools;
import com.Calridex.wallpaper.ZoomOutPageTransformer;
import com.Calridex.wallpaper.adapter.BackgroundViewPageAdapter;
import com.Calridex.wallpaper.adapter.RoleListViewAdapter;
import com.Calridex.wallpaper.adapter.ThumbListViewAdapter;
import com.Calridex.wallpaper.adapter.ViewPagerBackAdapter;
import com.Calridex.wallpaper.application.CustomApplication;
import com.Calridex.wallpaper.entity.WallpaperBackgroundEntity;
import com.Calridex.wallpaper.fragment.FragmentPaperSet;
import com.Calridex.wallpaper.view.CustomAdDialog;
import com.Calridex.wallpaper.view.CustomHorizontalScrollView;
import com.Calridex.wallpaper.view.CustomProgressDialog;
import com.Calridex.wallpaper.view.CustomViewPage;
import com.Calridex.wallpaper.view.HorizontalListView;
import com.leon.creatrole.DataBase.DBFaceDetail;
import com.leon.creatrole.entity.RoleHeadEntity;
import com.leon.creatrole.utils.Constants;
import com.leon.creatrole.utils.ImgUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle order matters. onCreate builds the views and starts the download, and onStart then
 * loads the role heads into roleListView. adapter1, itemX and defaultCenterItemPosition exist only
 * after the BACKGROUND_COMPLETE message has been handled.
 */
public class LauncherActivity extends FragmentActivity {
	/**
	 * Index of the selected wallpaper page, updated in onPageSelected and used as the key when a
	 * role is chosen; being public static, other classes can read it.
	 */
	public static int currentpage = 0;
	public static int currentrole = 0;
	/**
	 * These views are static because the static handlerHideLayout can reach only static fields;
	 * initViews assigns them on each onCreate.
	 */
	private static GridView thumbListView;
	private static CustomHorizontalScrollView thumbnailLayout;
	/**
	 * True while the role panel sits above the screen. The role button flips it, and so do
	 * HANDLER_SHOW_ROLELIST and HANDLER_HIDE_ROLELIST, which check it first so a repeated message
	 * does nothing.
	 */
	public static boolean isRoleListHide = true;
	/**
	 * True while the thumbnail strip sits below the screen; it starts true because initViews
	 * pushes the strip down by thumbnailHeight.
	 */
	public static boolean isThumbHide = true;
	/**
	 * Slide distances in pixels, scaled from a 1280-pixel-tall reference: on a 1920-pixel screen,
	 * thumbnailHeight is 1920 * 300 / 1280 = 450 and roleHideHeight is 300.
	 */
	private static int thumbnailHeight;
	private static int roleHideHeight;
	private static RelativeLayout hideLayout;
	private static RelativeLayout textLayout;
	private HorizontalListView roleListView;
	public ImageButton btnAddRole;
	private static ImageButton btnRole;
	/**
	 * Role heads shown in roleListView, rebuilt on each onStart; static so that getLeaderRoleId
	 * can read them.
	 */
	private static ArrayList<RoleHeadEntity> datas;
	private CustomViewPage vp;
	private Button btnTipLoading;
	public BackgroundViewPageAdapter adapter;
	public ViewPagerBackAdapter adapter1;

	private ImageView imageThumbnailPicker;

	private CustomApplication app;

	/**
	 * Codes 2 to 8 go to handlerHideLayout, while SET_ROLE_HALO and BACKGROUND_COMPLETE go to the
	 * instance handler; BACKGROUND_COMPLETE is also the result code onActivityResult expects.
	 */
	public static final int HANDLER_HIDE_THUMB = 2;
	public static final int HANDLER_HIDE_ROLELIST = 3;

	public static final int REQUEST_CODE = 1;
	public static final int SET_ROLE_HALO = 0;
	public static final int BACKGROUND_COMPLETE = 1;
	public static final int HANDLER_SHOW_ROLELIST = 4;
	public static final int HANDLER_ZOOMIN_TEXT = 5;
	public static final int HANDLER_ZOOMOUT_TEXT = 6;
	/**
	 * Slide and fade length in milliseconds for the panels and the text; the thumbnail picker uses
	 * its own 500 ms.
	 */
	private static final long DURATION_TIME = 300;

	public static final int HANDLER_ANIMDOWN_TEXT = 7;
	public static final int HANDLER_ANIMUP_TEXT = 8;
	/**
	 * Delay in milliseconds before the queued auto-hide of the strip, the role panel or the text
	 * runs.
	 */
	private final long DELAYED_TIME = 2000;
	/**
	 * Runs the slide animations for the role panel, the thumbnail strip and the text layout. The
	 * four text cases come in pairs: ZOOMIN moves the text up by roleHideHeight and ZOOMOUT brings
	 * it back from there, while ANIMDOWN moves it down by the same amount and ANIMUP returns it.
	 * setFillAfter keeps the text at the end point until the next animation starts.
	 */
	public static Handler handlerHideLayout = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_ZOOMIN_TEXT:
				TranslateAnimation animation3 = new TranslateAnimation(0, 0, 0, -roleHideHeight);
				animation3.setDuration(DURATION_TIME);
				animation3.setFillAfter(true);
				textLayout.startAnimation(animation3);
				break;
			case HANDLER_ZOOMOUT_TEXT:
				TranslateAnimation animation2 = new TranslateAnimation(0, 0, -roleHideHeight, 0);
				animation2.setDuration(DURATION_TIME);
				animation2.setFillAfter(true);
				textLayout.startAnimation(animation2);
				break;

			case HANDLER_ANIMDOWN_TEXT:

				TranslateAnimation animation4 = new TranslateAnimation(0, 0, 0, roleHideHeight);
				animation4.setDuration(DURATION_TIME);
				animation4.setFillAfter(true);
				textLayout.startAnimation(animation4);

				break;
			case HANDLER_ANIMUP_TEXT:
				TranslateAnimation animation5 = new TranslateAnimation(0, 0, roleHideHeight, 0);
				animation5.setDuration(DURATION_TIME);
				animation5.setFillAfter(true);
				textLayout.startAnimation(animation5);

				break;
			// Slides the panel down from its hidden offset. AnimationListener gets 0 here and
			// -roleHideHeight on hide, which are the translationY values the panel rests at when
			// shown and when hidden.
			case HANDLER_SHOW_ROLELIST:
				if (isRoleListHide) {
					TranslateAnimation animation = new TranslateAnimation(0, 0, 0, roleHideHeight);
					animation.setDuration(DURATION_TIME);
					animation.setAnimationListener(new AnimationListener(hideLayout, 0, false));
					hideLayout.setAnimation(animation);
					btnRole.setImageResource(R.drawable.delete);
					isRoleListHide = false;
				}
				break;
			case HANDLER_HIDE_ROLELIST:
				if (!isRoleListHide) {
					TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -roleHideHeight);
					animation.setDuration(DURATION_TIME);
					animation.setAnimationListener(new AnimationListener(hideLayout, -roleHideHeight, false));
					hideLayout.setAnimation(animation);
					btnRole.setImageResource(R.drawable.role);
					isRoleListHide = true;
				}
				break;
			// Clears Tools.isThumbnailAnimationEnd before sliding the strip down by
			// thumbnailHeight; onPageSelected will not slide the strip back up while that flag is
			// false.
			case HANDLER_HIDE_THUMB:
				if (!isThumbHide) {
					Tools.isThumbnailAnimationEnd = false;
					TranslateAnimation animation = new TranslateAnimation(0, 0, 0, thumbnailHeight);
					animation.setDuration(DURATION_TIME);
					animation.setAnimationListener(new AnimationListener(thumbnailLayout, thumbnailHeight, false));
					thumbnailLayout.startAnimation(animation);
					isThumbHide = true;
				}
				break;
			default:
				break;
			}
		}

	};
	private RelativeLayout llRole;
	/**
	 * Installed packages, scanned once in onCreate to decide isShowAd.
	 */
	private List<PackageInfo> packageInfos;
	private ImageView imageViewTip;
	/**
	 * Wallpaper entries filled by ParseJson.getWallpaperAll; page, thumbnail and text positions
	 * all index into this list.
	 */
	private ArrayList<WallpaperBackgroundEntity> dataBackground;

	private CustomProgressDialog progressDialog;
	private EditText etMotto;
	CustomAdDialog dialog;
	private TextView tvDate;
	private TextView tvMonth;
	private TextView tvWeek;
	/**
	 * Cleared in onCreate when one particular package is installed, which stops the ad dialog from
	 * showing after loading.
	 */
	private boolean isShowAd = true;
	/**
	 * Receives the download outcome from ParseJson as well as halo requests; the no-argument
	 * Handler is bound to the thread that constructs the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_ROLE_HALO:
				// Looks up the wallpaper id of the current page and highlights the role saved for
				// it.
				String packageId = dataBackground.get(currentpage).getId();
				setRoleHalo(packageId);
				break;
			case BACKGROUND_COMPLETE:
				// Order matters. initViewPager creates adapter1, which the role button's click
				// handler reads, so the button is enabled only after it. initGridView fills itemX
				// before any page change uses it.
				initViewPager();
				initGridView();
				initText(0);
				btnRole.setEnabled(true);
				btnTipLoading.setVisibility(View.GONE);
				if (isShowAd) {
					dialog = new CustomAdDialog(LauncherActivity.this, R.style.Theme_dialog);
					dialog.show();
				}

				break;
			// A failed download shows the retry button, which initViews wires to a fresh request.
			case ParseJson.ERROR:
				btnTipLoading.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), R.string.connect_error_message, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// The dialog is dismissed after any message while it is showing, and after an ERROR failure
			// message while it is still there.
			if (progressDialog != null && (progressDialog.isShowing() || msg.what == ParseJson.ERROR)) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	};
	private LinearLayout llDate;
	/**
	 * Raw screen positions of the motto's down and up events and their differences in pixels, used
	 * to tell a tap from a drag.
	 */
	private int rangeDifferenceY;
	private int rangeDifferenceX;
	private int downY;
	private int upY;
	private int upX;
	private int downX;
	/**
	 * Translation of the motto measured from its first touch point and clamped to the screen.
	 */
	private int moveX;
	private int moveY;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; its starting value
	 * of 0 makes the first press always show the toast.
	 */
	private long backTime = 0;

	private LinearLayout llAddRole;
	private int lastX, lastY;
	private int screenWidth;
	private int screenHeight;
	private GridView gv;
	/**
	 * Current x of the thumbnail picker, which is where the next setAnimation starts.
	 */
	private float selectBarCoordinate;
	/**
	 * Left edge in pixels of each thumbnail column, i * itemWidth, filled by initGridView.
	 */
	private float[] itemX;
	private ArrayList<Fragment> fragmentViews;
	private int defaultCenterItemPosition;// 中部位置
	/**
	 * Raw screen point of the first ACTION_DOWN on the motto. A value of 0 means nothing is
	 * recorded yet; once set it is not changed again, and a first touch exactly at 0 leaves it
	 * unset.
	 */
	private float defaultX = 0;
	private float defaultY = 0;
	/**
	 * Largest movement in pixels on each axis for which ACTION_UP still counts as a tap.
	 */
	private int mDistance = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		Tools.launcherActivity = this;
		Tools.isFirstin = true;
		app = (CustomApplication) getApplication();
		// This must run before initViews, which derives thumbnailHeight and roleHideHeight from
		// the screen size.
		app.setScreenPoint(Tools.getScreenMetrics(this));
		dataBackground = new ArrayList<WallpaperBackgroundEntity>();

		initViews();

		// Reuses an existing dialog; handler dismisses it and nulls the field when loading ends.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("加载中...");
		}
		progressDialog.show();
		// The time is passed in seconds. The result arrives through handler as
		// BACKGROUND_COMPLETE, and ParseJson.ERROR is handled as a failure.
		ParseJson.getWallpaperAll(app.getmQueue(), System.currentTimeMillis() / 1000, dataBackground, handler,
				BACKGROUND_COMPLETE);

		// GET_UNINSTALLED_PACKAGES also lists packages removed with their data kept. If any listed
		// name matches, isShowAd is cleared and BACKGROUND_COMPLETE shows no ad dialog.
		packageInfos = getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo packageInfo : packageInfos) {
			if (packageInfo.packageName.equals("com.calridex.facecover")) {
				isShowAd = false;
			}
		}
		initData();

	}

	/**
	 * Reloads the role heads on every start, so roles added in CreateRoleActivityNew appear when
	 * this activity comes back to the front.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		initroleListView();
	}

	/**
	 * Paired with MobclickAgent.onResume so the analytics session spans the time in the
	 * foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Lays content out as if the status and navigation bars were hidden; the flags are set
		// again on each resume.
		View decorView = getWindow().getDecorView();
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);

	}

	/**
	 * dialog exists only if the ad was shown, and in that case its completeReceiver is
	 * unregistered here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			unregisterReceiver(dialog.completeReceiver);
		}
	}

	/**
	 * Accepts a result only for REQUEST_CODE with a resultCode equal to BACKGROUND_COMPLETE (both
	 * are 1), and only once the pager exists; the returned "position" extra then selects that
	 * page.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == REQUEST_CODE && resultCode == BACKGROUND_COMPLETE && vp != null) {
			int position = intent.getExtras().getInt("position");
			vp.setCurrentItem(position);

		}
	}

	/**
	 * Finds the views, sizes the role panel and the thumbnail strip, and wires the buttons. The
	 * update tip is shown only when Tools.checkUpdate returns true, and tapping it hides it.
	 */
	private void initViews() {
		imageViewTip = (ImageView) findViewById(R.id.imageViewTip);
		if (Tools.checkUpdate(this)) {
			imageViewTip.setVisibility(View.VISIBLE);
		} else {
			imageViewTip.setVisibility(View.GONE);
		}
		imageViewTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageViewTip.setVisibility(View.GONE);
			}
		});
		hideLayout = (RelativeLayout) findViewById(R.id.hideLayout);
		llRole = (RelativeLayout) findViewById(R.id.ll_role);

		thumbnailHeight = app.getScreenPoint().y * 300 / 1280;
		roleHideHeight = app.getScreenPoint().y * 200 / 1280;
		// The role panel is exactly roleHideHeight tall, so shifting it up by that amount takes it
		// fully off screen, which matches isRoleListHide starting true.
		llRole.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				roleHideHeight));

		hideLayout.setTranslationY(-roleHideHeight);
		vp = (CustomViewPage) findViewById(R.id.viewpager);

		thumbnailLayout = (CustomHorizontalScrollView) findViewById(R.id.thumbnailLayout);
		thumbListView = (GridView) findViewById(R.id.thumbListView);
		// The strip starts pushed down by its own slide distance, which matches isThumbHide
		// starting true.
		thumbnailLayout.setTranslationY(thumbnailHeight);

		imageThumbnailPicker = (ImageView) findViewById(R.id.imageThumbnailPicker);
		roleListView = (HorizontalListView) findViewById(R.id.roleListView);

		btnRole = (ImageButton) findViewById(R.id.btn_role);
		btnRole.setVisibility(View.GONE);
		// 等待网络加载图片完成
		btnRole.setEnabled(false);
		btnRole.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(LauncherActivity.this, "点击笑脸按钮");

				// These are the same animations as HANDLER_SHOW_ROLELIST and
				// HANDLER_HIDE_ROLELIST, run inline so the toggle happens at once.
				if (isRoleListHide) {
					TranslateAnimation animation = new TranslateAnimation(0, 0, 0, roleHideHeight);
					animation.setDuration(DURATION_TIME);
					animation.setAnimationListener(new AnimationListener(hideLayout, 0, false));
					hideLayout.setAnimation(animation);
					btnRole.setImageResource(R.drawable.delete);
					isRoleListHide = false;
				} else {
					TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -roleHideHeight);
					animation.setDuration(DURATION_TIME);
					animation.setAnimationListener(new AnimationListener(hideLayout, -roleHideHeight, false));
					hideLayout.setAnimation(animation);
					btnRole.setImageResource(R.drawable.role);
					isRoleListHide = true;
				}
				// While the pager is in SLIDE state, the panel is hidden again right after the
				// toggle; removeMessages first drops any delayed hide already queued.
				if (adapter1.mViewPagerStatus == ViewPagerBackAdapter.ViewPagerStatus.SLIDE) {
					handlerHideLayout.removeMessages(HANDLER_HIDE_ROLELIST);
					handlerHideLayout.sendEmptyMessage(HANDLER_HIDE_ROLELIST);
				}

			}
		});

		llAddRole = (LinearLayout) findViewById(R.id.ll_add_role);
		btnAddRole = (ImageButton) findViewById(R.id.btn_add_role);
		btnAddRole.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(LauncherActivity.this, "点击添加人物");
				startActivity(new Intent().setClass(LauncherActivity.this, CreateRoleActivityNew.class));
				overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
			}
		});

		btnTipLoading = (Button) findViewById(R.id.btn_tiploading);
		// Retries the download with the same handler, so success and failure take the same path as
		// the first load.
		btnTipLoading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (progressDialog == null) {
					progressDialog = CustomProgressDialog.createDialog(LauncherActivity.this);
					progressDialog.setMessage("加载中...");
				}
				progressDialog.show();

				ParseJson.getWallpaperAll(app.getmQueue(), System.currentTimeMillis() / 1000, dataBackground, handler,
						BACKGROUND_COMPLETE);

			}
		});
		textLayout = (RelativeLayout) findViewById(R.id.text_layout);
		etMotto = (EditText) findViewById(R.id.et_motto);
		llDate = (LinearLayout) findViewById(R.id.llDate);

		tvDate = (TextView) findViewById(R.id.tvDate);
		tvMonth = (TextView) findViewById(R.id.tvMonth);
		tvWeek = (TextView) findViewById(R.id.tvWeek);
	}

	/**
	 * Writes the literal value "roleId" under the key "packageId" in wallpaper_role_info, the
	 * store where a role choice saves the wallpaper-id-to-role-id pairing and where setRoleHalo
	 * reads it.
	 */
	private void initData() {
		Tools.saveStringToPeference(this, "wallpaper_role_info", "packageId", "roleId");

	}

	/**
	 * An empty stored value counts as shown, so the date and the motto stay visible until the
	 * settings store something other than FragmentPaperSet's show values.
	 */
	public void setTextHided() {
		if (Tools.readStringPeference(this, "system_data", "date_show").equals("")
				|| Tools.readStringPeference(this, "system_data", "date_show").equals(FragmentPaperSet.DATE_SHOW)) {
			llDate.setVisibility(View.VISIBLE);
		} else {
			llDate.setVisibility(View.GONE);
		}
		if (Tools.readStringPeference(this, "system_data", "description_show").equals("")
				|| Tools.readStringPeference(this, "system_data", "description_show").equals(FragmentPaperSet.DESCRIPTION_SHOW)) {
			etMotto.setVisibility(View.VISIBLE);
		} else {
			etMotto.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the motto and the date for the wallpaper at position, which must be a valid index into
	 * dataBackground. Color.parseColor throws IllegalArgumentException for a color string it
	 * cannot parse.
	 */
	public void initText(int position) {

		String color = dataBackground.get(position).getTextColor();
		int textColor = Color.parseColor(color);
		// Stored descriptions carry a backslash followed by n, and each one becomes a real line
		// break.
		etMotto.setText(dataBackground.get(position).getDescription().replace("\\n", "\n"));
		etMotto.setTextColor(textColor);
		// A new listener is attached on each call, but the drag fields live on the activity, so
		// the motto's drag origin and position carry over between pages.
		etMotto.setOnTouchListener(new mTouchListeaner());

		setTextHided();
		Time time = new Time();
		time.set(dataBackground.get(position).getOnlineTime());
		System.out.println(time);
		// Time.month runs from 0 to 11, hence the +1 before formatting; weekDay counts from 0 for
		// Sunday.
		tvMonth.setText(Tools.changeMonthNum(time.month + 1));
		tvMonth.setTextColor(textColor);
		tvDate.setText(Tools.changeDate(time.monthDay));
		tvDate.setTextColor(textColor);
		tvWeek.setText(Tools.changeWeek(time.weekDay));
		tvWeek.setTextColor(textColor);

	}

	/**
	 * Recycles the old head bitmaps before reloading so their memory is freed; the adapter is
	 * replaced along with the list.
	 */
	private void initroleListView() {
		if (datas != null) {
			// 清空原列表bitmap图片刷新界面
			for (RoleHeadEntity data : datas) {
				if (data.getRoleHead() != null) {
					data.getRoleHead().recycle();
				}
				data.setRoleHead(null);
			}
		}
		datas = initRoleHead();
		listadapter = new RoleListViewAdapter(this, datas);
		roleListView.setAdapter(listadapter);
		roleListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			// Asks for confirmation, then deletes the role by id from the database and from the
			// list. Returning false leaves the long click unconsumed.
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(LauncherActivity.this).setTitle(R.string.delete_title)
						.setMessage(R.string.delete_message)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								DBFaceDetail dbFaceDetail = new DBFaceDetail(LauncherActivity.this);
								dbFaceDetail.delete(String.valueOf(datas.get(position).getRoleID()));
								dbFaceDetail.close();
								datas.remove(position);
								listadapter.notifyDataSetChanged();
							}
						}).setNegativeButton(R.string.cancel, null).show();
				return false;
			}
		});
		roleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Makes the tapped role the only leader with a halo and saves that in the database. It
			// then deletes the cached scene and image-loader files, resets the image loader, and
			// saves the role as the pick for the current wallpaper before rebuilding the pager.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				MobclickAgent.onEvent(LauncherActivity.this, "点击人物头像");
				for (RoleHeadEntity data : datas) {
					data.setLeader(false);
					data.setHalo(false);
				}
				datas.get(position).setLeader(true);
				datas.get(position).setHalo(true);
				DBFaceDetail dbFaceDetail = new DBFaceDetail(LauncherActivity.this);
				dbFaceDetail.updateLeadRole(String.valueOf(datas.get(position).getRoleID()));
				dbFaceDetail.close();
				// 删除主角缓存图片
				FileUtil.deleteFile(new File(Constants.IMAGE_CREATEPATH + "sceneTemp/"));
				com.leon.creatrole.utils.Tools.saveRoleForNetwork(LauncherActivity.this, "lead_role_info", null);
				app.clearImageLoader();
				app.initImageloader();
				FileUtil.deleteFile(new File(LauncherActivity.this.getCacheDir().getPath() + "/uil-images"));
				Tools.saveStringToPeference(LauncherActivity.this, "wallpaper_role_info", dataBackground.get(currentpage).getId(), datas.get(position).getRoleID());
				// initViewPager resets the pager to page 0, so the previous page is restored
				// afterwards.
				initViewPager();
				if (currentpage != 0) {
					vp.setCurrentItem(currentpage);
				}
				initText(currentpage);

				// 主角切换后隐藏面板
				handlerHideLayout.removeMessages(HANDLER_HIDE_ROLELIST);
				handlerHideLayout.sendEmptyMessageDelayed(HANDLER_HIDE_ROLELIST, DELAYED_TIME);

				// On the same 2-second delay, the text slides back up to its place from
				// roleHideHeight below.
				handlerHideLayout.removeMessages(HANDLER_ANIMUP_TEXT);
				handlerHideLayout.sendEmptyMessageDelayed(HANDLER_ANIMUP_TEXT, DELAYED_TIME);

				// Returns adapter1 to NORMAL and clears CustomViewPage.isViewPageScrollFalse once
				// a role has been chosen.
				adapter1.mViewPagerStatus = ViewPagerBackAdapter.ViewPagerStatus.NORMAL;
				CustomViewPage.isViewPageScrollFalse = false;
				listadapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Builds one entry per row of DBFaceDetail, reading the image path, id, name and islead
	 * columns. An islead value of "1" marks the entry as leader and gives it the halo.
	 */
	private ArrayList<RoleHeadEntity> initRoleHead() {
		ArrayList<RoleHeadEntity> datas = new ArrayList<RoleHeadEntity>();
		// 读取SD中图片放入List<RoleHeadEntity>中

		DBFaceDetail dbFaceDetail = new DBFaceDetail(getApplicationContext());
		Cursor faceDetailCursor = dbFaceDetail.select(null, null);
		faceDetailCursor.moveToFirst();
		// Target head height in pixels: on a 1920-pixel-tall screen, (66 * 1920 / 960) * 3 / 2 =
		// 132 * 3 / 2 = 198.
		int linHeigh = (66 * app.getScreenPoint().y / 960) * 3 / 2;
		float scale;
		while (!faceDetailCursor.isAfterLast()) {
			RoleHeadEntity entity = new RoleHeadEntity();
			String imgPath = faceDetailCursor.getString(faceDetailCursor.getColumnIndex("imgname"));
			Bitmap imgBmp = BitmapFactory.decodeFile(imgPath);
			// Scale factor that brings each head to linHeigh pixels tall. An image that is gone or
			// does not decode leaves the head empty.
			if (imgBmp != null) {
				scale = (float) linHeigh / imgBmp.getHeight();
				imgBmp = ImgUtil.ImageViewZoomBitmap(getApplicationContext(), imgBmp, scale);
			}
			entity.setRoleHead(imgBmp);
			entity.setRoleID(faceDetailCursor.getString(faceDetailCursor.getColumnIndex("roleId")));
			entity.setRoleName(faceDetailCursor.getString(faceDetailCursor.getColumnIndex("name")));
			entity.setLeader(faceDetailCursor.getString(faceDetailCursor.getColumnIndex("islead")).equals("1"));
			entity.setHalo(faceDetailCursor.getString(faceDetailCursor.getColumnIndex("islead")).equals("1"));
			datas.add(entity);
			faceDetailCursor.moveToNext();
		}
		faceDetailCursor.close();
		dbFaceDetail.close();

		return datas;
	}

	/**
	 * Returns the id of the first entry marked as leader, or "0" when none is, reading the static
	 * datas list that initroleListView fills.
	 */
	public static String getLeaderRoleId() {
		for (RoleHeadEntity data : datas) {
			if (data.isLeader()) {
				return data.getRoleID();
			}
		}
		return "0";
	}

	/**
	 * Sets up the thumbnail grid without the sizing that initGridView applies, and puts the strip
	 * back at its hidden offset.
	 */
	private void initthumbListView() {
		thumbnailLayout.setTranslationY(thumbnailHeight);
		ThumbListViewAdapter listadapter = new ThumbListViewAdapter(this, dataBackground, app.getmQueue(), app);
		thumbListView.setAdapter(listadapter);
		thumbListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				vp.setCurrentItem(position);
			}
		});

	}

	/**
	 * Replaces adapter1 on each call and resets the pager to page 0; Tools.vp makes the pager
	 * reachable from other classes.
	 */
	public void initViewPager() {
		adapter1 = new ViewPagerBackAdapter(app, this, dataBackground);
		adapter1.setViewPager(vp);
		vp.setPageTransformer(true, new ZoomOutPageTransformer());
		vp.setAdapter(adapter1);
		vp.setCurrentItem(0);
		vp.setOnPageChangeListener(new viewPageChangeListener());
		Tools.vp = vp;
	}

	private int prePosition = 0;

	class viewPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * If the strip is hidden and its last slide has finished, it slides up and a hide is
		 * queued. If it is already out, only the pending hide is restarted, so it stays up for 2
		 * seconds after the last page change.
		 */
		@Override
		public void onPageSelected(int position) {
			currentpage = position;
			if (isThumbHide) {
				if (Tools.isThumbnailAnimationEnd) {
					TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -thumbnailHeight);
					animation.setDuration(DURATION_TIME);
					animation.setAnimationListener(new AnimationListener(thumbnailLayout, 0, false));
					thumbnailLayout.setAnimation(animation);
					isThumbHide = false;

					handlerHideLayout.sendEmptyMessageDelayed(HANDLER_HIDE_THUMB, DELAYED_TIME);
				}
			} else {

				handlerHideLayout.removeMessages(HANDLER_HIDE_THUMB);

				handlerHideLayout.sendEmptyMessageDelayed(HANDLER_HIDE_THUMB, DELAYED_TIME);
			}

			// Keeps the selected thumbnail near the middle of the strip. With itemWidth 249 on a
			// 1080-pixel screen, defaultCenterItemPosition is 3. For 10 wallpapers, positions 2 to
			// 7 scroll to (position - 2) * 249, for example 747 for position 5. Lower positions
			// scroll to 0, and higher ones stop at itemX[7] - itemX[2] = 1245.
			if (position >= defaultCenterItemPosition - 1 && position <= dataBackground.size() - defaultCenterItemPosition) {
				thumbnailLayout.smoothScrollTo((int) (itemX[position] - itemX[defaultCenterItemPosition - 1]), 0);
			} else if (position < defaultCenterItemPosition - 1) {
				thumbnailLayout.smoothScrollTo(0, 0);
			} else if (position > dataBackground.size() - defaultCenterItemPosition) {
				thumbnailLayout.smoothScrollTo(
						(int) (itemX[dataBackground.size() - defaultCenterItemPosition] - itemX[defaultCenterItemPosition - 1]), 0);
			}
			// Slides the picker from its last x to the new thumbnail, then refreshes the text for
			// the page.
			setAnimation(selectBarCoordinate, itemX[position]);
			initText(position);

			// 设置文本淡入动效
			AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
			alphaAnimation.setDuration(DURATION_TIME);
			// Only visible parts fade in, and a single animation object serves both views.
			if (llDate.getVisibility() == View.VISIBLE) {
				llDate.startAnimation(alphaAnimation);
			}
			if (etMotto.getVisibility() == View.VISIBLE) {
				etMotto.startAnimation(alphaAnimation);
			}
		}
	}

	/**
	 * Any key press restarts the strip's hide timer while the strip is out. Back first closes the
	 * update tip; otherwise a first press shows a toast, and a second press within 2000 ms ends
	 * the process with System.exit.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!isThumbHide) {
			handlerHideLayout.removeMessages(HANDLER_HIDE_THUMB);
			handlerHideLayout.sendEmptyMessageDelayed(HANDLER_HIDE_THUMB, DELAYED_TIME);
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (imageViewTip.getVisibility() == View.VISIBLE) {
				imageViewTip.setVisibility(View.GONE);
				return true;
			}
			if ((System.currentTimeMillis() - backTime) > 2000) {
				Toast.makeText(this, getResources().getString(R.string.twice_finish), Toast.LENGTH_SHORT).show();
				backTime = System.currentTimeMillis();
			} else {
				System.exit(0);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Touches that no view consumes restart the hide timer while the strip is out.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isThumbHide) {
			handlerHideLayout.removeMessages(HANDLER_HIDE_THUMB);
			handlerHideLayout.sendEmptyMessageDelayed(HANDLER_HIDE_THUMB, DELAYED_TIME);
		}
		return super.onTouchEvent(event);
	}

	/*
	 * 设置是否设置主角光环
	 */
	private void setRoleHalo(String packageId) {
		// Gives the halo only to the role saved for this wallpaper id in wallpaper_role_info; a
		// null lookup leaves every halo as it was. notifyDataSetInvalidated makes the list redraw
		// its rows.
		String roleId = Tools.readStringPeference(LauncherActivity.this, "wallpaper_role_info", packageId);
		if (roleId != null) {
			for (RoleHeadEntity data : datas) {
				if (data.getRoleID().equals(roleId)) {
					data.setHalo(true);
				} else {
					data.setHalo(false);
				}
			}
			listadapter.notifyDataSetInvalidated();
		}

	}

	/**
	 * Adapter for roleListView, replaced in each initroleListView.
	 */
	private RoleListViewAdapter listadapter;

	/**
	 * Drags the motto around the screen and, on release, tells a tap from a drag. Returning false
	 * lets the EditText handle the same events itself.
	 */
	class mTouchListeaner implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			MobclickAgent.onEvent(LauncherActivity.this, "点击文字");
			// The screen size is read on each event and used as the bounds for the drag.
			screenHeight = app.getScreenPoint().y;
			screenWidth = app.getScreenPoint().x;
			final int action = ev.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				lastX = (int) ev.getRawX();
				lastY = (int) ev.getRawY();
				// Only the first press ever sets the drag origin.
				if (defaultX == 0) {
					defaultX = ev.getRawX();
				}
				if (defaultY == 0) {
					defaultY = ev.getRawY();
				}

				downX = (int) ev.getRawX();
				downY = (int) ev.getRawY();
				System.out.println("------------------->>Down");
				break;
			}
			case MotionEvent.ACTION_UP: {
				upX = (int) ev.getRawX();
				upY = (int) ev.getRawY();
				rangeDifferenceX = upX - downX;
				rangeDifferenceY = upY - downY;
				// An ACTION_UP within mDistance (10 px) counts as a tap, which gives the motto
				// focus and a cursor for editing: a dx and a dy both of -10..10. Anything else is a
				// drag and leaves the view unfocusable.
				if (rangeDifferenceX > 0 && rangeDifferenceX <= mDistance) {
					if (rangeDifferenceY >= 0 && rangeDifferenceY <= mDistance) {
						v.setFocusable(true);
						v.setFocusableInTouchMode(true);
						v.requestFocus();
						etMotto.setCursorVisible(true);
						Log.d("是否是点击事件：", "true");
					} else if (rangeDifferenceY <= 0 && rangeDifferenceY >= -mDistance) {
						v.setFocusable(true);
						v.setFocusableInTouchMode(true);
						v.requestFocus();
						etMotto.setCursorVisible(true);
						Log.d("是否是点击事件：", "true");
					} else {
						v.setFocusable(false);
						v.setFocusableInTouchMode(false);
						Log.d("是否是点击事件：", "false");
					}
				} else if (rangeDifferenceX <= 0 && rangeDifferenceX >= -mDistance
						&& rangeDifferenceY <= mDistance && rangeDifferenceY >= -mDistance) {
					v.setFocusable(true);
					v.setFocusableInTouchMode(true);
					v.requestFocus();
					etMotto.setCursorVisible(true);
					Log.d("是否是点击事件：", "true");
				} else {
					v.setFocusable(false);
					v.setFocusableInTouchMode(false);
					Log.d("是否是点击事件：", "false");
				}
				System.out.println("------------------->>Up");
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				int dx = (int) (ev.getRawX() - lastX);
				int dy = (int) (ev.getRawY() - lastY);
				int top = v.getTop() + dy;
				int left = v.getLeft() + dx;

				if (top < 0) {
					top = 0;
				}
				if (top >= screenHeight - v.getHeight()) {
					top = screenHeight - v.getHeight();
				}
				if (left >= screenWidth - v.getWidth()) {
					left = screenWidth - v.getWidth();
				}

				// Translation is measured from the first touch point, not from the last move, and
				// moveX is clamped to 0 through screenWidth minus the view's width. With defaultX
				// 100, a width of 300 and a 1080-pixel screen, raw x 400 gives 300, and raw x 1000
				// gives 900, which is clamped to 780. So the motto cannot move left of or above
				// where it was first touched.
				moveX = (int) (ev.getRawX() - defaultX);
				moveY = (int) (ev.getRawY() - defaultY);
				// 判断控件移动是否越界
				if (moveX < 0) {
					moveX = 0;
				} else if (moveX + v.getWidth() > screenWidth) {
					moveX = screenWidth - v.getWidth();
				}
				if (moveY < 0) {
					moveY = 0;
				} else if (moveY + v.getHeight() > screenHeight) {
					moveY = screenHeight - v.getHeight();
				}
				v.setTranslationX(moveX);
				v.setTranslationY(moveY);
				lastX = (int) ev.getRawX();
				lastY = (int) ev.getRawY();
				System.out.println("------------------->>Move");
				break;
			}
			}
			return false;
		}
	}

	/**
	 * Moves the picker from fromX to toX over 500 ms and keeps it there with setFillAfter; toX is
	 * stored so the next move starts where this one ended.
	 */
	private void setAnimation(float fromX, float toX) {
		AnimationSet animationSet = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, 0, 0);
		animationSet.setDuration(500);
		animationSet.setFillBefore(false);
		animationSet.setFillAfter(true);
		animationSet.addAnimation(translateAnimation);
		imageThumbnailPicker.startAnimation(animationSet);
		selectBarCoordinate = toX;
	}

	/**
	 * Lays the thumbnails out as a single row, one column per wallpaper, each 166/720 of the
	 * screen width. On a 1080-pixel screen itemWidth is 166 * 1080 / 720 = 249, and ten wallpapers
	 * give a 2490-pixel grid inside the scrolling strip.
	 */
	private void initGridView() {

		gv = (GridView) findViewById(R.id.thumbListView);

		ThumbListViewAdapter adapter = new ThumbListViewAdapter(this, dataBackground, app.getmQueue(), app);

		gv.setAdapter(adapter);
		gv.setNumColumns(adapter.getCount());

		int size = dataBackground.size();
		int allWidth = 166 * app.getScreenPoint().x * size / 720;
		int itemWidth = 166 * app.getScreenPoint().x / 720;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(allWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
		gv.setLayoutParams(params);
		gv.setColumnWidth(itemWidth);
		gv.setStretchMode(GridView.NO_STRETCH);
		gv.setNumColumns(size);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MobclickAgent.onEvent(LauncherActivity.this, "点击缩略图");
				vp.setCurrentItem(position);

			}
		});
		// Any touch on the grid restarts the hide timer; returning false lets the grid still
		// scroll and handle clicks.
		gv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				handlerHideLayout.removeMessages(HANDLER_HIDE_THUMB);

				handlerHideLayout.sendEmptyMessageDelayed(HANDLER_HIDE_THUMB, DELAYED_TIME);

				return false;
			}
		});
		// 设置默认位置
		defaultCenterItemPosition = app.getScreenPoint().x / itemWidth / 2 + 1;
		// itemX holds the left edge of each column, i * itemWidth. With the numbers above,
		// defaultCenterItemPosition is 1080 / 249 / 2 + 1 = 4 / 2 + 1 = 3, which is half the
		// columns that fit on screen plus one.
		itemX = new float[dataBackground.size()];
		for (int i = 0; i < dataBackground.size(); i++) {
			itemX[i] = i * itemWidth;
		}
	}

	// 删除Fragment
	public void removeFragment(int position, Fragment fragment) {
		// Removes the fragment held at position and stores the given one in its slot of
		// fragmentViews without adding it to the fragment manager. commitAllowingStateLoss lets
		// the removal commit even after the activity state has been saved.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.remove(fragmentViews.get(position)).commitAllowingStateLoss();
		fragmentViews.set(position, fragment);
	}

	public void setFragment(int position) {
	}
}
