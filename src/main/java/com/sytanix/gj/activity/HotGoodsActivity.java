/*
 * Shows a paged grid of goods fetched from Contants.HOT_GOODS, with pull-to-refresh, load-more, a
 * detail screen on tap and an add-to-cart button on each cell. postData sends the page request,
 * and its callback parses the reply into mBean and posts a code to handler. handler closes the
 * pull indicator, rolls the page back after a failed load-more and, on success, calls setData to
 * append to mList and update GistViewAdapter. MyListener must set stateLoad and mPageNo before
 * calling postData, because handler reads both. Cart adds go through addShopingCarData,
 * addShopingCarjobCallback and addShopingCarhandler.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.DataBean;
import com.sytanix.gj.bean.GoodsBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.HolderClickListener;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HotGoodsActivity extends BaseActicity implements
		android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener{
	
	private TextView mTitleTextView;

	private ImageView mBackButton;

	private ArrayList<GoodsBean> mList = new ArrayList<GoodsBean>();
	
	private PullToRefreshLayout mPullToRefreshLayout;  //下拉刷新的控件
	private GridView mGridView;
	private GistViewAdapter mListViewAdapter;
	
	/**
	 * Holds the last parsed page reply; setData reads it only after handler receives code 500.
	 */
	private DataBean mBean;
	/**
	 * One-based page number sent as "page"; incremented by load-more and decremented again if that
	 * load fails.
	 */
	private int mPageNo = 1;
	
	private Activity mActivity = null;
	private ImageView mImageview;
	/**
	 * 0 for the first load from onCreate, 1 for refresh, 2 for load-more; handler uses it to pick
	 * which indicator to finish.
	 */
	private int stateLoad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hot_goods);
		mActivity = this;
		appManager.addActivity(mActivity);
		initView();
		// The first load runs with stateLoad still 0, so handler finishes neither pull indicator
		// for it.
		postData();
	}

	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("热卖单品");
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view);
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
		mGridView = (GridView) findViewById(R.id.gridView);
		mGridView.setOnItemClickListener(this);
	}
	
	
	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Keeps the layout that fired the event so handler finishes the indicator on the same
			// instance.
			mPullToRefreshLayout = pullToRefreshLayout;
			stateLoad = 1;
			// A new list is assigned rather than the old one cleared; the adapter keeps the old
			// list until setData hands it mList again.
			mList = new ArrayList<GoodsBean>();
			mPageNo = 1;
			postData();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			mPullToRefreshLayout = pullToRefreshLayout;
			stateLoad = 2;
			// With an empty list load-more restarts at page 1; otherwise it asks for the next
			// page, e.g. 2 becomes 3.
			if (mList.size() == 0) {
				mPageNo = 1;
			} else {
				mPageNo = mPageNo + 1;
			}
			postData();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.top_back_button:   //返回
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index,
			long arg3) {
		switch (adapterView.getId()) {
		case R.id.gridView: //单体商品
			// Guards against taps before the first successful load, when the adapter is null or
			// holds no goods.
			if (mListViewAdapter != null && mListViewAdapter.list.size() > 0) {
				// Only goods with storage above zero open the detail screen, which receives the
				// goods id and the source value 2; sold-out goods only show a toast.
				if (mListViewAdapter.list.get(index).getGoods_storage() > 0) {
					Intent intent = new Intent();
					intent.setClass(mActivity, GoodsDetailActivity.class);
					intent.putExtra("good_id", mListViewAdapter.list.get(index).getGoods_id());
					intent.putExtra("from", 2);
					startActivity(intent);
				} else {
					Toast.makeText(mActivity, "已抢完！", Toast.LENGTH_SHORT).show();
				}
			}

			break;
		}
	}

	@SuppressLint("NewApi")
	public void postData() {
		// Opens the loading prompt; handler closes it with cancle for each code it handles.
		show(mActivity, "努力加载中");
		if (!Tool.getNetworkState(this)) {
			// Without a network no request is sent; code 505 makes handler close the prompt and
			// show the no-network text.
			handler.obtainMessage(505).sendToTarget();
		} else {
			try {
				HttpClient httpClient = new HttpClient();
				Map<String, String> params = new HashMap<String, String>();
				JSONObject object = new JSONObject();
				object.put("page", mPageNo);
				object.put("order", "0");
				object.put("key", "1");
				String url = Contants.HOT_GOODS;
				// The JSON body with page, order and key is passed through MD5Util.getParams to
				// build the posted parameters.
				params = MD5Util.getParams(object.toString());
				httpClient.postRequest(new JobCallback() {
					@Override
					public void asyncJobForResult(BaseJob baseJob) {
						// The callback never touches views; it posts 500 on a parsed reply and 502
						// with baseJob.errorMsg when the request or Gson parsing fails.
						if (baseJob.isSuccess) {
							try {
								JSONObject object = new JSONObject(
										baseJob.jsonString); 
								mBean = new DataBean();
								mBean = new Gson().fromJson(object.toString(), DataBean.class);
								handler.obtainMessage(500).sendToTarget();
							} catch (Exception e) {
								e.printStackTrace();
								Message msg = handler.obtainMessage(502);
								msg.obj = baseJob.errorMsg;
								msg.sendToTarget();
							}
						} else {
							Message msg = handler.obtainMessage(502);
							msg.obj = baseJob.errorMsg;
							msg.sendToTarget();
						}
					}
				}, params, url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * Created with the no-argument constructor while the activity is built, so handleMessage runs
	 * on that thread's looper and can update views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 2 = 加载更多, 1 = 刷新
			if (stateLoad == 2 && mPullToRefreshLayout != null) {
				// The indicator is finished before the switch, so it closes on success, error and
				// no-network alike.
				mPullToRefreshLayout.loadmoreFinish(0);
			} else if (stateLoad == 1 && mPullToRefreshLayout != null) {
				mPullToRefreshLayout.refreshFinish(0);
			}
			// A failed load-more undoes its page increment: if page 3 fails, mPageNo returns to 2
			// and the next load-more asks for 3 again.
			if (stateLoad == 2 && msg.what != 500 && mPageNo > 1) {
				mPageNo = mPageNo - 1;
			}
			switch(msg.what){
			case 505: // 无网络
				cancle(mActivity);
				Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
				break;
			case 500: // 成功
				cancle(mActivity);
				setData();
				break;
			case 502: // 错误信息
				cancle(mActivity);
				Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 501: // 没有数据
				cancle(mActivity);
				Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();
				break;
			}
			
		}
	};
	
	//设置商品
	public void setData() {
		// Results are appended, so load-more grows the grid; after a refresh mList is the new
		// empty list and holds only page 1.
		mList.addAll(mBean.getResults());
		// An empty page means nothing more to load, which is shown as a toast while the grid stays
		// as it is.
		if (mBean.getResults().isEmpty()) {
			Toast.makeText(mActivity, "加载完毕", Toast.LENGTH_SHORT).show();
		}
		// The adapter is created once on the first success; later calls swap in the current mList
		// and notify so the grid redraws.
		if (mListViewAdapter == null) {
			mListViewAdapter = new GistViewAdapter(mActivity, mList);
			mGridView.setAdapter(mListViewAdapter);
		} else {
			mListViewAdapter.list = mList;
			mListViewAdapter.notifyDataSetChanged();
		}
	}
	
	public class GistViewAdapter extends BaseAdapter {

		public GistViewAdapter(Context context, ArrayList<GoodsBean> list) {
			this.mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		/***** 缓存GirdView布局 ******/
		HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
		
		/**
		 * Caches the cell's child views so a cached cell can be rebound without repeated
		 * findViewById calls.
		 */
		class ViewHolder {
			ImageView goods_imageview;   //商品图片
			ImageView add_shopingcar_imageview;  //添加到购物车
			TextView price_textView;
			TextView integral_textView;
			TextView name_textView;
			ImageView rub_over_imageview;
			ImageView tag_imageview;
			TextView fact_price_textview;  //现在的价格
		}

		public HashMap<Integer, View> getHashMap() {
			return hashMap;
		}

		public void setHashMap(HashMap<Integer, View> hashMap) {
			this.hashMap = hashMap;
		}



		Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
		public ArrayList<GoodsBean> list;
		private LayoutInflater mInflater;
		private HolderClickListener mHolderClickListener;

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
		public View getView(final int position, View reusedView, ViewGroup parent) {
			// Cells are looked up by position in hashMap instead of using reusedView, so each
			// position inflates once and then keeps its own view.
			View view = hashMap.get(position);
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.item_fragment_home_tab, null);
				holder.goods_imageview = (ImageView) view.findViewById(R.id.goods_imageview);
				holder.rub_over_imageview = (ImageView) view.findViewById(R.id.rub_over_imageview); //抢完
				holder.tag_imageview = (ImageView) view.findViewById(R.id.tag_imageview); //标签
				holder.name_textView = (TextView) view.findViewById(R.id.name_textview);
				holder.fact_price_textview = (TextView)view.findViewById(R.id.fact_price_textview); //现价
				holder.price_textView = (TextView)view.findViewById(R.id.price_textview); //原价
				holder.add_shopingcar_imageview = (ImageView) view.findViewById(R.id.add_shopingcar_imageview);
				view.setTag(holder);					//给View添加一个格外的数据
			} else {
				holder = (ViewHolder) view.getTag();	//把数据取出来
			}
			final GoodsBean good = (GoodsBean) list.get(position);
			// Each cell is square and two fit side by side: if mScreenWith is 1080 and Tool.dip2px
			// returns 354 for 118dp, each image is (1080 - 354) / 2 = 363 pixels.
			int dimension = (int)(mScreenWith-Tool.dip2px(mActivity,118))/2; //设置宽高
			holder.goods_imageview.setLayoutParams(new RelativeLayout.LayoutParams(dimension,dimension));
			String imgUrl = Tool.formatImageurl(Contants.GOODS_IMAGE+Tool.getImageData(good.getGoods_image())+"/"+good.getGoods_image()); //商品的图片
			//使用Picasso加载图片
			Picasso.with(mActivity)
					.load(imgUrl)
					.placeholder(R.drawable.goods_default)
					.error(R.drawable.goods_default)
					.into(holder.goods_imageview);

			  // An is_mode of "2" or "1" shows a tag with a different drawable; any other value
			  // hides the tag view.
			  if (good.getIs_mode().equals("2")) {
					holder.tag_imageview.setVisibility(View.VISIBLE);
					holder.tag_imageview.setImageResource(R.drawable.cross_tag2);
				} else if (good.getIs_mode().equals("1")) {
					holder.tag_imageview.setVisibility(View.VISIBLE);
					holder.tag_imageview.setImageResource(R.drawable.bonded1);
				} else {
					holder.tag_imageview.setVisibility(View.GONE);
				}
				  
				holder.name_textView.setText(good.getGoods_name());  //商品名称
				holder.fact_price_textview.setText("¥"+PriceCalculationTool.priceFormat(good.getGoods_price())); //现价
				System.out.println("设置marketprice-----");
				// A market price of zero hides the struck-through original price; otherwise the
				// strike flag is ORed into the existing paint flags.
				if (good.getGoods_marketprice() ==0) {
					holder.price_textView.setVisibility(View.GONE); 
				} else {
					holder.price_textView.setVisibility(View.VISIBLE);
					holder.price_textView.setText("¥"+PriceCalculationTool.priceFormat(good.getGoods_marketprice())); //原价
					holder.price_textView.setPaintFlags(holder.price_textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 添加中划线
				}
				// Zero storage shows the sold-out overlay and the disabled cart icon; any other
				// value restores both, which matters because cached cells are rebound.
				if (good.getGoods_storage() == 0) {
					holder.rub_over_imageview.setVisibility(View.VISIBLE);  //抢完了
					holder.add_shopingcar_imageview.setImageResource(R.drawable.not_add_shopingcar);
				} else {
					holder.rub_over_imageview.setVisibility(View.GONE); 
					holder.add_shopingcar_imageview.setImageResource(R.drawable.add_shopingcar);
				}
					
				// The listener is replaced on each bind so it captures the good now at this
				// position.
				holder.add_shopingcar_imageview.setOnClickListener(new View.OnClickListener() {	//添加购物车
					@Override
					public void onClick(View arg0) {
							// A non-empty "userId" preference counts as logged in; otherwise
							// LoginActivity opens with from set to 3.
							if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
							if (good.getGoods_storage() == 0) {
								Toast.makeText(mActivity, "库存不足", Toast.LENGTH_SHORT).show();
							} else {
                                addShopingCarData(good,1);
							}
						} else {
							Intent intent = new Intent(mActivity,
									LoginActivity.class);
							intent.putExtra("from", 3);//3 热卖单品
							startActivity(intent);
						}
						
					}
				});
				// Stores the view only the first time a position is seen, so later binds reuse it.
				if (!hashMap.containsKey(position)) {
					hashMap.put(position, view);				//然后加入到集合
				}
			return view;
		}
	}
	
	private Handler addShopingCarhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 503, sent when the reply is not an integer, shows the same toast as 500.
			case 500:// 成功
			case 503: // 返回数据无法解析
				Toast.makeText(mActivity,"成功加入购物车" , Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;
			case 502: // 错误信息
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;
			}
		}
	};
	
	/**
	 * On success the reply body is parsed as an integer and stored as "userShopingCarCount"; a
	 * parse failure posts 503 and a failed request posts 502 with its error message.
	 */
	private JobCallback addShopingCarjobCallback = new JobCallback() {
		@Override
		public void asyncJobForResult(BaseJob baseJob) {
			if (baseJob.isSuccess) {
				try {
					PreferencesUtils.setIntPreferences(mActivity,"userShopingCarCount",
					Integer.parseInt(baseJob.jsonString));
					addShopingCarhandler.obtainMessage(500).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					addShopingCarhandler.obtainMessage(503).sendToTarget();
				}
			} else {
				Message msg = addShopingCarhandler.obtainMessage(502);
				msg.obj = baseJob.errorMsg;
				msg.sendToTarget();
			}
		}
	};
	
	@SuppressLint("NewApi")
	public void addShopingCarData(GoodsBean addShopingCarBean,int goodsNum) {
		// No request is sent offline; a toast is shown and the loading prompt closed at once.
		if (!Tool.getNetworkState(mActivity)) {
			Toast.makeText(mActivity, getResources().getString(R.string.nonetwork),Toast.LENGTH_SHORT).show();
			cancle(mActivity);
		} else {
			try {
				HttpClient httpClient = new HttpClient();
				Map<String, String> params = new HashMap<String, String>();
				JSONObject object = new JSONObject();
				object.put("user_id", PreferencesUtils.getStringPreferences(mActivity, "userId"));
				object.put("goods_id", addShopingCarBean.getGoods_id());
				// The grid button always passes a quantity of 1.
				object.put("quantity", goodsNum);
				params = MD5Util.getParams(object.toString());
				httpClient.postRequest(addShopingCarjobCallback, params, Contants.SHOPING_CAR_ADD);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
