/*
 * Shows one wallpaper template: a background image, a draggable motto EditText, a date block and a
 * button bar hidden below the screen. The constructor derives the cache path imgUrl. onCreateView
 * shows the cached file if present, or else asks ParseJson for it and waits for handler to get
 * IMG_LOAD_COMPLETE or ParseJson.ERROR. Tapping the background while LauncherActivity.isThumbHide
 * is true shrinks the layout and slides the bar up, or reverses that. The bar's buttons snapshot
 * the layout through its drawing cache and scale it to the screen, then set it as wallpaper or
 * share it; download copies the cached file instead.
 */
package com.Calridex.wallpaper.fragment;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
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
import com.Calridex.wallpaper.activity.LauncherActivity;
import com.Calridex.wallpaper.application.CustomApplication;
import com.Calridex.wallpaper.entity.WallpaperBackgroundEntity;
import com.Calridex.wallpaper.view.CustomViewPage;
import com.Calridex.wallpaper.view.UMShareView;
import com.leon.creatrole.utils.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/*******************
 * 桌面壁纸
 *
 */
public class WallPaperFragment extends Fragment {

    /**
     * Starts pushed down by btnLayoutHeight in onCreateView and is slid up or back by the
     * background click handler.
     */
    private LinearLayout btnLayout;
    private ImageButton btnUse;
    private ImageButton btnShare;
    private ImageButton btnDownload;
    private View view;
    private EditText etMotto;
    /**
     * True while the bar is slid up and the layout is shrunk to 90%; each background click flips
     * it.
     */
    private boolean isLayoutShow = false;
    RelativeLayout layout;
    /**
     * Raw screen coordinates of the previous touch event, reset on each down and move.
     */
    private int lastX, lastY;
    private float btnLayoutHeight;
    /**
     * Raw position of the first down ever seen; zero means unset, so each is captured once and
     * later drags offset the motto from that point.
     */
    private float defaultX;
    private float defaultY = 0;
    /**
     * Filled in onCreate and used as the bounds that keep the dragged motto on screen.
     */
    private int screenWidth;
    private int screenHeight;
    private WallpaperBackgroundEntity backgroundEntity;
    private ImageView imageBackground;
    private CustomApplication app;
    private String backgroundUrl;
    private int imgResource;
    /**
     * Path of the cached template image, built in the constructor; the handler decodes it,
     * onCreateView checks for it and download copies it.
     */
    private String imgUrl;
    private LinearLayout llDate;
    private TextView tvMonth;
    private TextView tvWeek;
    private TextView tvDate;
    /**
     * Down and up positions, kept so ACTION_UP can tell a tap from a drag.
     */
    private int downX;
    private int downY;
    private int upX;
    private int upY;
    private int rangeDifferenceX;
    private int rangeDifferenceY;
    /**
     * Tolerance in pixels: an up within this distance of the down on both axes counts as a tap.
     */
    private int mDistance = 10;// 初始化移动距离

