/*
 * Builds a head avatar in steps. A ViewPager holds twelve fragments: eleven HeadMaterial pages,
 * each given a part id string, and a HeadComplete page at the end. A row of title tabs in a
 * horizontally scrolling GridView drives the pager. Each page selection, whether from a swipe, a
 * tab tap or the OK button, scrolls the tab strip so the chosen tab stays centred, slides a
 * selection bar under it, and records the page's part id in HeadShow.currentPid. When the
 * selection crosses into or out of pages 9–11, the preview images in HeadShow.headImg are decoded
 * again from HeadShow.selectParts at a different scale and repositioned. A Weibo share API exists
 * only when the launching intent carries a non-empty "nick", and its results come back as toasts
 * through onResponse.
 */
package com.leon.creatrole.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.leon.creatrole.R;
import com.leon.creatrole.adapter.ResourceAdapt;
import com.leon.creatrole.adapter.SimpleTextAdapter;
import com.leon.creatrole.fragment.HeadComplete;
import com.leon.creatrole.fragment.HeadMaterial;
import com.leon.creatrole.fragment.HeadShow;
import com.leon.creatrole.utils.Constants;
import com.leon.creatrole.utils.ImgUtil;
import com.leon.creatrole.utils.Tools;
import com.leon.creatrole.view.CustomHorizontalScrollView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CreateHead extends FragmentActivity implements IWeiboHandler.Response {
    private ViewPager vPager;
    private ArrayList<Fragment> fragmentArrayList;
    /**
     * Page selected before the current onPageSelected call; compared with the new position to
     * detect crossing the boundary of pages 9–11.
     */
    private int currentIndex = 0;
    private Activity activity;
    private Point screenWh;

    private ImageLoaderConfiguration config;
    private ImageLoader imageLoader;

    private GridView gv;
    private String[] titles;
    private HashMap<String, float[]> imgPoint;
    private CustomHorizontalScrollView horizontalScrollView;

    private ImageView btnBack, btnOk;

    private IWeiboShareAPI mWeiboShareAPI = null;

    private int positionPrev = 0;
    private int positionCurrent = 0;

    /**
     * The x offset last passed as toXDelta to the selection-bar animation, so the next slide
     * starts where the previous one ended.
     */
    private float selectBarCoordinate = 0;

    private ImageView imageSelectBar;
    /**
     * 1-based index of the tab slot treated as the centre of the visible strip; set in
     * initGridView and read by the page listener.
     */
    private int defaultCenterItemPosition;
    /**
     * Left x of each tab inside the grid, itemWidth * i, used both as scroll targets and as
     * selection-bar offsets.
     */
    private float[] itemX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageLoader = ImageLoader.getInstance();
        // Image loader with four threads, a frequency-limited memory cache and an unlimited disc
        // cache under a folder of Constants.IMAGE_CREATEPATH.
        config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(4)
                .memoryCache(new UsingFreqLimitedMemoryCache(1000000))
                .discCache(
                        new UnlimitedDiscCache(new File(Constants.IMAGE_CREATEPATH + "UniversalImageLoader/Cache/")))
                .build();
        imageLoader.init(config);

        titles = getResources().getStringArray(R.array.array_creat_head);

        // Points the shared static Constants.IMAGE_CREATEPATH at a folder under the app's internal
        // files directory, for any code that reads it after this.
        Constants.IMAGE_CREATEPATH = getApplicationContext().getFilesDir().getPath() + "/CalriDex/downLoad/";

        Tools.screenWH = Tools.getScreenMetrics(this);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // 隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 隐藏状态栏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The title and fullscreen requests above take effect only because they come before this
        // call; requestWindowFeature after setContentView throws.
        setContentView(R.layout.fragment_create_head);

        activity = this;
        screenWh = Tools.getScreenMetrics(this);
        // Sharing is set up only for a non-empty nick. Otherwise mWeiboShareAPI stays null, every
        // Weibo call here is null-guarded, and HeadComplete receives null.
        String nick = getIntent().getStringExtra("nick");
        if (nick != null && !nick.equals("")) {
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, Constants.WEIBO_APP_KEY);
            mWeiboShareAPI.registerApp();
            // When the Weibo app is missing, a download listener is registered whose cancel
            // callback does nothing.
            if (!mWeiboShareAPI.isWeiboAppInstalled()) {
                mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
                    @Override
                    public void onCancel() {
                    }
                });
            }
        }

        initView();
        // On recreation from saved state, the launching intent is handed to the share API so that
        // a pending share result reaches onResponse.
        if (savedInstanceState != null && mWeiboShareAPI != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
    }

    private void initView() {
        horizontalScrollView = (CustomHorizontalScrollView) findViewById(R.id.horizontalScrollView);
        imageSelectBar = (ImageView) findViewById(R.id.imageSelectBar);

        btnBack = (ImageView) findViewById(R.id.btn_back_role_create);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        btnOk = (ImageView) findViewById(R.id.btn_complete_role_create);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the last page, HeadComplete, which goes through the same
                // onPageSelected handling as any other selection.
                vPager.setCurrentItem(fragmentArrayList.size() - 1);
            }
        });

        // initGridView must run first: it fills itemX and defaultCenterItemPosition, which the
        // page listener installed by InitViewPage reads.
        initGridView();
        InitViewPage();
    }

    /**
     * 初始化GridView
     */
    private void initGridView() {
        gv = (GridView) findViewById(R.id.gridViewItemKeyword);

        SimpleTextAdapter adapter = new SimpleTextAdapter(this, titles);
        gv.setAdapter(adapter);

        gv.setNumColumns(adapter.getCount());

        int titlesCount = titles.length;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        float density = dm.density;

        // 计算每项宽度
        int gvWidth = 144 * Tools.getScreenWidth(this) * titlesCount / 720;
        // Both widths scale a 144 px tab from a 720 px wide design to the real screen. On a 1080
        // px screen itemWidth is 216, and with 12 titles gvWidth is 144*1080*12/720 = 2592. That
        // is wide enough for every tab to sit in one row inside the horizontal scroll view.
        int itemWidth = 144 * Tools.getScreenWidth(this) / 720;

        // The grid takes the full row width so no tab wraps to a second row.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(gvWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        gv.setLayoutParams(params);

        gv.setColumnWidth(itemWidth);// 设置列表项宽

        // NO_STRETCH keeps every column at exactly itemWidth, which itemX relies on.
        gv.setStretchMode(GridView.NO_STRETCH);
        gv.setNumColumns(titlesCount);// 设置列数量=列表集合数

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tab i selects page i; the pager listener then moves the strip and the bar.
                vPager.setCurrentItem(position);
            }
        });

        // width / itemWidth is the number of whole tabs on screen. An odd count picks the middle
        // one: 5 visible gives slot 3. An even count picks the left of the two middle slots: 4
        // visible gives slot 2.
        if (((width / itemWidth) % 2) == 1) {
            defaultCenterItemPosition = ((width / itemWidth) / 2) + 1;
        } else {
            defaultCenterItemPosition = (width / itemWidth) / 2;
        }

        itemX = new float[titles.length];
        for (int i = 0; i < titles.length; i++) {
            itemX[i] = itemWidth * i;
        }
    }

    /**
     * Wraps each title, in order, in a one-entry map under the key "title".
     */
    private List<Map<String, ?>> getData() {
        List<Map<String, ?>> data = new ArrayList<Map<String, ?>>();
        for (int i = 0; i < titles.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("title", titles[i]);

            data.add(map);

        }
        return data;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A share result that arrives in a new intent is passed to the API, which reports it
        // through onResponse on this activity.
        if (mWeiboShareAPI != null) {
            mWeiboShareAPI.handleWeiboResponse(intent, this);
        }
    }

    /**
     * Slides the bar horizontally over 500 ms. fillAfter keeps it at the end offset because the
     * view's layout position never changes. Both deltas are therefore offsets from the bar's
     * laid-out place, not from its last drawn one.
     */
    private void setAnimation(float fromXDelta, float toXDelta) {

        AnimationSet animationSet = new AnimationSet(true);
        Animation animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
        animationSet.setDuration(500);
        animationSet.setFillBefore(false);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(animation);
        imageSelectBar.startAnimation(animationSet);

        selectBarCoordinate = toXDelta;
    }

    private void InitViewPage() {

        vPager = (ViewPager) findViewById(R.id.rolePage);

        fragmentArrayList = new ArrayList<>();

        // Page order matters to the listener below: pages 0–8 are ids 200–210, page 9 is 300, page
        // 10 is 313, and page 11 is the completion page.
        fragmentArrayList.add(new HeadMaterial("200"));
        fragmentArrayList.add(new HeadMaterial("201"));
        fragmentArrayList.add(new HeadMaterial("204"));
        fragmentArrayList.add(new HeadMaterial("205"));
        fragmentArrayList.add(new HeadMaterial("206"));
        fragmentArrayList.add(new HeadMaterial("207"));
        fragmentArrayList.add(new HeadMaterial("208"));
        fragmentArrayList.add(new HeadMaterial("209"));
        fragmentArrayList.add(new HeadMaterial("210"));
        fragmentArrayList.add(new HeadMaterial("300"));
        fragmentArrayList.add(new HeadMaterial("313"));
        // The completion page gets the intent's name, nick and isLeader extras together with the
        // share API, which may be null.
        HeadComplete headComplete = new HeadComplete(
                getIntent().getStringExtra("name"),
                getIntent().getStringExtra("nick"),
                mWeiboShareAPI, getIntent().getStringExtra("isLeader"));
        fragmentArrayList.add(headComplete);


        ResourceAdapt resourceAdapt = new ResourceAdapt(getSupportFragmentManager(), fragmentArrayList);
        vPager.setAdapter(resourceAdapt);
        // This runs before the listener is attached, so the initial page 0 triggers no
        // onPageSelected handling and currentIndex stays at its initial 0.
        vPager.setCurrentItem(0);
        vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Looked up as pids[position + 1]. Page 0 gives 200 and page 10 gives 313, while
                // the completion page (11) reads pids[12], left at 0.
                int[] pids = new int[13];
                pids[1] = 200;
                pids[2] = 201;
                pids[3] = 204;
                pids[4] = 205;
                pids[5] = 206;
                pids[6] = 207;
                pids[7] = 208;
                pids[8] = 209;
                pids[9] = 210;
                pids[10] = 300;
                pids[11] = 313;

                String[] strs = {"", "脸型", "发型", "眼睛", "眉毛", "嘴巴", "鼻子", "细节", "眼镜", "衣服", "完成", ""};

                // 选择指示条，根据中心位置滑动
                if ((position >= defaultCenterItemPosition - 1) && (position <= (titles.length - defaultCenterItemPosition))) {
                    horizontalScrollView.smoothScrollTo((int) (itemX[position] - itemX[defaultCenterItemPosition - 1]), 0);
                } else if (position < defaultCenterItemPosition - 1) {
                    horizontalScrollView.smoothScrollTo(0, 0);
                } else if (position > titles.length - defaultCenterItemPosition) {
                    horizontalScrollView.smoothScrollTo((int) (itemX[titles.length - defaultCenterItemPosition] - itemX[defaultCenterItemPosition - 1]), 0);
                }
                // x轴方向上的坐标
                setAnimation(selectBarCoordinate, itemX[position]);

                // Entering pages 9–11 from outside redraws the preview at HeadShow.small_scale and
                // shows part 300. Leaving them redraws at HeadShow.scale and hides part 300. Moves
                // that stay inside or stay outside the group skip both branches.
                if ((position == 9 || position == 10 || position == 11)
                        && (!(currentIndex == 9 || currentIndex == 10 || currentIndex == 11))) {
                    Iterator<String> it = HeadShow.selectParts.keySet().iterator();
                    int w = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int face_Width = 0;
                    int moveX = 0;
                    int moveY = 0;
                    while (it.hasNext()) {
                        String key = it.next();

                        // Part 313 is never redrawn by either branch.
                        if (key.equals("313")) {
                            continue;
                        }

                        ImageView view = HeadShow.headImg.get(key);

                        try {
                            Bitmap bitmap = BitmapFactory
                                    .decodeFile(HeadShow.selectParts.get(key));
                            // The face (200) width is taken after scaling and before recolouring.
                            // With a 1080 px wide, 1920 px tall screen and a 400 px face, moveX =
                            // 540 - 240 = 300 and moveY = 1920*150/1280 = 225.
                            bitmap = ImgUtil.ImageViewZoomBitmap(CreateHead.this.getApplicationContext(),
                                    bitmap, HeadShow.small_scale);
                            if ("200".equals(key)) {
                                face_Width = bitmap.getWidth();
                                bitmap = ImgUtil.replaceColor(bitmap,
                                        Constants.FACECOLOR);
                                moveX = Tools
                                        .getScreenWidth(activity) / 2
                                        - bitmap.getWidth()
                                        * 3 / 5;
                                moveY = Tools
                                        .getScreenHeight(activity) * 150 / 1280;
                                view.setTranslationX(moveX);
                                view.setTranslationY(moveY);
                            } else if ("300".equals(key)) {
                                view.setVisibility(View.VISIBLE);
                            }

                            view.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The face offset, face width and scale collected above go to ImgUtil.showHead
                    // with HeadShow.pointHash. The offset and width stay 0 if no 200 part was
                    // selected or it failed to load.
                    ImgUtil.showHead(HeadShow.headImg, HeadShow.pointHash, w, h, moveX,
                            moveY, face_Width, HeadShow.small_scale);
                } else if ((currentIndex == 9 || currentIndex == 10 || currentIndex == 11)
                        && (!(position == 9 || position == 10 || position == 11))) {
                    Iterator<String> it = HeadShow.selectParts.keySet().iterator();
                    int w = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int h = View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED);
                    int face_Width = 0;
                    int moveX = 0;
                    int moveY = 0;
                    while (it.hasNext()) {
                        String key = it.next();

                        if (key.equals("313")) {
                            continue;
                        }

                        ImageView view = HeadShow.headImg.get(key);

                        try {
                            Bitmap bitmap = BitmapFactory
                                    .decodeFile(HeadShow.selectParts.get(key));
                            bitmap = ImgUtil.ImageViewZoomBitmap(CreateHead.this.getApplicationContext(),
                                    bitmap, HeadShow.scale);
                            if ("200".equals(key)) {
                                face_Width = bitmap.getWidth();
                                bitmap = ImgUtil.replaceColor(bitmap,
                                        Constants.FACECOLOR);
                                moveX = Tools
                                        .getScreenWidth(activity) / 2
                                        - bitmap.getWidth()
                                        * 3 / 5;
                                // At full scale the face sits lower, based on width. A 1080 px
                                // wide screen and a 400 px tall face give moveY = 405 - 133 = 272.
                                moveY = Tools
                                        .getScreenWidth(activity)
                                        * 3
                                        / 8
                                        - bitmap.getHeight()
                                        / 3;
                                view.setTranslationX(moveX);
                                view.setTranslationY(moveY);
                            } else if ("300".equals(key)) {
                                view.setVisibility(View.INVISIBLE);
                            }

                            view.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ImgUtil.showHead(HeadShow.headImg, HeadShow.pointHash, w, h, moveX,
                            moveY, face_Width, HeadShow.scale);
                }

                // Updated only after both branches, so their checks compare the new position
                // against the previous page.
                currentIndex = position;
                HeadShow.currentPid = pids[position + 1];
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The shared instance that onCreate keeps in imageLoader; returned as such because fragments
     * that the system restores attach during super.onCreate, before that field is set.
     */
    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    @Override
    protected void onDestroy() {
        // Stops the shared loader and empties both its memory and disc caches whenever this
        // activity is destroyed.
        imageLoader.stop();
        imageLoader.clearMemoryCache();
        imageLoader.clearDiscCache();
        super.onDestroy();
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Codes 0, 1 and 2 show success, cancel and failure (with the SDK's message) toasts; any
        // other code shows nothing.
        switch (baseResp.errCode) {
            case 0:
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(this,
                        getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg,
                        Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflates the activity's own layout without attaching it to the container; the
            // fragment is not among the pager's pages.
            View rootView = inflater.inflate(R.layout.fragment_create_head, container, false);
            return rootView;
        }
    }
}
