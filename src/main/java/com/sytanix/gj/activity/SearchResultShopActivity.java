/*
 * Shows the shops that match a search term in a pull-to-refresh list, and lets a logged-in user
 * add a shop to, or remove it from, their favourites. A query starts from the intent's key, the
 * keyboard action, the search button, a pull-down or a favourite change, and always goes through
 * getData. getData posts the shop name and any stored member id; the callback parses the JSON
 * array into mList and sends a code to handler (500 success, 502 error, 505 no network). handler
 * closes the dialog and the refresh, then setData shows the list or the no-data text. The
 * favourite flow shares the mtag and isclick fields with getView and collecthandler; a success
 * reloads the list so the buttons show the new state.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.ShopBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.ImageDownloadUtil;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.sytanix.gj.widget.SearchEditText;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果页店铺
 */
public class SearchResultShopActivity extends BaseActicity implements View.OnClickListener {

	private ListView  mListView;
	/**
	 * Rows of the current result; replaced by a fresh list before each search or pull-down
	 * refresh, and handed to the adapter by setData.
	 */
	private ArrayList<ShopBean> mList = new ArrayList<ShopBean>();
	private ImageView  mBackButton;
	private PullToRefreshLayout mPullToRefreshLayout;
	private SearchEditText  mSearText;
	private TextView mNoData, mSearchText;
	private Activity mActivity = null;
	/**
	 * Kind of load in progress: 0 is a new search and 1 a pull-down refresh, and both make the
	 * callback start a new list; handler finishes the refresh when it is 1 and the load-more when
	 * it is 2.
	 */
	private int stateLoad;
	private ListViewAdapter mListViewAdapter;
	private String searchkey;
	/**
	 * Set while a favourite request is in flight so further taps are ignored; cleared by setData
	 * or by any error path.
	 */
	private boolean isclick;
	private ImageButton mSearchBtn;
	/**
	 * Favourite action picked in getView: 1 adds and 2 removes; postShopCollect and collecthandler
	 * both read it later.
	 */
	private int mtag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result_shop_activity);
		mActivity = this;
		appManager.addActivity(mActivity);
		// The first search uses the key passed in the intent; it is also shown in the box below.
		searchkey = getIntent().getStringExtra("SearchKey");
		mSearText = (SearchEditText) findViewById(R.id.search_edittext);
		// The button lives inside the SearchEditText view, so it is looked up there rather than in
		// the whole layout.
		mSearchBtn = (ImageButton) mSearText.findViewById(R.id.search_btn);
		mSearchBtn.setOnClickListener(this);
		mSearchText = (EditText) mSearText.findViewById(R.id.search_edit);
		mSearchText.setHint("搜索店铺");
		mSearchText.setText(searchkey);
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setOnClickListener(this);
		mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 当actionId == XX_SEND 或者 event.getKeyCode == ENTER 时触发
				// 注意，这是一定要判断event != null。因为在某些输入法上会返回null。
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// 执行的操作
					if (TextUtils.isEmpty(mSearchText.getText().toString().trim())) {
						Toast.makeText(getApplicationContext(), "请输入搜索词", Toast.LENGTH_LONG).show();
					} else {
						stateLoad = 0;
						searchkey = mSearchText.getText().toString().trim();
						getData();
					}
				}
				// Returning false leaves the event unconsumed, so default editor handling still
				// runs after the search starts.
				return false;
			}
		});
		initView();
		// initView must run first, because the callbacks of this first query touch the list, the
		// refresh layout and the no-data view.
		getData();
	}


	private void initView() {
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view);
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
		mNoData = (TextView) findViewById(R.id.no_data);
		mNoData.setText("搜索无结果");
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The click reads the adapter's own list, which setData keeps pointing at the list
				// being shown; the guard skips the click when that list is empty.
				ArrayList<ShopBean> mList = mListViewAdapter.list;
				if(mList.size()>0){
					Intent mIntent = new Intent();
					mIntent.setClass(mActivity, ShopActivity.class);
					mIntent.putExtra("id", mList.get(position).getStore_id());
					startActivity(mIntent);
				}
					
					
				}
			
		});
	}
	
	
	/**
	 * Starts with an empty list and reloads with the current key; stateLoad is left unchanged.
	 */
	public void invisibleOnScreen() {
		mList = new ArrayList<ShopBean>();
		show(mActivity, "努力加载中");
		getData();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.search_btn:
				if (TextUtils.isEmpty(mSearchText.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(), "请输入搜索词", Toast.LENGTH_LONG).show();
				} else {
					stateLoad = 0;
					searchkey = mSearchText.getText().toString().trim();
					getData();
				}
				break;
			case R.id.top_back_button:
				exitActivity();
				break;
		}
		
	}

	/**
	 * Runs every search: it shows the progress dialog, stops early with code 505 when offline,
	 * otherwise posts the request, and the callback reports through handler.
	 */
	@SuppressLint("NewApi")
	public void getData() {
		show(mActivity, "努力加载中");
		if (!Tool.getNetworkState(this)) {
				handler.obtainMessage(505).sendToTarget();
			return;
		}
		HttpClient mHttpClient;
		try {
			mHttpClient = new HttpClient();
			Map<String, String> map = new HashMap<String, String>();
			JSONObject mJsonObject = new JSONObject();
			try {
				// memberId is sent only when a user id is stored, so guests still get results.
				if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
					mJsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mJsonObject.put("storeName", searchkey);
			// The JSON text is turned into the request parameter map by MD5Util.getParams, which
			// is also used by the favourite requests.
			map = MD5Util.getParams(mJsonObject.toString());
			mHttpClient.postRequest(new JobCallback() {
						@Override
						public void asyncJobForResult(BaseJob job) {
							if (job.isSuccess) {
								try {
									// Both a new search (0) and a refresh (1) drop the old rows,
									// so the results replace what was shown rather than being
									// added to it.
									if (stateLoad == 1 || stateLoad == 0) {
										mList = new ArrayList<ShopBean>();
									}
									JSONArray array = new JSONArray(job.jsonString);
									for (int i = 0; i < array.length(); i++) {
										JSONObject obj = array.getJSONObject(i);
										ShopBean shopBean = new ShopBean();
										Gson gson = new Gson();
										// Each array element is mapped to a ShopBean by Gson; an
										// empty array gives an empty list, and setData then shows
										// the no-data text.
										shopBean = gson.fromJson(obj.toString(), ShopBean.class);
										mList.add(shopBean);
									}

									handler.obtainMessage(500).sendToTarget();
								} catch (Exception e) {
									e.printStackTrace();
									// A parse failure is reported as code 502 with the job's error
									// text.
									Message m = handler.obtainMessage(502);
									m.obj = job.errorMsg;
									m.sendToTarget();
								}
							} else {
								Message m = handler.obtainMessage(502);
								m.obj = job.errorMsg;
								m.sendToTarget();
							}
						}
					},
					map, Contants.SHOP_LLIST);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	

	/**
	 * Built while the activity is being created, so its messages are handled on that thread's
	 * looper and may touch views, unlike the network callback.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// The pull layout's refresh or load-more state is finished before any code is handled,
			// so it stops whether the request succeeded or failed.
			if (stateLoad == 2 && mPullToRefreshLayout != null) {
				mPullToRefreshLayout.loadmoreFinish(0);
			
			} else if (stateLoad == 1 && mPullToRefreshLayout != null) {
				mPullToRefreshLayout.refreshFinish(0);
			}
		
			switch (msg.what) {
				case 500:
					cancle(mActivity);
					setData();
					break;
				case 502:
					cancle(mActivity);
					Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
					isclick = false;
					break;
				case 505:
					cancle(mActivity);
					Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
					isclick = false;
					break;
			}
		}
	};

	/**
	 * Runs after a successful load: a non-empty list shows the list and hides the no-data text,
	 * and an empty one does the reverse. It always clears isclick, which ends a favourite request
	 * that triggered a reload.
	 */
	public void setData(){
		if (mList.size() > 0) {
			mPullToRefreshLayout.setVisibility(View.VISIBLE);
			mNoData.setVisibility(View.GONE);
			if (mListViewAdapter == null) {
				mListViewAdapter = new ListViewAdapter(mActivity, mList);
				mListView.setAdapter(mListViewAdapter);
			} else {
				// The adapter already exists, so only its list is swapped before notifying; its
				// row view cache is kept.
				mListViewAdapter.list = mList;
                mListViewAdapter.notifyDataSetChanged();
			}

		} else {
			mPullToRefreshLayout.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);
		}
		isclick = false;
	}

	/**
	 * One row per shop: its avatar, its name with a self-run icon when flagged, and a favourite
	 * button whose label drives the request sent on tap.
	 */
	class ListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public ArrayList<ShopBean> list;
		private int count;
		/**
		 * Inflated row views keyed by position; getView returns the cached view for a position and
		 * ignores convertView.
		 */
		HashMap<Integer, View> hashMap = new HashMap<>();

		public HashMap<Integer, View> getHashMap() {
			return hashMap;
		}

		public void setHashMap(HashMap<Integer, View> hashMap) {
			this.hashMap = hashMap;
		}

		public ListViewAdapter(Context context,
							   ArrayList<ShopBean> list) {
			this.mInflater = LayoutInflater.from(context);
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A row built earlier for this position is reused with its holder; only a position
			// seen for the first time inflates a layout.
			View v = hashMap.get(position);
			ViewHolder mHholder = null;
			if (v == null) {
				mHholder = new ViewHolder();
				v = mInflater.inflate(R.layout.search_result_shop_item, null);
				mHholder.imageview = (ImageView) v.findViewById(R.id.imageview);
				mHholder.textView = (TextView) v.findViewById(R.id.tv_name);
				mHholder.collect_textview = (TextView) v.findViewById(R.id.collect_textview);
			    v.setTag(mHholder);
			} else {
				mHholder = (ViewHolder) v.getTag();
			}

			final ShopBean bean = list.get(position);
			// The avatar is skipped when it is empty or the literal text "null". In that case the
			// image view shows the default image.
			if (!TextUtils.isEmpty(bean.getStore_avatar()) && !bean.getStore_avatar().equals("null")) {
				String imageurl = Contants.SHOP_IMAGE + bean.getStore_avatar();
				ImageDownloadUtil.getImage(mHholder.imageview, imageurl, 200, 100, R.drawable.default_circle);

			} else {
				mHholder.imageview.setImageResource(R.drawable.default_circle);
			}
			if (bean.isStoreFav()){
				mHholder.collect_textview.setText("已收藏");
				mHholder.collect_textview.setTextColor(getResources().getColor(R.color.text_color_light));
				mHholder.collect_textview.setBackgroundResource(R.drawable.gray_kuang);
			}else{
				mHholder.collect_textview.setText("收藏店铺");
				mHholder.collect_textview.setTextColor(getResources().getColor(R.color.text_orager));
				mHholder.collect_textview.setBackgroundResource(R.drawable.orange_kuang);
			}
			int is_own_shop = bean.getIs_own_shop();//是否为自营商品
			System.out.println("是否为自营商品===="+is_own_shop);
			// For self-run shops (1), the name is HTML-encoded so markup characters in it display
			// as text, then an img tag whose src is the drawable id is added and resolved by
			// imageGetter.
			if (is_own_shop == 1) {//1为自营
				System.out.println("是自营商品--");
				// src 为自营图标的 drawable 资源 id，由 imageGetter 解析
				mHholder.textView.setText(Html.fromHtml(TextUtils.htmlEncode(bean.getStore_name())+" <img src=\"" + R.drawable.ziying + "\" />", imageGetter, null));
			}else{
				System.out.println("不是自营商品--");
				mHholder.textView.setText(bean.getStore_name());
			}

			// The listener needs a final copy of the holder so that it can read the button's
			// current label when tapped.
			final ViewHolder finalHholder = mHholder;
			mHholder.collect_textview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
					 Toast.makeText(mActivity,"请先登录",Toast.LENGTH_SHORT).show();
					}else{
							// isclick allows one favourite request at a time across all rows.
							if (bean != null && !isclick){
								isclick=true;
								// The current label picks the action: "收藏店铺" means not yet a
								// favourite, so mtag 1 adds it; any other label gives mtag 2,
								// which removes it.
								if (finalHholder.collect_textview.getText().equals("收藏店铺")){
									mtag= 1;
									postShopCollect(bean.getStore_id(), bean.getStore_name());
								}else {
									mtag = 2;
									postShopCollect(bean.getStore_id(), bean.getStore_name());
								}
							}
					}
				}
			});
			// Only the first view made for a position is cached, so a position keeps the same view
			// object from then on.
			if (!hashMap.containsKey(position)) {
				hashMap.put(position, v);
			}
			return v;
		}

		class ViewHolder {
			ImageView imageview;
			TextView textView;
			TextView collect_textview;
		}
	}
		/**
		 * Turns the img src written in getView back into a resource id, e.g. the text of
		 * R.drawable.ziying parsed to int, and sizes the drawable to its intrinsic width and
		 * height so it sits inline with the text.
		 */
		Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @SuppressWarnings("deprecation")
		@Override
        public Drawable getDrawable(String source) {
                   int id= Integer.parseInt(source);
                   Drawable d = getResources().getDrawable(id);
                   d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                   return d;
        }
};

	/**
	 * Pull-down reloads the current search; pulling up sends no request and only closes the
	 * load-more indicator.
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			mPullToRefreshLayout = pullToRefreshLayout;
			// Marks this load as a refresh so handler calls refreshFinish once the reply or an
			// error comes back.
			stateLoad = 1;
			mList = new ArrayList<ShopBean>();
			getData();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			mPullToRefreshLayout = pullToRefreshLayout;
			mPullToRefreshLayout.loadmoreFinish(0);
		}

	}
	/**
	 * Sends the add or remove request chosen by mtag; the reply goes to collectjobCallback and
	 * then collecthandler.
	 */
	@SuppressLint("NewApi")
	public void postShopCollect(int store_id, String store_name)
	{
		// Offline: the tap is dropped and isclick is cleared, so the user can try again.
		if (!Tool.getNetworkState(mActivity)) {
			Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			isclick = false;
			return;
		}

		HttpClient httpClient = new HttpClient();
		Map<String, String> map = new HashMap<String, String>();
		JSONObject mJsonObject = new JSONObject();
		try {
			// Adding sends member, shop and favourite-type fields, with goods fields left empty or
			// zero because the favourite is a shop.
			if (mtag == 1){
				mJsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity,"userId"));
				mJsonObject.put("memberName", PreferencesUtils.getStringPreferences(mActivity,"userName"));
				mJsonObject.put("favType", "store");
				mJsonObject.put("favId", store_id);
				mJsonObject.put("storeId", store_id);
				mJsonObject.put("storeName", store_name);
				mJsonObject.put("goodsName", "");
				mJsonObject.put("goodsImage", "");
				mJsonObject.put("gcId", 0);
				mJsonObject.put("logPrice", 0);
				mJsonObject.put("logMsg", "");
				map = MD5Util.getParams(mJsonObject.toString());
				httpClient.postRequest(collectjobCallback, map, Contants.GOODS_SHOP_COLLECT);
			}else if(mtag == 2){
				mJsonObject.put("favId", store_id);
				mJsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity,"userId"));
				mJsonObject.put("favType", "store");
				map = MD5Util.getParams(mJsonObject.toString());
				httpClient.postRequest(collectjobCallback, map, Contants.GOODS_SHOP_DETAIL_COLLECT_CANCEL);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Reports the result of a favourite request; 503 is sent only if posting the success message
	 * itself throws.
	 */
	private Handler collecthandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 500:
					if (mtag == 1){
						Toast.makeText(mActivity, "收藏成功",Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(mActivity, "已取消收藏",Toast.LENGTH_SHORT).show();
					}
					// After success the list is reloaded so each button shows the new favourite
					// state; setData then clears isclick.
					getData();
					break;
				case 502:
					Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
					isclick = false;
					break;
				case 503:
					Toast.makeText(mActivity, "异常", Toast.LENGTH_SHORT).show();
					isclick = false;
					break;
			}
		}
	};

	private JobCallback collectjobCallback = new JobCallback() {
		@Override
		public void asyncJobForResult(BaseJob job) {
			if (job.isSuccess) {
				try {
						collecthandler.obtainMessage(500).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					collecthandler.obtainMessage(503).sendToTarget();
				}

			} else {
				Message m = collecthandler.obtainMessage(502);
				m.obj = job.errorMsg;
				m.sendToTarget();
			}
		}
	};
	
	
}
