/*
 * Shows a second-level home screen whose content comes from posting the launching Intent's name
 * extra to Contants.HOME_TWO_LEVEL_PAGE. onCreate reads the extras, finds and sizes the views,
 * wires the listeners and then calls postData. A response with ret 1 stores its data in
 * twoLevelPageBean, and setData fills the banner gallery, three title images, four images4 tiles,
 * six images5 tiles and the goods grid. Every tap handler reads that same twoLevelPageBean, so
 * only the back and retry buttons act until data has arrived. Pull-to-refresh and the retry button
 * rerun postData, and the banner timer starts in onStart and stops in onStop.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.BannerBean;
import com.sytanix.gj.bean.GoodsBean;
import com.sytanix.gj.bean.MemberLevelBean;
import com.sytanix.gj.bean.TwoLevelPageBean;
import com.sytanix.gj.bean.TwoLevelPageBean2;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.MyAdGallery3;
import com.sytanix.gj.widget.PullToRefreshLayout;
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
import java.util.Map;

import okhttp3.Call;

/**
 * 首页二级页面
 */
public class HomeSixImgTwoLevelActivity extends BaseActicity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageView mBackButton;
	private TextView mTitleTextView;//头部标题
	private Activity mActivity;
	/**
	 * Set to 1 by MyListener.onRefresh before it reloads the page.
	 */
	private int stateLoad;
	/**
	 * Page key taken from the launching Intent. postData sends it as the request's only field, and
	 * onClick compares it against eighteen fixed keys to build the child key passed to
	 * HomeThirdPageActivity.
	 */
	private String name;
	/**
	 * Text for the header bar, taken from the launching Intent. initView sets it, so it must be
	 * read before initView runs.
	 */
	private String title;

	/**
	 * Banner entries from the last setData call. It is never null after setData, and the gallery
	 * click listener indexes it by the tapped position.
	 */
	private ArrayList<BannerBean> avList = new ArrayList<BannerBean>();
	/**
	 * The single list instance the grid adapter was built with. setData clears and refills it in
	 * place, so the adapter and onItemClick always see the same items in the same order.
	 */
	private ArrayList<GoodsBean> mGoodsList = new ArrayList<GoodsBean>();
    /**
     * Glide options shared by the title images, the images4 tiles and the grid rows: center-crop,
     * with default_country shown both while loading and on error.
     */
    private RequestOptions options = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.default_country)
            .error(R.drawable.default_country)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);


	/**
	 * Auto-scrolling banner view. It is started in initViewPager and its timer is switched by
	 * onStart and onStop.
	 */
	private MyAdGallery3 gallery;
	/**
	 * Passed to gallery.start as the container for the page indicator dots.
	 */
	LinearLayout ovalLayout;//广告图片导航点
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	private ImageView iv4;
	private ImageView iv_title1;
	private ImageView iv_title2;
	private ImageView iv_title3;

	/**
	 * Written by getView for each row from that row's goods and read later in the same call, so it
	 * only ever holds the value of the row bound most recently.
	 */
	private String is_vip_price;
	/**
	 * Also reassigned by MyListener to the layout that fired the callback, so later refreshFinish
	 * calls close that layout.
	 */
	private PullToRefreshLayout mPullToRefreshLayout;
	private RelativeLayout memptyRlLayout;//空白页
	private ImageView memptyiv;
	private TextView memptyNoTv;
	private Button memptyGoButton;
	/**
	 * Passed to the gallery in initViewPager and scrolled back to the top at the end of setData.
	 */
	private PullableScrollView scrollview;

	private ImageView iv_1;
	private ImageView iv_2;
	private ImageView iv_3;
	private ImageView iv_4;
	private ImageView iv_5;
	private ImageView iv_6;
    private GridView mGridView;
	/**
	 * Created on the first setData and kept; later loads only notify it.
	 */
	private GistViewAdapter mGridViewAdapter;
	/**
	 * Stays null until a response with ret 1 arrives. onClick uses null as the sign that there is
	 * nothing to navigate to yet, and onResponse can set it back to null if the response carries
	 * no data.
	 */
	private TwoLevelPageBean twoLevelPageBean;


	/**
	 * The order of steps matters: the extras are read before initView because initView shows the
	 * title, initView comes before initEvent because the listeners attach to the views it finds,
	 * and postData comes last because it calls refreshFinish on mPullToRefreshLayout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_two_level);
		mActivity = this;
		// Registers this screen with the appManager inherited from BaseActicity.
		appManager.addActivity(mActivity);

		name = getIntent().getStringExtra("name");
		title = getIntent().getStringExtra("title");

		System.out.println("name=="+name);
		initView();
		initEvent();
		postData();
		}


	/**
	 * Starts the banner's auto-scroll timer each time the screen becomes visible; onStop stops it
	 * again.
	 */
	@Override
	public void onStart() {
		gallery.startTimer();
		super.onStart();
	}

	/**
	 * Looks up every view and sizes the image areas as fractions of mScreenWith, which is
	 * inherited from the base class. The sizes are fixed here, before any image loads, so the
	 * layout does not jump when images arrive.
	 */
	private void initView() {

		mTitleTextView = (TextView)findViewById(R.id.top_title_text);
		mTitleTextView.setText(title);
		mBackButton = (ImageView)findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);

		RelativeLayout av_rl = (RelativeLayout) findViewById(R.id.av_rl);
		// The banner height is 0.46875 (15/32) of the screen width. For example, a 1080 px wide
		// screen gives 1080 × 0.46875 = 506.25, which the int cast cuts to a 1080 × 506 banner
		// area.
		av_rl.setLayoutParams(new LinearLayout.LayoutParams(mScreenWith, (int) (mScreenWith * 0.46875)));
		gallery = (MyAdGallery3)findViewById(R.id.adgallery);//广告图片
		ovalLayout = (LinearLayout) findViewById(R.id.ovalLayout);
		scrollview = (PullableScrollView) findViewById(R.id.scrollview);

		// Sets up the empty page used after a failed request. Its icon is hidden, it shows an
		// error text, and its button is routed through onClick to postData to try again.
		memptyRlLayout = (RelativeLayout) findViewById(R.id.empty_shopingcar);
		memptyiv = (ImageView) findViewById(R.id.iv);
		memptyNoTv = (TextView) findViewById(R.id.no_tv);
		memptyGoButton = (Button) findViewById(R.id.go_button);
		memptyiv.setVisibility(View.INVISIBLE);
		memptyNoTv.setText("网络数据错误");
		memptyGoButton.setText("请重试");
		memptyGoButton.setOnClickListener(this);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view);
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());

		// The page starts with the content shown and the empty page hidden. onError swaps the two,
		// and a later response with ret 1 swaps them back.
		mPullToRefreshLayout.setVisibility(View.VISIBLE);
		memptyRlLayout.setVisibility(View.GONE);

		iv1 = (ImageView)findViewById(R.id.iv1);
		iv2 = (ImageView)findViewById(R.id.iv2);
		iv3 = (ImageView)findViewById(R.id.iv3);
		iv4 = (ImageView)findViewById(R.id.iv4);
		iv_title1 = (ImageView)findViewById(R.id.iv_title1);
		iv_title2 = (ImageView)findViewById(R.id.iv_title2);
		iv_title3 = (ImageView)findViewById(R.id.iv_title3);
		// The four images4 tiles each take half the screen width and 0.21875 (7/32) of it as
		// height. For example, 1080 px gives 540 × 236, because 236.25 is cut by the int cast.
		iv1.setLayoutParams(new LinearLayout.LayoutParams(mScreenWith / 2, (int) (mScreenWith * 0.21875)));
		iv2.setLayoutParams(new LinearLayout.LayoutParams(mScreenWith / 2, (int) (mScreenWith * 0.21875)));
		iv3.setLayoutParams(new LinearLayout.LayoutParams(mScreenWith / 2, (int) (mScreenWith * 0.21875)));
		iv4.setLayoutParams(new LinearLayout.LayoutParams(mScreenWith / 2, (int) (mScreenWith * 0.21875)));


		iv_1 = (ImageView)findViewById(R.id.iv_1);
		iv_2 = (ImageView)findViewById(R.id.iv_2);
		iv_3 = (ImageView)findViewById(R.id.iv_3);
		iv_4 = (ImageView)findViewById(R.id.iv_4);
		iv_5 = (ImageView)findViewById(R.id.iv_5);
		iv_6 = (ImageView)findViewById(R.id.iv_6);

		// The six images5 tiles are half the width by one eighth of it. For example, 1080 px gives
		// 540 × 135.
		iv_1.setLayoutParams(new LinearLayout.LayoutParams(mScreenWith / 2, (int) (mScreenWith * 0.125)));
		iv_2.setLayoutParams(new LinearLayout.LayoutParams(mScreenWith / 2, (int) (mScreenWith * 0.125)));
		iv_3.setLayoutParams(new LinearLayout.LayoutParams(mScreenWith / 2, (int) (mScreenWith * 0.125)));
		iv_4.setLayoutParams(new LinearLayout.LayoutParams(mScreenWith / 2, (int) (mScreenWith * 0.125)));
		iv_5.setLayoutParams(new LinearLayout.LayoutParams(mScreenWith / 2, (int) (mScreenWith * 0.125)));
		iv_6.setLayoutParams(new LinearLayout.LayoutParams(mScreenWith / 2, (int) (mScreenWith * 0.125)));

		mGridView = (GridView) this.findViewById(R.id.gridView);
		// Grid taps go to onItemClick, which indexes mGoodsList with the tapped position.
		mGridView.setOnItemClickListener(this);
	}

	/**
	 * Routes the ten content tiles to onClick. The back and retry buttons were already registered
	 * in initView.
	 */
	private void initEvent() {
		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
		iv3.setOnClickListener(this);
		iv4.setOnClickListener(this);

		iv_1.setOnClickListener(this);
		iv_2.setOnClickListener(this);
		iv_3.setOnClickListener(this);
		iv_4.setOnClickListener(this);
		iv_5.setOnClickListener(this);
		iv_6.setOnClickListener(this);
	}

	/**
	 * Handles every tile and button tap for the page. Each tile reads twoLevelPageBean at a fixed
	 * index, so the tile order in setData and the index used here must stay in step.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		// One Intent is created up front and only filled and started by the branch that matches. A
		// tap that matches no branch starts nothing.
		Intent intent = new Intent();
		// Before any data has loaded, taps on the ten tiles return here. Only the back button and
		// the retry button fall through.
		if (twoLevelPageBean == null && view.getId() != R.id.top_back_button && view.getId() != R.id.go_button) {
			return;
		}
		switch (view.getId()) {
			case R.id.top_back_button:
				finish();
				break;
			case R.id.go_button:
				postData();
				break;
			// The first images4 tile maps the page key to the same key with "-1" added, and passes
			// images4 entry 0's data as the next page's title. Only the eighteen keys 1-1 through
			// 3-6 match. For example, name "首页组图2-3" opens HomeThirdPageActivity with name
			// "首页组图2-3-1", and any other name does nothing.
			case R.id.iv1:
				if (name.equals("首页组图1-1")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图1-1-1");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(0).getData());
					startActivity(intent);
				} else if (name.equals("首页组图1-2")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图1-2-1");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(0).getData());
					startActivity(intent);
				} else if (name.equals("首页组图1-3")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("title", twoLevelPageBean.getImages4().get(0).getData());
					intent.putExtra("name", "首页组图1-3-1");
					startActivity(intent);
				} else if (name.equals("首页组图1-4")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图1-4-1");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(0).getData());
					startActivity(intent);
				} else if (name.equals("首页组图1-5")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图1-5-1");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(0).getData());
					startActivity(intent);
				} else if (name.equals("首页组图1-6")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图1-6-1");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(0).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图2-1")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图2-1-1");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(0).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图2-2")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图2-2-1");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(0).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图2-3")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图2-3-1");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(0).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图2-4")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图2-4-1");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(0).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图2-5")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图2-5-1");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(0).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图2-6")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图2-6-1");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(0).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图3-1")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图3-1-1");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(0).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图3-2")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图3-2-1");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(0).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图3-3")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图3-3-1");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(0).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图3-4")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图3-4-1");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(0).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图3-5")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图3-5-1");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(0).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图3-6")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图3-6-1");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(0).getData());
					startActivity(intent);
				}
				break;
			// Same mapping as the first tile, but it adds "-2" and takes the title from images4
			// entry 1. For example, "首页组图1-5" becomes "首页组图1-5-2".
			case R.id.iv2:
				if (name.equals("首页组图1-1")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图1-1-2");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(1).getData());
					startActivity(intent);
				} else if (name.equals("首页组图1-2")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图1-2-2");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(1).getData());
					startActivity(intent);
				} else if (name.equals("首页组图1-3")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图1-3-2");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(1).getData());
					startActivity(intent);
				} else if (name.equals("首页组图1-4")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图1-4-2");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(1).getData());
					startActivity(intent);
				} else if (name.equals("首页组图1-5")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图1-5-2");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(1).getData());
					startActivity(intent);
				} else if (name.equals("首页组图1-6")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图1-6-2");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(1).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图2-1")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图2-1-2");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(1).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图2-2")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图2-2-2");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(1).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图2-3")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图2-3-2");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(1).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图2-4")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图2-4-2");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(1).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图2-5")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图2-5-2");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(1).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图2-6")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图2-6-2");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(1).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图3-1")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图3-1-2");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(1).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图3-2")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图3-2-2");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(1).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图3-3")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图3-3-2");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(1).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图3-4")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图3-4-2");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(1).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图3-5")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图3-5-2");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(1).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图3-6")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图3-6-2");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(1).getData());
					startActivity(intent);
				}

				break;
			// Third tile: it adds "-3" and reads images4 entry 2. The eighteen branches differ
			// only in the key, so a new page key must be added to each of the four tile cases.
			case R.id.iv3:
				if (name.equals("首页组图1-1")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图1-1-3");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(2).getData());
					startActivity(intent);
				} else if (name.equals("首页组图1-2")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图1-2-3");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(2).getData());
					startActivity(intent);
				} else if (name.equals("首页组图1-3")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图1-3-3");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(2).getData());
					startActivity(intent);
				} else if (name.equals("首页组图1-4")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图1-4-3");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(2).getData());
					startActivity(intent);
				} else if (name.equals("首页组图1-5")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图1-5-3");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(2).getData());
					startActivity(intent);
				} else if (name.equals("首页组图1-6")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图1-6-3");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(2).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图2-1")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图2-1-3");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(2).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图2-2")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图2-2-3");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(2).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图2-3")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图2-3-3");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(2).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图2-4")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图2-4-3");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(2).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图2-5")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图2-5-3");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(2).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图2-6")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图2-6-3");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(2).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图3-1")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图3-1-3");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(2).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图3-2")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图3-2-3");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(2).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图3-3")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图3-3-3");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(2).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图3-4")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图3-4-3");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(2).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图3-5")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图3-5-3");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(2).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图3-6")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图3-6-3");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(2).getData());
					startActivity(intent);
				}
				break;
			// Fourth tile: it adds "-4" and reads images4 entry 3, which is the same index setData
			// loads into iv4.
			case R.id.iv4:
				if (name.equals("首页组图1-1")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图1-1-4");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(3).getData());
					startActivity(intent);
				} else if (name.equals("首页组图1-2")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图1-2-4");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(3).getData());
					startActivity(intent);
				} else if (name.equals("首页组图1-3")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图1-3-4");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(3).getData());
					startActivity(intent);
				} else if (name.equals("首页组图1-4")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图1-4-4");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(3).getData());
					startActivity(intent);
				} else if (name.equals("首页组图1-5")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图1-5-4");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(3).getData());
					startActivity(intent);
				} else if (name.equals("首页组图1-6")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图1-6-4");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(3).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图2-1")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图2-1-4");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(3).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图2-2")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图2-2-4");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(3).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图2-3")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图2-3-4");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(3).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图2-4")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图2-4-4");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(3).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图2-5")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图2-5-4");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(3).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图2-6")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图2-6-4");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(3).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图3-1")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图3-1-4");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(3).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图3-2")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图3-2-4");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(3).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图3-3")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图3-3-4");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(3).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图3-4")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图3-4-4");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(3).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图3-5")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图3-5-4");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(3).getData());
					startActivity(intent);
				}
				else if (name.equals("首页组图3-6")){
					intent.setClass(mActivity, HomeThirdPageActivity.class);
					intent.putExtra("name", "首页组图3-6-4");
					intent.putExtra("title", twoLevelPageBean.getImages4().get(3).getData());
					startActivity(intent);
				}
				break;
			// Each images5 tile chooses its target by the entry's type. "keyword" opens
			// SearchResultActivity with the entry's data as both the search key and the title,
			// plus from=5. "goods" opens GoodsDetailActivity with the data as good_id, plus
			// from=10. Any other type does nothing.
			case R.id.iv_1://itemdata=images5的1,2,3,4,5,6
				if (twoLevelPageBean.getImages5().get(0).getType().equals("keyword")){
					intent.putExtra("SearchKey",twoLevelPageBean.getImages5().get(0).getData());
					intent.putExtra("title",twoLevelPageBean.getImages5().get(0).getData());
					intent.putExtra("from", 5);
					intent.setClass(mActivity, SearchResultActivity.class);
					startActivity(intent);
				} else if (twoLevelPageBean.getImages5().get(0).getType().equals("goods")){
					intent.setClass(mActivity, GoodsDetailActivity.class);
					intent.putExtra("good_id", twoLevelPageBean.getImages5().get(0).getData());
					intent.putExtra("from",10);
					startActivity(intent);
				}
				break;
			// Second images5 tile, using entry 1; setData loads that entry's image into iv_2.
			case R.id.iv_2:
				if (twoLevelPageBean.getImages5().get(1).getType().equals("keyword")){
					intent.putExtra("SearchKey",twoLevelPageBean.getImages5().get(1).getData());
					intent.putExtra("from", 5);
					intent.putExtra("title",twoLevelPageBean.getImages5().get(1).getData());
					intent.setClass(mActivity, SearchResultActivity.class);
					startActivity(intent);
				} else if (twoLevelPageBean.getImages5().get(1).getType().equals("goods")){
					intent.setClass(mActivity, GoodsDetailActivity.class);
					intent.putExtra("good_id", twoLevelPageBean.getImages5().get(1).getData());
					intent.putExtra("from",10);
					startActivity(intent);
				}
				break;
			// Third images5 tile, using entry 2, with the same keyword and goods handling as the
			// first tile.
			case R.id.iv_3:
				if (twoLevelPageBean.getImages5().get(2).getType().equals("keyword")){
					intent.putExtra("SearchKey",twoLevelPageBean.getImages5().get(2).getData());
					intent.putExtra("from", 5);
					intent.putExtra("title",twoLevelPageBean.getImages5().get(2).getData());
					intent.setClass(mActivity, SearchResultActivity.class);
					startActivity(intent);
				} else if (twoLevelPageBean.getImages5().get(2).getType().equals("goods")){
					intent.setClass(mActivity, GoodsDetailActivity.class);
					intent.putExtra("good_id", twoLevelPageBean.getImages5().get(2).getData());
					intent.putExtra("from",10);
					startActivity(intent);
				}
				break;
			// Fourth images5 tile, using entry 3.
			case R.id.iv_4:
				if (twoLevelPageBean.getImages5().get(3).getType().equals("keyword")){
					intent.putExtra("SearchKey",twoLevelPageBean.getImages5().get(3).getData());
					intent.putExtra("from", 5);
					intent.putExtra("title",twoLevelPageBean.getImages5().get(3).getData());
					intent.setClass(mActivity, SearchResultActivity.class);
					startActivity(intent);
				} else if (twoLevelPageBean.getImages5().get(3).getType().equals("goods")){
					intent.setClass(mActivity, GoodsDetailActivity.class);
					intent.putExtra("good_id", twoLevelPageBean.getImages5().get(3).getData());
					intent.putExtra("from",10);
					startActivity(intent);
				}
				break;
			// Fifth images5 tile, using entry 4.
			case R.id.iv_5:
				if (twoLevelPageBean.getImages5().get(4).getType().equals("keyword")){
					intent.putExtra("SearchKey",twoLevelPageBean.getImages5().get(4).getData());
					intent.putExtra("from", 5);
					intent.putExtra("title",twoLevelPageBean.getImages5().get(4).getData());
					intent.setClass(mActivity, SearchResultActivity.class);
					startActivity(intent);
				} else if (twoLevelPageBean.getImages5().get(4).getType().equals("goods")){
					intent.setClass(mActivity, GoodsDetailActivity.class);
					intent.putExtra("good_id", twoLevelPageBean.getImages5().get(4).getData());
					intent.putExtra("from",10);
					startActivity(intent);
				}
				break;
			// Sixth images5 tile, using entry 5; setData loads that entry's image into iv_6.
			case R.id.iv_6:
				if (twoLevelPageBean.getImages5().get(5).getType().equals("keyword")){
					intent.putExtra("SearchKey",twoLevelPageBean.getImages5().get(5).getData());
					intent.putExtra("from", 5);
					intent.putExtra("title",twoLevelPageBean.getImages5().get(5).getData());
					intent.setClass(mActivity, SearchResultActivity.class);
					startActivity(intent);
				} else if (twoLevelPageBean.getImages5().get(5).getType().equals("goods")){
					intent.setClass(mActivity, GoodsDetailActivity.class);
					intent.putExtra("good_id", twoLevelPageBean.getImages5().get(5).getData());
					intent.putExtra("from",10);
					startActivity(intent);
				}
				break;
		}
	}

	/**
	 * Opens the goods detail page for a grid item only while its stock is above zero, passing
	 * from=1. Items with no stock show a sold-out toast instead. The position indexes mGoodsList,
	 * the same list the adapter draws from.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		switch (adapterView.getId()) {
		case R.id.gridView:
			if (mGoodsList != null && mGoodsList.size() > 0) {
				if (mGoodsList.get(i).getGoods_storage() > 0) {
					Intent intent = new Intent();
					intent.setClass(mActivity, GoodsDetailActivity.class);
					intent.putExtra("good_id", mGoodsList.get(i).getGoods_id());
					intent.putExtra("from", 1);
					startActivity(intent);
				} else {
					Toast.makeText(mActivity, "已抢完！", Toast.LENGTH_SHORT).show();
				}
			}
			break;

		default:
			break;
		}
	}


	/**
	 * Loads the page for the current name. Without a network connection it shows a toast, calls
	 * cancle and ends the pull-to-refresh, so a refresh started offline does not stay open.
	 * Otherwise it shows the loading dialog and posts the request, and both callbacks close that
	 * dialog and the refresh again.
	 */
	private void postData() {
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			mPullToRefreshLayout.refreshFinish(0);
			return;
		}
		show(mActivity,"努力加载中");
		Map<String, String> params = new HashMap<String, String>();
		// The request body holds only the page key. For example, name "首页组图1-2" gives
		// {"name":"首页组图1-2"}, which MD5Util.getParams then turns into the form parameters that are
		// posted.
		final JSONObject jsonObject = new JSONObject();
		Log.i("Elijah:","name: "+ name);
		jsonObject.put("name", name);
		Log.i("Elijah:","jsonObject.toJSONString(): "+ jsonObject.toJSONString());
		params = MD5Util.getParams(jsonObject.toJSONString());
		Log.i("Elijah:","params: "+ params);
		OkHttpUtils.post()
				.params(params)
				.url(Contants.HOME_TWO_LEVEL_PAGE)
				.build()
				.execute(new StringCallback() {
					// A failed request replaces the content with the empty page. That page's retry
					// button calls postData again, and twoLevelPageBean keeps whatever it held
					// before.
					@Override
					public void onError(Call call, Exception e, int id) {
						mPullToRefreshLayout.setVisibility(View.GONE);
						memptyRlLayout.setVisibility(View.VISIBLE);
						Log.i("请求失败", "请求失败");
						cancle(mActivity);
						mPullToRefreshLayout.refreshFinish(0);
						Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onResponse(String response, int id) {
						cancle(mActivity);
						mPullToRefreshLayout.refreshFinish(0);
						Tool.longLog("二级页response=", response);
						Tool.longLog("二级页url=",Contants.HOME_TWO_LEVEL_PAGE);
						TwoLevelPageBean2 bean2 = new TwoLevelPageBean2();
						Gson gson = new Gson();
						bean2 = gson.fromJson(response, TwoLevelPageBean2.class);
						if (bean2.getRet()==1) {
							memptyRlLayout.setVisibility(View.GONE);
							mPullToRefreshLayout.setVisibility(View.VISIBLE);
							// twoLevelPageBean is assigned before it is checked. A reply whose
							// data is null therefore sets it back to null, and onClick then
							// ignores tile taps again.
							twoLevelPageBean = bean2.getData();
							Log.i("Elijah:","onResponse: "+ twoLevelPageBean);
							if (twoLevelPageBean != null) {
								// setData runs only when the banner list is present. Data without
								// a banner shows "数据为空" and keeps the old views, although
								// twoLevelPageBean already points to the new data.
								if (twoLevelPageBean.getBanner() != null) {
									setData(twoLevelPageBean);
								} else {
									Toast.makeText(mActivity, "数据为空", Toast.LENGTH_SHORT).show();
								}
							}else {
								Toast.makeText(mActivity, "数据为空", Toast.LENGTH_SHORT).show();
							}
						}else {
							Toast.makeText(mActivity, bean2.getMsg(), Toast.LENGTH_SHORT).show();
						}

					}
				});
	}
	/**
	 * Pull-to-refresh handler. A pull down reloads the whole page through postData; a pull up
	 * loads nothing and closes the footer at once.
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener{

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			mPullToRefreshLayout = pullToRefreshLayout;
			// Recorded before the reload.
			stateLoad = 1;
			postData();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			mPullToRefreshLayout = pullToRefreshLayout;
			// Closes the load-more footer right away, because this screen has only one page of
			// content.
			pullToRefreshLayout.loadmoreFinish(0);
		}

	}

	/**
	 * Fills every section from one response, in this order: banner, the three image2 title images,
	 * the four images4 tiles, the six images5 tiles, then the goods grid, and finally a scroll
	 * back to the top. Each image URL is CAROUSEL_IMAGE + Tool.getImageData(file) + "/" + file.
	 * For example, if getImageData gives d for f.jpg, the URL ends in "d/f.jpg".
	 */
	private void setData(TwoLevelPageBean twoLevelPageBean) {
		avList = (ArrayList<BannerBean>) twoLevelPageBean.getBanner();
		// A missing banner becomes an empty list, so initViewPager's size check and the gallery
		// click listener never see null.
		avList = avList == null ? new ArrayList<BannerBean>() : avList;
		Log.i("Elijah:","setData: "+ avList);
		initViewPager();
		// The title images come from the item_data image of image2 entries 0, 1 and 2, loaded into
		// iv_title1 to iv_title3.
		if (twoLevelPageBean.getImage2().size() > 0) {
			String getItemdata1 = twoLevelPageBean.getImage2().get(0).getItem_data().getImage();
			String url1 = Contants.CAROUSEL_IMAGE + Tool.getImageData(getItemdata1) + "/" + getItemdata1;
			// Loads start only while the activity is not finishing, because Glide refuses to start
			// loads for an activity that has been destroyed.
			if (!isFinishing()) {
				Glide.with(mActivity).load(url1).apply(options).into(iv_title1);

				String getItemdata2 = twoLevelPageBean.getImage2().get(1).getItem_data().getImage();
				String url2 = Contants.CAROUSEL_IMAGE + Tool.getImageData(getItemdata2) + "/" + getItemdata2;
				Glide.with(mActivity).load(url2).apply(options).into(iv_title2);

				String getItemdata3 = twoLevelPageBean.getImage2().get(2).getItem_data().getImage();
				String url3 = Contants.CAROUSEL_IMAGE + Tool.getImageData(getItemdata3) + "/" + getItemdata3;
				Glide.with(mActivity).load(url3).apply(options).into(iv_title3);
			}
		}

		// The images4 entries 0 to 3 go to iv1 to iv4. These are the same indices onClick reads
		// for those tiles' titles.
		if (twoLevelPageBean.getImages4()!=null && twoLevelPageBean.getImages4().size() >0) {
			String itemImg1 = twoLevelPageBean.getImages4().get(0).getImage();
			String itemImg2 = twoLevelPageBean.getImages4().get(1).getImage();
			String itemImg3 = twoLevelPageBean.getImages4().get(2).getImage();
			String itemImg4 = twoLevelPageBean.getImages4().get(3).getImage();
			String url1 = Contants.CAROUSEL_IMAGE + Tool.getImageData(itemImg1) + "/" + itemImg1;
			String url2 = Contants.CAROUSEL_IMAGE + Tool.getImageData(itemImg2) + "/" + itemImg2;
			String url3 = Contants.CAROUSEL_IMAGE + Tool.getImageData(itemImg3) + "/" + itemImg3;
			String url4 = Contants.CAROUSEL_IMAGE + Tool.getImageData(itemImg4) + "/" + itemImg4;
			if (!isFinishing()) {
				Glide.with(mActivity).load(url1).apply(options).into(iv1);
				Glide.with(mActivity).load(url2).apply(options).into(iv2);
				Glide.with(mActivity).load(url3).apply(options).into(iv3);
				Glide.with(mActivity).load(url4).apply(options).into(iv4);
			}

		}

		// The images5 entries 0 to 5 go to iv_1 to iv_6 through Picasso, with the same
		// default_country placeholder and error image. Their order must match the iv_1 to iv_6
		// cases in onClick.
		if (twoLevelPageBean.getImages5().size() >0 ) {
			Log.d("轮播组图==",twoLevelPageBean.getImages5()+"");
			String itemImg1 = twoLevelPageBean.getImages5().get(0).getImage();
			String itemImg2 = twoLevelPageBean.getImages5().get(1).getImage();
			String itemImg3 = twoLevelPageBean.getImages5().get(2).getImage();
			String itemImg4 = twoLevelPageBean.getImages5().get(3).getImage();
			String itemImg5 = twoLevelPageBean.getImages5().get(4).getImage();
			String itemImg6 = twoLevelPageBean.getImages5().get(5).getImage();
			String url1 = Contants.CAROUSEL_IMAGE + Tool.getImageData(itemImg1) + "/" + itemImg1;
			String url2 = Contants.CAROUSEL_IMAGE + Tool.getImageData(itemImg2) + "/" + itemImg2;
			String url3 = Contants.CAROUSEL_IMAGE + Tool.getImageData(itemImg3) + "/" + itemImg3;
			String url4 = Contants.CAROUSEL_IMAGE + Tool.getImageData(itemImg4) + "/" + itemImg4;
			String url5 = Contants.CAROUSEL_IMAGE + Tool.getImageData(itemImg5) + "/" + itemImg5;
			String url6 = Contants.CAROUSEL_IMAGE + Tool.getImageData(itemImg6) + "/" + itemImg6;
			Picasso.with(mActivity).load(url1).placeholder(R.drawable.default_country).error(R.drawable.default_country).into(iv_1);
			Picasso.with(mActivity).load(url2).placeholder(R.drawable.default_country).error(R.drawable.default_country).into(iv_2);
			Picasso.with(mActivity).load(url3).placeholder(R.drawable.default_country).error(R.drawable.default_country).into(iv_3);
			Picasso.with(mActivity).load(url4).placeholder(R.drawable.default_country).error(R.drawable.default_country).into(iv_4);
			Picasso.with(mActivity).load(url5).placeholder(R.drawable.default_country).error(R.drawable.default_country).into(iv_5);
			Picasso.with(mActivity).load(url6).placeholder(R.drawable.default_country).error(R.drawable.default_country).into(iv_6);
		}
		//二级页goods
		mGoodsList.clear();
		// The list is refilled in place. The first load creates the adapter around mGoodsList, and
		// later loads hand it the same list and call notifyDataSetChanged, so the grid redraws
		// with the new goods.
		mGoodsList.addAll(twoLevelPageBean.getGoods());
		if (mGridViewAdapter == null) {
			mGridViewAdapter = new GistViewAdapter(mActivity,mGoodsList);
			mGridView.setAdapter(mGridViewAdapter);
		} else {
			mGridViewAdapter.list = mGoodsList;
			mGridViewAdapter.notifyDataSetChanged();
		}
		// Returns the scroll view to the top so a refreshed page opens at the banner.
		scrollview.scrollTo(0, 0);
	}

	/**
	 * Starts the banner only when there is at least one entry: 3000 ms per slide, play_display and
	 * play_hide as the active and inactive dots, and the scroll view passed along. Banner taps on
	 * a "keyword" entry open the search with from=3 and no title extra. Taps on a "goods" entry
	 * open the detail page with from=10, and any other type does nothing.
	 */
	private void initViewPager() {
		if (avList.size() == 0) {
			return;
		}
		gallery.start(mActivity, avList, 3000, ovalLayout, R.drawable.play_display, R.drawable.play_hide,scrollview);
        gallery.setMyOnItemClickListener(new MyAdGallery3.MyOnItemClickListener(){
			@Override
			public void onItemClick(int position){
				if (avList.get(position).getType().equals("keyword")) {
					Intent intent = new Intent();
					intent.putExtra("SearchKey",avList.get(position).getData());
					intent.putExtra("from", 3);
					intent.setClass(mActivity, SearchResultActivity.class);
					startActivity(intent);
				} else if (avList.get(position).getType().equals("goods")) {
					Intent intent = new Intent();
					intent.setClass(mActivity,GoodsDetailActivity.class);
					intent.putExtra("good_id", avList.get(position).getData());
					intent.putExtra("from",10);
					startActivity(intent);
				}
			}
		});
	}


	/**
	 * Stops the banner timer when the screen is hidden, matching startTimer in onStart.
	 */
	@Override
	public void onStop() {
		gallery.stopTimer();
		super.onStop();
	}

	/**
	 * Read from preferences by getMemLevel. An empty or missing value means no user is logged in.
	 */
	private String userId;
	/**
	 * Filled from the member-level reply inside jobCallback3 before message 18 is sent, so the
	 * handler can read it.
	 */
	private MemberLevelBean memberLevelBean;
	/**
	 * The member discount as a fraction, set by the handler for message 18. For example, a
	 * discount of "85" becomes 0.85.
	 */
	private float memberDiscount;
	/**
	 * Asks for the member level. A missing or empty userId is sent as memberId "0"; otherwise the
	 * stored id is sent. The reply arrives in jobCallback3.
	 */
	private void getMemLevel() {

		HttpClient httpClient = new HttpClient();
		Map<String, String> params = new HashMap<String, String>();
		JSONObject object = new JSONObject();
		userId = PreferencesUtils.getStringPreferences(mActivity,
				"userId");
		if (TextUtils.isEmpty(userId)) {
			object.put("memberId", "0");
		} else {
			object.put("memberId",userId);
		}
		params = MD5Util.getParams(object.toJSONString());
		httpClient.postRequest(jobCallback3, params,
				Contants.GET_MEMBER_LEVEL);
	}


	/**
	 * Converts the member-level reply into handler messages. A parsed reply sends what 18, a parse
	 * exception sends what 503, and a failed job sends what 291 with the error text. Every one of
	 * these sets arg1 to 1, so the handler leaves the page's loading dialog and refresh state
	 * alone.
	 */
	private JobCallback jobCallback3 = new JobCallback() {
		@Override
		public void asyncJobForResult(BaseJob job) {
			if (job.isSuccess) {
				try {
					memberLevelBean = new MemberLevelBean();
					Gson gson = new Gson();
					memberLevelBean = gson.fromJson(job.resultJsonString, MemberLevelBean.class);
					Message message = handler.obtainMessage();
					message.what = 18;
					message.arg1 = 1;
					message.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					Message message = handler.obtainMessage(503);
					message.arg1 = 1;
					message.sendToTarget();
				}
			} else {
				Message message = handler.obtainMessage();
				message.what = 291;
				message.obj = job.errorMsg;
				message.arg1 = 1;
				message.sendToTarget();
			}
		}
	};


	/**
	 * Handles the numbered messages on the main thread. Any message whose arg1 is not 1 first
	 * closes the loading dialog and ends the refresh. The member-level messages skip that step
	 * because their arg1 is 1, and what 503 matches no case, so after that check it does nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 != 1) {
				cancle(mActivity);
				if (mPullToRefreshLayout != null) {
					cancle(mActivity);
					mPullToRefreshLayout.refreshFinish(0);
				}
			}
			switch (msg.what) {
				// Shows the empty-data toast.
				case 1:
					Toast.makeText(mActivity, "数据为空", Toast.LENGTH_SHORT).show();
					break;
				// Expects a TwoLevelPageBean in obj and repeats onResponse's success path: it
				// shows the content and calls setData when the bean is not null.
				case 500:
					cancle(mActivity);
					memptyRlLayout.setVisibility(View.GONE);
					mPullToRefreshLayout.setVisibility(View.VISIBLE);
					twoLevelPageBean = (TwoLevelPageBean) msg.obj;
					if (twoLevelPageBean != null) {
						setData(twoLevelPageBean);
					}
					break;
				// Shows the error text carried in obj and switches to the empty page with its
				// retry button.
				case 502:
					cancle(mActivity);
					Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
					cancle(mActivity);
					mPullToRefreshLayout.setVisibility(View.GONE);
					memptyRlLayout.setVisibility(View.VISIBLE);
					break;
				// Shows the member-level request's error text from obj.
				case 291:
					Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 18:
					// Turns the percentage string into a fraction. For example, "90" becomes 90 /
					// 100 = 0.9.
					memberDiscount = Float.parseFloat(memberLevelBean.getMemberDiscount()) / 100;
					System.out.println("memberDiscount=" + memberDiscount);
					break;
				// Shows the no-network text and switches to the empty page.
				case 505:
					cancle(mActivity);
					Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
					mPullToRefreshLayout.setVisibility(View.GONE);
					memptyRlLayout.setVisibility(View.VISIBLE);

					break;
			}
		}
	};

	/**
	 * Grid adapter for the goods list. It keeps one inflated row per position in hashMap instead
	 * of recycling convertView, and it rebinds every field on each getView call. list is public so
	 * setData can hand over the refreshed list.
	 */
	public class GistViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public ArrayList<GoodsBean> list;
		/**
		 * Row views keyed by position. Once a position has been inflated, that same view is
		 * returned for it every time.
		 */
		HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
		Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

		public HashMap<Integer, View> getHashMap() {
			return hashMap;
		}

		public void setHashMap(HashMap<Integer, View> hashMap) {
			this.hashMap = hashMap;
		}

		/**
		 * Stores the caller's list itself rather than a copy, so setData's clear and addAll on
		 * mGoodsList show through to getCount and getView.
		 */
		public GistViewAdapter(Context context, ArrayList<GoodsBean> mList) {
			this.mInflater = LayoutInflater.from(context);
			this.list = mList;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The position doubles as the item id.
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored. The cached row for this position is reused, or a new row is
			// inflated, given a ViewHolder and cached by the code below.
			View view = hashMap.get(position);// 从hashmap中根据position得到View对象
			ViewHolder viewHolder = null;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = mInflater.inflate(R.layout.item_fragment_home_tab2, null);
				viewHolder.goods_imageview = (ImageView) view.findViewById(R.id.goods_imageview);
				viewHolder.rub_over_imageview = (ImageView) view.findViewById(R.id.rub_over_imageview);
				viewHolder.tag_imageview = (ImageView) view.findViewById(R.id.tag_imageview);
				viewHolder.name_textView = (TextView) view.findViewById(R.id.name_textview);
				viewHolder.fact_price_textview = (TextView) view.findViewById(R.id.fact_price_textview);
				viewHolder.price_textView = (TextView) view.findViewById(R.id.price_textview);
				viewHolder.add_shopingcar_imageview = (ImageView) view.findViewById(R.id.add_shopingcar_imageview);
				viewHolder.iv_member_center = (ImageView) view.findViewById(R.id.iv_member_center);
				viewHolder.tv_sale_num = (TextView) view.findViewById(R.id.tv_sale_num);
				// The holder is stored as the view's tag so the cached-row branch can get back its
				// subviews.
				view.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) view.getTag();
			}
			final GoodsBean goodsBean = list.get(position);
			is_vip_price = goodsBean.getIs_vip_price();
			// 商品图片自适应
			int imageSize = (int) ((mScreenWith - Tool.dip2px(mActivity, 118)) / 2);
			// The product image is a square of (screen width − 118 dp) / 2. For example, if dip2px
			// turns 118 dp into 354 px, a 1080 px screen gives (1080 − 354) / 2 = 363 px per side.
			viewHolder.goods_imageview.setLayoutParams(new RelativeLayout.LayoutParams(imageSize, imageSize));
			// Goods images use the GOODS_IMAGE base with the same directory-plus-file pattern as
			// the carousel images.
			String url = Contants.GOODS_IMAGE + Tool.getImageData(goodsBean.getGoods_image()) + "/" + goodsBean.getGoods_image();
            Glide.with(mActivity).load(url).apply(options).into(viewHolder.goods_imageview);
			// is_mode picks the corner tag: "2" shows cross_tag2, "1" shows bonded1, and any other
			// value hides the tag.
			if (goodsBean.getIs_mode().equals("2")) {
				viewHolder.tag_imageview.setVisibility(View.VISIBLE);
				viewHolder.tag_imageview.setImageResource(R.drawable.cross_tag2);
			} else if (goodsBean.getIs_mode().equals("1")) {
				viewHolder.tag_imageview.setVisibility(View.VISIBLE);
				viewHolder.tag_imageview.setImageResource(R.drawable.bonded1);
			} else {
				viewHolder.tag_imageview.setVisibility(View.GONE);
			}
			// The own-shop and f-code flags decide which icons go in front of the name. Each
			// icon's drawable id is written as an img src and turned back into a drawable by
			// imageGetter. The goods name is HTML-encoded so its own characters are not read as
			// markup. A name with neither icon is set as plain text.
			int is_own_shop = goodsBean.getIs_own_shop();
			String is_fcode = goodsBean.getIs_fcode();
			if (is_own_shop == 1) {//自营
				if (is_fcode.equals("1")) {
					viewHolder.name_textView.setText(Html.fromHtml(
                                    "<img src=\"" + R.drawable.ic_fcode + "\" /><img src=\"" + R.drawable.ziying + "\" /> " + TextUtils.htmlEncode(goodsBean.getGoods_name()),
                                    imageGetter, null));
				} else {
					viewHolder.name_textView.setText(Html.fromHtml(
							"<img src=\"" + R.drawable.ziying + "\" /> " + TextUtils.htmlEncode(goodsBean.getGoods_name()),
							imageGetter, null));
				}
			}else {
				if (is_fcode.equals("1")) {
					viewHolder.name_textView.setText(Html.fromHtml(
							                "<img src=\"" + R.drawable.ic_fcode + "\" /> " + TextUtils.htmlEncode(goodsBean.getGoods_name()),
							imageGetter, null));
				}else {
					viewHolder.name_textView.setText(goodsBean.getGoods_name());
				}
			}
			int peopleNum = goodsBean.getGoods_salenum();
			// Sales of 10000 or more are shown in units of ten thousand with one decimal. For
			// example, 12345 → 1.2345 → "1.2", followed by "万人已付款". Smaller counts are shown as
			// they are.
			if (peopleNum >= 10000) {
				DecimalFormat format = new DecimalFormat("#.0");
				String peopleNum2 = format.format(peopleNum / 10000.0);
				System.out.println("format="+peopleNum2);
				viewHolder.tv_sale_num.setText(peopleNum2+"万人已付款");
			}else {
				viewHolder.tv_sale_num.setText(goodsBean.getGoods_salenum() + "人已付款");
			}

			// A "1" flag shows the price with the member_v badge. A "0" flag hides the badge with
			// INVISIBLE, so its space is kept. Any other value leaves both the price text and the
			// badge as this cached row last had them.
			if (is_vip_price.equals("1")){
				viewHolder.fact_price_textview.setText("¥"+ PriceCalculationTool.priceFormat(goodsBean.getGoods_price()));
				viewHolder.iv_member_center.setImageResource(R.drawable.member_v);
				viewHolder.iv_member_center.setVisibility(View.VISIBLE);
			}else if (is_vip_price.equals("0")){
				viewHolder.fact_price_textview.setText("¥" + PriceCalculationTool.priceFormat(goodsBean.getGoods_price()));
				viewHolder.iv_member_center.setVisibility(View.INVISIBLE);
			}

			// Tapping the member badge opens MemberActivity2 when a userId is stored. Otherwise it
			// opens LoginActivity with from=3.
			viewHolder.iv_member_center.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))){
						Intent intent = new Intent(mActivity,
								MemberActivity2.class);
						startActivity(intent);
					}else {
						Intent intent = new Intent(mActivity,
								LoginActivity.class);
						intent.putExtra("from", 3);
						startActivity(intent);
					}
				}
			});

			// A market price of 0 hides the reference price. Any other value is shown with the
			// strike-through flag added to the text's existing paint flags.
			if (goodsBean.getGoods_marketprice()==0) {//参考价格
				viewHolder.price_textView.setVisibility(View.GONE);
			}else {
				viewHolder.price_textView.setVisibility(View.VISIBLE);
				viewHolder.price_textView.setText("¥"
						+ PriceCalculationTool.priceFormat(goodsBean.getGoods_marketprice()));
				viewHolder.price_textView.setPaintFlags(
						viewHolder.price_textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			// Goods with no stock get the rub_over overlay and the not_add_shopingcar icon. Goods
			// in stock get the normal cart icon and no overlay.
			if (goodsBean.getGoods_storage() == 0) {
				viewHolder.rub_over_imageview.setVisibility(View.VISIBLE);
				viewHolder.add_shopingcar_imageview.setImageResource(R.drawable.not_add_shopingcar);
			} else {
				viewHolder.rub_over_imageview.setVisibility(View.GONE);
				viewHolder.add_shopingcar_imageview.setImageResource(R.drawable.add_shopingcar);
			}
			// F-code goods hide the cart icon and disable it, so it no longer takes taps.
			if (is_fcode.equals("1")) {// 不显示购物车
				viewHolder.add_shopingcar_imageview.setVisibility(View.INVISIBLE);
				viewHolder.add_shopingcar_imageview.setEnabled(false);
			}
			// A logged-in tap on the cart icon only warns when stock is zero. A tap without a
			// stored userId opens LoginActivity with from=3.
			viewHolder.add_shopingcar_imageview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))){
						if (goodsBean.getGoods_storage() == 0) {
							Toast.makeText(mActivity, "库存不足", Toast.LENGTH_SHORT).show();
						}
					}else {
						Intent intent = new Intent(mActivity,
								LoginActivity.class);
						intent.putExtra("from", 3);
						startActivity(intent);
					}
				}
			});
			return view;
		}

		/**
		 * Holds a row's subviews so a cached row can be rebound without looking them up again.
		 */
		class ViewHolder {
			ImageView goods_imageview;
			ImageView rub_over_imageview;
			ImageView tag_imageview;
			TextView name_textView; // 商品名字
			TextView fact_price_textview; // 会员价/现价
			TextView integral_textView; // 可获取积分
			ImageView iv_member_center; // 会员中心
			TextView tv_sale_num; //已付款人数
			TextView price_textView; // 原价
			ImageView add_shopingcar_imageview; // 加入购物车图片
		}
	}
	/**
	 * Resolves the img tags built in getView. The src text is a drawable resource id in decimal,
	 * so it is parsed and loaded. Its bounds are set to its natural size because a drawable with
	 * empty bounds draws nothing inside the text.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			int id=Integer.parseInt(source);
			drawable = getResources().getDrawable(id);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}
	};
	/**
	 * After the normal teardown, pauses the Glide requests of the application-context request
	 * manager.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Glide.with(getApplicationContext()).pauseRequests();
	}
}
