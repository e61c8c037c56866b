/*
 * Runs the shop's home tab, a pull-to-refresh page with a banner gallery, eight shortcut tabs
 * labelled by the server, two promo images, a title image, a list of image groups and a paged
 * goods grid. postData3 fetches the top section. On a good response it starts postData4 for the
 * first goods page and then fills the views through setTopSixData. A pull-up runs postData4 alone
 * and appends to mGoodsList2. mPageNo, stateLoad and the last parsed responses are shared between
 * the refresh listener and the network callbacks. Other requests report through the handler, and
 * login or logout broadcasts keep MainActivity's cart badge in step.
 */
package com.sytanix.gj.fragment.tabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.activity.CategoryActivity;
import com.sytanix.gj.activity.CountryHallActivity;
import com.sytanix.gj.activity.CouponActivity;
import com.sytanix.gj.activity.GoodsDetailActivity;
import com.sytanix.gj.activity.HomeSixImgTwoLevelActivity;
import com.sytanix.gj.activity.HomeThirdPageActivity;
import com.sytanix.gj.activity.LoginActivity;
import com.sytanix.gj.activity.MainActivity;
import com.sytanix.gj.activity.MemberActivity2;
import com.sytanix.gj.activity.RedPaperActivity2;
import com.sytanix.gj.activity.SearchResultActivity;
import com.sytanix.gj.activity.SecKillActivity;
import com.sytanix.gj.activity.SignInActivity;
import com.sytanix.gj.activity.SpecialHallActivity;
import com.sytanix.gj.activity.StoresListActivity;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.CountryBean;
import com.sytanix.gj.bean.GoodsBean;
import com.sytanix.gj.bean.HomeBottomGoodsBean;
import com.sytanix.gj.bean.HomeBottomTwoBean;
import com.sytanix.gj.bean.HomeTopThreeBean;
import com.sytanix.gj.bean.HomeTopThreeBean2;
import com.sytanix.gj.bean.MemberLevelBean;
import com.sytanix.gj.fragment.BaseFragment;
import com.sytanix.gj.fragment.FlashSaleFragment;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.BeanisNullOrEmpty;
import com.sytanix.gj.utils.CommonUtils;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.FirstEventBus;
import com.sytanix.gj.utils.FirstEventBus2;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.MyAdGallery4;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.sytanix.gj.widget.PullableListView2;
import com.sytanix.gj.widget.PullableScrollView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 首页
 */

public class HomeTabFragment2 extends BaseFragment implements OnClickListener, OnTouchListener, AdapterView.OnItemClickListener {

    private static final String TAG = "HomeTabFragment2";

    private View mView;
    /**
     * Root view inflated in onCreateView. When the handler receives 0x1234, showRemindPop centres
     * the popup over this view.
     */
    private View view;
    /**
     * Content view of the remind popup. It is inflated only on the first showRemindPop call and
     * then kept with the reused PopupWindow.
     */
    View view2;

    /**
     * Banner carousel. initViewPager feeds it avList, onStart starts its timer and onStop stops
     * it, so it must be bound in initViews before onStart runs.
     */
    private MyAdGallery4 gallery;
    /**
     * Indicator container handed to gallery.start, together with the two dot drawables.
     */
    LinearLayout ovalLayout;
    /**
     * Outer scroll view. It is scrolled back to the top in initViews and again after each
     * top-section load, and it is passed to the gallery as well.
     */
    private PullableScrollView scrollview;

    /**
     * Eight shortcut tabs. A click does not depend on the tab's position. onClick reads the text
     * that setTopSixData wrote into the matching tabNTextView from icon entries 0 to 7 and routes
     * by that text.
     */
    private LinearLayout mlyTab1;
    private LinearLayout mlyTab2;
    private LinearLayout mlyTab3;
    private LinearLayout mlyTab4;
    private LinearLayout mlyTab5;
    private LinearLayout mlyTab6;
    private LinearLayout mlyTab7;
    private LinearLayout mlyTab8;
    private ImageView mtab1Imageview,mtab2Imageview,mtab3Imageview,mtab4Imageview;
    private TextView tab1TextView,tab2TextView,tab3TextView,tab4TextView;
    /**
     * Title image. setTopSixData loads it from the first oneArea entry with the options
     * placeholder.
     */
    private ImageView iv_title;

    /**
     * Two promo images, each half the screen wide. They show twoArea entries 0 and 1, and their
     * clicks open HomeThirdPageActivity with that entry's data as the title.
     */
    private ImageView iv_special1,iv_special2;

    private ImageView mtab5Imageview,mtab6Imageview,mtab7Imageview,mtab8Imageview;
    private TextView tab5TextView,tab6TextView,tab7TextView,tab8TextView;

    //缺省页面
    private RelativeLayout memptyRlLayout;
    private ImageView memptyiv;
    private TextView memptyNoTv;
    /**
     * Retry button of the empty state. Its click reaches the go_button case in onClick, which runs
     * postData3 again.
     */
    private Button memptyGoButton;
    /**
     * Footer text under the grid. It starts as the pull-up prompt, is reset to it on refresh, and
     * switches to the finished text once the last page's end equals its total.
     */
    private TextView tv_isfinish;
    //底部列表展示
    private GridView mGridView;

    /**
     * Null when initViews hands it to listView. The list only gets a real adapter when
     * setTopSixData first creates one, and later loads swap its list and notify.
     */
    private ListViewAdapter mListViewAdapter;
    /**
     * Null when initViews hands it to mGridView. setBottomGoodsList creates it on the first goods
     * page and later points it at mGoodsList2.
     */
    private GistViewAdapter mGridViewAdapter;

    /**
     * Member discount as a fraction. Message 18 sets it by dividing the server's percentage by
     * 100, so "95" becomes 0.95.
     */
    private float memberDiscount;

    private FlashSaleFragment mFlashSaleFragment;

    /**
     * Banner entries. setTopSixData replaces the list on each top load, and the gallery click
     * listener looks up the tapped index here.
     */
    private ArrayList<HomeTopThreeBean2.DataBean.BannerBean> avList = new ArrayList<>();//轮播图
    /**
     * threeArea rows from the last top load. ListViewAdapter draws one item per entry.
     */
    private ArrayList<HomeTopThreeBean2.DataBean.ThreeAreaBean> mImageList = new ArrayList<>();
    private ArrayList<GoodsBean> mGoodsList = new ArrayList<>();
    /**
     * Goods accumulated across pages. Each postData4 success appends to it, onRefresh clears it,
     * and onItemClick indexes the tapped grid position into it.
     */
    private ArrayList<HomeBottomGoodsBean.DataBean.ResultsBean> mGoodsList2 = new ArrayList<>();
    /**
     * Last parsed goods page. onLoadMore compares its end and total to decide whether another page
     * exists, and a null value means no page has arrived yet.
     */
    private HomeBottomGoodsBean homeBottomGoodsBean;

    /**
     * Screen size in pixels. initViews reads it, and ListViewAdapter reads it again whenever it
     * inflates an item. It sizes the banner, the promo images and the grid images.
     */
    private int mScreenWith, mScreenHeight;
    private int AnimationDuration = 1000;
    /**
     * Transparent full-screen overlay that createAnimLayout adds to the activity's decor view.
     * onDestroyView removes it again.
     */
    private FrameLayout animation_viewGroup;

    /**
     * Copy of the stored user id, refreshed in onCreate, onCreateView, onResume, onHiddenChanged
     * and getMemLevel. Most requests read the preference directly instead of this field.
     */
    private String userId;
    private boolean isLogin;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private int number = 0;
    private boolean isClean = false;
    private HomeTopThreeBean homeTopThreeBean;
    /**
     * Last top-section response. The promo image clicks read its twoArea list, so they do nothing
     * until the first postData3 response has been parsed.
     */
    private HomeTopThreeBean2 homeTopThreeBean2;
    private HomeBottomTwoBean homeBottomTwoBean;
    /**
     * List that shows the threeArea image groups through ListViewAdapter.
     */
    private PullableListView2 listView;
    private boolean isLoadRecommendGoods = false;

