/*
 * Builds one screen from a single server response: a banner carousel, eight icon tabs and eight
 * image blocks, each block being one wide image over four half-width images. onCreate finds and
 * sizes the views, makes the activity the click listener for all of them, then calls postData.
 * postData posts one request to Contants.COUNTRY_HALL, and on success stores the data object in
 * countryHallBean and passes it to setData, which fills the labels and loads every image through
 * Glide. onClick later reads that same stored object to decide which search or goods screen each
 * tap opens. A pull-down gesture reruns postData, and the stateLoad flag tells each completion
 * path which pull animation to finish.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.bean.BannerBean;
import com.sytanix.gj.bean.CountryHallBean;
import com.sytanix.gj.bean.CountryHallBean2;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.MyAdGallery3;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.sytanix.gj.widget.PullableScrollView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Extends BaseActicity, from which it uses appManager, mScreenWith, mScreenHeight, show, cancle
 * and onClick. The activity is its own click listener for the back button, the retry button, all
 * eight tabs and all forty block images, so every tap arrives in one onClick and is told apart by
 * view id.
 */
public class CountryHallActivity extends BaseActicity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set to this in onCreate before initView runs. It is the Context for Glide, toasts, intents
     * and the base-class show and cancle calls, and initView reads the window manager through it,
     * so the assignment must come before any other setup step.
     */
    private Activity mActivity;
    /**
     * Records which pull gesture is in flight: 1 after onRefresh, 2 meaning load-more, 0 before
     * any pull. Every completion path checks it to choose refreshFinish or loadmoreFinish. No code
     * here sets it back to 0 or ever sets it to 2. So after one pull-down, every later request,
     * including one started from the retry button, also calls refreshFinish.
     */
    private int stateLoad;
    /**
     * The retry button, message text and image of the error panel. initView hides the image and
     * sets the text and button label once, so the same panel serves the no-network, load-error and
     * empty-data cases. The button's tap reruns postData.
     */
    private Button memptyGoButton;
    private TextView mTitleTextView;
    private TextView memptyNoTv;
    private ImageView memptyiv;
    private ImageView mBackButton;
    /**
     * Banner entries from the latest response. setData replaces the list on each draw and swaps a
     * null list for an empty one, so initViewPager can test its size without a null check.
     */
    private ArrayList<BannerBean> avList = new ArrayList<>();
    /**
     * Scrolled back to the top on each setData, and handed to the gallery in initViewPager
     * together with the dot layout.
     */
    private PullableScrollView scrollview;
    /**
     * Error panel. It is shown in place of mPullToRefreshLayout, and the paths that change
     * visibility set the two to opposite states.
     */
    private RelativeLayout memptyRlLayout;

    /**
     * Pull container. MyListener replaces this field with the instance passed to its callbacks, so
     * the completion paths finish the animation on the layout that raised the gesture.
     */
    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Eight tab containers. Tab N maps to icon entry N-1 of the response: setData reads that entry
     * for the tab's label and image, and onClick reads it for the tab's target.
     */
    private LinearLayout mlyTab1, mlyTab2, mlyTab3, mlyTab4, mlyTab5, mlyTab6, mlyTab7, mlyTab8;
    /**
     * Icon image and label views for tabs 1 to 4, filled from icon entries 0 to 3. The next two
     * rows hold tabs 5 to 8 and entries 4 to 7.
     */
    private ImageView mtab1Imageview, mtab2Imageview, mtab3Imageview, mtab4Imageview;
    private TextView tab1TextView, tab2TextView, tab3TextView, tab4TextView;
    private ImageView mtab5Imageview, mtab6Imageview, mtab7Imageview, mtab8Imageview;
    private TextView tab5TextView, tab6TextView, tab7TextView, tab8TextView;

    /**
     * Wide image of each of the eight blocks. ivN loads the square_image of image entry N-1 and
     * routes taps by that entry's square_type and square_data.
     */
    private ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8;
    /**
     * The four half-width images of block 1, bound to the rectangle1 to rectangle4 fields of image
     * entry 0. The following rows repeat the pattern: ivM_K reads rectangle K of entry M-1.
     */
    private ImageView iv1_1, iv1_2, iv1_3, iv1_4;
    private ImageView iv2_1, iv2_2, iv2_3, iv2_4;
    private ImageView iv3_1, iv3_2, iv3_3, iv3_4;
    private ImageView iv4_1, iv4_2, iv4_3, iv4_4;
    private ImageView iv5_1, iv5_2, iv5_3, iv5_4;
    private ImageView iv6_1, iv6_2, iv6_3, iv6_4;
    private ImageView iv7_1, iv7_2, iv7_3, iv7_4;
    private ImageView iv8_1, iv8_2, iv8_3, iv8_4;

    /**
     * Glide settings for the eight tab icons. Each image is cropped to fill its view,
     * home_iv_default shows while loading and again if loading fails, the request gets high
     * priority, and Glide chooses the disk cache strategy per source.
     */
    private RequestOptions options = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.home_iv_default)
            .error(R.drawable.home_iv_default)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    /**
     * Same settings as options except that default_country is both the placeholder and the error
     * image. setData applies it to all forty block images.
     */
    private RequestOptions options2 = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.default_country)
            .error(R.drawable.default_country)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    /**
     * Order matters here. requestWindowFeature must run before setContentView, or Android throws.
     * initView must find the views before initEvent attaches listeners to them. postData needs the
     * panels and the pull layout that initView prepares.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_country_hall);
        mActivity = this;
        //添加Activity到堆栈
        appManager.addActivity(mActivity);
        // initView reads mActivity for the screen size, which is why mActivity is assigned first.
        initView();
        initEvent();
        // postData runs last, so the loading indicator and the request start only once every view
        // it may touch exists.
        postData();
    }

    /**
     * Finds every view and sets the fixed texts. It sizes the banner and all block images from the
     * screen width, so their heights keep the same ratio to the width on any device. Only the back
     * and retry buttons get listeners here; the tabs and images are wired in initEvent.
     */
    private void initView() {

        mTitleTextView = (TextView) findViewById(R.id.top_title_text);
        mTitleTextView.setText("国家馆");

        mBackButton = (ImageView) findViewById(R.id.top_back_button);
        // The back arrow is made visible and sent to onClick, where top_back_button finishes the
        // activity even before any data has loaded.
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(this);
        //获取屏幕宽高
        mScreenWith = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        mScreenHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight();

        memptyRlLayout = (RelativeLayout) findViewById(R.id.empty_shopingcar);
        memptyiv = (ImageView) findViewById(R.id.iv);
        memptyNoTv = (TextView) findViewById(R.id.no_tv);
        memptyGoButton = (Button) findViewById(R.id.go_button);

        // The image is made INVISIBLE rather than GONE, so it keeps its space in the panel's
        // layout while the texts explain the failure.
        memptyiv.setVisibility(View.INVISIBLE);
        memptyNoTv.setText("网络数据错误");
        memptyGoButton.setText("请重试");
        memptyGoButton.setOnClickListener(this);

        // The banner height is 0.46875 of the screen width. On a 1080-pixel-wide screen that is
        // 1080 × 0.46875 = 506.25, cast down to 506. On 720 pixels it is exactly 337.5, cast to
        // 337.
        RelativeLayout av_rl = (RelativeLayout) findViewById(R.id.av_rl);
        android.widget.LinearLayout.LayoutParams ll_params = new android.widget.LinearLayout.LayoutParams(mScreenWith, (int) (mScreenWith * 0.46875));
        av_rl.setLayoutParams(ll_params);

        // gallery and ovalLayout are fields declared lower in the class. Both are passed together
        // to gallery.start in initViewPager, so they must be found here before any response is
        // drawn.
        gallery = (MyAdGallery3) findViewById(R.id.adgallery);
        ovalLayout = (LinearLayout) findViewById(R.id.ovalLayout);
        scrollview = (PullableScrollView) findViewById(R.id.scrollview);
        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view);
        // Pull gestures go to MyListener. A pull-down sets stateLoad to 1 and reloads; a pull-up
        // is finished at once.
        mPullToRefreshLayout.setOnRefreshListener(new MyListener());

        // Start with the content showing and the error panel hidden. The handler and the response
        // callback flip these two later.
        mPullToRefreshLayout.setVisibility(View.VISIBLE);
        memptyRlLayout.setVisibility(View.GONE);

        mlyTab1 = (LinearLayout) findViewById(R.id.ly_tab1);
        mlyTab2 = (LinearLayout) findViewById(R.id.ly_tab2);
        mlyTab3 = (LinearLayout) findViewById(R.id.ly_tab3);
        mlyTab4 = (LinearLayout) findViewById(R.id.ly_tab4);
        mlyTab5 = (LinearLayout) findViewById(R.id.ly_tab5);
        mlyTab6 = (LinearLayout) findViewById(R.id.ly_tab6);
        mlyTab7 = (LinearLayout) findViewById(R.id.ly_tab7);
        mlyTab8 = (LinearLayout) findViewById(R.id.ly_tab8);

        mtab1Imageview = (ImageView) findViewById(R.id.tab1_imageview);
        mtab2Imageview = (ImageView) findViewById(R.id.tab2_imageview);
        mtab3Imageview = (ImageView) findViewById(R.id.tab3_imageview);
        mtab4Imageview = (ImageView) findViewById(R.id.tab4_imageview);
        tab1TextView = (TextView) findViewById(R.id.tab1_textView);
        tab2TextView = (TextView) findViewById(R.id.tab2_textView);
        tab3TextView = (TextView) findViewById(R.id.tab3_textView);
        tab4TextView = (TextView) findViewById(R.id.tab4_textView);

        mtab5Imageview = (ImageView) findViewById(R.id.tab5_imageview);
        mtab6Imageview = (ImageView) findViewById(R.id.tab6_imageview);
        mtab7Imageview = (ImageView) findViewById(R.id.tab7_imageview);
        mtab8Imageview = (ImageView) findViewById(R.id.tab8_imageview);
        tab5TextView = (TextView) findViewById(R.id.tab5_textView);
        tab6TextView = (TextView) findViewById(R.id.tab6_textView);
        tab7TextView = (TextView) findViewById(R.id.tab7_textView);
        tab8TextView = (TextView) findViewById(R.id.tab8_textView);

        // Each block's wide image is full screen width and 0.203125 of the width high. On a
        // 1080-pixel screen that is 1080 × 0.203125 = 219.375, cast down to 219. All eight use the
        // same size.
        iv1 =  (ImageView) findViewById(R.id.iv1);
        iv2 =  (ImageView) findViewById(R.id.iv2);
        iv3 =  (ImageView) findViewById(R.id.iv3);
        iv4 =  (ImageView) findViewById(R.id.iv4);
        iv5 =  (ImageView) findViewById(R.id.iv5);
        iv6 =  (ImageView) findViewById(R.id.iv6);
        iv7 =  (ImageView) findViewById(R.id.iv7);
        iv8 =  (ImageView) findViewById(R.id.iv8);

        LinearLayout.LayoutParams iv1_llp = new LinearLayout.LayoutParams(mScreenWith, (int) (mScreenWith * 0.203125));
        iv1.setLayoutParams(iv1_llp);
        LinearLayout.LayoutParams iv2_llp = new LinearLayout.LayoutParams(mScreenWith, (int) (mScreenWith * 0.203125));
        iv2.setLayoutParams(iv2_llp);
        LinearLayout.LayoutParams iv3_llp = new LinearLayout.LayoutParams(mScreenWith, (int) (mScreenWith * 0.203125));
        iv3.setLayoutParams(iv3_llp);
        LinearLayout.LayoutParams iv4_llp = new LinearLayout.LayoutParams(mScreenWith, (int) (mScreenWith * 0.203125));
        iv4.setLayoutParams(iv4_llp);
        LinearLayout.LayoutParams iv5_llp = new LinearLayout.LayoutParams(mScreenWith, (int) (mScreenWith * 0.203125));
        iv5.setLayoutParams(iv5_llp);
        LinearLayout.LayoutParams iv6_llp = new LinearLayout.LayoutParams(mScreenWith, (int) (mScreenWith * 0.203125));
        iv6.setLayoutParams(iv6_llp);
        LinearLayout.LayoutParams iv7_llp = new LinearLayout.LayoutParams(mScreenWith, (int) (mScreenWith * 0.203125));
        iv7.setLayoutParams(iv7_llp);
        LinearLayout.LayoutParams iv8_llp = new LinearLayout.LayoutParams(mScreenWith, (int) (mScreenWith * 0.203125));
        iv8.setLayoutParams(iv8_llp);

        // Half-width images are mScreenWith/2 wide, so integer division drops an odd pixel. They
        // are 0.1328125 of the full width high. At 1080 pixels that gives 540 by 143 (143.4375
        // cast down). At 1081 pixels it gives 540 by 143 as well (143.57 cast down).
        iv1_1 =  (ImageView) findViewById(R.id.iv1_1);
        iv1_2 =  (ImageView) findViewById(R.id.iv1_2);
        iv1_3 =  (ImageView) findViewById(R.id.iv1_3);
        iv1_4 =  (ImageView) findViewById(R.id.iv1_4);
        LinearLayout.LayoutParams iv1_1_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv1_1.setLayoutParams(iv1_1_llp);
        LinearLayout.LayoutParams iv1_2_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv1_2.setLayoutParams(iv1_2_llp);
        LinearLayout.LayoutParams iv1_3_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv1_3.setLayoutParams(iv1_3_llp);
        LinearLayout.LayoutParams iv1_4_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv1_4.setLayoutParams(iv1_4_llp);

        // Blocks 2 to 8 repeat block 1's sizing, and each view gets its own LayoutParams object.
        iv2_1 =  (ImageView) findViewById(R.id.iv2_1);
        iv2_2 =  (ImageView) findViewById(R.id.iv2_2);
        iv2_3 =  (ImageView) findViewById(R.id.iv2_3);
        iv2_4 =  (ImageView) findViewById(R.id.iv2_4);
        LinearLayout.LayoutParams iv2_1_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv2_1.setLayoutParams(iv2_1_llp);
        LinearLayout.LayoutParams iv2_2_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv2_2.setLayoutParams(iv2_2_llp);
        LinearLayout.LayoutParams iv2_3_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv2_3.setLayoutParams(iv2_3_llp);
        LinearLayout.LayoutParams iv2_4_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv2_4.setLayoutParams(iv2_4_llp);

        iv3_1 =  (ImageView) findViewById(R.id.iv3_1);
        iv3_2 =  (ImageView) findViewById(R.id.iv3_2);
        iv3_3 =  (ImageView) findViewById(R.id.iv3_3);
        iv3_4 =  (ImageView) findViewById(R.id.iv3_4);
        LinearLayout.LayoutParams iv3_1_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv3_1.setLayoutParams(iv3_1_llp);
        LinearLayout.LayoutParams iv3_2_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv3_2.setLayoutParams(iv3_2_llp);
        LinearLayout.LayoutParams iv3_3_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv3_3.setLayoutParams(iv3_3_llp);
        LinearLayout.LayoutParams iv3_4_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv3_4.setLayoutParams(iv3_4_llp);

        iv4_1 =  (ImageView) findViewById(R.id.iv4_1);
        iv4_2 =  (ImageView) findViewById(R.id.iv4_2);
        iv4_3 =  (ImageView) findViewById(R.id.iv4_3);
        iv4_4 =  (ImageView) findViewById(R.id.iv4_4);
        LinearLayout.LayoutParams iv4_1_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv4_1.setLayoutParams(iv4_1_llp);
        LinearLayout.LayoutParams iv4_2_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv4_2.setLayoutParams(iv4_2_llp);
        LinearLayout.LayoutParams iv4_3_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv4_3.setLayoutParams(iv4_3_llp);
        LinearLayout.LayoutParams iv4_4_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv4_4.setLayoutParams(iv4_4_llp);

        iv5_1 =  (ImageView) findViewById(R.id.iv5_1);
        iv5_2 =  (ImageView) findViewById(R.id.iv5_2);
        iv5_3 =  (ImageView) findViewById(R.id.iv5_3);
        iv5_4 =  (ImageView) findViewById(R.id.iv5_4);
        LinearLayout.LayoutParams iv5_1_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv5_1.setLayoutParams(iv5_1_llp);
        LinearLayout.LayoutParams iv5_2_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv5_2.setLayoutParams(iv5_2_llp);
        LinearLayout.LayoutParams iv5_3_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv5_3.setLayoutParams(iv5_3_llp);
        LinearLayout.LayoutParams iv5_4_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv5_4.setLayoutParams(iv5_4_llp);

        iv6_1 =  (ImageView) findViewById(R.id.iv6_1);
        iv6_2 =  (ImageView) findViewById(R.id.iv6_2);
        iv6_3 =  (ImageView) findViewById(R.id.iv6_3);
        iv6_4 =  (ImageView) findViewById(R.id.iv6_4);
        LinearLayout.LayoutParams iv6_1_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv6_1.setLayoutParams(iv6_1_llp);
        LinearLayout.LayoutParams iv6_2_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv6_2.setLayoutParams(iv6_2_llp);
        LinearLayout.LayoutParams iv6_3_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv6_3.setLayoutParams(iv6_3_llp);
        LinearLayout.LayoutParams iv6_4_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv6_4.setLayoutParams(iv6_4_llp);

        iv7_1 =  (ImageView) findViewById(R.id.iv7_1);
        iv7_2 =  (ImageView) findViewById(R.id.iv7_2);
        iv7_3 =  (ImageView) findViewById(R.id.iv7_3);
        iv7_4 =  (ImageView) findViewById(R.id.iv7_4);
        LinearLayout.LayoutParams iv7_1_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv7_1.setLayoutParams(iv7_1_llp);
        LinearLayout.LayoutParams iv7_2_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv7_2.setLayoutParams(iv7_2_llp);
        LinearLayout.LayoutParams iv7_3_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv7_3.setLayoutParams(iv7_3_llp);
        LinearLayout.LayoutParams iv7_4_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv7_4.setLayoutParams(iv7_4_llp);

        iv8_1 =  (ImageView) findViewById(R.id.iv8_1);
        iv8_2 =  (ImageView) findViewById(R.id.iv8_2);
        iv8_3 =  (ImageView) findViewById(R.id.iv8_3);
        iv8_4 =  (ImageView) findViewById(R.id.iv8_4);
        LinearLayout.LayoutParams iv8_1_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv8_1.setLayoutParams(iv8_1_llp);
        LinearLayout.LayoutParams iv8_2_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv8_2.setLayoutParams(iv8_2_llp);
        LinearLayout.LayoutParams iv8_3_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv8_3.setLayoutParams(iv8_3_llp);
        LinearLayout.LayoutParams iv8_4_llp = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.1328125));
        iv8_4.setLayoutParams(iv8_4_llp);
    }

    /**
     * Makes this activity the listener for the eight tabs, the eight wide images and the
     * thirty-two half-width images, so each tap lands in onClick. It must run after initView,
     * because these fields stay null until the views are found.
     */
    private void initEvent() {
        mlyTab1.setOnClickListener(this);
        mlyTab2.setOnClickListener(this);
        mlyTab3.setOnClickListener(this);
        mlyTab4.setOnClickListener(this);
        mlyTab5.setOnClickListener(this);
        mlyTab6.setOnClickListener(this);
        mlyTab7.setOnClickListener(this);
        mlyTab8.setOnClickListener(this);

        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);
        iv3.setOnClickListener(this);
        iv4.setOnClickListener(this);
        iv5.setOnClickListener(this);
        iv6.setOnClickListener(this);
        iv7.setOnClickListener(this);
        iv8.setOnClickListener(this);

        iv1_1.setOnClickListener(this);
        iv1_2.setOnClickListener(this);
        iv1_3.setOnClickListener(this);
        iv1_4.setOnClickListener(this);

        iv2_1.setOnClickListener(this);
        iv2_2.setOnClickListener(this);
        iv2_3.setOnClickListener(this);
        iv2_4.setOnClickListener(this);

        iv3_1.setOnClickListener(this);
        iv3_2.setOnClickListener(this);
        iv3_3.setOnClickListener(this);
        iv3_4.setOnClickListener(this);

        iv4_1.setOnClickListener(this);
        iv4_2.setOnClickListener(this);
        iv4_3.setOnClickListener(this);
        iv4_4.setOnClickListener(this);

        iv5_1.setOnClickListener(this);
        iv5_2.setOnClickListener(this);
        iv5_3.setOnClickListener(this);
        iv5_4.setOnClickListener(this);

        iv6_1.setOnClickListener(this);
        iv6_2.setOnClickListener(this);
        iv6_3.setOnClickListener(this);
        iv6_4.setOnClickListener(this);

        iv7_1.setOnClickListener(this);
        iv7_2.setOnClickListener(this);
        iv7_3.setOnClickListener(this);
        iv7_4.setOnClickListener(this);

        iv8_1.setOnClickListener(this);
        iv8_2.setOnClickListener(this);
        iv8_3.setOnClickListener(this);
        iv8_4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles every tap first, before the null-data guard below can return.
        super.onClick(v);
        // One Intent is filled by whichever case matches. Cases whose type check fails leave it
        // unused.
        Intent intent = new Intent();
        // Until a response has stored a non-null countryHallBean, only the retry and back buttons
        // act; every other tap returns at once. This keeps the cases below from reading a null
        // bean. For example, a tap on ly_tab3 during the first load, or after a response with null
        // data, stops here, while go_button passes and reruns postData.
        if (countryHallBean == null && v.getId() != R.id.go_button && v.getId() != R.id.top_back_button) {
            return;
        }

        switch (v.getId()) {
            // Retry reruns the whole load, including the offline check and the loading indicator.
            case R.id.go_button:
                postData();
                break;
            case R.id.top_back_button:
                finish();
                break;
            // Only tab 1 handles two entry types. A keyword entry opens SearchResultActivity with
            // the entry's data as SearchKey and from set to 5. A goods entry opens
            // GoodsDetailActivity with the data as good_id and from set to 10. The returns leave
            // onClick right after starting the screen; any other type reaches the break and does
            // nothing.
            case R.id.ly_tab1:
                if(countryHallBean.getIcon().get(0).getType().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getIcon().get(0).getData());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                    return;
                }

                if(countryHallBean.getIcon().get(0).getType().equals("goods")){
                    intent.setClass(mActivity, GoodsDetailActivity.class);
                    intent.putExtra("good_id", countryHallBean.getIcon().get(0).getData());
                    intent.putExtra("from", 10);
                    startActivity(intent);
                    return;
                }
                break;
            // Tabs 2 to 8 act only on the keyword type, with the same SearchKey and from extras as
            // tab 1; any other type does nothing. Tab N reads icon entry N-1, so these cases rely
            // on the icon list holding at least eight entries.
            case R.id.ly_tab2:
                if(countryHallBean.getIcon().get(1).getType().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getIcon().get(1).getData());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ly_tab3:
                if(countryHallBean.getIcon().get(2).getType().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getIcon().get(2).getData());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ly_tab4:
                if(countryHallBean.getIcon().get(3).getType().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getIcon().get(3).getData());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ly_tab5:
                if(countryHallBean.getIcon().get(4).getType().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getIcon().get(4).getData());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ly_tab6:
                if(countryHallBean.getIcon().get(5).getType().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getIcon().get(5).getData());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ly_tab7:
                if(countryHallBean.getIcon().get(6).getType().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getIcon().get(6).getData());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ly_tab8:
                if(countryHallBean.getIcon().get(7).getType().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getIcon().get(7).getData());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;

            // A wide image reads square_type and square_data of image entry N-1. For keyword it
            // opens the search screen with from set to 5, like the tabs; any other type does
            // nothing.
            case R.id.iv1:
                if(countryHallBean.getImages().get(0).getItem_data().getSquare_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(0).getItem_data().getSquare_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv2:
                if(countryHallBean.getImages().get(1).getItem_data().getSquare_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(1).getItem_data().getSquare_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv3:
                if(countryHallBean.getImages().get(2).getItem_data().getSquare_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(2).getItem_data().getSquare_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv4:
                if(countryHallBean.getImages().get(3).getItem_data().getSquare_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(3).getItem_data().getSquare_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv5:
                if(countryHallBean.getImages().get(4).getItem_data().getSquare_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(4).getItem_data().getSquare_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv6:
                if(countryHallBean.getImages().get(5).getItem_data().getSquare_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(5).getItem_data().getSquare_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv7:
                if(countryHallBean.getImages().get(6).getItem_data().getSquare_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(6).getItem_data().getSquare_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv8:
                if(countryHallBean.getImages().get(7).getItem_data().getSquare_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(7).getItem_data().getSquare_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            // ivM_K reads rectangleK_type and rectangleK_data of image entry M-1. So iv1_1 uses
            // entry 0's rectangle1 fields and iv3_4 uses entry 2's rectangle4 fields. Only the
            // keyword type is acted on.
            case R.id.iv1_1:
                if(countryHallBean.getImages().get(0).getItem_data().getRectangle1_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(0).getItem_data().getRectangle1_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv1_2:
                if(countryHallBean.getImages().get(0).getItem_data().getRectangle2_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(0).getItem_data().getRectangle2_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv1_3:
                if(countryHallBean.getImages().get(0).getItem_data().getRectangle3_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(0).getItem_data().getRectangle3_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv1_4:
                if(countryHallBean.getImages().get(0).getItem_data().getRectangle4_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(0).getItem_data().getRectangle4_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;

            // Block 2 reads entry 1. The blocks that follow step the entry index by one for each
            // block number.
            case R.id.iv2_1:
                if(countryHallBean.getImages().get(1).getItem_data().getRectangle1_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(1).getItem_data().getRectangle1_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv2_2:
                if(countryHallBean.getImages().get(1).getItem_data().getRectangle2_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(1).getItem_data().getRectangle2_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv2_3:
                if(countryHallBean.getImages().get(1).getItem_data().getRectangle3_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(1).getItem_data().getRectangle3_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv2_4:
                if(countryHallBean.getImages().get(1).getItem_data().getRectangle4_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(1).getItem_data().getRectangle4_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.iv3_1:
                if(countryHallBean.getImages().get(2).getItem_data().getRectangle1_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(2).getItem_data().getRectangle1_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv3_2:
                if(countryHallBean.getImages().get(2).getItem_data().getRectangle2_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(2).getItem_data().getRectangle2_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv3_3:
                if(countryHallBean.getImages().get(2).getItem_data().getRectangle3_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(2).getItem_data().getRectangle3_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv3_4:
                if(countryHallBean.getImages().get(2).getItem_data().getRectangle4_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(2).getItem_data().getRectangle4_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.iv4_1:
                if(countryHallBean.getImages().get(3).getItem_data().getRectangle1_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(3).getItem_data().getRectangle1_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv4_2:
                if(countryHallBean.getImages().get(3).getItem_data().getRectangle2_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(3).getItem_data().getRectangle2_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv4_3:
                if(countryHallBean.getImages().get(3).getItem_data().getRectangle3_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(3).getItem_data().getRectangle3_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv4_4:
                if(countryHallBean.getImages().get(3).getItem_data().getRectangle4_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(3).getItem_data().getRectangle4_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.iv5_1:
                if(countryHallBean.getImages().get(4).getItem_data().getRectangle1_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(4).getItem_data().getRectangle1_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv5_2:
                if(countryHallBean.getImages().get(4).getItem_data().getRectangle2_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(4).getItem_data().getRectangle2_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv5_3:
                if(countryHallBean.getImages().get(4).getItem_data().getRectangle3_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(4).getItem_data().getRectangle3_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv5_4:
                if(countryHallBean.getImages().get(4).getItem_data().getRectangle4_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(4).getItem_data().getRectangle4_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.iv6_1:
                if(countryHallBean.getImages().get(5).getItem_data().getRectangle1_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(5).getItem_data().getRectangle1_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv6_2:
                if(countryHallBean.getImages().get(5).getItem_data().getRectangle2_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(5).getItem_data().getRectangle2_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv6_3:
                if(countryHallBean.getImages().get(5).getItem_data().getRectangle3_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(5).getItem_data().getRectangle3_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv6_4:
                if(countryHallBean.getImages().get(5).getItem_data().getRectangle4_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(5).getItem_data().getRectangle4_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.iv7_1:
                if(countryHallBean.getImages().get(6).getItem_data().getRectangle1_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(6).getItem_data().getRectangle1_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv7_2:
                if(countryHallBean.getImages().get(6).getItem_data().getRectangle2_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(6).getItem_data().getRectangle2_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv7_3:
                if(countryHallBean.getImages().get(6).getItem_data().getRectangle3_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(6).getItem_data().getRectangle3_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv7_4:
                if(countryHallBean.getImages().get(6).getItem_data().getRectangle4_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(6).getItem_data().getRectangle4_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;

            // Block 8 reads entry 7, the highest index any case uses, so the image list must hold
            // at least eight entries for these taps.
            case R.id.iv8_1:
                if(countryHallBean.getImages().get(7).getItem_data().getRectangle1_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(7).getItem_data().getRectangle1_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv8_2:
                if(countryHallBean.getImages().get(7).getItem_data().getRectangle2_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(7).getItem_data().getRectangle2_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv8_3:
                if(countryHallBean.getImages().get(7).getItem_data().getRectangle3_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(7).getItem_data().getRectangle3_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.iv8_4:
                if(countryHallBean.getImages().get(7).getItem_data().getRectangle4_type().equals("keyword")){
                    intent.putExtra("SearchKey", countryHallBean.getImages().get(7).getItem_data().getRectangle4_data());
                    intent.putExtra("from", 5);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }
                break;

            // Ids not listed here fall through and do nothing in this class.
            default:
                break;
        }
    }

    /**
     * Banner carousel. initViewPager starts it only when the latest banner list is non-empty.
     */
    private MyAdGallery3 gallery;
    /**
     * Holds the data object from the last successful response. It is null before the first
     * success, and again after a success whose data was null. onClick reads its icon and image
     * lists, so it must describe the same content that setData last drew.
     */
    private CountryHallBean countryHallBean;
    /**
     * Created during construction with no looper argument, so it is bound to the thread building
     * the activity and handleMessage runs on that thread. A message's what code picks the outcome:
     * 505 shows the no-network toast and the error panel, 500 expects a CountryHallBean or null in
     * obj, and 502 expects a String in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For every code, the pull animation matching stateLoad is finished and cancle is
            // called before the message itself is handled.
            if (stateLoad == 2 && mPullToRefreshLayout != null) {
                mPullToRefreshLayout.loadmoreFinish(0);
            } else if (stateLoad == 1 && mPullToRefreshLayout != null) {
                mPullToRefreshLayout.refreshFinish(0);
            }
            cancle(mActivity);
            switch (msg.what) {
                case 505://NET UNCONNECT
                    cancle(mActivity);
                    // Shows the nonetwork string resource, then hides the content and shows the
                    // error panel, whose button reruns postData.
                    Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                    mPullToRefreshLayout.setVisibility(View.GONE);
                    memptyRlLayout.setVisibility(View.VISIBLE);
                    break;
                case 500:        //LOAD SUCCESS
                    cancle(mActivity);
                    memptyRlLayout.setVisibility(View.GONE);

                    // obj is cast without a type check, so a 500 message must carry a
                    // CountryHallBean or null. A null leaves countryHallBean null, which keeps
                    // onClick ignoring every tile.
                    countryHallBean = (CountryHallBean) msg.obj;
                    if (countryHallBean != null) {
                        setData(countryHallBean);
                    } else if (countryHallBean == null) {
                        countryHallBean = null;
                    }
                    break;
                case 502:        //LOAD ERROR
                    cancle(mActivity);
                    // obj must be a String here. It becomes the toast text, and then the content
                    // is replaced by the error panel.
                    Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    mPullToRefreshLayout.setVisibility(View.GONE);
                    memptyRlLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Returns before the request completes, so the views change only later, in onResponse or
     * onError.
     */
    private void postData() {
        // When offline, nothing is requested and the error panel is not shown. The toast is the
        // only feedback, and a refresh started by a pull is finished on this path.
        if (!Tool.getNetworkState(this)) {
            if (stateLoad == 1 && mPullToRefreshLayout != null) {
                mPullToRefreshLayout.refreshFinish(0);
            }
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }

        // show is paired with cancle. onError, onResponse, the offline branch and the handler each
        // call cancle, so the indicator closes on every outcome.
        show(mActivity, "努力加载中");
        Map<String, String> map = new HashMap<String, String>();

        // The request carries one JSON object with one field, name, set to the same text as the
        // screen title. MD5Util.getParams turns its JSON string into the map of form parameters
        // that is actually posted.
        JSONObject object = new JSONObject();
        object.put("name", "国家馆");

        Map<String, String> params1 = MD5Util.getParams(object.toJSONString());
        // Posted to Contants.COUNTRY_HALL. OkHttpUtils reports the outcome through the
        // StringCallback below, which receives either onError or onResponse.
        OkHttpUtils.post().params(params1)
                .url(Contants.COUNTRY_HALL).build()
                .execute(new StringCallback() {

                    // On failure the pull animation and loading indicator end and a toast is
                    // shown. The panels are left as they were, so content from an earlier load
                    // stays on screen and countryHallBean keeps its last value.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (stateLoad == 2 && mPullToRefreshLayout != null) {
                            mPullToRefreshLayout.loadmoreFinish(0);
                        } else if (stateLoad == 1 && mPullToRefreshLayout != null) {
                            mPullToRefreshLayout.refreshFinish(0);
                        }
                        Log.i("请求失败", "请求失败");
                        cancle(mActivity);
                        Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    // The pull animation and loading indicator end first, so they stop whatever
                    // the body holds. Then the body and URL are logged through Tool.longLog.
                    @Override
                    public void onResponse(String response, int id) {
                        if (stateLoad == 2 && mPullToRefreshLayout != null) {
                            mPullToRefreshLayout.loadmoreFinish(0);
                        } else if (stateLoad == 1 && mPullToRefreshLayout != null) {
                            mPullToRefreshLayout.refreshFinish(0);
                        }
                        cancle(mActivity);
                        Tool.longLog("国家馆response=", response);
                        Tool.longLog("国家馆url=", Contants.COUNTRY_HALL);

                        CountryHallBean2 countryHallBean2 = new CountryHallBean2();
                        Gson gson = new Gson();

                        // Gson fills a CountryHallBean2 from the body, replacing the instance
                        // created just above.
                        countryHallBean2 = gson.fromJson(response, CountryHallBean2.class);

                        // ret equal to 1 is the success case. Any other value only shows the
                        // server's msg as a toast and leaves both the views and countryHallBean
                        // unchanged.
                        if (countryHallBean2.getRet() == 1) {
                            memptyRlLayout.setVisibility(View.GONE);
                            mPullToRefreshLayout.setVisibility(View.VISIBLE);
                            // The field is replaced before drawing, so onClick reads the same
                            // object that setData draws. If the data is null, the field becomes
                            // null too and tile taps are ignored from then on.
                            countryHallBean = countryHallBean2.getData();
                            if (countryHallBean2.getData() != null) {
                                setData(countryHallBean2.getData());
                            } else {
                                // countryHallBean was just set to this same null, so this branch
                                // always hides the content and shows the error panel when data is
                                // missing.
                                if (countryHallBean == null) {
                                    mPullToRefreshLayout.setVisibility(View.GONE);
                                    memptyRlLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            Toast.makeText(mActivity, countryHallBean2.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * Draws one response. It starts the banner carousel, scrolls to the top, sets eight tab labels
     * and loads 8 icons plus 40 block images. It indexes icon entries 0 to 7 and image entries 0
     * to 7 directly, so both lists must hold at least eight entries, and each image entry must
     * have a non-null item_data.
     */
    private void setData(CountryHallBean countryHallBean) {

        // The cast needs getBanner to return an ArrayList or null. A null becomes an empty list,
        // so initViewPager can test its size.
        avList = (ArrayList<BannerBean>) countryHallBean.getBanner();
        avList = avList == null ? new ArrayList<BannerBean>() : avList;
        initViewPager();

        // Resets the scroll position, so after a refresh the banner is shown first.
        scrollview.scrollTo(0, 0);

        // Tab labels come from icon entries 0 to 7 in order, the same entries onClick reads for
        // each tab's target.
        tab1TextView.setText(countryHallBean.getIcon().get(0).getName());
        tab2TextView.setText(countryHallBean.getIcon().get(1).getName());
        tab3TextView.setText(countryHallBean.getIcon().get(2).getName());
        tab4TextView.setText(countryHallBean.getIcon().get(3).getName());
        tab5TextView.setText(countryHallBean.getIcon().get(4).getName());
        tab6TextView.setText(countryHallBean.getIcon().get(5).getName());
        tab7TextView.setText(countryHallBean.getIcon().get(6).getName());
        tab8TextView.setText(countryHallBean.getIcon().get(7).getName());

        // Each image URL is CAROUSEL_IMAGE, then Tool.getImageData of the file name, a slash, and
        // the file name itself. If getImageData returns D for a name N, the URL ends in D/N. Every
        // block image below is built the same way.
        String u1 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getIcon().get(0).getImage()) + "/" + countryHallBean.getIcon().get(0).getImage();
        String u2 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getIcon().get(1).getImage()) + "/" + countryHallBean.getIcon().get(1).getImage();
        String u3 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getIcon().get(2).getImage()) + "/" + countryHallBean.getIcon().get(2).getImage();
        String u4 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getIcon().get(3).getImage()) + "/" + countryHallBean.getIcon().get(3).getImage();
        String u5 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getIcon().get(4).getImage()) + "/" + countryHallBean.getIcon().get(4).getImage();
        String u6 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getIcon().get(5).getImage()) + "/" + countryHallBean.getIcon().get(5).getImage();
        String u7 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getIcon().get(6).getImage()) + "/" + countryHallBean.getIcon().get(6).getImage();
        String u8 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getIcon().get(7).getImage()) + "/" + countryHallBean.getIcon().get(7).getImage();

        System.out.println("首页图标" + u1);
        // Icons use options, so a slow or failed load shows home_iv_default. Glide.with(mActivity)
        // ties each request to the activity's lifecycle.
        Glide.with(mActivity)
                .load(u1)
                .apply(options)
                .into(mtab1Imageview);
        Glide.with(mActivity).load(u2).apply(options).into(mtab2Imageview);
        Glide.with(mActivity).load(u3).apply(options).into(mtab3Imageview);
        Glide.with(mActivity).load(u4).apply(options).into(mtab4Imageview);
        Glide.with(mActivity).load(u5).apply(options).into(mtab5Imageview);
        Glide.with(mActivity).load(u6).apply(options).into(mtab6Imageview);
        Glide.with(mActivity).load(u7).apply(options).into(mtab7Imageview);
        Glide.with(mActivity).load(u8).apply(options).into(mtab8Imageview);

        // Block 1 takes its wide image from the square_image field and its four half-width images
        // from rectangle1_image to rectangle4_image of entry 0, all with options2 and its
        // default_country placeholder. Blocks 2 to 8 repeat this with entries 1 to 7.
        String _iv1 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(0).getItem_data().getSquare_image()) + "/" + countryHallBean.getImages().get(0).getItem_data().getSquare_image();
        Glide.with(mActivity).load(_iv1).apply(options2).into(iv1);
        String _iv1_1 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(0).getItem_data().getRectangle1_image()) + "/" + countryHallBean.getImages().get(0).getItem_data().getRectangle1_image();
        String _iv1_2 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(0).getItem_data().getRectangle2_image()) + "/" + countryHallBean.getImages().get(0).getItem_data().getRectangle2_image();
        String _iv1_3 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(0).getItem_data().getRectangle3_image()) + "/" + countryHallBean.getImages().get(0).getItem_data().getRectangle3_image();
        String _iv1_4 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(0).getItem_data().getRectangle4_image()) + "/" + countryHallBean.getImages().get(0).getItem_data().getRectangle4_image();
        Glide.with(mActivity).load(_iv1_1).apply(options2).into(iv1_1);
        Glide.with(mActivity).load(_iv1_2).apply(options2).into(iv1_2);
        Glide.with(mActivity).load(_iv1_3).apply(options2).into(iv1_3);
        Glide.with(mActivity).load(_iv1_4).apply(options2).into(iv1_4);

        // Block 2 reads entry 1. Each following block moves to the next entry, matching the
        // indexes onClick uses for the same views.
        String _iv2 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(1).getItem_data().getSquare_image()) + "/" + countryHallBean.getImages().get(1).getItem_data().getSquare_image();
        Glide.with(mActivity).load(_iv2).apply(options2).into(iv2);
        String _iv2_1 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(1).getItem_data().getRectangle1_image()) + "/" + countryHallBean.getImages().get(1).getItem_data().getRectangle1_image();
        String _iv2_2 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(1).getItem_data().getRectangle2_image()) + "/" + countryHallBean.getImages().get(1).getItem_data().getRectangle2_image();
        String _iv2_3 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(1).getItem_data().getRectangle3_image()) + "/" + countryHallBean.getImages().get(1).getItem_data().getRectangle3_image();
        String _iv2_4 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(1).getItem_data().getRectangle4_image()) + "/" + countryHallBean.getImages().get(1).getItem_data().getRectangle4_image();
        Glide.with(mActivity).load(_iv2_1).apply(options2).into(iv2_1);
        Glide.with(mActivity).load(_iv2_2).apply(options2).into(iv2_2);
        Glide.with(mActivity).load(_iv2_3).apply(options2).into(iv2_3);
        Glide.with(mActivity).load(_iv2_4).apply(options2).into(iv2_4);

        String _iv3 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(2).getItem_data().getSquare_image()) + "/" + countryHallBean.getImages().get(2).getItem_data().getSquare_image();
        Glide.with(mActivity).load(_iv3).apply(options2).into(iv3);
        String _iv3_1 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(2).getItem_data().getRectangle1_image()) + "/" + countryHallBean.getImages().get(2).getItem_data().getRectangle1_image();
        String _iv3_2 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(2).getItem_data().getRectangle2_image()) + "/" + countryHallBean.getImages().get(2).getItem_data().getRectangle2_image();
        String _iv3_3 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(2).getItem_data().getRectangle3_image()) + "/" + countryHallBean.getImages().get(2).getItem_data().getRectangle3_image();
        String _iv3_4 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(2).getItem_data().getRectangle4_image()) + "/" + countryHallBean.getImages().get(2).getItem_data().getRectangle4_image();
        Glide.with(mActivity).load(_iv3_1).apply(options2).into(iv3_1);
        Glide.with(mActivity).load(_iv3_2).apply(options2).into(iv3_2);
        Glide.with(mActivity).load(_iv3_3).apply(options2).into(iv3_3);
        Glide.with(mActivity).load(_iv3_4).apply(options2).into(iv3_4);

        String _iv4 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(3).getItem_data().getSquare_image()) + "/" + countryHallBean.getImages().get(3).getItem_data().getSquare_image();
        Glide.with(mActivity).load(_iv4).apply(options2).into(iv4);
        String _iv4_1 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(3).getItem_data().getRectangle1_image()) + "/" + countryHallBean.getImages().get(3).getItem_data().getRectangle1_image();
        String _iv4_2 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(3).getItem_data().getRectangle2_image()) + "/" + countryHallBean.getImages().get(3).getItem_data().getRectangle2_image();
        String _iv4_3 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(3).getItem_data().getRectangle3_image()) + "/" + countryHallBean.getImages().get(3).getItem_data().getRectangle3_image();
        String _iv4_4 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(3).getItem_data().getRectangle4_image()) + "/" + countryHallBean.getImages().get(3).getItem_data().getRectangle4_image();
        Glide.with(mActivity).load(_iv4_1).apply(options2).into(iv4_1);
        Glide.with(mActivity).load(_iv4_2).apply(options2).into(iv4_2);
        Glide.with(mActivity).load(_iv4_3).apply(options2).into(iv4_3);
        Glide.with(mActivity).load(_iv4_4).apply(options2).into(iv4_4);

        String _iv5 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(4).getItem_data().getSquare_image()) + "/" + countryHallBean.getImages().get(4).getItem_data().getSquare_image();
        Glide.with(mActivity).load(_iv5).apply(options2).into(iv5);
        String _iv5_1 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(4).getItem_data().getRectangle1_image()) + "/" + countryHallBean.getImages().get(4).getItem_data().getRectangle1_image();
        String _iv5_2 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(4).getItem_data().getRectangle2_image()) + "/" + countryHallBean.getImages().get(4).getItem_data().getRectangle2_image();
        String _iv5_3 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(4).getItem_data().getRectangle3_image()) + "/" + countryHallBean.getImages().get(4).getItem_data().getRectangle3_image();
        String _iv5_4 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(4).getItem_data().getRectangle4_image()) + "/" + countryHallBean.getImages().get(4).getItem_data().getRectangle4_image();
        Glide.with(mActivity).load(_iv5_1).apply(options2).into(iv5_1);
        Glide.with(mActivity).load(_iv5_2).apply(options2).into(iv5_2);
        Glide.with(mActivity).load(_iv5_3).apply(options2).into(iv5_3);
        Glide.with(mActivity).load(_iv5_4).apply(options2).into(iv5_4);

        String _iv6 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(5).getItem_data().getSquare_image()) + "/" + countryHallBean.getImages().get(5).getItem_data().getSquare_image();
        Glide.with(mActivity).load(_iv6).apply(options2).into(iv6);
        String _iv6_1 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(5).getItem_data().getRectangle1_image()) + "/" + countryHallBean.getImages().get(5).getItem_data().getRectangle1_image();
        String _iv6_2 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(5).getItem_data().getRectangle2_image()) + "/" + countryHallBean.getImages().get(5).getItem_data().getRectangle2_image();
        String _iv6_3 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(5).getItem_data().getRectangle3_image()) + "/" + countryHallBean.getImages().get(5).getItem_data().getRectangle3_image();
        String _iv6_4 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(5).getItem_data().getRectangle4_image()) + "/" + countryHallBean.getImages().get(5).getItem_data().getRectangle4_image();
        Glide.with(mActivity).load(_iv6_1).apply(options2).into(iv6_1);
        Glide.with(mActivity).load(_iv6_2).apply(options2).into(iv6_2);
        Glide.with(mActivity).load(_iv6_3).apply(options2).into(iv6_3);
        Glide.with(mActivity).load(_iv6_4).apply(options2).into(iv6_4);

        String _iv7 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(6).getItem_data().getSquare_image()) + "/" + countryHallBean.getImages().get(6).getItem_data().getSquare_image();
        Glide.with(mActivity).load(_iv7).apply(options2).into(iv7);
        String _iv7_1 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(6).getItem_data().getRectangle1_image()) + "/" + countryHallBean.getImages().get(6).getItem_data().getRectangle1_image();
        String _iv7_2 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(6).getItem_data().getRectangle2_image()) + "/" + countryHallBean.getImages().get(6).getItem_data().getRectangle2_image();
        String _iv7_3 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(6).getItem_data().getRectangle3_image()) + "/" + countryHallBean.getImages().get(6).getItem_data().getRectangle3_image();
        String _iv7_4 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(6).getItem_data().getRectangle4_image()) + "/" + countryHallBean.getImages().get(6).getItem_data().getRectangle4_image();
        Glide.with(mActivity).load(_iv7_1).apply(options2).into(iv7_1);
        Glide.with(mActivity).load(_iv7_2).apply(options2).into(iv7_2);
        Glide.with(mActivity).load(_iv7_3).apply(options2).into(iv7_3);
        Glide.with(mActivity).load(_iv7_4).apply(options2).into(iv7_4);

        // Block 8 reads entry 7. For a list shorter than eight, get(7) throws
        // IndexOutOfBoundsException, and by then blocks 1 to 7 have already been requested.
        String _iv8 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(7).getItem_data().getSquare_image()) + "/" + countryHallBean.getImages().get(7).getItem_data().getSquare_image();
        Glide.with(mActivity).load(_iv8).apply(options2).into(iv8);
        String _iv8_1 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(7).getItem_data().getRectangle1_image()) + "/" + countryHallBean.getImages().get(7).getItem_data().getRectangle1_image();
        String _iv8_2 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(7).getItem_data().getRectangle2_image()) + "/" + countryHallBean.getImages().get(7).getItem_data().getRectangle2_image();
        String _iv8_3 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(7).getItem_data().getRectangle3_image()) + "/" + countryHallBean.getImages().get(7).getItem_data().getRectangle3_image();
        String _iv8_4 = Contants.CAROUSEL_IMAGE + Tool.getImageData(countryHallBean.getImages().get(7).getItem_data().getRectangle4_image()) + "/" + countryHallBean.getImages().get(7).getItem_data().getRectangle4_image();
        Glide.with(mActivity).load(_iv8_1).apply(options2).into(iv8_1);
        Glide.with(mActivity).load(_iv8_2).apply(options2).into(iv8_2);
        Glide.with(mActivity).load(_iv8_3).apply(options2).into(iv8_3);
        Glide.with(mActivity).load(_iv8_4).apply(options2).into(iv8_4);
    }


    /**
     * Found in initView and passed to gallery.start along with the play_display and play_hide
     * drawables.
     */
    LinearLayout ovalLayout;    // 获得红点（游标）的布局

    // 初始化viewPager
    private void initViewPager() {

        // An empty banner list skips gallery.start, so a response without banners does not restart
        // the carousel.
        if (avList.size() == 0) {
            return;
        }
        // Each non-empty draw calls start with the new list. The 3000, the dot layout, the two
        // drawables and the scroll view are passed through unchanged.
        gallery.start(mActivity, avList, 3000, ovalLayout, R.drawable.play_display,
                R.drawable.play_hide, scrollview);
    }

    /**
     * Connects the pull layout's callbacks to this activity. A pull-down reloads through postData,
     * while a pull-up starts no request and is finished at once.
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Keeps the layout that raised the gesture, so the completion paths finish the right
            // one. stateLoad 1 then makes them call refreshFinish.
            mPullToRefreshLayout = pullToRefreshLayout;
            stateLoad = 1; //刷新标志

            postData();

        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            // Finished right away with 0, the same value the completion paths pass. stateLoad is
            // not changed, so no request follows a pull-up.
            pullToRefreshLayout.loadmoreFinish(0);
        }
    }

    /**
     * Required by AdapterView.OnItemClickListener. The body is empty, so an item click does
     * nothing in this class.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

}
