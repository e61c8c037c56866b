/*
 * Shows one promotional activity: a banner plus a grid of its goods fetched from the server. It
 * supports pull-to-refresh, opens a goods detail page when a cell is tapped, and adds one unit to
 * the cart from each cell's icon. The ActionBean passed in the intent under "bean" supplies the
 * title, banner and activity id, and initView and getData both rely on it. getData posts the
 * activity id, and its callback parses the JSON array reply into a new mList and signals the
 * handler. The handler ends any pull animation and calls setData, which binds mList to the
 * adapter. Cart additions use their own callback and handler pair, which also stores the returned
 * cart count in preferences.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.ActionBean;
import com.sytanix.gj.bean.GoodsBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.ImageDownloadUtil;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityActivity extends BaseActicity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView mTitleTextView;
	private ImageView mBackButton;
	private ListViewAdapter mListViewAdapter;
	private ActionBean mBean;
	private GridView mGridView;
	private ImageView mImageview;
	private PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * Each load replaces this list rather than clearing it, and setData hands the new instance to
	 * the adapter.
	 */
	private ArrayList<GoodsBean> mList = new ArrayList<>();
	private double mSumPage;
	/**
	 * Tells the handler which pull animation to end: 1 for refresh, 2 for load-more, and any other
	 * value (such as 0 on the first load) ends neither.
	 */
	private int stateLoad;
	private int mPageNo = 1;
	private int mPageSize = 10;
	private Activity mActivity = null;

	/**
	 * A refresh resets the list and page number and reloads everything. Load-more ends its
	 * animation straight away without fetching, because getData sends no page number.
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Kept so the handler ends the animation on the same layout that started it.
			mPullToRefreshLayout = pullToRefreshLayout;
			stateLoad = 1;
			mList = new ArrayList<>();
			mPageNo = 1;
			getData();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			mPullToRefreshLayout = pullToRefreshLayout;
			mPullToRefreshLayout.loadmoreFinish(0);
		}
	}

	/**
	 * Resolves the src of an <img> tag in Html.fromHtml by parsing it as a drawable resource id.
	 * In getView that src is R.drawable.zi written in decimal. Bounds are set because a drawable
	 * with empty bounds draws nothing inline.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
			Drawable d = getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_activity);
		mActivity = this;
		appManager.addActivity(mActivity);
		// The caller must supply this extra, because initView and getData read from it right away.
		mBean = (ActionBean) getIntent().getSerializableExtra("bean");
		initView();
		// getData runs after initView because its handler later uses mGridView and
		// mPullToRefreshLayout.
		getData();
	}

	/** 初始化界面 */
	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText(mBean.getActivity_title());

		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);

		mImageview = (ImageView) findViewById(R.id.activity_imageview);
		// The banner's height is two fifths of the screen width; for example, a width of 1080 px
		// gives 432 px.
		double height = mScreenWith / 5.0 * 2.0;
		mImageview.setLayoutParams(new LinearLayout.LayoutParams(mScreenWith, (int) height));
		String url = Contants.ACTION_LIST_IMAGE + mBean.getActivity_banner();
		// The same default drawable fills the view while the image loads and also if loading
		// fails.
		Picasso.with(mActivity).load(url).placeholder(R.drawable.default_country).error(R.drawable.default_country).into(mImageview);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view);
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
		mGridView = (GridView) findViewById(R.id.gridView);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_back_button:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		if (adapterView.getId() == R.id.gridView) {
			ArrayList<GoodsBean> mList = mListViewAdapter.list;
			if (mList.size() > 0) {
				// Goods with no storage only show a sold-out toast. Others open
				// GoodsDetailActivity with the goods id and 5 under "from".
				if (mList.get(i).getGoods_storage() > 0) {
					Intent intent = new Intent();
					intent.setClass(mActivity, GoodsDetailActivity.class);
					intent.putExtra("good_id", mList.get(i).getGoods_id());
					intent.putExtra("from", 5);
					startActivity(intent);
				} else {
					Toast.makeText(mActivity, "已抢完！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@SuppressLint("NewApi")
	public void getData() {
		// The dialog opens before the network check, so the no-network path has to cancel it
		// before returning.
		show(mActivity, "努力加载中");
		if (!Tool.getNetworkState(mActivity)) {
			Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}
		HttpClient client = new HttpClient();
		Map<String, String> m = new HashMap<String, String>();
		JSONObject j = new JSONObject();
		try {
			// The id is sent as a string by concatenating it with an empty string.
			j.put("activity_id", mBean.getActivity_id() + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		m = MD5Util.getParams(j.toString());
		client.postRequest(new JobCallback() {
			@Override
			public void asyncJobForResult(BaseJob job) {
				if (job.isSuccess) {
					try {
						mList = new ArrayList<GoodsBean>();
						// job.jsonString has to be a JSON array of goods objects. Each element is
						// serialized again and mapped to GoodsBean by Gson.
						JSONArray array = new JSONArray(job.jsonString);
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							GoodsBean bean = new GoodsBean();
							bean = new Gson().fromJson(jsonObject.toString(), GoodsBean.class);
							mList.add(bean);
						}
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
		}, m, Contants.ACTIVITY_DETAIL);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Ends whichever pull animation started this load before looking at the result, so the
			// animation stops on success and failure alike.
			if (stateLoad == 2) {
				if (mPullToRefreshLayout != null)
					mPullToRefreshLayout.loadmoreFinish(0);
			} else if (stateLoad == 1) {
				if (mPullToRefreshLayout != null)
					mPullToRefreshLayout.refreshFinish(0);
			}
			// 500 binds the data, 502 shows the error text from msg.obj, 501 shows a no-data toast
			// and 505 shows the no-network string.
			switch (msg.what) {
			case 500:
				cancle(mActivity);
				setData();
				break;
			case 502:
				cancle(mActivity);
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 501:
				cancle(mActivity);
				Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();
				break;
			case 505:
				cancle(mActivity);
				Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

		;
	};

	/**
	 * Creates the adapter on the first successful load. After that it swaps the adapter's list and
	 * notifies, so the grid keeps the same adapter across refreshes.
	 */
	public void setData() {
		if (mListViewAdapter == null) {
			mListViewAdapter = new ListViewAdapter(mActivity, mList);
			mGridView.setAdapter(mListViewAdapter);
		} else {
			mListViewAdapter.list = mList;
			mListViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Handles add-to-cart results. Code 503 means the cart count in the reply could not be parsed,
	 * but it still reports success because the job itself succeeded.
	 */
	private Handler addShopingCarhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 500:
			case 503:
				Toast.makeText(mActivity, "成功加入购物车", Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;
			case 502:
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;
			}
		}
	};
	private JobCallback addShopingCarjobCallback = new JobCallback() {
		@Override
		public void asyncJobForResult(BaseJob job) {
			if (job.isSuccess) {
				try {
					// The reply body is read as the new cart item count and stored under
					// userShopingCarCount. A reply that is not an integer falls through to 503.
					PreferencesUtils.setIntPreferences(mActivity, "userShopingCarCount", Integer.parseInt((job.jsonString)));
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

	@SuppressLint("NewApi")
	public void addShopingCarData(final GoodsBean goodsBean, int quantityInt) {
		if (!Tool.getNetworkState(mActivity)) {
			Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}
		try {
			HttpClient client = new HttpClient();
			Map<String, String> m = new HashMap<String, String>();
			JSONObject j = new JSONObject();
			// getView calls this only when a user id is stored, so the id here is not empty.
			j.put("user_id", PreferencesUtils.getStringPreferences(mActivity, "userId"));
			j.put("goods_id", goodsBean.getGoods_id());
			j.put("quantity", quantityInt);
			m = MD5Util.getParams(j.toString());
			client.postRequest(addShopingCarjobCallback, m, Contants.SHOPING_CAR_ADD);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds GoodsBean items to grid cells. Each position caches its own inflated view in hashMap,
	 * and setData does not clear that cache, so after a refresh each position keeps its old view
	 * but rebinds it from the new list.
	 */
	class ListViewAdapter extends BaseAdapter {
		public ArrayList<GoodsBean> list;
		private LayoutInflater mInflater;
		HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
		Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
		private int count;

		public ListViewAdapter(Context context, ArrayList<GoodsBean> mList) {
			this.mInflater = LayoutInflater.from(context);
			list = mList;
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
		public Object getItem(int index) {
			return list.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// The platform's convertView is overwritten by this position's cached view, so each
			// position inflates once and then keeps its own view.
			convertView = hashMap.get(position);
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_fragment_home_tab, null);
				holder.goods_imageview = (ImageView) convertView.findViewById(R.id.goods_imageview);
				holder.rub_over_imageview = (ImageView) convertView.findViewById(R.id.rub_over_imageview);
				holder.tag_imageview = (ImageView) convertView.findViewById(R.id.tag_imageview);
				holder.name_textView = (TextView) convertView.findViewById(R.id.name_textview);
				holder.fact_price_textview = (TextView) convertView.findViewById(R.id.fact_price_textview);
				holder.price_textView = (TextView) convertView.findViewById(R.id.price_textview);
				holder.add_shopingcar_imageview = (ImageView) convertView.findViewById(R.id.add_shopingcar_imageview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final GoodsBean goodsBean = list.get(position);
			// Each cell image is a square taking half of the screen width left after 118 dp. For
			// example, a 1080 px screen where 118 dp converts to 354 px gives (1080 - 354) / 2 =
			// 363 px.
			double imageWidth = (mScreenWith - Tool.dip2px(mActivity, 118)) / 2;
			holder.goods_imageview.setLayoutParams(new RelativeLayout.LayoutParams((int) imageWidth, (int) imageWidth));
			// The URL joins the GOODS_IMAGE base, a folder that Tool.getImageData returns for the
			// image name, and the name itself, and then passes the result through
			// Tool.formatImageurl.
			String url = Contants.GOODS_IMAGE + Tool.getImageData(goodsBean.getGoods_image()) + "/" + goodsBean.getGoods_image();
			url = Tool.formatImageurl(url);
			ImageDownloadUtil.getImageSrc(holder.goods_imageview, url, 200, 100, R.drawable.goods_default);
			// is_mode chooses the corner badge: "2" and "1" select different drawables, and any
			// other value hides it. The else branch matters because cached views carry over
			// visibility from earlier binds.
			if (goodsBean.getIs_mode().equals("2")) {
				holder.tag_imageview.setVisibility(View.VISIBLE);
				holder.tag_imageview.setImageResource(R.drawable.cross_tag2);
			} else if (goodsBean.getIs_mode().equals("1")) {
				holder.tag_imageview.setVisibility(View.VISIBLE);
				holder.tag_imageview.setImageResource(R.drawable.bonded1);
			} else {
				holder.tag_imageview.setVisibility(View.GONE);
			}
			
			int is_own_shop = goodsBean.getIs_own_shop();
			System.out.println("是否为自营商品===="+is_own_shop);
			String is_code= goodsBean.getIs_fcode();
			System.out.println("活动 页fcode="+is_code);
			
			// Own-shop goods show an inline drawable before the name through an <img> tag resolved
			// by imageGetter. The name is HTML-escaped, so characters such as < appear literally.
			if(is_own_shop ==1){
				System.out.println("是自营商品--");
				holder.name_textView.setText(Html.fromHtml("<img src=\"" + R.drawable.zi + "\" /> " + TextUtils.htmlEncode(goodsBean.getGoods_name()), imageGetter, null));
			}else{
				System.out.println("不是自营商品--");
				holder.name_textView.setText(goodsBean.getGoods_name());
			}
			
			holder.fact_price_textview.setText("¥" + PriceCalculationTool.priceFormat(goodsBean.getGoods_price()));
			// A market price of 0 hides the second price. Otherwise that price is shown struck
			// through, with the flag added to the existing paint flags.
			if (goodsBean.getGoods_marketprice() == 0)
				holder.price_textView.setVisibility(View.GONE);
			else {
				holder.price_textView.setVisibility(View.VISIBLE);
				holder.price_textView.setText("¥" + PriceCalculationTool.priceFormat(goodsBean.getGoods_marketprice()));
				holder.price_textView.setPaintFlags(holder.price_textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			// Zero storage shows the sold-out overlay and the greyed cart icon. The else branch
			// resets both, since the view is reused.
			if (goodsBean.getGoods_storage() == 0) {
				holder.rub_over_imageview.setVisibility(View.VISIBLE);
				holder.add_shopingcar_imageview.setImageResource(R.drawable.not_add_shopingcar);
			} else {
				holder.rub_over_imageview.setVisibility(View.GONE);
				holder.add_shopingcar_imageview.setImageResource(R.drawable.add_shopingcar);
			}
			// A new listener is set on each bind so that it captures this position's goodsBean.
			// Without a stored user id it opens LoginActivity with from=3, and sold-out goods only
			// show a toast.
			holder.add_shopingcar_imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
						if(goodsBean.getGoods_storage() == 0){
							Toast.makeText(mActivity, "库存不足", Toast.LENGTH_SHORT).show();
						}else{
							addShopingCarData(goodsBean, 1);
						}
					} else {
						Intent intent = new Intent(mActivity, LoginActivity.class);
						intent.putExtra("from", 3);
						startActivity(intent);
					}
				}
			});

			// Only the first view built for a position is cached, and later binds reuse it.
			if (!hashMap.containsKey(position)) {
				hashMap.put(position, convertView);
			}
			return convertView;
		}

		class ViewHolder {
			RelativeLayout relativelayout;
			ImageView goods_imageview;
			ImageView rub_over_imageview;
			ImageView tag_imageview;
			ImageView add_shopingcar_imageview;
			TextView name_textView;
			TextView integral_textView;
			TextView fact_price_textview;
			TextView price_textView;
		}
	}
}