    /**
     * Passed to ParseJson.getWallpaperElements and matched in handler when the image file is
     * ready.
     */
    private static final int IMG_LOAD_COMPLETE = 1;
    private final int date_dismiss = 0;
    private final int date_show = 1;

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IMG_LOAD_COMPLETE:
                    try {
                        // Decodes the whole file at full size; an IOException, such as a missing
                        // file, is only printed and the loading image stays.
                        FileInputStream in = new FileInputStream(imgUrl);
                        Bitmap image = BitmapFactory.decodeStream(in);
                        in.close();
                        imageBackground.setImageBitmap(image);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case ParseJson.ERROR:
                    imageBackground.setImageResource(R.drawable.failed);
                    break;
                default:
                    break;
            }
        }
    };

    // 切换日期显示
    public Handler handlerSwitchDate = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case date_dismiss:
                    llDate.setVisibility(View.GONE);
                    break;
                case date_show:
                    llDate.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Translation applied to the motto, measured from defaultX and defaultY and clamped to the
     * screen.
     */
    private int moveX;
    private int moveY;

    public ImageView getImageView() {
        return imageBackground;
    }

    /**
     * Derives imgUrl from the entity id, so id 42 gives IMAGE_CREATEPATH + "sceneTemp/42.png".
     */
    public WallPaperFragment(CustomApplication app, WallpaperBackgroundEntity backgroundEntity) {
        this.app = app;
        this.backgroundEntity = backgroundEntity;
        imgUrl = Constants.IMAGE_CREATEPATH + "sceneTemp/" + backgroundEntity.getId() + ".png";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; the drag clamping later relies on these values.
        screenWidth = app.getScreenPoint().x;
        screenHeight = app.getScreenPoint().y;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bg_item, container, false);
        layout = (RelativeLayout) view.findViewById(R.id.wallPapperLayout);
        etMotto = (EditText) view.findViewById(R.id.et_motto);
        // Stored descriptions hold a literal backslash followed by n, turned into real line
        // breaks, so "a\\nb" shows as two lines.
        etMotto.setText(backgroundEntity.getDescription().replace("\\n", "\n"));
        etMotto.setOnTouchListener(new mTouchListeaner());
        imageBackground = (ImageView) view.findViewById(R.id.imageBackground);
        tvDate = (TextView) view.findViewById(R.id.tvDate);
        tvMonth = (TextView) view.findViewById(R.id.tvMonth);
        tvWeek = (TextView) view.findViewById(R.id.tvWeek);
        llDate = (LinearLayout) view.findViewById(R.id.llDate);
        // The date is hidden only when the preference holds a value other than
        // FragmentPaperSet.DATE_SHOW; an empty value, as when it was never set, shows it.
        if (!Tools.readStringPeference(getActivity(), "system_data", "date_show").equals("") && !Tools.readStringPeference(getActivity(), "system_data", "date_show").equals(FragmentPaperSet.DATE_SHOW)) {
            llDate.setVisibility(View.GONE);
        } else {
            llDate.setVisibility(View.VISIBLE);
        }
        // Time.month is zero-based, hence the +1: March gives 2 and shows "3"; weekDay (0 for
        // Sunday) is turned into text by Tools.changeWeek.
        Time time = new Time("GMT+8");
        time.set(backgroundEntity.getOnlineTime());
        tvMonth.setText((time.month + 1) + "");
        tvDate.setText(time.monthDay + "");
        tvWeek.setText(Tools.changeWeek(time.weekDay));
        // 加载网络模板图片壁纸
        if (new File(imgUrl).exists()) {
            app.getImageLoader().displayImage("file://" + imgUrl, imageBackground, app.getOptions());
        } else {
            app.getImageLoader().displayImage("drawable://" + R.drawable.loading, imageBackground, app.getOptions());
            // The handler and IMG_LOAD_COMPLETE are passed so the fetched image can be reported
            // back to this fragment.
            ParseJson.getWallpaperElements(getActivity(), app.getmQueue(), backgroundEntity.getId(), backgroundEntity.getSrcUrl(), handler, IMG_LOAD_COMPLETE);
        }
        imageBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar toggles only while thumbnails are hidden. Otherwise HANDLER_HIDE_THUMB
                // is sent, and the remove before it keeps at most one pending.
                if (LauncherActivity.isThumbHide) {
                    if (!isLayoutShow) {
                        // Scales about the centre to 90% and keeps that size through setFillAfter,
                        // while the bar rises by btnLayoutHeight from its hidden offset.
                        ScaleAnimation sa = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        sa.setDuration(500);
                        sa.setFillAfter(true);
                        layout.startAnimation(sa);

                        TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -btnLayoutHeight);
                        ta.setDuration(500);
                        ta.setAnimationListener(new AnimationListener(btnLayout, 0, false));
                        btnLayout.startAnimation(ta);
                        // Raised while the bar is shown and cleared again when it hides.
                        CustomViewPage.isViewPageScrollFalse = true;
                        isLayoutShow = true;
                    } else {
                        // Reverses the show step: the layout returns to full size and the bar
                        // moves down by the same btnLayoutHeight.
                        ScaleAnimation sa = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        sa.setDuration(500);
                        sa.setFillAfter(true);
                        layout.startAnimation(sa);
                        TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, btnLayoutHeight);
                        ta.setDuration(500);
                        ta.setAnimationListener(new AnimationListener(btnLayout, btnLayoutHeight, false));
                        btnLayout.startAnimation(ta);
                        CustomViewPage.isViewPageScrollFalse = false;
                        isLayoutShow = false;
                    }
                }else{
                    LauncherActivity.handlerHideLayout.removeMessages(LauncherActivity.HANDLER_HIDE_THUMB);
                    LauncherActivity.handlerHideLayout.sendEmptyMessage(LauncherActivity.HANDLER_HIDE_THUMB);
                }
            }
        });
        // Assigned after the click listener is registered, which works because the listener reads
        // btnLayout and btnLayoutHeight only when clicked.
        btnLayout = (LinearLayout) view.findViewById(R.id.btnLayout);
        // 按钮的父布局的高度根据分辨率来设置
        btnLayoutHeight = (app.getScreenPoint().y * 300 / 1280);
        // Hides the bar by exactly the distance the show and hide animations move it.
        btnLayout.setTranslationY(btnLayoutHeight);
        btnUse = (ImageButton) view.findViewById(R.id.btn_use);
        btnShare = (ImageButton) view.findViewById(R.id.btn_share);
        btnDownload = (ImageButton) view.findViewById(R.id.btn_download);
        btnUse.setOnClickListener(new mClick());
        btnShare.setOnClickListener(new mClick());
        btnDownload.setOnClickListener(new mClick());

        return view;
    }

    class mClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The snapshot is taken and scaled before the id is checked, so all three buttons pay
            // for it; sBitmap dereferences it, so this path needs the drawing cache.
            Bitmap bitmap = getWallPapper();
            bitmap = sBitmap(bitmap, app.getScreenPoint().x, app.getScreenPoint().y);
            switch (view.getId()) {
                case R.id.btn_use:
                    WallpaperManager wm = WallpaperManager.getInstance(getActivity());
                    // Suggests screen-sized dimensions before setBitmap; an IOException from
                    // setBitmap is printed and reported with the failure toast.
                    wm.suggestDesiredDimensions(app.getScreenPoint().x, app.getScreenPoint().y);
                    try {
                        wm.setBitmap(bitmap);
                        Toast.makeText(getActivity(), getString(R.string.wallpaper_set_success), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), getString(R.string.wallpaper_set_fail), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btn_share:
                    // The shared singleton is given this bitmap each time before its board opens.
                    UMShareView um = UMShareView.getInstance();
                    um.initConfig(getActivity(), bitmap);
                    um.openShareBoard();
                    break;
                case R.id.btn_download:
                    // The Wallpaper folder is created on the first download if it is absent.
                    String fileName = Constants.IMAGE_STORAGEPATH + "Wallpaper/";
                    File file = new File(fileName);
                    if (!file.exists()) {
                        file.mkdirs();// 创建文件夹
                    }
                    // Copies only the cached file, not the edited snapshot. Each save gets a new
                    // timestamped name. Only a copy made is told as a download.
                    if (new File(imgUrl).exists()) {
                        if (FileUtil.copyFile(imgUrl, fileName + System.currentTimeMillis() + ".jpg")) {
                            Toast.makeText(getActivity(), getString(R.string.download_success), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 设置屏幕图片大小
    public static Bitmap sBitmap(Bitmap bit, int newWidth, int newHight) {
        int width = bit.getWidth();
        int height = bit.getHeight();
        float scaleWidth = ((float) newWidth / width);
        float scaleHeight = ((float) newHight / height);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);// 缩放屏幕大小
        // The final true turns on filtering, which smooths the scaled pixels.
        return Bitmap.createBitmap(bit, 0, 0, width, height, matrix, true);
    }

    class mTouchListeaner implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The listener always returns false, so the EditText still gets every event for its
            // own text editing and cursor.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    if (defaultX == 0) {
                        defaultX = event.getRawX();
                    }
                    if (defaultY == 0) {
                        defaultY = event.getRawY();
                    }

                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    System.out.println("------------------->>Down");
                    break;

                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (event.getRawX() - lastX);
                    int dy = (int) (event.getRawY() - lastY);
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
                    // Offset from the first-ever down point, not a per-move delta: defaultX 200
                    // and rawX 350 give 150. With screenWidth 1080 and a view 400 wide, 800 is
                    // clamped to 680.
                    moveX = (int) (event.getRawX() - defaultX);
                    moveY = (int) (event.getRawY() - defaultY);
                    //限制et 不能 超出 布局父边界外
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
                    // Stored for the next move's dx and dy.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    System.out.println("------------------->>Move");
                    break;
                case MotionEvent.ACTION_UP:
                    upX = (int) event.getRawX();
                    upY = (int) event.getRawY();
                    // Together the branches count a tap when both differences lie within plus or
                    // minus mDistance: down at (100,100) and up at (105,92) give 5 and -8, a tap.
                    // A tap gives the motto focus and a cursor; anything else drops focusability
                    // so a drag does not start editing.
                    rangeDifferenceX = upX - downX;
                    rangeDifferenceY = upY - downY;
                    // 判断是否是点击事件，
                    if (rangeDifferenceX > 0 && rangeDifferenceX <= mDistance) {
                        if (rangeDifferenceY >= 0 && rangeDifferenceY <= mDistance) {
                            // 这里写点击后的事件
                            //使控件获取焦点
                            v.setFocusable(true);
                            v.setFocusableInTouchMode(true);
                            v.requestFocus();
                            etMotto.setCursorVisible(true);
                            Log.d("是否是点击事件：", "true");
                        } else if (rangeDifferenceY <= 0 && rangeDifferenceY >= -mDistance) {
                            // 这里写点击后的事件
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
                        // 这里写点击后的事件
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
            return false;
        }
    }

    // 获取壁纸布局的截图
    public Bitmap getWallPapper() {
        // Measures the layout with no size limit on either axis before building the drawing cache.
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.buildDrawingCache();
        // The cache can be null, for example when the layout cannot be drawn.
        return layout.getDrawingCache();
    }

    /**
     * Returns the same view as getImageView; both are null until onCreateView runs.
     */
    public ImageView getBackgroundImage() {
        return imageBackground;
    }
}
