/*
 * Builds a scrollable selection page: a timed banner carousel, three header images, four large
 * tiles, six small tiles and a goods grid, all filled from one POST to
 * Contants.HOME_TWO_LEVEL_PAGE. The request runs from onViewCreated, again on pull-to-refresh and
 * from the retry button. The Gson-parsed JingXuanBean is kept in a field and handed to setData,
 * which loads the images and refreshes the grid adapter. Tile clicks later read that same field to
 * choose a search, goods-detail or third-level screen. A Handler turns status codes into toasts,
 * error-panel visibility and a member discount that getMemLevel fetches.
 */
package com.sytanix.gj.fragment;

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
import com.sytanix.gj.activity.GoodsDetailActivity;
import com.sytanix.gj.activity.HomeThirdPageActivity;
import com.sytanix.gj.activity.LoginActivity;
import com.sytanix.gj.activity.MemberActivity2;
import com.sytanix.gj.activity.SearchResultActivity;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.BannerBean;
import com.sytanix.gj.bean.GoodsBean;
import com.sytanix.gj.bean.JingXuanBean;
import com.sytanix.gj.bean.MemberLevelBean;
import com.sytanix.gj.bean.TwoLevelPageBean;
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
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SpecialSelectionFragment extends BaseFragment implements View.OnClickListener,
	AdapterView.OnItemClickListener {

	private static final String TAG = "SpecialSelectionFragment";

	private TextView mTitleTextView;
	private ImageView mBackButton;
	private ImageView iv1, iv2, iv3, iv4, iv_title1, iv_title2, iv_title3,
			iv_1, iv_2, iv_3, iv_4, iv_5, iv_6;
	private GridView mGridView;
	/**
	 * Screen width in pixels, read once in initViews. Every tile size and the grid image width are
	 * derived from it, so it must be set before setData or getView runs.
	 */
	protected int mScreenWith;
	protected int mScreenHeight;
	/**
	 * Created on the first load that carries goods and reused after that; null until then.
	 */
	private GistViewAdapter mGridViewAdapter;
	/**
	 * Last parsed response. It is null after a parse failure, which makes onClick ignore every
	 * tile until a later load parses.
	 */
	private JingXuanBean jingXuanBean;
	private MyAdGallery3 gallery;
	/**
	 * Set to 1 on pull-to-refresh; postData2 builds its request without reading it.
	 */
	private int stateLoad;
	private PullToRefreshLayout mPullToRefreshLayout;
	private PullableScrollView scrollview;
	/**
	 * Error panel shown in place of mPullToRefreshLayout by handler codes 502 and 505, and hidden
	 * again when a load succeeds.
	 */
	private RelativeLayout memptyRlLayout;
	private ImageView memptyiv;
	private TextView memptyNoTv;
	private Button memptyGoButton;
	/**
	 * Replaced by setData with the server's banner list, or with an empty list when none arrives,
	 * so initViewPager can test its size without a null check.
	 */
	private ArrayList<BannerBean> avList = new ArrayList<BannerBean>();
	/**
	 * One list instance shared with the grid adapter; setData clears and refills it rather than
	 * assigning a new list.
	 */
	private ArrayList<GoodsBean> mGoodsList = new ArrayList<GoodsBean>();
	private Activity mActivity;
	private LinearLayout ll_all, ll1, ll2;
	private String name;
	/**
	 * Glide options for the header images and the six small tiles, with the country placeholder
	 * shown while loading and on error.
	 */
	private RequestOptions options = new RequestOptions()
			.centerCrop()
			.placeholder(R.drawable.default_country)
			.error(R.drawable.default_country)
			.priority(Priority.HIGH)
			.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
	// 商品
	private RequestOptions options2 = new RequestOptions()
			.centerCrop()
			.placeholder(R.drawable.goods_default)
			.error(R.drawable.goods_default)
			.priority(Priority.HIGH)
			.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
	private String userId;
	/**
	 * Written by getView for each row it binds, so after a layout pass it holds the value of the
	 * last row drawn.
	 */
	private String is_vip_price;

	private MemberLevelBean memberLevelBean;
	/**
	 * Set by handler case 18 as the server's value divided by 100, so "85" becomes 0.85; it stays
	 * 0 until that message arrives.
	 */
	private float memberDiscount;// 会员折扣
	/**
	 * Passed to gallery.start together with the play_display and play_hide drawables.
	 */
	LinearLayout ovalLayout;

	public static SpecialSelectionFragment newInstance() {
		SpecialSelectionFragment fragment = new SpecialSelectionFragment();
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_special_selection, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views must be bound before postData2, because its callbacks write to the refresh layout,
		// the error panel and every image view.
		initViews(view);
		postData2();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onStart() {
		// gallery is bound in initViews, which runs from onViewCreated before onStart, so it is
		// set by now; onStop holds the matching stopTimer call.
		gallery.startTimer();
		super.onStart();
	}

	private void initViews(View view) {
		mTitleTextView = view.findViewById(R.id.top_title_text);
		mTitleTextView.setText("精选");
		mBackButton = view.findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.GONE);

		mScreenWith = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		mScreenHeight = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();

		RelativeLayout mRelativeLayout = view.findViewById(R.id.av_rl);
		// Banner height is 0.46875 of the width; on a 1080 px screen that is 1080 × 0.46875 =
		// 506.25, cast to 506.
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				mScreenWith, (int) (mScreenWith * 0.46875));
		mRelativeLayout.setLayoutParams(mLayoutParams);

		gallery = view.findViewById(R.id.adgallery);
		ovalLayout = view.findViewById(R.id.ovalLayout);
		scrollview = view.findViewById(R.id.scrollview);

		memptyRlLayout = view.findViewById(R.id.empty_shopingcar);
		memptyiv = view.findViewById(R.id.iv);
		memptyNoTv = view.findViewById(R.id.no_tv);
		memptyGoButton = view.findViewById(R.id.go_button);

		// The shared empty-state layout is turned into a network-error panel. Its picture is made
		// INVISIBLE, so it keeps its space, and its button becomes a retry that onClick sends to
		// postData2.
		memptyiv.setVisibility(View.INVISIBLE);
		memptyNoTv.setText("网络数据错误");
		memptyGoButton.setText("请重试");
		memptyGoButton.setOnClickListener(this);

		mPullToRefreshLayout = view
				.findViewById(R.id.pull_to_refresh_view);
		// MyListener reloads the page on pull-down and closes pull-up at once.
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
		// The page starts with content visible and the error panel hidden; handler codes 502 and
		// 505 swap them later.
		mPullToRefreshLayout.setVisibility(View.VISIBLE);
		memptyRlLayout.setVisibility(View.GONE);

		ll_all = view.findViewById(R.id.ll_all);
		iv1 = view.findViewById(R.id.iv1);
		iv2 = view.findViewById(R.id.iv2);
		iv3 = view.findViewById(R.id.iv3);
		iv4 = view.findViewById(R.id.iv4);
		iv_title1 = view.findViewById(R.id.iv_title1);
		iv_title2 = view.findViewById(R.id.iv_title2);
		iv_title3 = view.findViewById(R.id.iv_title3);

		// The four-tile block is 0.4375 of the width, and each tile is half the width by 0.21875
		// of it, so two rows fill the block exactly. On a 1080 px screen the tiles are 540 × 236
		// and the block is 472 = 236 + 236.
		LinearLayout.LayoutParams mLayoutParams2 = new LinearLayout.LayoutParams(
				mScreenWith, (int) (mScreenWith * 0.4375));
		ll_all.setLayoutParams(mLayoutParams2);

		LinearLayout.LayoutParams mLayoutParams3 = new LinearLayout.LayoutParams(
				mScreenWith / 2, (int) (mScreenWith * 0.21875));
		iv1.setLayoutParams(mLayoutParams3);

		LinearLayout.LayoutParams mLayoutParams4 = new LinearLayout.LayoutParams(
				mScreenWith / 2, (int) (mScreenWith * 0.21875));
		iv2.setLayoutParams(mLayoutParams4);

		LinearLayout.LayoutParams mLayoutParams5 = new LinearLayout.LayoutParams(
				mScreenWith / 2, (int) (mScreenWith * 0.21875));
		iv3.setLayoutParams(mLayoutParams5);

		LinearLayout.LayoutParams mLayoutParams6 = new LinearLayout.LayoutParams(
				mScreenWith / 2, (int) (mScreenWith * 0.21875));
		iv4.setLayoutParams(mLayoutParams6);

		iv_1 = view.findViewById(R.id.iv_1);
		iv_2 = view.findViewById(R.id.iv_2);
		iv_3 = view.findViewById(R.id.iv_3);
		iv_4 = view.findViewById(R.id.iv_4);
		iv_5 = view.findViewById(R.id.iv_5);
		iv_6 = view.findViewById(R.id.iv_6);

		LinearLayout.LayoutParams mLayoutParams7 = new LinearLayout.LayoutParams(
				mScreenWith / 2, (int) (mScreenWith * 0.125));
		iv_1.setLayoutParams(mLayoutParams7);
		LinearLayout.LayoutParams mLayoutParams8 = new LinearLayout.LayoutParams(
				mScreenWith / 2, (int) (mScreenWith * 0.125));
		iv_2.setLayoutParams(mLayoutParams8);
		LinearLayout.LayoutParams mLayoutParams9 = new LinearLayout.LayoutParams(
				mScreenWith / 2, (int) (mScreenWith * 0.125));
		iv_3.setLayoutParams(mLayoutParams9);
		LinearLayout.LayoutParams mLayoutParams10 = new LinearLayout.LayoutParams(
				mScreenWith / 2, (int) (mScreenWith * 0.125));
		iv_4.setLayoutParams(mLayoutParams10);
		LinearLayout.LayoutParams mLayoutParams11 = new LinearLayout.LayoutParams(
				mScreenWith / 2, (int) (mScreenWith * 0.125));
		iv_5.setLayoutParams(mLayoutParams11);
		LinearLayout.LayoutParams mLayoutParams12 = new LinearLayout.LayoutParams(
				mScreenWith / 2, (int) (mScreenWith * 0.125));
		iv_6.setLayoutParams(mLayoutParams12);

		mGridView = view.findViewById(R.id.gridView);
		mGridView.setOnItemClickListener(this);

		scrollview.scrollTo(0, 0);

		initEvent();

	}

	/**
	 * Sends all ten tiles to onClick, which tells them apart by view id; the header images
	 * iv_title1 to iv_title3 get no listener.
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only mGridView registers this listener in the fragment, and the switch acts only on that
		// id.
		switch (parent.getId()) {
		case R.id.gridView: {
			// 跳转到商品界面
			if (mGoodsList != null && mGoodsList.size() > 0) {
				if (mGoodsList.get(position).getGoods_storage() > 0) {
					Intent intent = new Intent();
					intent.setClass(mActivity, GoodsDetailActivity.class);
					intent.putExtra("good_id", mGoodsList.get(position)
							.getGoods_id());
					intent.putExtra("from", 1);
					startActivity(intent);
				} else {
					Toast.makeText(mActivity, "已抢完！", Toast.LENGTH_SHORT).show();
				}

			}

		}
			break;
		}

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		Intent intent = new Intent();
		// Until a response has been parsed, every view except the retry button is ignored, because
		// the tile cases below dereference jingXuanBean.getData() with no further checks.
		if (id != R.id.go_button
				&& (jingXuanBean == null || jingXuanBean.getData() == null)) {
			return;
		}
		switch (id) {
		case R.id.go_button:
			postData2();
			break;
		// Large tiles iv1 to iv4 map to getImages4() indexes 0 to 3 and open HomeThirdPageActivity
		// with a fixed name and that entry's data as the title.
		case R.id.iv1:
			intent.setClass(mActivity, HomeThirdPageActivity.class);
			intent.putExtra("name", "精选三级页1");
			intent.putExtra("mFrom", "1");
			intent.putExtra("title",
					jingXuanBean.getData().getImages4().get(0).getData());
			startActivity(intent);
			break;
		case R.id.iv2:
			intent.setClass(mActivity, HomeThirdPageActivity.class);
			intent.putExtra("name", "精选三级页2");
			intent.putExtra("mFrom", "1");
			intent.putExtra("title",
					jingXuanBean.getData().getImages4().get(1).getData());
			startActivity(intent);
			break;
		case R.id.iv3:
			intent.setClass(mActivity, HomeThirdPageActivity.class);
			intent.putExtra("name", "精选三级页3");
			intent.putExtra("mFrom", "1");
			intent.putExtra("title",
					jingXuanBean.getData().getImages4().get(2).getData());
			startActivity(intent);
			break;
		case R.id.iv4:
			intent.setClass(mActivity, HomeThirdPageActivity.class);
			intent.putExtra("name", "精选三级页4");
			intent.putExtra("title",
					jingXuanBean.getData().getImages4().get(3).getData());
			startActivity(intent);
			break;
		// Small tiles iv_1 to iv_6 map to getImages5() indexes 0 to 5. Type "keyword" opens a
		// search for the entry's data with from 5 and uses the same text as the title. Type
		// "goods" opens that goods id with from 10. Any other type does nothing.
		case R.id.iv_1:
			if (jingXuanBean.getData().getImages5().get(0).getType()
					.equals("keyword")) {
				intent.putExtra("SearchKey",
						jingXuanBean.getData().getImages5().get(0).getData());
				intent.putExtra("from", 5);
				intent.putExtra("title",
						jingXuanBean.getData().getImages5().get(0).getData());
				intent.setClass(mActivity, SearchResultActivity.class);
				startActivity(intent);
			} else if (jingXuanBean.getData().getImages5().get(0).getType()
					.equals("goods")) {
				intent.setClass(mActivity, GoodsDetailActivity.class);
				intent.putExtra("good_id",
						jingXuanBean.getData().getImages5().get(0).getData());
				intent.putExtra("from", 10);
				startActivity(intent);
			}
			break;
		case R.id.iv_2:
			if (jingXuanBean.getData().getImages5().get(1).getType()
					.equals("keyword")) {
				intent.putExtra("SearchKey",
						jingXuanBean.getData().getImages5().get(1).getData());
				intent.putExtra("from", 5);
				intent.putExtra("title",
						jingXuanBean.getData().getImages5().get(1).getData());
				intent.setClass(mActivity, SearchResultActivity.class);
				startActivity(intent);
			} else if (jingXuanBean.getData().getImages5().get(1).getType()
					.equals("goods")) {
				intent.setClass(mActivity, GoodsDetailActivity.class);
				intent.putExtra("good_id",
						jingXuanBean.getData().getImages5().get(1).getData());
				intent.putExtra("from", 10);
				startActivity(intent);
			}
			break;
		case R.id.iv_3:
			if (jingXuanBean.getData().getImages5().get(2).getType()
					.equals("keyword")) {
				intent.putExtra("SearchKey",
						jingXuanBean.getData().getImages5().get(2).getData());
				intent.putExtra("from", 5);
				intent.putExtra("title",
						jingXuanBean.getData().getImages5().get(2).getData());
				intent.setClass(mActivity, SearchResultActivity.class);
				startActivity(intent);
			} else if (jingXuanBean.getData().getImages5().get(2).getType()
					.equals("goods")) {
				intent.setClass(mActivity, GoodsDetailActivity.class);
				intent.putExtra("good_id",
						jingXuanBean.getData().getImages5().get(2).getData());
				intent.putExtra("from", 10);
				startActivity(intent);
			}
			break;
		case R.id.iv_4:
			if (jingXuanBean.getData().getImages5().get(3).getType()
					.equals("keyword")) {
				intent.putExtra("SearchKey",
						jingXuanBean.getData().getImages5().get(3).getData());
				intent.putExtra("from", 5);
				intent.putExtra("title",
						jingXuanBean.getData().getImages5().get(3).getData());
				intent.setClass(mActivity, SearchResultActivity.class);
				startActivity(intent);
			} else if (jingXuanBean.getData().getImages5().get(3).getType()
					.equals("goods")) {
				intent.setClass(mActivity, GoodsDetailActivity.class);
				intent.putExtra("good_id",
						jingXuanBean.getData().getImages5().get(3).getData());
				intent.putExtra("from", 10);
				startActivity(intent);
			}
			break;
		case R.id.iv_5:
			if (jingXuanBean.getData().getImages5().get(4).getType()
					.equals("keyword")) {
				intent.putExtra("SearchKey",
						jingXuanBean.getData().getImages5().get(4).getData());
				intent.putExtra("from", 5);
				intent.putExtra("title",
						jingXuanBean.getData().getImages5().get(4).getData());
				intent.setClass(mActivity, SearchResultActivity.class);
				startActivity(intent);
			} else if (jingXuanBean.getData().getImages5().get(4).getType()
					.equals("goods")) {
				intent.setClass(mActivity, GoodsDetailActivity.class);
				intent.putExtra("good_id",
						jingXuanBean.getData().getImages5().get(4).getData());
				intent.putExtra("from", 10);
				startActivity(intent);
			}
			break;
		case R.id.iv_6:
			if (jingXuanBean.getData().getImages5().get(5).getType()
					.equals("keyword")) {
				intent.putExtra("SearchKey",
						jingXuanBean.getData().getImages5().get(5).getData());
				intent.putExtra("from", 5);
				intent.putExtra("title",
						jingXuanBean.getData().getImages5().get(5).getData());
				intent.setClass(mActivity, SearchResultActivity.class);
				startActivity(intent);
			} else if (jingXuanBean.getData().getImages5().get(5).getType()
					.equals("goods")) {
				intent.setClass(mActivity, GoodsDetailActivity.class);
				intent.putExtra("good_id",
						jingXuanBean.getData().getImages5().get(5).getData());
				intent.putExtra("from", 10);
				startActivity(intent);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Created with the no-argument constructor, so handleMessage runs on the looper of the thread
	 * that built the fragment. That lets the background callbacks hand UI work to it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			Log.e("测试耗时", "------");
			// Each message first ends the pull-to-refresh animation when the layout exists, even
			// for codes with no case below.
			if (mPullToRefreshLayout != null) {
				mPullToRefreshLayout.refreshFinish(0);
			}
			// 291 toasts the error text, 500 shows the content and applies a TwoLevelPageBean, 502
			// toasts and shows the error panel, 505 shows the no-network toast and the error
			// panel, and 18 computes the member discount. Any other code only ends the refresh.
			switch (msg.what) {
			case 291:
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			case 500:
				cancle(mActivity);
				memptyRlLayout.setVisibility(View.GONE);
				mPullToRefreshLayout.setVisibility(View.VISIBLE);
				TwoLevelPageBean twoLevelPageBean = (TwoLevelPageBean) msg.obj;
				if (twoLevelPageBean != null) {
					setData(twoLevelPageBean);
				}
				break;
			case 502:
				cancle(mActivity);
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				mPullToRefreshLayout.setVisibility(View.GONE);
				memptyRlLayout.setVisibility(View.VISIBLE);
				break;
			case 505:
				cancle(mActivity);
				Toast.makeText(mActivity,
						getResources().getString(R.string.nonetwork),
						Toast.LENGTH_SHORT).show();
				mPullToRefreshLayout.setVisibility(View.GONE);
				memptyRlLayout.setVisibility(View.VISIBLE);
				break;
			case 18: {// 查询会员等级
				// Reads memberLevelBean, which jobCallback3 assigns before sending this message.
				// For example "85" gives 85 / 100 = 0.85.
				memberDiscount = Float
						.parseFloat(memberLevelBean.getMemberDiscount())
						/ (float) 100;
				System.out.println("memberDiscount=" + memberDiscount);
			}
			break;
			}
		}
	};

	private void postData2() {
		// Without a network the method stops the refresh and toasts, then returns before any
		// loading dialog opens, so there is nothing to cancel.
		if (!Tool.getNetworkState(mActivity)) {
			if (mPullToRefreshLayout != null) {
				mPullToRefreshLayout.refreshFinish(0);
			}
			Toast.makeText(mActivity,
					getResources().getString(R.string.nonetwork),
					Toast.LENGTH_SHORT).show();
			return;
		}
		show(mActivity, "努力加载中");
		HashMap<String, String> map = new HashMap<String, String>();
		com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
		jsonObject.put("name", "精选（二级页）");
		// The page name goes in as JSON, and MD5Util.getParams turns it into the form parameters
		// sent with the POST.
		Map<String, String> params = MD5Util.getParams(jsonObject
				.toJSONString());
		OkHttpUtils.post().params(params).url(Contants.HOME_TWO_LEVEL_PAGE)
				.build().execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						// A failed request only ends the refresh, closes the dialog and toasts.
						// The page keeps what it showed before, and jingXuanBean keeps its last
						// value.
						if (mPullToRefreshLayout != null) {
							mPullToRefreshLayout
									.refreshFinish(0);
						}
						Log.i("请求失败","请求失败");
						cancle(mActivity);
						Toast.makeText(mActivity,"请求失败",Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, int id) {
						if (mPullToRefreshLayout != null) {
							mPullToRefreshLayout
									.refreshFinish(0);

						}
						cancle(mActivity);
						Tool.longLog("精选response=", response);
						Tool.longLog("精选url=",
								Contants.HOME_TWO_LEVEL_PAGE);

						// The placeholder object is replaced by the parse result. Malformed JSON
						// sets the field to null, and Gson also returns null for an empty body.
						jingXuanBean = new JingXuanBean();
						try {
							jingXuanBean = new Gson().fromJson(response,
									JingXuanBean.class);
						} catch (JsonSyntaxException e) {
							jingXuanBean = null;
						}
						// Only ret == 1 updates the screen. Any other ret leaves the layout and
						// the shown images unchanged, while jingXuanBean now holds that response,
						// so onClick acts on it only if its data is non-null.
						if (jingXuanBean != null && jingXuanBean.getRet() == 1) {
							memptyRlLayout.setVisibility(View.GONE);
							mPullToRefreshLayout.setVisibility(View.VISIBLE);
							if (jingXuanBean != null) {
								setData(jingXuanBean.getData());
							}
						}

					}
				});
	}

	/**
	 * Fills every section from one page object. It reads fixed indexes, so data must hold at least
	 * 3 getImage2() entries, 4 getImages4() entries and 6 getImages5() entries. getBanner() and
	 * getGoods() may be null.
	 */
	private void setData(TwoLevelPageBean data) {
		// The server's list is used as it comes, so the carousel and its click listener index the
		// same list that the bean returned.
		avList = (ArrayList<BannerBean>) data.getBanner();
		if (avList == null) {
			avList = new ArrayList<BannerBean>();
		}
		initViewPager();
		scrollview.scrollTo(0, 0);
		String url1 = data.getImage2().get(0).getItem_data().getImage();
		// Each image URL is CAROUSEL_IMAGE, then the segment Tool.getImageData gives for the file
		// name, a slash, and the file name itself. The same pattern builds all 13 image paths on
		// this page: 3 header, 4 large and 6 small.
		String path = Contants.CAROUSEL_IMAGE + Tool.getImageData(url1) + "/"
				+ url1;
		Glide.with(mActivity)
				.load(path)
				.apply(options)
				.into(iv_title1);

		String url2 = data.getImage2().get(1).getItem_data().getImage();
		String name1 = Contants.CAROUSEL_IMAGE + Tool.getImageData(url2) + "/"
				+ url2;
		Glide.with(mActivity)
				.load(name1)
				.apply(options)
				.into(iv_title2);

		String url3 = data.getImage2().get(2).getItem_data().getImage();
		String po = Contants.CAROUSEL_IMAGE + Tool.getImageData(url3) + "/"
				+ url3;
		Glide.with(mActivity)
				.load(po)
				.apply(options)
				.into(iv_title3);

		String url4 = data.getImages4().get(0).getImage();
		String url5 = data.getImages4().get(1).getImage();
		String url6 = data.getImages4().get(2).getImage();
		String url7 = data.getImages4().get(3).getImage();

		String path0 = Contants.CAROUSEL_IMAGE + Tool.getImageData(url4) + "/"
				+ url4;
		String path1 = Contants.CAROUSEL_IMAGE + Tool.getImageData(url5) + "/"
				+ url5;
		String path2 = Contants.CAROUSEL_IMAGE + Tool.getImageData(url6) + "/"
				+ url6;
		String path3 = Contants.CAROUSEL_IMAGE + Tool.getImageData(url7) + "/"
				+ url7;
		// The large tiles load through Picasso with the same placeholder as options, but without
		// options' centerCrop, so scaling follows each ImageView's own settings.
		Picasso.with(mActivity).load(path0).placeholder(R.drawable.default_country).error(R.drawable.default_country).into(iv1);
		Picasso.with(mActivity).load(path1).placeholder(R.drawable.default_country).error(R.drawable.default_country).into(iv2);
		Picasso.with(mActivity).load(path2).placeholder(R.drawable.default_country).error(R.drawable.default_country).into(iv3);
		Picasso.with(mActivity).load(path3).placeholder(R.drawable.default_country).error(R.drawable.default_country).into(iv4);

		String zero = data.getImages5().get(0).getImage();
		String two = data.getImages5().get(1).getImage();
		String there = data.getImages5().get(2).getImage();
		String four = data.getImages5().get(3).getImage();
		String five = data.getImages5().get(4).getImage();
		String six = data.getImages5().get(5).getImage();
		String path4 = Contants.CAROUSEL_IMAGE + Tool.getImageData(zero) + "/"
				+ zero;
		String path5 = Contants.CAROUSEL_IMAGE + Tool.getImageData(two) + "/"
				+ two;
		String path6 = Contants.CAROUSEL_IMAGE + Tool.getImageData(there) + "/"
				+ there;
		String path7 = Contants.CAROUSEL_IMAGE + Tool.getImageData(four) + "/"
				+ four;
		String path8 = Contants.CAROUSEL_IMAGE + Tool.getImageData(five) + "/"
				+ five;
		String path9 = Contants.CAROUSEL_IMAGE + Tool.getImageData(six) + "/"
				+ six;
		Glide.with(mActivity)
				.load(path4)
				.apply(options)
				.into(iv_1);

		Glide.with(mActivity)
				.load(path5)
				.apply(options)
				.into(iv_2);

		Glide.with(mActivity)
				.load(path6)
				.apply(options)
				.into(iv_3);
		Glide.with(mActivity)
				.load(path7)
				.apply(options)
				.into(iv_4);

		Glide.with(mActivity)
				.load(path8)
				.apply(options)
				.into(iv_5);
		Glide.with(mActivity)
				.load(path9)
				.apply(options)
				.into(iv_6);

		if (data.getGoods() != null) {
			// Goods replace the contents of mGoodsList, which the adapter holds by reference. On
			// later loads the existing adapter is pointed at the same list and told to redraw.
			mGoodsList.clear();
			mGoodsList.addAll(data.getGoods());
			if (mGridViewAdapter == null) {
				mGridViewAdapter = new GistViewAdapter(mActivity, mGoodsList);
				mGridView.setAdapter(mGridViewAdapter);
			} else {//更新适配器
				mGridViewAdapter.list = mGoodsList;
				mGridViewAdapter.notifyDataSetChanged();
			}
		}
		// Returns the page to the top again after the grid contents have been replaced.
		scrollview.scrollTo(0, 0);
	}

	private void initViewPager() {
		// With no banners the carousel is not started and keeps whatever it showed before.
		if (avList.size() == 0) {
			return;
		}
		// Starts the carousel with the list, the value 3000, ovalLayout with its two drawables,
		// and the scroll view.
		gallery.start(mActivity, avList, 3000, ovalLayout,
				R.drawable.play_display, R.drawable.play_hide, scrollview);
		gallery.setMyOnItemClickListener(new MyAdGallery3.MyOnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				// Reads avList at click time, so a later setData changes what a banner opens. A
				// "keyword" banner opens a search with from 3, and a "goods" banner opens the
				// detail screen with from 10.
				if (avList.get(position).getType().equals("keyword")) {
					Intent intent = new Intent();
					intent.putExtra("SearchKey", avList.get(position)
							.getData());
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

	@Override
	public void onStop() {
		// Stops the timer started in onStart, so the carousel does not advance while the fragment
		// is stopped.
		gallery.stopTimer();
		super.onStop();
	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// The layout passed in is stored so that later refreshFinish calls in the callbacks
			// and handler reach it; the whole page is then requested again.
			mPullToRefreshLayout = pullToRefreshLayout;
			stateLoad = 1;// 表示加载第几页
			postData2();
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			// No paging exists here, so loadmoreFinish(0) closes the footer at once without
			// sending a request.
			mPullToRefreshLayout = pullToRefreshLayout;
			//禁用上拉加载
			pullToRefreshLayout.loadmoreFinish(0);
		}
	}

	/**
	 * Binds GoodsBean rows into the grid. list is public and is the fragment's mGoodsList, so
	 * changes made in setData appear after notifyDataSetChanged. Rows are looked up by position in
	 * hashMap instead of reusing convertView, and a new row is inflated whenever hashMap has no
	 * entry.
	 */
	public class GistViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public ArrayList<GoodsBean> list;
		/**
		 * Position-to-row cache read by getView; setHashMap lets a caller supply its own map.
		 */
		HashMap<Integer, View> hashMap;
		Map<Integer, Boolean> isCheckMap;

		public GistViewAdapter(Context context, ArrayList<GoodsBean> list) {
			isCheckMap = new HashMap<>();
			hashMap = new HashMap<>();
			this.mInflater = LayoutInflater.from(context);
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
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {

			return i;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup viewGroup) {
			View view = hashMap.get(position);
			ViewHolder mHolder = null;
			if (view == null) {
				mHolder = new ViewHolder();
				view = mInflater.inflate(R.layout.item_fragment_home_tab2, null);
				mHolder.goods_imageview = view
						.findViewById(R.id.goods_imageview);
				mHolder.rub_over_imageview = view
						.findViewById(R.id.rub_over_imageview);
				mHolder.tag_imageview = view
						.findViewById(R.id.tag_imageview);
				mHolder.name_textView = view
						.findViewById(R.id.name_textview);
				mHolder.fact_price_textview = view
						.findViewById(R.id.fact_price_textview);
				mHolder.price_textView = view
						.findViewById(R.id.price_textview);
				mHolder.add_shopingcar_imageview = view
						.findViewById(R.id.add_shopingcar_imageview);
				mHolder.iv_member_center = view
						.findViewById(R.id.iv_member_center);
				mHolder.tv_sale_num = view
						.findViewById(R.id.tv_sale_num);
				view.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) view.getTag();
			}

			final GoodsBean goodsBean = list.get(position);
			is_vip_price = goodsBean.getIs_vip_price();// 0代表不是会员价格1特价、优惠价格
			// The image side is half of the screen width minus Tool.dip2px(118), used for both
			// width and height. With a width of 1080 and a dip2px result of 354, that gives (1080
			// − 354) / 2 = 363.
			int mWidth = (int) (mScreenWith
					- Tool.dip2px(mActivity, 118.0F));
			mWidth /= 2;
			mHolder.goods_imageview.setLayoutParams(new RelativeLayout.LayoutParams(
					mWidth, mWidth));
			String imageUrl = Contants.GOODS_IMAGE
					+ Tool.getImageData(goodsBean.getGoods_image()) + "/"
					+ goodsBean.getGoods_image();
			Glide.with(mActivity)
					.load(imageUrl)
					.apply(options2)
					.into(mHolder.goods_imageview);

			// is_mode "2" shows cross_tag2, "1" shows bonded1, and anything else hides the tag.
			if (goodsBean.getIs_mode().equals("2")) {
				mHolder.tag_imageview.setVisibility(View.VISIBLE);
				mHolder.tag_imageview.setImageResource(R.drawable.cross_tag2);
			} else if (goodsBean.getIs_mode().equals("1")) {
				mHolder.tag_imageview.setVisibility(View.VISIBLE);
				mHolder.tag_imageview.setImageResource(R.drawable.bonded1);
			} else {
				mHolder.tag_imageview.setVisibility(View.GONE);
			}

			int is_own_shop = goodsBean.getIs_own_shop();
			String is_fcode = goodsBean.getIs_fcode();
			System.out.println("新品热卖fcode=" + is_fcode);

			System.out.println("是否为自营商品====" + is_own_shop);
			// Own-shop goods get the ziying badge, and fcode "1" adds ic_fcode in front of the
			// name. Each badge is an inline img tag whose src is the drawable id in decimal, which
			// imageGetter resolves. A name with neither badge is set as plain text.
			if (is_own_shop == 1) {// 是自营商品
				System.out.println("是自营商品--");
				if (is_fcode.equals("1")) {
					mHolder.name_textView
							.setText(Html
									.fromHtml(
											"<img src=\"" + R.drawable.ic_fcode + "\" /><img src=\"" + R.drawable.ziying + "\" /> "
													+ goodsBean.getGoods_name(),
											imageGetter, null));
				} else {
					mHolder.name_textView
							.setText(
									Html.fromHtml("<img src=\"" + R.drawable.ziying + "\" /> "
											+ TextUtils.htmlEncode(goodsBean.getGoods_name()),
											imageGetter, null));
				}
			} else {// 不是自营商品
				if (is_fcode.equals("1")) {
					mHolder.name_textView.setText(Html.fromHtml(
							"<img src=\"" + R.drawable.ic_fcode + "\" /> "
									+ TextUtils.htmlEncode(goodsBean.getGoods_name()), imageGetter,
							null));
				} else {
					mHolder.name_textView.setText(goodsBean.getGoods_name());
				}
			}

			// 如果销售数目大于1万那么就显示多少万人已付款
			int goods_salenum = goodsBean.getGoods_salenum();
			String format;
			// For example, 12345 sales gives 1.2345, which "#.0" formats as "1.2", shown as
			// "1.2万人已付款". Exactly 10000 shows "1.0万". 9999 takes the else branch as "9999人已付款".
			if (goods_salenum >= 10000) {
				double i = (double) goods_salenum;
				DecimalFormat df = new DecimalFormat("#.0");
				format = df.format(i / 10000.0);
				System.out.println("format=" + format);
				mHolder.tv_sale_num.setText(format + "万人已付款");
			} else {
				mHolder.tv_sale_num.setText(goodsBean.getGoods_salenum()
						+ "人已付款");

			}

			System.out.println("¥==" + PriceCalculationTool.priceFormat(
					goodsBean.getGoods_price() * memberDiscount));

			// Both known values show the goods price. "1" also shows the member_v badge, and "0"
			// makes the badge INVISIBLE so its space stays. Any other value leaves the price text
			// and badge as the row last had them.
			if (is_vip_price.equals("1")) {// 会员
				mHolder.fact_price_textview.setText("¥"
						+ PriceCalculationTool.priceFormat(goodsBean
								.getGoods_price()));
				mHolder.iv_member_center.setImageResource(R.drawable.member_v);
				mHolder.iv_member_center.setVisibility(View.VISIBLE);
			} else if (is_vip_price.equals("0")) {
				mHolder.fact_price_textview.setText("¥"
						+ PriceCalculationTool.priceFormat(goodsBean
								.getGoods_price()));
				mHolder.iv_member_center.setVisibility(View.INVISIBLE);
			}


			// Tapping the badge opens the member screen when a userId is stored, and the login
			// screen with from 3 otherwise.
			mHolder.iv_member_center.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(PreferencesUtils
							.getStringPreferences(mActivity, "userId"))) {
						Intent intent = new Intent(mActivity,
								MemberActivity2.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(mActivity,
								LoginActivity.class);
						intent.putExtra("from", 3);
						startActivity(intent);
					}

				}
			});

			// A market price of 0 hides the original price. Otherwise the price is shown with
			// STRIKE_THRU_TEXT_FLAG OR-ed onto the view's existing paint flags.
			if (goodsBean.getGoods_marketprice() == 0) {
				mHolder.price_textView.setVisibility(View.GONE);
			} else {
				mHolder.price_textView.setVisibility(View.VISIBLE);
				mHolder.price_textView.setText("¥"
						+ PriceCalculationTool.priceFormat(goodsBean
								.getGoods_marketprice()));
				// 设置中间的横线
				mHolder.price_textView.setPaintFlags(
						mHolder.price_textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}

			// Zero storage shows the rub_over overlay and the not_add_shopingcar icon. onItemClick
			// checks the same storage value to block opening sold-out goods.
			if (goodsBean.getGoods_storage() == 0) {// 没有库存
				mHolder.rub_over_imageview.setVisibility(View.VISIBLE);
				mHolder.add_shopingcar_imageview
						.setImageResource(R.drawable.not_add_shopingcar);
			} else {
				mHolder.rub_over_imageview.setVisibility(View.GONE);
				mHolder.add_shopingcar_imageview
						.setImageResource(R.drawable.add_shopingcar);
			}

			if (is_fcode.equals("1")) {

				// fcode "1" goods get the cart icon hidden and disabled, so its click listener
				// cannot fire.
				mHolder.add_shopingcar_imageview.setVisibility(View.INVISIBLE);
				mHolder.add_shopingcar_imageview.setEnabled(false);
			}
			mHolder.add_shopingcar_imageview
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A logged-in user gets the "库存不足" toast when storage is 0, and
							// otherwise the tap has no further effect here. Without a stored
							// userId the login screen opens with from 3.
							if (!TextUtils.isEmpty(PreferencesUtils
									.getStringPreferences(mActivity, "userId"))) {
								if (goodsBean.getGoods_storage() == 0) {
									Toast.makeText(mActivity, "库存不足",
											Toast.LENGTH_SHORT).show();
								}
							} else {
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
		 * Stored as the row's tag, so a cached row is rebound without repeating findViewById.
		 */
		class ViewHolder {
			ImageView goods_imageview, rub_over_imageview, tag_imageview,
					add_shopingcar_imageview, iv_member_center;
			TextView name_textView, integral_textView, fact_price_textview,
					price_textView, tv_sale_num;

		}

	}

	// 通过HTML来显示图片
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			// The img src written in getView is a drawable resource id as text, so parseInt turns
			// it back into an id; a non-numeric src throws NumberFormatException. Bounds are set
			// to the intrinsic size because otherwise the drawable has no area to draw in the
			// text.
			int id = Integer.parseInt(source); // 图片ID
			drawable = getResources().getDrawable(id);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	@Override
	public String getFragmentName() {
		return TAG;
	}

	/**
	 * 获取用户当前等级
	 */
	private void getMemLevel() {
		// Returns quietly without a network. Otherwise it sends memberId "0" when no userId is
		// stored and the stored id when there is one, passed through MD5Util.getParams. The reply
		// arrives in jobCallback3, and the read id is also kept in userId.
		if (!Tool.getNetworkState(mActivity)) {
			return;
		}
		HttpClient httpClient = new HttpClient();
		HashMap<String, String> params = new HashMap<String, String>();
		com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
		userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
		if(TextUtils.isEmpty(userId)){
			jsonObject.put("memberId", "0");
		}else{
			jsonObject.put("memberId", userId);
		}
		Map<String, String> params1 = MD5Util.getParams(jsonObject.toJSONString());
		httpClient.postRequest(jobCallback3, params1, Contants.GET_MEMBER_LEVEL);
	}

	/**
	 * On success the reply is parsed into memberLevelBean before message 18 is sent, because case
	 * 18 reads that field. A parse exception sends 503. A failed job sends 291 with the job's
	 * errorMsg, which the handler shows as a toast.
	 */
	private JobCallback jobCallback3 = new JobCallback() {
		@Override
		public void asyncJobForResult(BaseJob baseJob) {
			if (baseJob.isSuccess == true) {
				try {
					memberLevelBean = new MemberLevelBean();
					memberLevelBean = new Gson().fromJson(
							baseJob.resultJsonString, MemberLevelBean.class);
					Message msg = handler.obtainMessage();
					msg.what = 18;
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(503)
							.sendToTarget();
				}

			} else {
				Message msg = handler.obtainMessage();
				msg.what = 291;
				msg.obj = baseJob.errorMsg;
				msg.sendToTarget();
			}
		}
	};

}
