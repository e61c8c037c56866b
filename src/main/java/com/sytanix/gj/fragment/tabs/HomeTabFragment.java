/*
 * Builds the home tab of the main screen. It shows a banner carousel, a scrolling notice, a
 * flash-sale image, up to three country images, four shortcut tabs and an embedded web page, all
 * filled from one POST to the home endpoint. postData starts both the web page load and that
 * request. The JobCallback parses the reply with Gson and passes it through a Handler, keyed by
 * codes 500, 502, 503 and 505, either to setData or to the error panel. Two further request pairs
 * fetch and change the cart count, which is kept in the userShopingCarCount preference and shown
 * on the MainActivity badge. Pull-to-refresh, the retry button and the login and logout broadcasts
 * all call postData, which needs onViewCreated to have run first because it reads the inflated
 * view.
 */
package com.sytanix.gj.fragment.tabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.activity.CategoryActivity;
import com.sytanix.gj.activity.CountryActivity;
import com.sytanix.gj.activity.CountryEveryActivity;
import com.sytanix.gj.activity.EveryGoodsActivity;
import com.sytanix.gj.activity.GoodsDetailActivity;
import com.sytanix.gj.activity.HomeWapActivity;
import com.sytanix.gj.activity.LoginActivity;
import com.sytanix.gj.activity.MainActivity;
import com.sytanix.gj.activity.MemberActivity2;
import com.sytanix.gj.activity.MessageActivity;
import com.sytanix.gj.activity.SearchResultActivity;
import com.sytanix.gj.activity.SecKillActivity;
import com.sytanix.gj.activity.SecondKillActivity;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.AvdBean;
import com.sytanix.gj.bean.CountryBean;
import com.sytanix.gj.bean.HomeBean;
import com.sytanix.gj.bean.MessageBean;
import com.sytanix.gj.bean.TabBean;
import com.sytanix.gj.fragment.BaseFragment;
import com.sytanix.gj.fragment.FlashSaleFragment;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.MarqueeTextView;
import com.sytanix.gj.view.MyAdGallery;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.sytanix.gj.widget.PullableScrollView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页
 */
