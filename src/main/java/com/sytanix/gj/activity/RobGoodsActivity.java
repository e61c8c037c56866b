/*
 * Shows flash-sale goods in a grid under a banner carousel, all loaded from a single POST request.
 * onCreate builds the views and calls postData, whose callback parses the reply into mBean and
 * posts code 500 to handler; handler then runs setData, which fills or refreshes the grid adapter
 * and appends banner entries before starting the gallery. Pull-to-refresh clears the lists and
 * repeats postData, while load-more only closes its footer. The cart icon in each grid cell sends
 * a second request, whose result flows through addShopingCarjobCallback into addShopingCarhandler.
 * The loading dialog is opened by show in postData and closed by cancle in the handlers.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.DataBean;
import com.sytanix.gj.bean.GoodsBean;
import com.sytanix.gj.bean.RobCarouselBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.HolderClickListener;
import com.sytanix.gj.view.RobAdGallery;
import com.sytanix.gj.view.RobAdGallery.MyOnItemClickListener;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.sytanix.gj.widget.PullToRefreshLayout.OnRefreshListener;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RobGoodsActivity extends BaseActicity implements
		OnClickListener, OnItemClickListener {
	private ImageView mBackButton;
	private TextView mTitleTextView, mNoData;
	private GridView mGridView;
	private GistViewAdapter mListViewAdapter;
	private Button bt_now_buy;
	private Button bt_soon_buy;
	private RobAdGallery gallery;
	LinearLayout ovalLayout;
	private RelativeLayout av_rl;
	/**
	 * 1 marks a pending pull-to-refresh and 2 a pending load-more, so handler knows which
	 * indicator to close; 0, the first load, closes neither.
	 */
	private int stateLoad;
	private PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * setData appends to this list rather than replacing it, so onRefresh swaps in a fresh list
	 * before reloading to keep banners from doubling.
	 */
	private ArrayList<RobCarouselBean> avList = new ArrayList<RobCarouselBean>();
	private ArrayList<GoodsBean> mList = new ArrayList<GoodsBean>();
	private DataBean mBean;
	private int mPageNo = 1;
	private Activity mActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rob_goods);
		mActivity = this;
		appManager.addActivity(mActivity);
		initView();
		// postData runs after initView because its handler path writes into the grid, the no-data
		// view and the gallery.
		postData();

	}

	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("抢  购");
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);
		mNoData = (TextView) findViewById(R.id.no_data);
		av_rl = (RelativeLayout) findViewById(R.id.av_rl);
		// Banner height is two fifths of the screen width, e.g. a 1080 px wide screen gives a 1080
		// x 432 strip.
		av_rl.setLayoutParams(new LinearLayout.LayoutParams(mScreenWith,
				(int) ((mScreenWith * 2.0) / 5.0)));
		gallery = (RobAdGallery) findViewById(R.id.adgallery);
		ovalLayout = (LinearLayout) findViewById(R.id.ovalLayout);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view);
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
		mGridView = (GridView) findViewById(R.id.gridView);
		mGridView.setOnItemClickListener(this);
		bt_now_buy = (Button) findViewById(R.id.btn_now_buy);
	}

	private void initViewPager() {
		// With no banner entries the gallery is never started or given a click listener.
		if (avList.size() == 0) {
			return;
		}
		gallery.start(mActivity, avList, 3000, ovalLayout,
				R.drawable.play_display, R.drawable.play_hide);
		gallery.setMyOnItemClickListener(new MyOnItemClickListener() {

			@Override
			public void onItemClick(int position) {

			}
		});
	}

	@Override
	public void onStart() {
		// startTimer and stopTimer are paired across onStart and onStop, so the carousel timer
		// follows the activity's visibility.
		gallery.startTimer();
		super.onStart();
	}

	@Override
	public void onStop() {
		gallery.stopTimer();
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_back_button:
			this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the adapter's list, not the field, so the position always indexes the goods the
		// grid is showing.
		ArrayList<GoodsBean> mList = mListViewAdapter.list;
		switch (parent.getId()) {
		case R.id.gridView:
			if (mList != null && mList.size() > 0) {
				// Only goods with positive storage open the detail page, which receives the goods
				// id and from = 3; the rest show a sold-out toast.
				if (mList.get(position).getGoods_storage() > 0) {
					Intent intent = new Intent();
					intent.setClass(mActivity, GoodsDetailActivity.class);
					intent.putExtra("good_id", mList.get(position).getGoods_id());
					intent.putExtra("from", 3);
					startActivity(intent);
				} else {
					Toast.makeText(mActivity, "已抢完！", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * The indicator matching stateLoad is closed before the result code is checked, so it closes
	 * on success and failure alike. Codes: 505 offline, 500 data ready, 501 no data, 502 error
	 * text in msg.obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (stateLoad == 2 && mPullToRefreshLayout != null) {
				mPullToRefreshLayout.loadmoreFinish(0);
			} else if (stateLoad == 1 && mPullToRefreshLayout != null) {
				mPullToRefreshLayout.refreshFinish(0);
			}
			switch (msg.what) {
			case 505:
				cancle(mActivity);
				Toast.makeText(mActivity,
						getResources().getString(R.string.nonetwork),
						Toast.LENGTH_SHORT).show();
				break;
			case 500:
				cancle(mActivity);
				setData();
				break;
			case 501:
				cancle(mActivity);
				Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();
				break;
			case 502:
				cancle(mActivity);
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
		}

	};

	@SuppressLint("NewApi")
	public void postData() {
		show(mActivity, "努力加载中");
		// When offline, the dialog is already showing, so 505 is routed through handler, which
		// dismisses it and shows the no-network toast.
		if (!Tool.getNetworkState(this)) {
			handler.obtainMessage(505).sendToTarget();
			return;
		}
		HttpClient postClient = new HttpClient();
		Map<String, String> map = new HashMap<String, String>();
		JSONObject obj = new JSONObject();
		try {
			// The only request field is state "0"; MD5Util.getParams turns the JSON text into the
			// posted parameter map.
			obj.put("state", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		map = MD5Util.getParams(obj.toString());
		JobCallback jobCallback = new JobCallback() {

			@Override
			public void asyncJobForResult(BaseJob job) {

				// Results go through handler as messages, so setData and the toasts run on the
				// handler's thread, not in this callback.
				if (job.isSuccess) {
					try {
						JSONObject jsonObj = new JSONObject(job.jsonString);
						mBean = new DataBean();
						mBean = new Gson().fromJson(jsonObj.toString(),
								DataBean.class);
						handler.obtainMessage(500).sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = handler.obtainMessage(502);
						msg.obj = job.errorMsg;
						msg.sendToTarget();
					}

				} else {
					Message msg = handler.obtainMessage(502);
					msg.obj = job.errorMsg;
					msg.sendToTarget();
				}

			}
		};
		postClient.postRequest(jobCallback, map, Contants.ROB_GOODS);
	}

	public void setData() {
		// The first load creates the adapter; later loads hand it the new list and call
		// notifyDataSetChanged. An empty goods list hides the grid and shows mNoData.
		mList = mBean.getGoods();
		if (mList.size() > 0) {
			mGridView.setVisibility(View.VISIBLE);
			mNoData.setVisibility(View.GONE);
			if (mListViewAdapter == null) {
				mListViewAdapter = new GistViewAdapter(mActivity, mList);
				mGridView.setAdapter(mListViewAdapter);
			} else {
				mListViewAdapter.list = mList;
				mListViewAdapter.notifyDataSetChanged();
			}
		} else {
			mGridView.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);
		}
		// Only pictures with a non-empty value reach the carousel.
		for (int i = 0; i < mBean.getPic().size(); i++) {
			if (!TextUtils.isEmpty(mBean.getPic().get(i).getValue())) {
				avList.add(mBean.getPic().get(i));
			}
		}
		initViewPager();

	}

	/**
	 * Refresh resets the paging state and the lists and reloads everything. Load-more closes its
	 * footer at once, because everything arrives in one response.
	 */
	class MyListener implements OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			mPullToRefreshLayout = pullToRefreshLayout;
			stateLoad = 1;
			mList = new ArrayList<GoodsBean>();
			avList = new ArrayList<RobCarouselBean>();
			mPageNo = 1;
			postData();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			mPullToRefreshLayout = pullToRefreshLayout;
			mPullToRefreshLayout.loadmoreFinish(0);
		}

	}

	/**
	 * Keeps one inflated row per position in hashMap and reuses it on later calls, so every
	 * position keeps its own view for the adapter's lifetime.
	 */
	public class GistViewAdapter extends BaseAdapter {
		HashMap<Integer, View> hashMap = new HashMap<Integer, View>();

		public HashMap<Integer, View> getHashMap() {
			return hashMap;
		}

		public void setHashMap(HashMap<Integer, View> hashMap) {
			this.hashMap = hashMap;
		}

		Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

		private LayoutInflater mInflater;
		public ArrayList<GoodsBean> list;
		private HolderClickListener mHolderClickListener;

		public GistViewAdapter(Context ctx, ArrayList<GoodsBean> list) {
			mInflater = LayoutInflater.from(ctx);
			this.list = list;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			// The recycled convertView from the grid is discarded in favour of the view cached for
			// this position, so only the first call for a position inflates a layout.
			convertView = hashMap.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.item_fragment_home_tab, null);
				holder.goods_imageview = (ImageView) convertView
						.findViewById(R.id.goods_imageview);
				holder.rub_over_imageview = (ImageView) convertView
						.findViewById(R.id.rub_over_imageview);
				holder.tag_imageview = (ImageView) convertView
						.findViewById(R.id.tag_imageview);
				holder.name_textView = (TextView) convertView
						.findViewById(R.id.name_textview);
				holder.fact_price_textview = (TextView) convertView
						.findViewById(R.id.fact_price_textview);
				holder.price_textView = (TextView) convertView
						.findViewById(R.id.price_textview);
				holder.add_shopingcar_imageview = (ImageView) convertView
						.findViewById(R.id.add_shopingcar_imageview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final GoodsBean goodsBean = (GoodsBean) list.get(position);
			String groupbuy_name = goodsBean.getGroupbuy_name();
			System.out.println("groupbuy name" + groupbuy_name);
			long start_time = goodsBean.getStart_time();
			System.out.println("start_time+" + start_time);
			// The image URL is the base address, then Tool.getImageData of the image name, then
			// "/" and the image name itself.
			String imagePathUrl = Contants.ROB_GOODS_IMAGE
					+ Tool.getImageData(goodsBean.getGroupbuy_image()) + "/"
					+ goodsBean.getGroupbuy_image();
			// Square thumbnail side is half of the screen width minus 118 dp. For example, if
			// Tool.dip2px gives 354 px for 118 dp, a 1080 px screen yields (1080 - 354) / 2 = 363
			// px.
			int imageWidth = (int) ((mScreenWith - Tool.dip2px(mActivity, 118)) / 2.0);
			holder.goods_imageview.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageWidth));
			Picasso.with(mActivity).load(imagePathUrl)
					.placeholder(R.drawable.goods_default)
					.error(R.drawable.goods_default)
					.into(holder.goods_imageview);
			// is_mode "2" and "1" each show their own tag drawable; any other value hides the tag,
			// so a reused view never keeps a stale tag.
			if (goodsBean.getIs_mode().equals("2")) {
				holder.tag_imageview.setVisibility(View.VISIBLE);
				holder.tag_imageview.setImageResource(R.drawable.cross_tag2);
			} else if (goodsBean.getIs_mode().equals("1")) {
				holder.tag_imageview.setVisibility(View.VISIBLE);
				holder.tag_imageview.setImageResource(R.drawable.bonded1);
			} else {
				holder.tag_imageview.setVisibility(View.GONE);
			}
			holder.name_textView.setText(goodsBean.getGroupbuy_name());
			holder.fact_price_textview.setText("¥"
					+ PriceCalculationTool.priceFormat(goodsBean
							.getGroupbuy_price()));
			holder.price_textView.setText("¥"
					+ PriceCalculationTool.priceFormat(goodsBean
							.getGoods_price()));
			// OR-ing in STRIKE_THRU_TEXT_FLAG keeps the view's existing paint flags and crosses
			// out the original price beside the sale price.
			holder.price_textView.setPaintFlags(
					holder.price_textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// Storage of exactly 0 shows the sold-out overlay and the greyed cart icon;
			// onItemClick uses a > 0 test for the same decision.
			if (goodsBean.getGoods_storage() == 0) {
				holder.rub_over_imageview.setVisibility(View.VISIBLE);
				holder.add_shopingcar_imageview
						.setImageResource(R.drawable.not_add_shopingcar);
			} else {
				holder.rub_over_imageview.setVisibility(View.GONE);
				holder.add_shopingcar_imageview
						.setImageResource(R.drawable.add_shopingcar);
			}
			// The listener is set again on every bind, so it captures the goods for the current
			// position. Users without a stored userId are sent to LoginActivity with from = 3
			// instead of adding to the cart.
			holder.add_shopingcar_imageview.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!TextUtils.isEmpty(PreferencesUtils
									.getStringPreferences(mActivity, "userId"))) {
								if (goodsBean.getGoods_storage() == 0) {
									Toast.makeText(mActivity, "库存不足",
											Toast.LENGTH_SHORT).show();
								} else {
									addShopingCarData(goodsBean, 1);
								}
							} else {
								Intent intent = new Intent(mActivity,
										LoginActivity.class);
								intent.putExtra("from", 3);
								startActivity(intent);
							}

						}
					});
			// A view is cached only the first time its position is drawn; later binds refill that
			// same view.
			if (!hashMap.containsKey(position)) {
				hashMap.put(position, convertView);
			}
			return convertView;
		}

		/**
		 * 首页商品图
		 * 
		 */
		class ViewHolder {
			ImageView goods_imageview;
			ImageView rub_over_imageview;
			ImageView tag_imageview;
			TextView name_textView;
			TextView price_textView;
			TextView fact_price_textview;
			TextView integral_textView;
			ImageView add_shopingcar_imageview;
		}
	}

	/**
	 * When offline it shows a toast and dismisses the dialog. Otherwise it posts user_id, goods_id
	 * and quantity, and the reply arrives in addShopingCarjobCallback.
	 */
	@SuppressLint("NewApi")
	public void addShopingCarData(GoodsBean goodsBean, int num) {
		if (!Tool.getNetworkState(mActivity)) {
			Toast.makeText(mActivity,
					getResources().getString(R.string.nonetwork),
					Toast.LENGTH_SHORT).show();
			cancle(mActivity);
		} else {
			try {
				HttpClient postClient = new HttpClient();
				Map<String, String> map = new HashMap<String, String>();
				JSONObject obj = new JSONObject();
				obj.put("user_id",
						PreferencesUtils.getStringPreferences(mActivity,
								"userId"));
				obj.put("goods_id",
						goodsBean.getGoods_id());
				obj.put("quantity", num);
				map = MD5Util.getParams(obj.toString());
				postClient.postRequest(addShopingCarjobCallback, map,
						Contants.SHOPING_CAR_ADD);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 500 and 503 both report success. 503 means the request succeeded but the reply could not be
	 * read as a cart count.
	 */
	private Handler addShopingCarhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 503:
			case 500:
				Toast.makeText(mActivity, "成功加入购物车", Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;
			case 502:
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				cancle(mActivity);
				break;
			default:
				break;
			}
		}
	};
	private JobCallback addShopingCarjobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob job) {

			if (job.isSuccess) {
				try {
					// The reply body is parsed as an integer and stored as the cached cart count.
					// If parsing fails the stored count stays as it was, but the user is still
					// told the item was added.
					PreferencesUtils.setIntPreferences(mActivity,
							"userShopingCarCount",
							Integer.parseInt(job.jsonString));
					addShopingCarhandler.obtainMessage(500).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					addShopingCarhandler.obtainMessage(503).sendToTarget();
				}
			} else {
				Message msg = addShopingCarhandler.obtainMessage(502);
				msg.obj = job.errorMsg;
				msg.sendToTarget();
			}

		}
	};
}