    private WebView mWebView;
    private PopupWindow popWindowRedmind;
    private String is_vip_price;
    private MemberLevelBean memberLevelBean;
    private PullToRefreshLayout mPullToRefreshLayout;
    private ArrayList<CountryBean> countryList;
    private RelativeLayout mrlCountry;
    /**
     * Placeholder and error image for square group images and the title image. All four option
     * sets centre-crop, load at high priority and use automatic disk caching.
     */
    private RequestOptions options = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.default_country)
            .error(R.drawable.default_country)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    /**
     * Goods placeholder. The grid cells, the six rectangle images of each group row and
     * GalleryAdapter items use it.
     */
    private RequestOptions options2 = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.goods_default)
            .error(R.drawable.goods_default)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    /**
     * Placeholder for the eight tab icons loaded in setTopSixData.
     */
    private RequestOptions options3 = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.home_iv_default)
            .error(R.drawable.home_iv_default)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    /**
     * Loading placeholder, applied to the animated GIF that DelectDialog shows.
     */
    private RequestOptions options4 = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.publicloading)
            .error(R.drawable.publicloading)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    private DelectDialog delDialog = null;
    /**
     * One-based page number that postData4 sends as "page". onRefresh resets it to 1, onLoadMore
     * raises it, and a failed load-more response lowers it again.
     */
    private int mPageNo = 1;
    /**
     * Arms the first load in onActivityCreated. setUserVisibleHint(false) and the invisible branch
     * set it back to true.
     */
    private boolean isFirst = true;
    /**
     * Single receiver instance shared by every action passed to registerBroadcast.
     */
    private MyBroadcastReciver receiver;
    private RelativeLayout mRlNotice;
    private MyBroadcastReciver receiver1;
    private MyBroadcastReciver receiver2;
    private FragmentManager mFragmentManager;
    private Activity mActivity;
    /**
     * Last gesture: 0 before any gesture, 1 for pull-down refresh, 2 for pull-up load. Response
     * callbacks use it to choose refreshFinish or loadmoreFinish, and with 0 they call neither. It
     * keeps its value until the next gesture.
     */
    private int stateLoad;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate, so mActivity is already set when onCreate reads
        // preferences through it. Most code in the class uses this reference rather than
        // getActivity().
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if an object is registered twice, so the check keeps a second onCreate
        // on the same instance from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The matching unregister runs in onDestroy.
        registerBroadcast("LoginSuccessRefresh");//登录成功刷新
        // The same receiver object is registered once per action. One unregisterReceiver call in
        // onDestroy removes every filter registered for it.
        registerBroadcast("exit_refresh");
        userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(FirstEventBus event) {
        Log.d(TAG, "onEventMainThread收到了消息：" + event.getMsg());
        String str = event.getMsg();
        if (str.equals("弹出提示框")) {
            Message msg2 = new Message();
            msg2.obj = msg2;
            msg2.what = 0x1234;
            handler.sendMessage(msg2);
        } else if (str.equals("首页按下")) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("测试该类使用了吗", getFragmentName() + "----看来是使用了啊");
        // The container is not attached here because the fragment manager adds the returned view
        // itself.
        view = inflater.inflate(R.layout.fragment_home_tab2, container, false);
        userId = PreferencesUtils.getStringPreferences(mActivity, "userId");

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs after the view exists and before onStart, which relies on gallery already
        // being bound.
        initViews(view);
    }

    @Override
    public void onStart() {
        // Starts the banner's automatic scrolling each time the fragment becomes started. onStop
        // stops it.
        gallery.startTimer();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        userId = PreferencesUtils.getStringPreferences(mActivity, "userId");

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The top section loads here only when the fragment is visible and isFirst is still armed.
        // Otherwise isFirst is set back to true. setUserVisibleHint itself never starts a load.
        if (this.getUserVisibleHint() && isFirst){
            Log.i("TAG==","可见HomeTabFragment2");
            isFirst = false;
            postData3();
        }else {
            Log.i("TAG===","不可见HomeTabFragment2");
            isFirst = true;
        }

        userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
        // The cart count request needs a user id, so it runs only when one is stored.
        if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {//已经登陆
            getShopingCarCountData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i("TAG=","HomeTabFragment2-setUserVisibleHint()-->isVisibleToUser="+ isVisibleToUser);
        if (isVisibleToUser){
            Log.i("TAG=","可见HomeTabFragment2");
        }else {
            Log.i("TAG=","不可见HomeTabFragment2");
            // Becoming invisible re-arms isFirst for the next onActivityCreated.
            isFirst = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
            System.out.println("userToken==" + userId);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the view's other handlers still receive
        // it.
        return false;
    }

    /**
     * Registers the shared receiver for one more action on the host activity. onCreate calls it
     * once for each action.
     */
    public void registerBroadcast(String action) {
        if (receiver == null) {
            receiver = new MyBroadcastReciver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        // Registration goes through getActivity(), so the fragment must be attached. onCreate
        // meets this by calling it after onAttach.
        getActivity().registerReceiver(receiver, filter);
    }


    private void initViews(View view) {
        // The fragment manager is cached here, and the animation overlay is attached to the
        // activity's decor view before any other view lookups.
        mFragmentManager = getFragmentManager();
        animation_viewGroup = createAnimLayout();


        // Width and height come from the default display in pixels and include no insets.
        mScreenWith = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        mScreenHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight();

        memptyRlLayout = (RelativeLayout) view.findViewById(R.id.empty_shopingcar);
        memptyiv = (ImageView) view.findViewById(R.id.iv);
        memptyNoTv = (TextView) view.findViewById(R.id.no_tv);
        tv_isfinish = (TextView) view.findViewById(R.id.tv_isfinish);
        tv_isfinish.setText("上拉加载更多");
        memptyGoButton = (Button) view.findViewById(R.id.go_button);
        // The empty state is preset as a network error with a retry button, so each failure path
        // only has to toggle visibility.
        memptyiv.setVisibility(View.INVISIBLE);
        memptyNoTv.setText("网络数据错误");
        memptyGoButton.setText("请重试");
        memptyGoButton.setOnClickListener(this);
        RelativeLayout av_rl = (RelativeLayout) view.findViewById(R.id.av_rl);
        // The banner height is 0.46875 of the width. On a 1080 px wide screen that gives 506 px,
        // since 506.25 is truncated.
        av_rl.setLayoutParams(new LinearLayout.LayoutParams(mScreenWith, (int) (mScreenWith * 0.46875)));
        gallery = (MyAdGallery4) view.findViewById(R.id.adgallery);
        ovalLayout = (LinearLayout) view.findViewById(R.id.ovalLayout);
        scrollview = (PullableScrollView) view.findViewById(R.id.scrollview);

        mlyTab1 = (LinearLayout) view.findViewById(R.id.ly_tab1);
        mlyTab2 = (LinearLayout) view.findViewById(R.id.ly_tab2);
        mlyTab3 = (LinearLayout) view.findViewById(R.id.ly_tab3);
        mlyTab4 = (LinearLayout) view.findViewById(R.id.ly_tab4);
        mlyTab5 = (LinearLayout) view.findViewById(R.id.ly_tab5);
        mlyTab6 = (LinearLayout) view.findViewById(R.id.ly_tab6);
        mlyTab7=(LinearLayout)view.findViewById(R.id.ly_tab7);
        mlyTab8=(LinearLayout)view.findViewById(R.id.ly_tab8);

        mtab1Imageview=(ImageView)view.findViewById(R.id.tab1_imageview);
        mtab2Imageview=(ImageView)view.findViewById(R.id.tab2_imageview);
        mtab3Imageview=(ImageView)view.findViewById(R.id.tab3_imageview);
        mtab4Imageview=(ImageView)view.findViewById(R.id.tab4_imageview);
        tab1TextView=(TextView)view.findViewById(R.id.tab1_textView);
        tab2TextView=(TextView)view.findViewById(R.id.tab2_textView);
        tab3TextView=(TextView)view.findViewById(R.id.tab3_textView);
        tab4TextView=(TextView)view.findViewById(R.id.tab4_textView);
        mtab5Imageview=(ImageView)view.findViewById(R.id.tab5_imageview);
        mtab6Imageview=(ImageView)view.findViewById(R.id.tab6_imageview);
        mtab7Imageview=(ImageView)view.findViewById(R.id.tab7_imageview);
        mtab8Imageview=(ImageView)view.findViewById(R.id.tab8_imageview);
        tab5TextView=(TextView)view.findViewById(R.id.tab5_textView);
        tab6TextView=(TextView)view.findViewById(R.id.tab6_textView);
        tab7TextView=(TextView)view.findViewById(R.id.tab7_textView);
        tab8TextView=(TextView)view.findViewById(R.id.tab8_textView);


        iv_special1=(ImageView)view.findViewById(R.id.iv_special1);
        iv_special2=(ImageView)view.findViewById(R.id.iv_special2);

        // Each promo image is half the width by 0.25625 of the width. With 1080 px that is 540 by
        // 276 px, since 276.75 is truncated.
        LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.25625));
        iv_special1.setLayoutParams(layoutParam1);
        LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(mScreenWith/2, (int) (mScreenWith * 0.25625));
        iv_special2.setLayoutParams(layoutParam2);

        iv_title=(ImageView)view.findViewById(R.id.iv_title);

        mPullToRefreshLayout = ((PullToRefreshLayout) view.findViewById(R.id.pull_to_refresh_view));
        // MyListener handles both pull-down refresh and pull-up load for this layout.
        mPullToRefreshLayout.setOnRefreshListener(new MyListener());

        listView = (PullableListView2) view.findViewById(R.id.listView);
        listView.setAdapter(mListViewAdapter);

        mGridView = (GridView) view.findViewById(R.id.gridView);
        mGridView.setAdapter(mGridViewAdapter);
        mGridView.setOnItemClickListener(this);

        // The content starts visible and the empty state hidden, and the request paths switch them
        // later.
        mPullToRefreshLayout.setVisibility(View.VISIBLE);
        memptyRlLayout.setVisibility(View.GONE);

        mlyTab1.setOnClickListener(this);
        mlyTab2.setOnClickListener(this);
        mlyTab3.setOnClickListener(this);
        mlyTab4.setOnClickListener(this);
        mlyTab5.setOnClickListener(this);
        mlyTab6.setOnClickListener(this);
        mlyTab7.setOnClickListener(this);
        mlyTab8.setOnClickListener(this);
        iv_special1.setOnClickListener(this);
        iv_special2.setOnClickListener(this);

        scrollview.scrollTo(0, 0);

    }

    private void initViewPager() {
        // With no banner entries the gallery is neither started nor given a click listener.
        if (avList.size() == 0) {
            return;
        }

        // The scroll view is passed along with the indicator layout and dot drawables so the
        // gallery can work inside the scrolling page.
        gallery.start(mActivity, avList, 3000, ovalLayout, R.drawable.play_display, R.drawable.play_hide, scrollview);

        gallery.setMyOnItemClickListener(new MyAdGallery4.MyOnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // A "keyword" entry opens the search results with its data as the key, and a
                // "goods" entry opens goods detail with its data as the id. Entries of any other
                // type ignore the tap.
                if (avList.get(index).getType().equals("keyword")){
                    Intent intent=new Intent();
                    intent.putExtra("SearchKey",avList.get(index).getData());
                    intent.putExtra("from",3);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                }else if (avList.get(index).getType().equals("goods")){
                    Intent intent=new Intent();
                    intent.setClass(mActivity, GoodsDetailActivity.class);
                    intent.putExtra("good_id",avList.get(index).getData());
                    intent.putExtra("from",10);
                    startActivity(intent);
                }

            }
        });

    }

    @Override
    public void onClick(View view) {
        // The login flag is read from preferences on every click, so a login or logout elsewhere
        // affects the next tap with no broadcast needed.
        isLogin = PreferencesUtils.getBooleanPreferences(mActivity, "islogin");
        Intent intent = new Intent();
        switch (view.getId()) {
            // Tabs 1 to 7 route by the label text shown on the tab, trimmed and matched against
            // fixed names. A label that matches none of them leaves the click with no effect, so a
            // new server label needs a new branch here.
            case R.id.ly_tab1:
                if (tab1TextView.getText().toString().trim().equals("国家馆")){
                    intent.setClass(mActivity, CountryHallActivity.class);
                    startActivity(intent);
                }else if (tab1TextView.getText().toString().trim().equals("特色馆")){
                    intent.setClass(mActivity, SpecialHallActivity.class);
                    startActivity(intent);
                }else if (tab1TextView.getText().toString().trim().equals("店铺")){
                    intent.setClass(mActivity, StoresListActivity.class);
                    startActivity(intent);
                }else if (tab1TextView.getText().toString().trim().equals("分类")){
                    intent.setClass(mActivity, CategoryActivity.class);
                    startActivity(intent);
                }else if (tab1TextView.getText().toString().trim().equals("秒杀")){
                    intent.setClass(mActivity, SecKillActivity.class);
                    startActivity(intent);
                }else if (tab1TextView.getText().toString().trim().equals("会员权益")){
                    // Member rights and sign-in both check the login flag. If the user is not
                    // logged in, LoginActivity opens with FLAG_ACTIVITY_NEW_TASK instead of the
                    // target screen.
                    if (isLogin) {
                        intent.setClass(mActivity, MemberActivity2.class);
                        startActivity(intent);
                    } else {
                        Intent intent1 = new Intent(mActivity, LoginActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    }
                }else if (tab1TextView.getText().toString().trim().equals("领劵中心")){
                    intent.setClass(mActivity, CouponActivity.class);
                    startActivity(intent);
                }else if (tab1TextView.getText().toString().trim().equals("签到")){
                    if (isLogin) {
                        intent.setClass(mActivity, SignInActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent1 = new Intent(mActivity, LoginActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    }
                }

                break;
            // Tabs 2 to 6 repeat tab 1's chain, each reading its own text view, so one label can
            // sit on any of these tabs and still reach the same screen.
            case R.id.ly_tab2:
                if (tab2TextView.getText().toString().trim().equals("国家馆")){
                    intent.setClass(mActivity, CountryHallActivity.class);
                    startActivity(intent);
                }else if (tab2TextView.getText().toString().trim().equals("特色馆")){
                    intent.setClass(mActivity, SpecialHallActivity.class);
                    startActivity(intent);
                }else if (tab2TextView.getText().toString().trim().equals("店铺")){
                    intent.setClass(mActivity, StoresListActivity.class);
                    startActivity(intent);
                }else if (tab2TextView.getText().toString().trim().equals("分类")){
                    intent.setClass(mActivity, CategoryActivity.class);
                    startActivity(intent);
                }else if (tab2TextView.getText().toString().trim().equals("秒杀")){
                    intent.setClass(mActivity, SecKillActivity.class);
                    startActivity(intent);
                }else if (tab2TextView.getText().toString().trim().equals("会员权益")){
                    if (isLogin) {
                        intent.setClass(mActivity, MemberActivity2.class);
                        startActivity(intent);
                    } else {
                        Intent intent1 = new Intent(mActivity, LoginActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    }
                }else if (tab2TextView.getText().toString().trim().equals("领劵中心")){
                    intent.setClass(mActivity, CouponActivity.class);
                    startActivity(intent);
                }else if (tab2TextView.getText().toString().trim().equals("签到")){
                    if (isLogin) {
                        intent.setClass(mActivity, SignInActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent1 = new Intent(mActivity, LoginActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    }
                }

                break;
            case R.id.ly_tab3:
                if (tab3TextView.getText().toString().trim().equals("国家馆")){
                    intent.setClass(mActivity, CountryHallActivity.class);
                    startActivity(intent);
                }else if (tab3TextView.getText().toString().trim().equals("特色馆")){
                    intent.setClass(mActivity, SpecialHallActivity.class);
                    startActivity(intent);
                }else if (tab3TextView.getText().toString().trim().equals("店铺")){
                    intent.setClass(mActivity, StoresListActivity.class);
                    startActivity(intent);
                }else if (tab3TextView.getText().toString().trim().equals("分类")){
                    intent.setClass(mActivity, CategoryActivity.class);
                    startActivity(intent);
                }else if (tab3TextView.getText().toString().trim().equals("秒杀")){
                    intent.setClass(mActivity, SecKillActivity.class);
                    startActivity(intent);
                }else if (tab3TextView.getText().toString().trim().equals("会员权益")){
                    if (isLogin) {
                        intent.setClass(mActivity, MemberActivity2.class);
                        startActivity(intent);
                    } else {
                        Intent intent1 = new Intent(mActivity, LoginActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    }
                }else if (tab3TextView.getText().toString().trim().equals("领劵中心")){
                    intent.setClass(mActivity, CouponActivity.class);
                    startActivity(intent);
                }else if (tab3TextView.getText().toString().trim().equals("签到")){
                    if (isLogin) {
                        intent.setClass(mActivity, SignInActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent1 = new Intent(mActivity, LoginActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    }
                }

                break;
            case R.id.ly_tab4:
                if (tab4TextView.getText().toString().trim().equals("国家馆")){
                    intent.setClass(mActivity, CountryHallActivity.class);
                    startActivity(intent);
                }else if (tab4TextView.getText().toString().trim().equals("特色馆")){
                    intent.setClass(mActivity, SpecialHallActivity.class);
                    startActivity(intent);
                }else if (tab4TextView.getText().toString().trim().equals("店铺")){
                    intent.setClass(mActivity, StoresListActivity.class);
                    startActivity(intent);
                }else if (tab4TextView.getText().toString().trim().equals("分类")){
                    intent.setClass(mActivity, CategoryActivity.class);
                    startActivity(intent);
                }else if (tab4TextView.getText().toString().trim().equals("秒杀")){
                    intent.setClass(mActivity, SecKillActivity.class);
                    startActivity(intent);
                }else if (tab4TextView.getText().toString().trim().equals("会员权益")){
                    if (isLogin) {
                        intent.setClass(mActivity, MemberActivity2.class);
                        startActivity(intent);
                    } else {
                        Intent intent1 = new Intent(mActivity, LoginActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    }
                }else if (tab4TextView.getText().toString().trim().equals("领劵中心")){
                    intent.setClass(mActivity, CouponActivity.class);
                    startActivity(intent);
                }else if (tab4TextView.getText().toString().trim().equals("签到")){
                    if (isLogin) {
                        intent.setClass(mActivity, SignInActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent1 = new Intent(mActivity, LoginActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    }
                }

                break;
            case R.id.ly_tab5:
                if (tab5TextView.getText().toString().trim().equals("国家馆")){
                    intent.setClass(mActivity, CountryHallActivity.class);
                    startActivity(intent);
                }else if (tab5TextView.getText().toString().trim().equals("特色馆")){
                    intent.setClass(mActivity, SpecialHallActivity.class);
                    startActivity(intent);
                }else if (tab5TextView.getText().toString().trim().equals("店铺")){
                    intent.setClass(mActivity, StoresListActivity.class);
                    startActivity(intent);
                }else if (tab5TextView.getText().toString().trim().equals("分类")){
                    intent.setClass(mActivity, CategoryActivity.class);
                    startActivity(intent);
                }else if (tab5TextView.getText().toString().trim().equals("秒杀")){
                    intent.setClass(mActivity, SecKillActivity.class);
                    startActivity(intent);
                }else if (tab5TextView.getText().toString().trim().equals("会员权益")){
                    if (isLogin) {
                        intent.setClass(mActivity, MemberActivity2.class);
                        startActivity(intent);
                    } else {
                        Intent intent1 = new Intent(mActivity, LoginActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    }
                }else if (tab5TextView.getText().toString().trim().equals("领劵中心")){
                    intent.setClass(mActivity, CouponActivity.class);
                    startActivity(intent);
                }else if (tab5TextView.getText().toString().trim().equals("签到")){
                    if (isLogin) {
                        intent.setClass(mActivity, SignInActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent1 = new Intent(mActivity, LoginActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    }
                }

                break;
            case R.id.ly_tab6:
                if (tab6TextView.getText().toString().trim().equals("国家馆")){
                    intent.setClass(mActivity, CountryHallActivity.class);
                    startActivity(intent);
                }else if (tab6TextView.getText().toString().trim().equals("特色馆")){
                    intent.setClass(mActivity, SpecialHallActivity.class);
                    startActivity(intent);
                }else if (tab6TextView.getText().toString().trim().equals("店铺")){
                    intent.setClass(mActivity, StoresListActivity.class);
                    startActivity(intent);
                }else if (tab6TextView.getText().toString().trim().equals("分类")){
                    intent.setClass(mActivity, CategoryActivity.class);
                    startActivity(intent);
                }else if (tab6TextView.getText().toString().trim().equals("秒杀")){
                    intent.setClass(mActivity, SecKillActivity.class);
                    startActivity(intent);
                }else if (tab6TextView.getText().toString().trim().equals("会员权益")){
                    if (isLogin) {
                        intent.setClass(mActivity, MemberActivity2.class);
                        startActivity(intent);
                    } else {
                        Intent intent1 = new Intent(mActivity, LoginActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    }
                }else if (tab6TextView.getText().toString().trim().equals("领劵中心")){
                    intent.setClass(mActivity, CouponActivity.class);
                    startActivity(intent);
                }else if (tab6TextView.getText().toString().trim().equals("签到")){
                    if (isLogin) {
                        intent.setClass(mActivity, SignInActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent1 = new Intent(mActivity, LoginActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    }
                }

                break;
            // Unlike tabs 1 to 6, the coupon-centre match on tab 7 uses the character 券, so this
            // tab only matches a label spelled that way.
            case R.id.ly_tab7:
                if (tab7TextView.getText().toString().trim().equals("国家馆")){
                    intent.setClass(mActivity, CountryHallActivity.class);
                    startActivity(intent);
                }else if (tab7TextView.getText().toString().trim().equals("特色馆")){
                    intent.setClass(mActivity, SpecialHallActivity.class);
                    startActivity(intent);
                }else if (tab7TextView.getText().toString().trim().equals("店铺")){
                    intent.setClass(mActivity, StoresListActivity.class);
                    startActivity(intent);
                }else if (tab7TextView.getText().toString().trim().equals("分类")){
                    intent.setClass(mActivity, CategoryActivity.class);
                    startActivity(intent);
                }else if (tab7TextView.getText().toString().trim().equals("秒杀")){
                    intent.setClass(mActivity, SecKillActivity.class);
                    startActivity(intent);
                }else if (tab7TextView.getText().toString().trim().equals("会员权益")){
                    if (isLogin) {
                        intent.setClass(mActivity, MemberActivity2.class);
                        startActivity(intent);
                    } else {
                        Intent intent1 = new Intent(mActivity, LoginActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    }
                }else if (tab7TextView.getText().toString().trim().equals("领券中心")){
                    intent.setClass(mActivity, CouponActivity.class);
                    startActivity(intent);
                }else if (tab7TextView.getText().toString().trim().equals("签到")){
                    if (isLogin) {
                        intent.setClass(mActivity, SignInActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent1 = new Intent(mActivity, LoginActivity.class);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent1);
                    }
                }
                break;
            // Tab 8 ignores its label. A logged-in user goes to RedPaperActivity2, and anyone else
            // gets a toast and then the login screen.
            case R.id.ly_tab8:
                if (isLogin) {
                    intent.setClass(mActivity, RedPaperActivity2.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(mActivity,"请使用微信登录参与红包活动",Toast.LENGTH_SHORT).show();
                    Intent intent2 = new Intent(mActivity, LoginActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent2);
                }

                break;
            // The retry button reloads the top section, and on success that request also loads the
            // first goods page.
            case R.id.go_button:
                postData3();
                break;
            case R.id.iv_special1:
                // The guard stops a tap that comes before the first top response from reading a
                // null bean.
                if (homeTopThreeBean2 == null || homeTopThreeBean2.getData() == null) {
                    break;
                }
                intent.setClass(mActivity, HomeThirdPageActivity.class);
                intent.putExtra("name", "首页活动区1（三级页）");
                // This reads twoArea from the last successful postData3 response.
                // A tap before that data has arrived does nothing. Image 1 uses
                // entry 0 and image 2 uses entry 1.
                intent.putExtra("title", homeTopThreeBean2.getData().getTwoArea().get(0).getData());
                intent.putExtra("mFrom", "1");
                startActivity(intent);

                break;
            case R.id.iv_special2:
                if (homeTopThreeBean2 == null || homeTopThreeBean2.getData() == null) {
                    break;
                }
                intent.setClass(mActivity, HomeThirdPageActivity.class);
                intent.putExtra("name", "首页活动区2（三级页）");
                intent.putExtra("mFrom", "1");
                intent.putExtra("title", homeTopThreeBean2.getData().getTwoArea().get(1).getData());

                startActivity(intent);
                break;
        }
    }

    /**
     * Adds the fragment to the activity's show_layout container through the activity's support
     * fragment manager. commit only schedules the transaction, so the fragment is not attached
     * when this method returns.
     */
    private void addFragment(Fragment fragment) {
        FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        //这里第一个参数表示容器id，也就是显示Fragment的容器
        mFragmentTransaction.add(R.id.show_layout, fragment);
        /*将一个fragment提交到等待执行的事务队列中去*/
        mFragmentTransaction.commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only grid taps are handled, and the tapped position is looked up in mGoodsList2, the
        // list built across pages.
        switch (parent.getId()) {

            case R.id.gridView:
                if (mGoodsList2!=null && mGoodsList2.size()>0){
                    // Goods in stock open the detail screen with from set to 1. Goods with zero or
                    // negative storage show a sold-out toast.
                    if (mGoodsList2.get(position).getGoods_storage()>0){
                        Intent intent=new Intent();
                        intent.setClass(mActivity, GoodsDetailActivity.class);
                        intent.putExtra("good_id",mGoodsList2.get(position).getGoods_id());
                        intent.putExtra("from",1);
                        startActivity(intent);
                    }else {
                        Toast.makeText(mActivity,"已抢完！",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }


    private void getMessageData() {
        // Without a network the method shows a toast and returns before building the request.
        if (!Tool.getNetworkState(mActivity)) {
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            return;
        }
        HttpClient client = new HttpClient();
        Map<String, String> param = new HashMap<>();
        com.alibaba.fastjson.JSONObject jb = new com.alibaba.fastjson.JSONObject();
        // A logged-out user is sent as the number 0 rather than the string form that getMemLevel
        // uses.
        if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
            jb.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));//用户id
        } else {
            jb.put("memberId", 0);//用户id
        }
        param = MD5Util.getParams(jb.toJSONString());
        // The HttpClient reports to jobCallback4, which hands its results to the UI through
        // handler messages.
        client.postRequest(jobCallback4, param, Contants.UNREAD_MESSAGE);
    }

private JobCallback jobCallback4 = new JobCallback() {
    @Override
    public void asyncJobForResult(BaseJob job) {

        // On success the raw jsonString goes to the handler as message 0x23, which republishes it
        // over EventBus. A failure goes out as message 502 with the job's error text.
        if (job.isSuccess) {
            try {
                System.out.println("--------------------");
                System.out.println("未读消息===" + job.jsonString);
                System.out.println("未读消息==" + job.resultJsonString);
                Message msg = handler.obtainMessage(0x23);
                msg.obj = job.jsonString;
                msg.sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
                // Message 503 has no case in handleMessage, so only the refreshFinish call at the
                // top of the handler runs.
                handler.obtainMessage(503).sendToTarget();
            }
        } else {
            Message msg = handler.obtainMessage(502);
            msg.obj = job.errorMsg;
            msg.sendToTarget();
        }
    }
};

    private void showRemindPop(View mView) {
        // The popup and its content are built only on the first call. Later calls reuse the same
        // window and show it centred over the given anchor.
        if (popWindowRedmind == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view2 = mLayoutInflater.inflate(R.layout.pop_redpaper_remind, null, true);
            Log.i("popwindowremind=", "remind");
            popWindowRedmind = new PopupWindow(view2, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            popWindowRedmind.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popWindowRedmind.setFocusable(true);
            popWindowRedmind.setOutsideTouchable(true);
            // A background drawable is set so the outside-touch and focus settings can dismiss the
            // popup on a tap outside it.
            popWindowRedmind.setBackgroundDrawable(new BitmapDrawable());
            // 显示窗口
            popWindowRedmind.showAtLocation(mView,
                    Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置

        }
        popWindowRedmind.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindowRedmind.setFocusable(true);
        popWindowRedmind.setOutsideTouchable(true);
        popWindowRedmind.setBackgroundDrawable(new BitmapDrawable());
        // 显示窗口
        popWindowRedmind.showAtLocation(mView,
                Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    /**
     * The Handler takes the looper of the thread that constructs the fragment, so network
     * callbacks send messages here to touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message first ends the pull-down refresh animation, including the popup and
            // EventBus relay messages.
            if (mPullToRefreshLayout!=null){
                mPullToRefreshLayout.refreshFinish(0);
            }

            System.out.println("=========================");
            switch (msg.what) {
                // Sent by onUserEvent, this case shows the remind popup anchored to the fragment's
                // root view.
                case 0x1234:
                    showRemindPop(view);
                    break;
                case 0x23:
                    // Republishes the unread-message JSON as a FirstEventBus2 event so subscribers
                    // elsewhere can react.
                    String response = (String) msg.obj;
                    EventBus.getDefault().post(new FirstEventBus2(response));
                    break;
                case 1:
                    // Message 1 shows the content, dismisses the loading state, stores the
                    // HomeBottomTwoBean from msg.obj and calls setData2 only when that bean is not
                    // null.
                    tv_isfinish.setVisibility(View.VISIBLE);
                    cancle(mActivity);
                    mPullToRefreshLayout.setVisibility(View.VISIBLE);
                    memptyRlLayout.setVisibility(View.GONE);
                    homeBottomTwoBean = (HomeBottomTwoBean) msg.obj;
                    if (homeBottomTwoBean != null) {
                        setData2();
                    }
                    break;
                // Message 291 carries a server error string, which is shown as a toast with no
                // change to the layout.
                case 291:
                    String promptMsg = (String) msg.obj;
                    Toast.makeText(mActivity, promptMsg, Toast.LENGTH_SHORT).show();
                    break;
                // Message 500 stores a HomeTopThreeBean and shows the content area.
                case 500:
                    mPullToRefreshLayout.setVisibility(View.VISIBLE);
                    memptyRlLayout.setVisibility(View.GONE);
                    homeTopThreeBean = (HomeTopThreeBean) msg.obj;
                    break;
                // Message 502 shows the error text and swaps the content for the empty state with
                // its retry button.
                case 502:
                    String msgString = (String) msg.obj;
                    Toast.makeText(mActivity, msgString, Toast.LENGTH_SHORT).show();
                    System.out.println("--------------------");
                    mPullToRefreshLayout.setVisibility(View.GONE);
                    memptyRlLayout.setVisibility(View.VISIBLE);
                    break;
                // Message 505 comes from getMemLevel and postData4 when there is no network. It
                // shows the no-network toast and the empty state.
                case 505:
                    cancle(mActivity);
                    Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();

                    mPullToRefreshLayout.setVisibility(View.GONE);
                    memptyRlLayout.setVisibility(View.VISIBLE);
                    break;

                case 18:
                    // Assumes memberLevelBean was set by jobCallback3 before it sent message 18. A
                    // discount of "80" becomes 0.8.
                    memberDiscount = Float.parseFloat(memberLevelBean.getMemberDiscount()) / 100;
                    System.out.println("memberDiscount=" + memberDiscount);

                    break;

            }
        }
    };

    @SuppressLint("NewApi")
    public void getShopingCarCountData() {
        // Without a network the method only shows a toast, and the stored badge count stays as it
        // was.
        if (!Tool.getNetworkState(mActivity)) {
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> param = new HashMap<>();
        com.alibaba.fastjson.JSONObject jb = new com.alibaba.fastjson.JSONObject();
        jb.put("userId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
        param = MD5Util.getParams(jb.toJSONString());

        OkHttpUtils.post().params(param).url(Contants.SHOPING_CAR_GOODS_NUM).build().

                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("请求失败", "请求失败");
                        // The error path shows a generic failure toast and leaves the badge and
                        // the stored count as they were.
                        cancle(mActivity);
                        Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        cancle(mActivity);

                        Tool.longLog("购物车数量response=", response);
                        Tool.longLog("购物车数量url=", Contants.SHOPING_CAR_GOODS_NUM);

                        org.json.JSONObject jsonObject;
                        try {
                            jsonObject = new org.json.JSONObject(response);

                            // Only ret 1 is handled. The count in data is saved to preferences
                            // first and then read back to decide the badge, so 0 hides it and 3
                            // shows "3".
                            if (jsonObject.getInt("ret") == 1) { // == 1表示成功
                                String count = jsonObject.getString("data");
                                Log.i("购物车数量", count);
                                PreferencesUtils.setIntPreferences(mActivity, "userShopingCarCount", Integer.parseInt(count));
                                if (PreferencesUtils.getIntPreferences(mActivity, "userShopingCarCount") > 0) {

                                    MainActivity ma = (MainActivity) getActivity();
                                    // The badge is touched only if the host is still attached and
                                    // its countTextview has been created.
                                    if (ma != null && ma.countTextview != null) {

                                        ma.countTextview.setVisibility(View.VISIBLE);
                                        ma.countTextview.setText("" + PreferencesUtils.getIntPreferences(mActivity, "userShopingCarCount"));

                                    }

                                } else {
                                    MainActivity ma = (MainActivity) getActivity();
                                    if (ma != null && ma.countTextview != null) {
                                        ma.countTextview.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                });

    }

    private FrameLayout createAnimLayout() {
        // The overlay is a transparent FrameLayout that matches the decor view in size, so views
        // added to it can be placed anywhere on screen by their margins.
        ViewGroup rootView = (ViewGroup) mActivity.getWindow().getDecorView();
        FrameLayout animLayout = new FrameLayout(mActivity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Adds view to vg as a 90 dp square whose left and top margins come from location[0] and
     * location[1]. The view gets 5 px padding on every side and is returned for further use.
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
        int x = location[0];

        int y = location[1];

        vg.addView(view);

        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(dip2px(mActivity, 90), dip2px(mActivity, 90));
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setPadding(5, 5, 5, 5);
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    private int dip2px(Context context, float dip) {
        // Rounds to the nearest pixel by adding 0.5 before truncating. 90 dp at density 2.75 gives
        // 247.5 + 0.5, which becomes 248 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * 分段打印长数目
     *
     * @param tag
     * @param msg
     */
    public static void e(String tag, String msg) {

        // Returns without logging when either the tag or the message is null or empty.
        if (tag == null || tag.length() == 0
                || msg == null || msg.length() == 0)
            return;

        // Splits messages into chunks of 3072 characters so each Log.e call stays short. A
        // 7000-character message is logged as 3072, 3072 and then 856 characters.
        int segmentSize = 3 * 1024;
        long length = msg.length();
        if (length <= segmentSize) {// 长度小于等于限制直接打印
            Log.e(tag, msg);
        } else {
            while (msg.length() > segmentSize) {// 循环分段打印日志
                String logContent = msg.substring(0, segmentSize);
                msg = msg.substring(segmentSize);
                Log.e(tag, logContent);
            }
            Log.e(tag, msg);// 打印剩余日志
        }

    }

    private JobCallback jobCallback3 = new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob job) {

            if (job.isSuccess) {
                try {
                    // The Gson result replaces the freshly created bean, so a body that parses to
                    // null leaves memberLevelBean null when message 18 reads it.
                    memberLevelBean = new MemberLevelBean();
                    Gson gson = new Gson();
                    memberLevelBean = gson.fromJson(job.resultJsonString, MemberLevelBean.class);

                    Message msg = handler.obtainMessage();
                    msg.what = 18;
                    msg.sendToTarget();

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(503).sendToTarget();
                }
            } else {
                Message msg = handler.obtainMessage();
                // On failure the job's error text goes out as message 291 and is shown as a toast.
                msg.what = 291;
                msg.obj = job.errorMsg;
                msg.sendToTarget();

            }

        }
    };

    private void getMemLevel() {
        // The no-network case goes through message 505 instead of a direct toast, so it also shows
        // the empty state.
        if (!Tool.getNetworkState(mActivity)) {
            handler.obtainMessage(505).sendToTarget();
            return;
        }
        HttpClient client = new HttpClient();
        Map<String, String> param = new HashMap<>();
        com.alibaba.fastjson.JSONObject jb = new com.alibaba.fastjson.JSONObject();

        userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
        // A logged-out user is sent as the string "0".
        if (TextUtils.isEmpty(userId)) {
            jb.put("memberId", "0");
        } else {
            jb.put("memberId", userId);
        }

        param = MD5Util.getParams(jb.toJSONString());
        client.postRequest(jobCallback3, param, Contants.GET_MEMBER_LEVEL);
    }

    @Override
    public void onStop() {
        // Stops the carousel timer before super.onStop, matching the start in onStart.
        gallery.stopTimer();
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        // The overlay lives on the activity's decor view, not inside this fragment's view, so it
        // has to be detached here. Otherwise it would outlive the fragment's view.
        if (animation_viewGroup != null && animation_viewGroup.getParent() != null) {
            ((ViewGroup) animation_viewGroup.getParent()).removeView(animation_viewGroup);
        }
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        // A single unregister removes every filter registered for the shared receiver. The
        // EventBus registration from onCreate is also dropped.
        getActivity().unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Adapter for the goods grid. It binds each result's image, badges, name, sales count, prices,
     * stock mask and cart button, and opens the member or login screen from the icons.
     */
    public class GistViewAdapter extends BaseAdapter {

        public ArrayList<HomeBottomGoodsBean.DataBean.ResultsBean> list;
        private LayoutInflater mInflater;
        /**
         * Per-position view cache that getView checks before inflating. setHashMap swaps in
         * another map.
         */
        HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
        Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

        public GistViewAdapter(Context context, ArrayList<HomeBottomGoodsBean.DataBean.ResultsBean> list) {
            mInflater = LayoutInflater.from(context);
            this.list = list;

        }

        public HashMap<Integer, View> getHashMap() {
            return hashMap;
        }

        public void setHashMap(HashMap<Integer, View> hashMap) {
            this.hashMap = hashMap;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            // The convertView passed in is replaced by the cached entry for this position, so a
            // new item is inflated whenever that entry is missing.
            convertView = hashMap.get(position);
            ViewHolder holderView;

            if (convertView == null) {

                holderView = new ViewHolder();

                convertView = mInflater.inflate(R.layout.item_fragment_home_tab, null);
                //左上角图片
                holderView.goods_imageview = (ImageView) convertView.findViewById(R.id.goods_imageview);
                //库存为0时的图片蒙版
                holderView.rub_over_imageview = (ImageView) convertView.findViewById(R.id.rub_over_imageview);
                //标签
                holderView.tag_imageview = (ImageView) convertView.findViewById(R.id.tag_imageview);
                //商品名称
                holderView.name_textView = (TextView) convertView.findViewById(R.id.name_textview);
                //商品价格
                holderView.fact_price_textview = (TextView) convertView.findViewById(R.id.fact_price_textview);
                //商品市场价
                holderView.price_textView = (TextView) convertView.findViewById(R.id.price_textview);
                //加入购物车图片
                holderView.add_shopingcar_imageview = (ImageView) convertView.findViewById(R.id.add_shopingcar_imageview);
                //是否是会员（是否有权益）
                holderView.iv_member_center = (ImageView) convertView.findViewById(R.id.iv_member_center);

                holderView.tv_sale_num = (TextView) convertView.findViewById(R.id.tv_sale_num);

                convertView.setTag(holderView);
            } else {
                holderView = (ViewHolder) convertView.getTag();
            }
            final HomeBottomGoodsBean.DataBean.ResultsBean goodsBean = list.get(position);

            // Written into the fragment-level field on every bind, so after a scroll it holds the
            // flag of the last row bound.
            is_vip_price = goodsBean.getIs_vip_price();

            // Each cell image is a square whose side is half of the screen width minus 118 dp.
            // With a 1080 px screen and a 118 dp conversion of 354 px, the side is 363 px.
            int imageWidth = (int) (mScreenWith - Tool.dip2px(mActivity, 118)) / 2;
            holderView.goods_imageview.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageWidth));

            // The image URL is the goods image base, then a path segment that Tool.getImageData
            // derives from the file name, then a slash and the file name.
            String imageURL = Contants.GOODS_IMAGE + Tool.getImageData(goodsBean.getGoods_image()) + "/" + goodsBean.getGoods_image();

            Glide.with(mActivity)
                    .load(imageURL)
                    .apply(options2)
                    .into(holderView.goods_imageview);

            // An is_mode of "2" and of "1" each show their own tag drawable, and any other value
            // hides the tag.
            if (goodsBean.getIs_mode().equals("2")) {

                holderView.tag_imageview.setVisibility(View.VISIBLE);
                holderView.tag_imageview.setImageResource(R.drawable.cross_tag2);

            } else if (goodsBean.getIs_mode().equals("1")) {
                holderView.tag_imageview.setVisibility(View.VISIBLE);
                holderView.tag_imageview.setImageResource(R.drawable.bonded1);
            } else {
                holderView.tag_imageview.setVisibility(View.GONE);
            }

            final int is_own_shop = goodsBean.getIs_own_shop();//1为自营的商品

            final String is_fcode = goodsBean.getIs_fcode();

            // Badges are drawn inline as HTML img tags whose src is a drawable resource id, which
            // imageGetter turns back into a drawable. The goods name is HTML-encoded so markup
            // characters in it show as text.
            if (is_own_shop == 1) {//自营商品

                if (is_fcode.equals("1")) {
                    holderView.name_textView.setText(Html.fromHtml("<img src=\"" + R.drawable.ic_fcode + "\" />" + "<img src=\"" + R.drawable.ziying + "\" />" + " " + TextUtils.htmlEncode(goodsBean.getGoods_name()), imageGetter, null));
                } else {
                    holderView.name_textView.setText(Html.fromHtml("<img src=\"" + R.drawable.ziying + "\" />" + " " + TextUtils.htmlEncode(goodsBean.getGoods_name()), imageGetter, null));
                }

            } else {//非自营商品

                if (is_fcode.equals("1")) {
                    holderView.name_textView.setText(Html.fromHtml("<img src=\"" + R.drawable.ic_fcode + "\" />" + " " + TextUtils.htmlEncode(goodsBean.getGoods_name()), imageGetter, null));
                } else {
                    // With no badges the name is set as plain text, without HTML parsing.
                    holderView.name_textView.setText(goodsBean.getGoods_name());
                }

            }

            int goods_salenum = goodsBean.getGoods_salenum();//商品销量
            // Sales of 10000 or more are shown in units of ten thousand with one decimal. For
            // example, 15000 becomes "1.5" followed by the ten-thousand suffix, while 9999 is
            // shown in full.
            if (goods_salenum >= 10000) {
                double saleNum = (double) goods_salenum;
                DecimalFormat df = new DecimalFormat("#.0");
                String str = df.format(saleNum / 10000);

                holderView.tv_sale_num.setText(str + "万人已付款");
            } else {
                holderView.tv_sale_num.setText(goodsBean.getGoods_salenum() + "人已付款");
            }

            // Flag "1" shows the goods price with the member icon, and "0" shows the same price
            // with the icon hidden. Any other value leaves both views as they were.
            if (is_vip_price.equals("1")){//是会员（有权益）
                holderView.fact_price_textview.setText("¥" + PriceCalculationTool.priceFormat(goodsBean.getGoods_price()));
                holderView.iv_member_center.setImageResource(R.drawable.member_v);
                holderView.iv_member_center.setVisibility(View.VISIBLE);
            }else if (is_vip_price.equals("0")){

                holderView.fact_price_textview.setText("¥" + PriceCalculationTool.priceFormat(goodsBean.getGoods_price()));
                holderView.iv_member_center.setVisibility(View.INVISIBLE);
            }

            // The member icon opens the member screen for a logged-in user. Otherwise it opens the
            // login screen with from set to 3.
            holderView.iv_member_center.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
                        Intent intent=new Intent(mActivity,MemberActivity2.class);
                        startActivity(intent);
                    } else {//没有登陆过

                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        intent.putExtra("from",3);
                        startActivity(intent);
                    }
                }
            });

            // A market price of exactly zero hides the crossed-out price, and any other value
            // shows it formatted.
            if (goodsBean.getGoods_marketprice()==0.00){
                holderView.price_textView.setVisibility(View.GONE);
            }else {
                holderView.price_textView.setVisibility(View.VISIBLE);
                holderView.price_textView.setText("¥" + PriceCalculationTool.priceFormat(goodsBean.getGoods_marketprice()));


                // The strike-through flag is added to the view's existing paint flags, so the
                // other text flags are kept.
                holderView.price_textView.setPaintFlags(holderView.price_textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中间横线

            }

            // At zero storage the sold-out mask shows and the cart icon switches to its disabled
            // image. Otherwise both are reset.
            if (goodsBean.getGoods_storage() == 0) {
                //库存为0：显示图片蒙版
                holderView.rub_over_imageview.setVisibility(View.VISIBLE);
                holderView.add_shopingcar_imageview.setImageResource(R.drawable.not_add_shopingcar);
            } else {
                holderView.rub_over_imageview.setVisibility(View.GONE);
                holderView.add_shopingcar_imageview.setImageResource(R.drawable.add_shopingcar);
            }

            // Goods with is_fcode "1" hide and disable the cart button.
            if (is_fcode.equals("1")) {
                holderView.add_shopingcar_imageview.setVisibility(View.INVISIBLE);
                holderView.add_shopingcar_imageview.setEnabled(false);

            }

            holderView.add_shopingcar_imageview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A logged-in user only gets a low-stock toast when storage is zero, while a
                    // logged-out user is sent to login with from set to 3.
                    if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {

                        if (goodsBean.getGoods_storage() == 0) {
                            Toast.makeText(mActivity, "库存不足", Toast.LENGTH_SHORT).show();
                        }
                    } else {//没有登陆过

                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        intent.putExtra("from",3);
                        startActivity(intent);
                    }

                }
            });

            return convertView;
        }

        class ViewHolder {
            //左上角图片
            ImageView goods_imageview;
            //库存为0时的图片蒙版
            ImageView rub_over_imageview;
            //标签
            ImageView tag_imageview;
            //商品名称
            TextView name_textView;
            //商品价格
            TextView fact_price_textview;
            //商品市场价
            TextView price_textView;
            //积分
            TextView integral_textView;
            //加入购物车图片
            ImageView add_shopingcar_imageview;
            //是否是会员（是否有权益）
            ImageView iv_member_center;
            //商品销量
            TextView tv_sale_num;


        }

    }

    /**
     * Handles the two actions registered in onCreate. A login refreshes the cart count, and a
     * logout clears it.
     */
    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // After a login broadcast the count is fetched only if a user id has actually been
            // stored.
            if (action.equals("LoginSuccessRefresh")
                    && !TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
                getShopingCarCountData();
            }
            // On logout the cached count is set to 0 and MainActivity's badge is hidden, with no
            // network call.
            if (action.equals("exit_refresh")) {
                PreferencesUtils.setIntPreferences(mActivity, "userShopingCarCount", 0);
                ((MainActivity) getActivity()).countTextview.setVisibility(View.GONE);
            }
        }
    }

    /**
     * RecyclerView adapter over HomeBottomTwoBean images. Each item shows one item's rectangle1
     * image, built like the other carousel image URLs.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
        private LayoutInflater mInflater;
        private ArrayList<HomeBottomTwoBean.ImagesBean> mDatas;

        public GalleryAdapter(Context context, ArrayList<HomeBottomTwoBean.ImagesBean> mDatas) {
            mInflater = LayoutInflater.from(context);
            this.mDatas = mDatas;
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = mInflater.inflate(R.layout.activity_recycler_item, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(itemView);
            viewHolder.mImg = (ImageView) itemView.findViewById(R.id.iv_index_gallery_item);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // The image name comes from the item's item_data, and the URL prefix is the carousel
            // base plus the Tool.getImageData segment.
            String rectangle1_image = mDatas.get(position).getItem_data().getRectangle1_image();
            String imageUrl = Contants.CAROUSEL_IMAGE + Tool.getImageData(rectangle1_image) + "/" + rectangle1_image;
            Glide.with(mActivity)
                    .load(imageUrl)
                    .apply(options2)
                    .into(viewHolder.mImg);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView mImg;
            TextView mTxt;

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Adapter for the image-group list. Each threeArea entry fills one item with a square image
     * and six rectangle images, and each image opens HomeSixImgTwoLevelActivity with that image's
     * data as the title.
     */
    class ListViewAdapter extends BaseAdapter {
        public boolean isVisible;
        Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
        private LayoutInflater mInflater;
        public ArrayList<HomeTopThreeBean2.DataBean.ThreeAreaBean> list;

        public ListViewAdapter(Context context, ArrayList<HomeTopThreeBean2.DataBean.ThreeAreaBean> list) {
            mInflater = LayoutInflater.from(context);
            this.list = list;
        }

        public Map<Integer, Boolean> getIsCheckMap() {
            return isCheckMap;
        }

        public void setIsCheckMap(Map<Integer, Boolean> isCheckMap) {
            this.isCheckMap = isCheckMap;
        }

        public boolean isVisible() {
            return isVisible;
        }

        public void setVisible(boolean isVisible) {
            this.isVisible = isVisible;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holderView;
            View itemView;
            // The screen size is read again only when a new item is inflated. Reused items keep
            // the sizes set when they were first created.
            if (convertView == null) {
                holderView = new ViewHolder();
                itemView = mInflater.inflate(R.layout.item_home_image, null);
                holderView.imageView = (ImageView) itemView.findViewById(R.id.imageView);
                mScreenWith = mActivity.getWindowManager().getDefaultDisplay().getWidth();
                mScreenHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight();
                // The square image height follows the banner ratio of 0.46875. A 1080 px width
                // gives 506 px.
                int height = (int) (mScreenWith * 0.46875);
                System.out.println("height=" + height);
                holderView.imageView.setLayoutParams(new LinearLayout.LayoutParams(mScreenWith, height));
                holderView.iv_index_gallery_item1 = (ImageView) itemView.findViewById(R.id.iv_index_gallery_item1);
                holderView.iv_index_gallery_item2 = (ImageView) itemView.findViewById(R.id.iv_index_gallery_item2);
                holderView.iv_index_gallery_item3 = (ImageView) itemView.findViewById(R.id.iv_index_gallery_item3);
                holderView.iv_index_gallery_item4 = (ImageView) itemView.findViewById(R.id.iv_index_gallery_item4);
                holderView.iv_index_gallery_item5 = (ImageView) itemView.findViewById(R.id.iv_index_gallery_item5);
                holderView.iv_index_gallery_item6 = (ImageView) itemView.findViewById(R.id.iv_index_gallery_item6);
                itemView.setTag(holderView);
            } else {
                holderView = (ViewHolder) convertView.getTag();
                itemView = convertView;
            }
            final HomeTopThreeBean2.DataBean.ThreeAreaBean imagesBean = list.get(position);
            String square_image = imagesBean.getSquare_image();
            // The square image uses the options placeholder, and the six rectangles below use
            // options2.
            String squareUrl = Contants.CAROUSEL_IMAGE + Tool.getImageData(square_image) + "/" + square_image;
            Glide.with(mActivity).load(squareUrl)
                    .apply(options).into(holderView.imageView);
            String rectangle1_image = imagesBean.getRectangle1_image();
            String rectangle2_image = imagesBean.getRectangle2_image();
            String rectangle3_image = imagesBean.getRectangle3_image();
            String rectangle4_image = imagesBean.getRectangle4_image();
            String rectangle5_image = imagesBean.getRectangle5_image();
            String rectangle6_image = imagesBean.getRectangle6_image();
            String imageurl1 = Contants.CAROUSEL_IMAGE + Tool.getImageData(rectangle1_image) + "/" + rectangle1_image;
            String imageurl2 = Contants.CAROUSEL_IMAGE + Tool.getImageData(rectangle2_image) + "/" + rectangle2_image;
            String imageurl3 = Contants.CAROUSEL_IMAGE + Tool.getImageData(rectangle3_image) + "/" + rectangle3_image;
            String imageurl4 = Contants.CAROUSEL_IMAGE + Tool.getImageData(rectangle4_image) + "/" + rectangle4_image;
            String imageurl5 = Contants.CAROUSEL_IMAGE + Tool.getImageData(rectangle5_image) + "/" + rectangle5_image;
            String imageurl6 = Contants.CAROUSEL_IMAGE + Tool.getImageData(rectangle6_image) + "/" + rectangle6_image;
            Glide.with(mActivity).load(imageurl1)
                    .apply(options2).into(holderView.iv_index_gallery_item1);
            Glide.with(mActivity).load(imageurl2)
                    .apply(options2).into(holderView.iv_index_gallery_item2);
            Glide.with(mActivity).load(imageurl3)
                    .apply(options2).into(holderView.iv_index_gallery_item3);
            Glide.with(mActivity).load(imageurl4)
                    .apply(options2).into(holderView.iv_index_gallery_item4);
            Glide.with(mActivity).load(imageurl5)
                    .apply(options2).into(holderView.iv_index_gallery_item5);
            Glide.with(mActivity).load(imageurl6)
                    .apply(options2).into(holderView.iv_index_gallery_item6);
            // One Intent is shared by the six small-image listeners of this item. Each click sets
            // the class, name and title again before starting, so no extra from an earlier click
            // remains.
            final Intent intent = new Intent();
            holderView.iv_index_gallery_item1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("首页组图" + (position + 1) + "-2");
                    intent.setClass(mActivity, HomeSixImgTwoLevelActivity.class);
                    // The name encodes the row and the image slot. The second image of the first
                    // row sends "首页组图1-3", because position 0 becomes 1 and the slots run from 2
                    // to 6.
                    intent.putExtra("name", "首页组图" + (position + 1) + "-2");
                    intent.putExtra("title", imagesBean.getRectangle1_data());
                    startActivity(intent);
                }
            });
            holderView.iv_index_gallery_item2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("首页组图" + (position + 1) + "-3");
                    intent.setClass(mActivity, HomeSixImgTwoLevelActivity.class);
                    intent.putExtra("name", "首页组图" + (position + 1) + "-3");
                    intent.putExtra("title", imagesBean.getRectangle2_data());
                    startActivity(intent);
                }
            });
            holderView.iv_index_gallery_item3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("首页组图" + (position + 1) + "-4");
                    intent.setClass(mActivity, HomeSixImgTwoLevelActivity.class);
                    intent.putExtra("name", "首页组图" + (position + 1) + "-4");
                    intent.putExtra("title", imagesBean.getRectangle3_data());
                    startActivity(intent);
                }
            });
            holderView.iv_index_gallery_item4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("首页组图" + (position + 1) + "-5");
                    intent.setClass(mActivity, HomeSixImgTwoLevelActivity.class);
                    intent.putExtra("name", "首页组图" + (position + 1) + "-5");
                    intent.putExtra("title", imagesBean.getRectangle4_data());
                    startActivity(intent);
                }
            });
            holderView.iv_index_gallery_item5.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("首页组图" + (position + 1) + "-6");
                    intent.setClass(mActivity, HomeSixImgTwoLevelActivity.class);
                    intent.putExtra("name", "首页组图" + (position + 1) + "-6");
                    intent.putExtra("title", imagesBean.getRectangle5_data());
                    startActivity(intent);
                }
            });
            holderView.iv_index_gallery_item6.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sixth small image sends the row's square_data with a fixed name, so it
                    // opens the same title as the large square image.
                    System.out.println("首页组图更多" + position + "1-1");
                    intent.setClass(mActivity, HomeSixImgTwoLevelActivity.class);
                    intent.putExtra("name", "首页组图1-1");
                    intent.putExtra("title", imagesBean.getSquare_data());
                    startActivity(intent);
                }
            });
            holderView.imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The large square image builds its own Intent and sends slot 1 for its row,
                    // together with square_data.
                    Intent intent1 = new Intent();
                    System.out.println("首页组图" + (position + 1) + "-1");
                    intent1.setClass(mActivity, HomeSixImgTwoLevelActivity.class);
                    intent1.putExtra("name", "首页组图" + (position + 1) + "-1");
                    intent1.putExtra("title", imagesBean.getSquare_data());
                    startActivity(intent1);
                }
            });
            return itemView;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        class ViewHolder {
            ImageView imageView;
            ImageView iv_index_gallery_item1;
            ImageView iv_index_gallery_item2;
            ImageView iv_index_gallery_item3;
            ImageView iv_index_gallery_item4;
            ImageView iv_index_gallery_item5;
            ImageView iv_index_gallery_item6;
            RecyclerView recyclerview_horizontal;
            TextView tv_message;
        }
    }

    /**
     * Resolves img src values written by GistViewAdapter. Each src is a drawable resource id in
     * decimal form.
     */
    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);
            Drawable d = getResources().getDrawable(id);  //自己定义好了的图片预览图
            // The bounds are set to the drawable's intrinsic size, so the badge shows at its
            // natural size inside the text.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };

    @Override
    public String getFragmentName() {
        return "HomeTabFragment2";
    }


    /**
     * Pull-down reloads everything from page 1, and pull-up requests the next goods page.
     */
    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            // The layout passed to the gesture is stored so the response callbacks can close this
            // same gesture.
            mPullToRefreshLayout = pullToRefreshLayout;

            stateLoad = 1;

            // The accumulated goods are cleared before the reload, so the first page after refresh
            // replaces the grid instead of adding to it.
            mGoodsList2.clear();

            mPageNo = 1;

            // postData3 also loads goods page 1 after a successful top response, so a refresh
            // reloads both sections.
            postData3();
            tv_isfinish.setText("上拉加载更多");

        }

        /**
         * Both branches below run the same steps and read homeBottomGoodsBean. A pull-up before
         * any bottom-goods response only closes the gesture.
         */
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            if (homeBottomGoodsBean == null) {
                pullToRefreshLayout.loadmoreFinish(0);
                return;
            }

            if (BeanisNullOrEmpty.isNullOrEmpty(homeBottomGoodsBean)) {
                // End equal to total means the last page has been received. The gesture closes,
                // and the footer switches to the finished text without a request.
                if ((homeBottomGoodsBean.getData().getEnd()==homeBottomGoodsBean.getData().getTotal())) {

                    Toast.makeText(mActivity, "加载完毕！", Toast.LENGTH_SHORT).show();
                    mPullToRefreshLayout.loadmoreFinish(0);
                    tv_isfinish.setVisibility(View.VISIBLE);
                    tv_isfinish.setText("加载完毕！");

                }else {
                    mPullToRefreshLayout = pullToRefreshLayout;

                    stateLoad = 2;

                    // The next page is 1 when nothing is loaded yet, and otherwise the current
                    // page plus one. After two pages mPageNo becomes 3.
                    if (mGoodsList2.size()==0){
                        mPageNo = 1;
                    }else {
                        mPageNo+=1;
                    }
                    postData4();

                }
            }else {
                if ((homeBottomGoodsBean.getData().getEnd()==homeBottomGoodsBean.getData().getTotal())) {

                    Toast.makeText(mActivity, "加载完毕！", Toast.LENGTH_SHORT).show();
                    mPullToRefreshLayout.loadmoreFinish(0);
                    tv_isfinish.setVisibility(View.VISIBLE);
                    tv_isfinish.setText("加载完毕！");

                }else {
                    mPullToRefreshLayout = pullToRefreshLayout;

                    stateLoad = 2;

                    if (mGoodsList2.size()==0){
                        mPageNo = 1;
                    }else {
                        mPageNo+=1;
                    }
                    postData4();

                }
            }



        }
    }

    /**
     * Dialog that shows the looping loading GIF. The content constructor takes a theme and keeps
     * the text in content.
     */
    class DelectDialog extends Dialog {
        long id;
        String content;
        Context context;
        TextView content_textview;

        public DelectDialog(Context context) {
            super(context);
            this.context = context;

        }

        public DelectDialog(Context context, int theme, String content) {
            super(context, theme);

            this.context = context;
            this.id = id;
            this.content = content;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.dialog_loading);
            ImageView iv_loading = (ImageView) findViewById(R.id.iv_loading);
            // Glide loads the GIF drawable as an animation with options4, so the loading
            // placeholder also covers the time before the first frame.
            Glide.with(mActivity)
                    .asGif()
                    .load(R.drawable.gif_loading)
                    .apply(options4)
                    .into(iv_loading);

            Log.i("火车头","火车头");

        }

    }


    /**
     * Appends the page to mGoodsList2 before touching the adapter, so onItemClick positions match
     * the accumulated list.
     */
    private void setBottomGoodsList(final List<HomeBottomGoodsBean.DataBean.ResultsBean> goodsList) {

        mGoodsList2.addAll(goodsList);

        if (mGridViewAdapter == null) {
            System.out.println("mGridViewAdapter == null");
            // On the first page the new adapter wraps that page's own result list. Only the calls
            // after it switch the adapter to mGoodsList2.
            mGridViewAdapter = new GistViewAdapter(mActivity, (ArrayList<HomeBottomGoodsBean.DataBean.ResultsBean>) goodsList);
            mGridView.setAdapter(mGridViewAdapter);
        } else {
            System.out.println("mGridViewAdapter !== null");
            // Later pages point the adapter at the accumulated list and notify, so the grid shows
            // every loaded page in order.
            mGridViewAdapter.list = mGoodsList2;
            mGridViewAdapter.notifyDataSetChanged();
        }

    }

    private void setData2() {
    }


    /**
     * Loads the top section and, on success, chains the first goods page. It also closes any open
     * refresh or load-more gesture and shows the empty state on a network error.
     */
    private void postData3() {

        if (!Tool.getNetworkState(mActivity)) {
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            return;
        }

        show(mActivity, "努力加载中");
        Map<String, String> param = new HashMap<>();
        com.alibaba.fastjson.JSONObject jb = new com.alibaba.fastjson.JSONObject();

        // The request carries an empty JSON object, which MD5Util.getParams turns into the
        // parameter map.
        param = MD5Util.getParams(jb.toJSONString());

        OkHttpUtils.get().params(param).url(Contants.GET_HOMESIX).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancle(mActivity);
                Log.i("首页顶部六个请求失败", "首页顶部六个请求失败");
                Log.i("首页顶部六个=", Contants.GET_HOMESIX);
                Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                // A failed request hides the whole content area and shows the retry screen.
                mPullToRefreshLayout.setVisibility(View.GONE);//隐藏首页数据Listview
                memptyRlLayout.setVisibility(View.VISIBLE);//显示错误数据页面
            }

            @Override
            public void onResponse(String response, int id) {
                cancle(mActivity);

                Log.i("首页顶部六个json=", response);
                Log.i("首页顶部六个=", Contants.GET_HOMESIX);

                homeTopThreeBean2 = new HomeTopThreeBean2();
                Gson gson = new Gson();
                // Gson replaces the placeholder bean, and the gesture is closed before the ret
                // check, so a failed ret still ends the pull animation.
                homeTopThreeBean2 = gson.fromJson(response, HomeTopThreeBean2.class);
                    if (stateLoad==2) {
                        if (mPullToRefreshLayout!=null){
                            mPullToRefreshLayout.loadmoreFinish(0);
                        }

                    }else if (stateLoad == 1){
                        if (mPullToRefreshLayout!=null){
                            mPullToRefreshLayout.refreshFinish(0);
                        }

                    }

                // Only ret 1 with non-null data updates the page. Any other result leaves the
                // previous views and the stored top bean in place.
                if (homeTopThreeBean2.getRet() == 1) {

                    if (homeTopThreeBean2.getData() != null) {

                        // The goods request is started before setTopSixData fills the views, and
                        // each part updates the UI in its own callback.
                        postData4();//如果首页顶部六个位图内容不为空，继续加载底部商品内容

                        mPullToRefreshLayout.setVisibility(View.VISIBLE);
                        memptyRlLayout.setVisibility(View.GONE);
                        //首页请求顶部六个页面数据成功
                        setTopSixData(homeTopThreeBean2.getData());
                    }

                }
            }
        });
    }

    /**
     * Fills the banner, the eight tab labels and icons, the two promo images, the title image and
     * the group list from one top response.
     */
    public void setTopSixData(HomeTopThreeBean2.DataBean data) {

        avList = (ArrayList<HomeTopThreeBean2.DataBean.BannerBean>) data.getBanner();
        // A missing banner list becomes an empty one, so initViewPager returns early instead of
        // failing.
        if (avList == null) {
            avList = new ArrayList<HomeTopThreeBean2.DataBean.BannerBean>();
        }
        initViewPager();
        scrollview.scrollTo(0, 0);

        // The icon list must hold at least eight entries, twoArea at least two and oneArea at
        // least one, or the get calls below throw.
        tab1TextView.setText(data.getIcon().get(0).getName());
        tab2TextView.setText(data.getIcon().get(1).getName());
        tab3TextView.setText(data.getIcon().get(2).getName());
        tab4TextView.setText(data.getIcon().get(3).getName());
        tab5TextView.setText(data.getIcon().get(4).getName());
        tab6TextView.setText(data.getIcon().get(5).getName());
        tab7TextView.setText(data.getIcon().get(6).getName());
        tab8TextView.setText(data.getIcon().get(7).getName());

        // Every icon URL is the carousel base, the Tool.getImageData segment for the file name, a
        // slash and the file name.
        String imageurl1 = Contants.CAROUSEL_IMAGE + Tool.getImageData(data.getIcon().get(0).getImage()) + "/" + data.getIcon().get(0).getImage();
        String imageurl2 = Contants.CAROUSEL_IMAGE + Tool.getImageData(data.getIcon().get(1).getImage()) + "/" + data.getIcon().get(1).getImage();
        String imageurl3 = Contants.CAROUSEL_IMAGE + Tool.getImageData(data.getIcon().get(2).getImage()) + "/" + data.getIcon().get(2).getImage();
        String imageurl4 = Contants.CAROUSEL_IMAGE + Tool.getImageData(data.getIcon().get(3).getImage()) + "/" + data.getIcon().get(3).getImage();
        String imageurl5 = Contants.CAROUSEL_IMAGE + Tool.getImageData(data.getIcon().get(4).getImage()) + "/" + data.getIcon().get(4).getImage();
        String imageurl6 = Contants.CAROUSEL_IMAGE + Tool.getImageData(data.getIcon().get(5).getImage()) + "/" + data.getIcon().get(5).getImage();
        String imageurl7 = Contants.CAROUSEL_IMAGE + Tool.getImageData(data.getIcon().get(6).getImage()) + "/" + data.getIcon().get(6).getImage();
        String imageurl8 = Contants.CAROUSEL_IMAGE + Tool.getImageData(data.getIcon().get(7).getImage()) + "/" + data.getIcon().get(7).getImage();
        Log.i("imageurl7",imageurl7);

        System.out.println("首页图标"+imageurl1);

        Glide.with(mActivity).load(imageurl1)
                .apply(options3).into(mtab1Imageview);
        Glide.with(mActivity).load(imageurl2)
                .apply(options3).into(mtab2Imageview);
        Glide.with(mActivity).load(imageurl3)
                .apply(options3).into(mtab3Imageview);
        Glide.with(mActivity).load(imageurl4)
                .apply(options3).into(mtab4Imageview);
        Glide.with(mActivity).load(imageurl5)
                .apply(options3)
                .into(mtab5Imageview);
        Glide.with(mActivity).load(imageurl6)
                .apply(options3)
                .into(mtab6Imageview);
        Glide.with(mActivity).load(imageurl7)
                .apply(options3)
                .into(mtab7Imageview);
        Glide.with(mActivity).load(imageurl8)
                .apply(options3)
                .into(mtab8Imageview);

        // The promo images load through Picasso with the country placeholder, while the icons and
        // title image use Glide.
        String imageurl9 = Contants.CAROUSEL_IMAGE + Tool.getImageData(data.getTwoArea().get(0).getImage()) + "/" + data.getTwoArea().get(0).getImage();
        String imageurl10 = Contants.CAROUSEL_IMAGE + Tool.getImageData(data.getTwoArea().get(1).getImage()) + "/" + data.getTwoArea().get(1).getImage();

        Picasso.with(mActivity)
                .load(imageurl9)
                .placeholder(R.drawable.default_country)
                .error(R.drawable.default_country)
                .into(iv_special1);

        Picasso.with(mActivity)
                .load(imageurl10)
                .placeholder(R.drawable.default_country)
                .error(R.drawable.default_country)
                .into(iv_special2);

        Log.i("imageurl9=",imageurl9);


        String imageurl = data.getOneArea().get(0).getImage();

        String imageUrl = Contants.CAROUSEL_IMAGE + Tool.getImageData(imageurl) + "/" + imageurl;
        Glide.with(mActivity).load(imageUrl)
                .apply(options).into(iv_title);

        // The adapter is created on the first load and given its list. Later loads swap in the new
        // list and notify.
        mImageList = (ArrayList<HomeTopThreeBean2.DataBean.ThreeAreaBean>) data.getThreeArea();

        System.out.println("mImageList.size()=" + mImageList.size());
        if (mListViewAdapter == null) {
            System.out.println("mListViewAdapter == null");
            mListViewAdapter = new ListViewAdapter(mActivity, mImageList);
            listView.setAdapter(mListViewAdapter);
        } else {
            System.out.println("mListViewAdapter !== null");
            mListViewAdapter.list = mImageList;
            mListViewAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Requests one goods page for mPageNo and appends it on success. On failure during load-more
     * it steps the page back so the same page is requested next time.
     */
    private void postData4() {

        if (!Tool.getNetworkState(mActivity)) {

            handler.obtainMessage(505).sendToTarget();

            return;
        }

        Map<String, String> param = new HashMap<>();
        com.alibaba.fastjson.JSONObject jb = new com.alibaba.fastjson.JSONObject();
        // The page number and the stored user id are sent. When no user is logged in, the id sent
        // is whatever the preference returns.
        jb.put("page", mPageNo);
        jb.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
        param = MD5Util.getParams(jb.toJSONString());

        OkHttpUtils.get().params(param).url(Contants.GET_HOME_GOODLIST).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                cancle(mActivity);
                Log.i("首页底部商品请求失败", "首页底部商品");
                Log.i("首页底部商品=", Contants.GET_HOMESIX);

                Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                // A failed request swaps the content for the empty state, whatever page was being
                // loaded.
                mPullToRefreshLayout.setVisibility(View.GONE);
                memptyRlLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response, int id) {
                cancle(mActivity);

                CommonUtils.longLog("首页底部商品json=", response);
                Log.i("首页底部商品=", Contants.GET_HOME_GOODLIST);

                // stateLoad picks which gesture to close. For the first load, with stateLoad still
                // 0, neither finish call runs.
                if (stateLoad==2) {
                    if (mPullToRefreshLayout!=null){
                        mPullToRefreshLayout.loadmoreFinish(0);
                    }

                }else if (stateLoad == 1){
                    if (mPullToRefreshLayout!=null){
                        mPullToRefreshLayout.refreshFinish(0);
                    }

                }

                homeBottomGoodsBean = new HomeBottomGoodsBean();
                Gson gson = new Gson();
                homeBottomGoodsBean = gson.fromJson(response, HomeBottomGoodsBean.class);

                // Success shows the content and hands the page's results to setBottomGoodsList.
                if (homeBottomGoodsBean.getRet() == 1 && homeBottomGoodsBean.getData() != null) {

                    mPullToRefreshLayout.setVisibility(View.VISIBLE);
                    memptyRlLayout.setVisibility(View.GONE);

                    setBottomGoodsList(homeBottomGoodsBean.getData().getResults());//加载底部商品列表
                } else if (stateLoad == 2 && mPageNo > 1) {
                    mPageNo--;
                }
            }
        });
    }



}