public class HomeTabFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "HomeTabFragment";
    /**
     * Single receiver shared by both broadcast actions. onResume treats null here as not yet
     * registered, and onDestroy unregisters it from the activity.
     */
    private MyBroadcastReciver receiver;
    private View mView;
    private FragmentManager mFragmentManager;
    private HomeBean mHomeBean;
    private Activity mActivity;
    private RelativeLayout mRlNotice;
    private ImageView mSecondKillImageview;
    private RelativeLayout mrlCountry;
    private ImageView mivCountry1;
    private ImageView mivCountry2;
    private ImageView mivCountry3;
    private LinearLayout mlyTab1;
    private LinearLayout mlyTab2;
    private LinearLayout mlyTab3;
    private LinearLayout mlyTab4;
    private ImageView mtab1Imageview;
    private ImageView mtab2Imageview;
    private ImageView mtab3Imageview;
    private ImageView mtab4Imageview;
    private TextView tab1TextView;
    private TextView tab2TextView;
    private TextView tab3TextView;
    private TextView tab4TextView;
    private MarqueeTextView mtvNoticeMessage;
    private RelativeLayout memptyRlLayout;
    private ImageView memptyiv;
    private TextView memptyNoTv;
    private Button memptyGoButton;
    private WebView mWebView;
    /**
     * Country entries from the last home reply. It is null until setData first runs, and never
     * null afterwards because a missing list is replaced by an empty one; onClick reads indexes 0
     * to 2 from it.
     */
    private ArrayList<CountryBean> countryList;
    private int mScreenWith;
    private int mScreenHeight;
    private PullToRefreshLayout mPullToRefreshLayout;

    /**
     * Logged-in user's id, reread from the userId preference at most lifecycle steps and in
     * postData. An empty value means logged out, which postData turns into memberId 0.
     */
    private String userId;
    /**
     * Banner entries. setData replaces this list on every reply, and initViewPager skips the
     * carousel while the list is empty.
     */
    private ArrayList<AvdBean> avList = new ArrayList<>();
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    /**
     * 动画层
     */
    private FrameLayout animation_viewGroup;

    /**
     * 动画时长
     */
    private int AnimationDuration = 1000;

    /**
     * 轮播广告条
     */
    private MyAdGallery gallery;

    /**
     * 显示点
     */
    LinearLayout ovalLayout;
    private PullableScrollView scrollview;
    private int number = 0;
    private FlashSaleFragment mFlashSaleFragment;
    private boolean isClean = false;
    /**
     * Shared Glide options for the flash-sale and country images: center crop, the default_country
     * drawable both while loading and on error, high priority and automatic disk caching.
     */
    private RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.default_country)
            .error(R.drawable.default_country).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so that later callbacks, including the network callbacks and handlers, use this
        // activity as the Context.
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userId is read here and again in onCreateView, onResume, onActivityCreated and whenever
        // the tab is shown, so a login or logout between steps is picked up.
        userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_tab, container, false);
        userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        initViews(view);
    }

    @Override
    public void onStart() {
        // The carousel timer runs only between onStart and onStop, which stops it.
        gallery.startTimer();
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // receiver stays non-null after the first registration, so returning to this screen does
        // not register the two actions again.
        if (receiver == null) {
            registerBroadcast("LoginSuccessRefresh");
            registerBroadcast("exit_refresh");
        }
        userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onViewCreated, so mView and every view found in initViews exist before
        // postData builds the web view. The cart count is fetched only for a logged-in user.
        postData();
        userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
        if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
            getShopingCarCountData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to shown refreshes userId; hiding the tab leaves it untouched.
        if (!hidden) {
            userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
            System.out.println("userToken==" + userId);
        }
    }

    /**
     * Registers the receiver kept in the receiver field on the host activity for one action,
     * creating it on first use.
     */
    public void registerBroadcast(String registerString) {
        if (receiver == null) {
            receiver = new MyBroadcastReciver();
        }
        // Each call builds a filter with a single action, so the receiver is registered once per
        // call, with the same instance each time.
        IntentFilter filter = new IntentFilter();
        filter.addAction(registerString);
        //注册
        getActivity().registerReceiver(receiver, filter);
    }

    private void initViews(View view) {
        mFragmentManager = getFragmentManager();
        // Adds a transparent full-screen FrameLayout on top of the window's decor view each time
        // the views are built; onDestroyView takes it off again.
        animation_viewGroup = createAnimLayout();
        // Raw display size in pixels; the width drives every computed size below.
        mScreenWith = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        mScreenHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        memptyRlLayout = (RelativeLayout) view.findViewById(R.id.empty_shopingcar);
        memptyiv = (ImageView) view.findViewById(R.id.iv);
        memptyNoTv = (TextView) view.findViewById(R.id.no_tv);
        memptyGoButton = (Button) view.findViewById(R.id.go_button);
        // 设置ImageView初始不可见
        memptyiv.setVisibility(View.INVISIBLE);
        // The empty panel doubles as the network error panel. Its text reports a data error, and
        // its button, handled in onClick, reruns postData.
        memptyNoTv.setText("网络数据错误");
        memptyGoButton.setText("请重试");
        memptyGoButton.setOnClickListener(this);

        RelativeLayout av_rl = (RelativeLayout) view.findViewById(R.id.av_rl);
        // The banner area is full width and two fifths as tall, so a 1080-pixel-wide screen gives
        // 1080 x 432.
        av_rl.setLayoutParams(new LinearLayout.LayoutParams(mScreenWith, (int) (mScreenWith * 2.0 / 5.0)));
        gallery = (MyAdGallery) view.findViewById(R.id.adgallery);

        ovalLayout = (LinearLayout) view.findViewById(R.id.ovalLayout);
        scrollview = (PullableScrollView) view.findViewById(R.id.scrollview);
        // 公告相关
        mRlNotice = (RelativeLayout) view.findViewById(R.id.rl_notice);
        mtvNoticeMessage = (MarqueeTextView) view.findViewById(R.id.tv_notice_message);
        mSecondKillImageview = (ImageView) view.findViewById(R.id.second_kill_imageview);

        mrlCountry = (RelativeLayout) view.findViewById(R.id.rl_country);
        mlyTab1 = (LinearLayout) view.findViewById(R.id.ly_tab1);
        mlyTab2 = (LinearLayout) view.findViewById(R.id.ly_tab2);
        mlyTab3 = (LinearLayout) view.findViewById(R.id.ly_tab3);
        mlyTab4 = (LinearLayout) view.findViewById(R.id.ly_tab4);
        mivCountry1 = (ImageView) view.findViewById(R.id.iv_country1);
        mivCountry2 = (ImageView) view.findViewById(R.id.iv_country2);
        mivCountry3 = (ImageView) view.findViewById(R.id.iv_country3);
        mtab1Imageview = (ImageView) view.findViewById(R.id.tab1_imageview);
        mtab2Imageview = (ImageView) view.findViewById(R.id.tab2_imageview);
        mtab3Imageview = (ImageView) view.findViewById(R.id.tab3_imageview);
        mtab4Imageview = (ImageView) view.findViewById(R.id.tab4_imageview);

        tab1TextView = (TextView) view.findViewById(R.id.tab1_textView);
        tab2TextView = (TextView) view.findViewById(R.id.tab2_textView);
        tab3TextView = (TextView) view.findViewById(R.id.tab3_textView);
        tab4TextView = (TextView) view.findViewById(R.id.tab4_textView);

        int secondIageviewWidth = (int) (mScreenWith / 1.0);
        int biliIageviewHeight = (int) (mScreenWith * 2.0 / 5.0);

        // The flash-sale image keeps a 4:1 ratio at full width, so 1080 pixels wide gives 270
        // high.
        int secondIageviewheight = (int) (secondIageviewWidth / 4.0);
        mSecondKillImageview.setLayoutParams(new LinearLayout.LayoutParams(secondIageviewWidth, secondIageviewheight));

        LinearLayout.LayoutParams mivCountry1LayoutParams = new LinearLayout.LayoutParams(mScreenWith, biliIageviewHeight);
        LinearLayout.LayoutParams mivCountry2LayoutParams = new LinearLayout.LayoutParams(mScreenWith, biliIageviewHeight);
        mivCountry2LayoutParams.setMargins(0, Tool.dip2px(mActivity, 10.0F), 0, 0);
        mivCountry1.setLayoutParams(mivCountry1LayoutParams);
        mivCountry2.setLayoutParams(mivCountry2LayoutParams);
        // mivCountry3 shares the second LayoutParams object. Both therefore get the same
        // full-width, two-fifths-tall size and the same 10 dp top margin, while the first image
        // has no margin.
        mivCountry3.setLayoutParams(mivCountry2LayoutParams);

        mRlNotice.setOnClickListener(this);
        mSecondKillImageview.setOnClickListener(this);
        mrlCountry.setOnClickListener(this);
        mlyTab1.setOnClickListener(this);
        mlyTab2.setOnClickListener(this);
        mlyTab3.setOnClickListener(this);
        mlyTab4.setOnClickListener(this);
        mivCountry1.setOnClickListener(this);
        mivCountry2.setOnClickListener(this);
        mivCountry3.setOnClickListener(this);
        mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pull_to_refresh_view);
        // Pulling down reloads through postData. Pulling up is closed at once because there is no
        // further page to load.
        mPullToRefreshLayout.setOnRefreshListener(new MyListener());
    }

    /**
     * 绑定数据 轮播图
     */
    private void initViewPager() {
        // Returns early for an empty list, leaving the gallery untouched.
        if (avList.size() == 0) {
            return;
        }
        gallery.start(mActivity, avList, 3000, ovalLayout, R.drawable.play_display, R.drawable.play_hide);

        gallery.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes avList as it stands at click time. A keyword entry opens search
                // with from 3, a goods entry opens the detail page with from 10, and any other
                // type does nothing.
                if (avList.get(position).getType().equals("keyword")) {
                    Intent intent = new Intent();
                    intent.putExtra("SearchKey", avList.get(position).getData());
                    intent.putExtra("from", 3);
                    intent.setClass(mActivity, SearchResultActivity.class);
                    startActivity(intent);
                } else if (avList.get(position).getType().equals("goods")) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, GoodsDetailActivity.class);
                    intent.putExtra("good_id", avList.get(position).getData());
                    intent.putExtra("from", 10);
                    startActivity(intent);
                }
            }
        });
    }

    public void initWebView(String url, View view) {
        // Called on every postData, so the same WebView from the layout is set up and reloaded
        // each time. JavaScript is on, and pages may open windows without a user gesture.
        mWebView = (WebView) view.findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 不显示缩放按钮
        mWebView.getSettings().setBuiltInZoomControls(false);

        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setSaveFormData(false);

        // 取消滚动条
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "url==" + url);
                System.out.println("url ===hometabfragment1=====" + url);

                // Decoding first lets the marker and the &data= split be found even when the link
                // arrives percent-encoded; this URLDecoder.decode overload uses the platform
                // default charset.
                String detailurl = URLDecoder.decode(url);

                if (detailurl.contains("sytanix://active?") && detailurl.contains("&data=")) {
                    int index = detailurl.indexOf("&data=");
                    System.out.println("url ===hometabfragment3=====" + detailurl);
                    // type is read from the fixed offset 23 up to the &data= marker, so it depends
                    // on the link starting with that fixed-length prefix. data is all the text
                    // after the six-character marker, so a link ending in &data=42 gives 42.
                    String type = detailurl.substring(23, index);
                    System.out.println("type ===hometabfragment4=====" + type);
                    String data = detailurl.substring(index + 6);
                    System.out.println("url----hometabfragment2------" + detailurl);
                    System.out.println("data ===hometabfragment5=====" + data);

                    // goods opens the detail page with from 1, unlike the carousel's from 10.
                    if (type.equals("goods")) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, GoodsDetailActivity.class);
                        intent.putExtra("good_id", data);
                        intent.putExtra("from", 1);
                        startActivity(intent);
                    } else if (type.equals("keyword")) {
                        Intent intent = new Intent();
                        intent.putExtra("SearchKey", data);
                        intent.putExtra("from", 3);
                        intent.setClass(mActivity, SearchResultActivity.class);
                        startActivity(intent);
                    } else if (type.equals("special")) {
                        // The cast requires the host to be MainActivity, whose mHomeFragment
                        // indicator is moved below.
                        MainActivity homeActivity = (MainActivity) getActivity();
                        String tab_list = PreferencesUtils.getStringPreferences(mActivity, "tab_list");
                        // 解析json并展示
                        ArrayList<TabBean> tabList = Tool.tabjsonToList(tab_list);
                        // count ends as the index of the last tab whose special_id equals data, or
                        // -1 when none does, because the loop never breaks.
                        int count = -1;

                        for (int i = 0; i < tabList.size(); i++) {
                            if (data.equals(tabList.get(i).getSpecial_id())) {
                                count = i;
                            }
                        }

                        // Only an index above zero switches tabs: that special_id is stored as an
                        // int preference and MainActivity's home indicator moves to it. A match at
                        // index 0, or no match at all, leaves the current tab as it is.
                        if (count > 0) {
                            PreferencesUtils.setIntPreferences(mActivity, "special_id", Integer.parseInt(tabList.get(count).getSpecial_id()));
                            homeActivity.mHomeFragment.indicator.setCurrentItem(count);
                        }
                    } else if (type.equals("url")) {
                        // An empty data value opens nothing.
                        if (!TextUtils.isEmpty(data)) {
                            System.out.println("type+  XXX" + type);
                            Intent i = new Intent(mActivity, HomeWapActivity.class);
                            i.putExtra(Contants.UPGRADE_URL, data);
                            startActivity(i);
                        }
                    } else if (type.equals("cart")) {
                        // The cart link goes to MemberActivity2 when a user id is stored, and
                        // otherwise to login with from 3.
                        if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
                            Intent intent = new Intent(mActivity, MemberActivity2.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mActivity, LoginActivity.class);
                            intent.putExtra("from", 3);
                            startActivity(intent);
                        }
                    } else if (type.equals("")) {

                    }
                }
                // Returning true means the WebView never navigates on its own. Links not using the
                // sytanix scheme are dropped, and scheme links only open native screens.
                return true;
            }
        });

        // Each overridden method only calls super, so alerts, titles and progress behave as in the
        // default WebChromeClient.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One Intent is built up front and filled by whichever case matches; cases that open
        // nothing leave it unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            // Retry on the error panel reruns the full home load.
            case R.id.go_button:
                postData();
                break;
            case R.id.rl_notice:// 消息
                // Messages need a login; without a stored user id the tap opens the login screen
                // instead.
                if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
                    intent.setClass(mActivity, MessageActivity.class);
                    startActivity(intent);
                } else {
                    Intent i = new Intent(mActivity, LoginActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.rl_country:// 国家列表

                intent.setClass(mActivity, CountryActivity.class);
                startActivity(intent);
                break;
            case R.id.ly_tab1:

                // The first two tabs both open EveryGoodsActivity and differ only in the from
                // extra, 1 or 2.
                intent.setClass(mActivity, EveryGoodsActivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
                break;
            case R.id.ly_tab2:
                intent.setClass(mActivity, EveryGoodsActivity.class);
                intent.putExtra("from", 2);
                startActivity(intent);
                break;
            case R.id.ly_tab3:// 秒杀
                intent.setClass(mActivity, SecKillActivity.class);
                startActivity(intent);
                break;
            case R.id.ly_tab4:// 分类
                intent.setClass(mActivity, CategoryActivity.class);
                startActivity(intent);
                break;
            case R.id.second_kill_imageview:// 秒杀

                intent.setClass(mActivity, SecondKillActivity.class);
                startActivity(intent);

                break;
            case R.id.iv_country1:// 国家

                // Each country image checks the list length before reading its index, so a reply
                // with fewer countries leaves the extra images doing nothing. The title is the
                // description after its first hyphen, so Asia-Japan gives Japan. With no hyphen
                // the whole text is kept, because indexOf gives -1 and substring(0) returns
                // everything.
                if (countryList.size() > 0) {
                    intent.setClass(mActivity, CountryEveryActivity.class);
                    intent.putExtra("id", countryList.get(0).getSpecial_id());
                    intent.putExtra("title", countryList.get(0).getSpecial_desc()
                            .substring(countryList.get(0).getSpecial_desc().indexOf("-") + 1));
                    startActivity(intent);
                }
                break;
            case R.id.iv_country2:// 国家

                // Same rule for the second entry, which needs at least two countries.
                if (countryList.size() > 1) {
                    intent.setClass(mActivity, CountryEveryActivity.class);
                    intent.putExtra("id", countryList.get(1).getSpecial_id());
                    intent.putExtra("title", countryList.get(1).getSpecial_desc()
                            .substring(countryList.get(1).getSpecial_desc().indexOf("-") + 1));
                    startActivity(intent);
                }
                break;
            case R.id.iv_country3:// 国家

                if (countryList.size() > 2) {
                    intent.setClass(mActivity, CountryEveryActivity.class);
                    intent.putExtra("id", countryList.get(2).getSpecial_id());
                    intent.putExtra("title", countryList.get(2).getSpecial_desc()
                            .substring(countryList.get(2).getSpecial_desc().indexOf("-") + 1));
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    public void postData() {
        // The loading indicator opens before the network check. The 505 message then reaches the
        // handler, which calls cancle whenever mPullToRefreshLayout is set.
        show(mActivity, "努力加载中");
        if (!Tool.getNetworkState(mActivity)) {
            handler.obtainMessage(505).sendToTarget();
            return;
        }
        userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
        // Logged-out users load the page with memberId 0, and logged-in users with their id, for
        // example ?memberId=123.
        if (TextUtils.isEmpty(userId)) {
            initWebView(Contants.GOODS_MODLE + "?memberId=" + "0", mView);
            System.out.println("没登录");
        } else {
            initWebView(Contants.GOODS_MODLE + "?memberId=" + userId, mView);
            System.out.println("登录了");
        }
        System.out.println("webView ================");
        HttpClient httpClient = new HttpClient();
        Map<String, String> params = new HashMap<>();
        // userId is added only when logged in, so a logged-out request sends {} and a logged-in
        // one sends {"userId":"123"}. MD5Util.getParams turns that JSON text into the request
        // parameters.
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
            json.put("userId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
        }
        params = MD5Util.getParams(json.toJSONString());
        // The reply arrives in jobCallback, which forwards it to handler.
        httpClient.postRequest(jobCallback, params, Contants.HOME);
        Log.d("TabFragment", "id==" + "0");
    }

    /**
     * 首页数据
     */
    private Handler handler = new Handler() {
        // Every reply first ends the loading state and the pull-to-refresh spinner. Then 500 fills
        // the page, while 502 (toasting its message), 503 and 505 (toasting no network) all swap
        // the content for the error panel.
        public void handleMessage(Message msg) {
            if (mPullToRefreshLayout != null) {
                cancle(mActivity);
                mPullToRefreshLayout.refreshFinish(0);
            }
            switch (msg.what) {
                case 500:
                    HomeBean homeBean = (HomeBean) msg.obj;
                    // A null bean, which Gson returns for an empty reply, is dropped without
                    // changing the screen.
                    if (homeBean != null) {
                        setData(homeBean);
                    }
                    break;
                case 502:// 失败的
                    Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    mPullToRefreshLayout.setVisibility(View.GONE);
                    memptyRlLayout.setVisibility(View.VISIBLE);
                    break;
                case 503:// 异常
                    mPullToRefreshLayout.setVisibility(View.GONE);
                    memptyRlLayout.setVisibility(View.VISIBLE);
                    break;
                case 505:
                    Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
                    mPullToRefreshLayout.setVisibility(View.GONE);
                    memptyRlLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }

        ;
    };

    private JobCallback jobCallback = new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob baseJob) {
            // Any exception while parsing or posting becomes code 503, which shows the error
            // panel.
            if (baseJob.isSuccess) {
                try {
                    mHomeBean = new HomeBean();
                    mHomeBean = new Gson().fromJson(baseJob.resultJsonString, HomeBean.class);
                    Message message = handler.obtainMessage(500);
                    message.obj = mHomeBean;
                    message.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(503).sendToTarget();
                }
            } else {
                // Failures carry the job's errorMsg as msg.obj, which the 502 case shows as a
                // toast.
                Message message = handler.obtainMessage(502);
                message.obj = baseJob.errorMsg;
                message.sendToTarget();
            }
        }
    };

    public void setData(HomeBean homeBean) {
        // This runs before the null check below, so it relies on the handler passing only a
        // non-null bean. A goods list that is present but empty gives the loading-finished toast.
        if (homeBean.getGoods() != null && homeBean.getGoods().isEmpty()) {
            Toast.makeText(mActivity, "加载完毕", Toast.LENGTH_SHORT).show();
        }
        // && binds tighter than ||, so the error panel shows only when the bean is null or goods,
        // country and advList are all missing; any one of them present shows the content.
        if (homeBean == null || homeBean.getGoods() == null && homeBean.getCountry() == null && homeBean.getAdvList() == null) {
            mPullToRefreshLayout.setVisibility(View.GONE);
            memptyRlLayout.setVisibility(View.VISIBLE);
            return;
        } else {
            mPullToRefreshLayout.setVisibility(View.VISIBLE);
            memptyRlLayout.setVisibility(View.GONE);
        }

        // 设置通知栏的数据处理
        if (homeBean.getMessage() != null) {
            ArrayList<MessageBean> messageBeanList = homeBean.getMessage();
            // An empty message list skips this block and leaves the previous marquee text in
            // place.
            if (messageBeanList.size() > 0) {
                // Each non-empty body is cut just before its first <a href= and followed by four
                // spaces, so Sale now<a href=x>more</a> becomes Sale now plus four spaces. All
                // bodies are joined into one marquee line.
                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < messageBeanList.size(); i++) {
                    if (!TextUtils.isEmpty(messageBeanList.get(i).getMessage_body())) {
                        int href_position = messageBeanList.get(i).getMessage_body().indexOf("<a href=");
                        // 没有链接时保留全部内容
                        if (href_position < 0) {
                            href_position = messageBeanList.get(i).getMessage_body().length();
                        }
                        //通知内容
                        stringBuffer.append(messageBeanList.get(i).getMessage_body().substring(0, href_position) + "    ");
                    }
                }
                mtvNoticeMessage.setText(stringBuffer.toString());

            }
        }
        try {
            // The flash-sale image path is appended to the ADV_IMAGE base. Any exception from
            // Glide here is printed, and the rest of setData still runs.
            Glide.with(mActivity).load(Contants.ADV_IMAGE + homeBean.getXianshiImg()).apply(options).into(mSecondKillImageview);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //拿到国家数据
        countryList = homeBean.getCountry() == null ? new ArrayList<>() : homeBean.getCountry();
        // Only the first three entries load images and become visible; extra entries are ignored.
        // With fewer entries, the remaining images keep their current visibility.
        for (int i = 0; i < countryList.size(); i++) {
            // The image URL is the COUNTRY_IMAGE base, then the result of Tool.getImageData on the
            // file name, a slash, and the file name itself.
            String imageUrl = Contants.COUNTRY_IMAGE
                    + Tool.getImageData(countryList.get(i).getItem_data().getImage()) + "/"
                    + countryList.get(i).getItem_data().getImage();
            if (i == 0) {
                mivCountry1.setVisibility(View.VISIBLE);
                Glide.with(mActivity).load(imageUrl).apply(options).into(mivCountry1);
            } else if (i == 1) {
                mivCountry2.setVisibility(View.VISIBLE);
                Glide.with(mActivity).load(imageUrl).apply(options).into(mivCountry2);
            } else if (i == 2) {
                mivCountry3.setVisibility(View.VISIBLE);
                Glide.with(mActivity).load(imageUrl).apply(options).into(mivCountry3);
            }
        }

        // 轮播图
        avList = homeBean.getAdvList();
        // 防止没加载出 轮播图
        avList = avList == null ? new ArrayList<>() : avList;
        // Rebuilds the carousel from the new list, then scrolls the page back to the top.
        initViewPager();
        scrollview.scrollTo(0, 0);
    }



    /**
     * 添加到购物车
     */
    @SuppressLint("NewApi")
    public void addShopingCarData(String goodsId, int goodsCount) {
        // Without a network, this shows the toast and closes any loading state without sending
        // anything.
        if (!Tool.getNetworkState(mActivity)) {
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }
        HttpClient httpClient = new HttpClient();
        Map<String, String> params = new HashMap<>();
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        // The add request uses the key user_id, unlike the userId key of the home and count
        // requests, plus goods_id and quantity.
        json.put("user_id", PreferencesUtils.getStringPreferences(mActivity, "userId"));
        json.put("goods_id", goodsId);
        json.put("quantity", goodsCount);

        params = MD5Util.getParams(json.toJSONString());
        httpClient.postRequest(addShopingCarjobCallback, params, Contants.SHOPING_CAR_ADD);
    }

    private Handler addShopingCarhandler = new Handler() {
        public void handleMessage(Message msg) {

            // On success, the count already saved by the callback sets the badge: shown with the
            // number when above zero, hidden otherwise. The null checks cover a fragment no longer
            // attached to MainActivity.
            switch (msg.what) {
                case 500:
                    Toast.makeText(mActivity, "加入购物车成功", Toast.LENGTH_SHORT).show();
                    if (PreferencesUtils.getIntPreferences(mActivity, "userShopingCarCount") > 0) {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        if (mainActivity != null && mainActivity.countTextview != null) {
                            mainActivity.countTextview.setVisibility(View.VISIBLE);
                            mainActivity.countTextview.setText(PreferencesUtils.getIntPreferences(mActivity, "userShopingCarCount") + "");
                        }
                    } else {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        if (mainActivity != null && mainActivity.countTextview != null) {
                            mainActivity.countTextview.setVisibility(View.GONE);
                        }
                    }
                    cancle(mActivity);
                    break;
                case 502:// 失败的
                case 503:// 异常
                    // Both failure codes toast the message text: the job's errorMsg for 502, or
                    // the fixed text set in the callback for 503.
                    Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
            }
        };
    };

    private JobCallback addShopingCarjobCallback = new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob baseJob) {
            if (baseJob.isSuccess) {
                try {
                    // The reply's jsonString must be a plain integer. It is stored as the cart
                    // count before the handler is told, and a non-numeric body goes to 503
                    // instead.
                    PreferencesUtils.setIntPreferences(mActivity, "userShopingCarCount", Integer.parseInt(baseJob.jsonString));
                    addShopingCarhandler.obtainMessage(500).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = addShopingCarhandler.obtainMessage(503);
                    message.obj = "异常";
                    message.sendToTarget();
                }
            } else {
                Message message = addShopingCarhandler.obtainMessage(502);
                message.obj = baseJob.errorMsg;
                message.sendToTarget();
            }
        }
    };

    /**
     * 获得购物车的数量
     */
    @SuppressLint("NewApi")
    public void getShopingCarCountData() {
        // Like addShopingCarData, a missing network only toasts and closes the loading state.
        if (!Tool.getNetworkState(mActivity)) {
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }
        HttpClient httpClient = new HttpClient();
        Map<String, String> params = new HashMap<>();
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        // Sends only the stored userId; onActivityCreated and the login broadcast call this only
        // when one exists.
        json.put("userId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
        params = MD5Util.getParams(json.toJSONString());
        httpClient.postRequest(getShopingCarCountjobCallback, params, Contants.SHOPING_CAR_GOODS_NUM);
    }

    private Handler getShopingCarCounthandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    // Same badge rule as after adding to the cart, driven by the count stored in
                    // the preference.
                    if (PreferencesUtils.getIntPreferences(mActivity, "userShopingCarCount") > 0) {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        if (mainActivity != null && mainActivity.countTextview != null) {
                            mainActivity.countTextview.setVisibility(View.VISIBLE);
                            mainActivity.countTextview.setText(PreferencesUtils.getIntPreferences(mActivity, "userShopingCarCount") + "");
                        }
                    } else {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        if (mainActivity != null && mainActivity.countTextview != null) {
                            mainActivity.countTextview.setVisibility(View.GONE);
                        }
                    }
                    cancle(mActivity);
                    break;
                case 502:// 失败的
                case 503:// 异常
                    Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
            }
        };
    };

    private JobCallback getShopingCarCountjobCallback = new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob baseJob) {
            if (baseJob.isSuccess) {
                try {
                    // Same parsing as addShopingCarjobCallback: the integer body replaces the
                    // stored count.
                    PreferencesUtils.setIntPreferences(mActivity, "userShopingCarCount", Integer.parseInt(baseJob.jsonString));
                    getShopingCarCounthandler.obtainMessage(500).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = getShopingCarCounthandler.obtainMessage(503);
                    message.obj = "异常";
                    message.sendToTarget();
                }
            } else {
                Message message = getShopingCarCounthandler.obtainMessage(502);
                message.obj = baseJob.errorMsg;
                message.sendToTarget();
            }
        }
    };

    /**
     * 创建动画层
     */
    private FrameLayout createAnimLayout() {
        // The layer is added as the last child of the decor view, so it covers the whole window
        // above the activity content. As a plain transparent FrameLayout, it draws nothing itself.
        ViewGroup rootView = (ViewGroup) mActivity.getWindow().getDecorView();
        FrameLayout animLayout = new FrameLayout(mActivity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * 将view添加到动画层
     *
     * @param vg       存放动画的动画层
     * @param view     执行动画的view
     * @param location 一个坐标
     * @return View
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
        // location is read as x and y in pixels and applied as left and top margins inside the
        // layer. The view gets a fixed 90 dp square size and 5-pixel padding, and its params are
        // set after it is added.
        int x = location[0];
        int y = location[1];
        vg.addView(view);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                dip2px(mActivity, 90), dip2px(mActivity, 90));
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setPadding(5, 5, 5, 5);
        view.setLayoutParams(lp);
        return view;
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, so 90 dp at density 3 gives 270.5, cast down to
        // 270.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onStop() {
        gallery.stopTimer();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The layer lives in the activity's decor view rather than in this fragment's views. It
        // must be removed here, or each rebuild of the views would stack another one.
        if (animation_viewGroup != null && animation_viewGroup.getParent() != null) {
            ((ViewGroup) animation_viewGroup.getParent()).removeView(animation_viewGroup);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration done in onResume; the same receiver instance was registered for
        // both actions.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    class MyListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // The layout passed in is stored so that the handler finishes this same spinner.
            mPullToRefreshLayout = pullToRefreshLayout;
            postData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            mPullToRefreshLayout = pullToRefreshLayout;
            // No extra page is loaded; the pull-up spinner is closed at once with result 0.
            pullToRefreshLayout.loadmoreFinish(0);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returning false lets touch events continue to the view's normal handling.
        return false;
    }

    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // After login, the page and web view reload with the new user id, and the cart badge
            // is refreshed.
            if (action.equals("LoginSuccessRefresh")) {
                postData();
                if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
                    getShopingCarCountData();
                }
            }
            // After logout, the stored count is reset to 0 and the badge hidden before the page
            // reloads for a guest.
            if (action.equals("exit_refresh")) {
                PreferencesUtils.setIntPreferences(mActivity, "userShopingCarCount", 0);
                ((MainActivity) getActivity()).countTextview.setVisibility(View.GONE);
                postData();
            }
        }
    }
}
