/*
 * Shows the signed-in member's favorited stores in a pull-to-refresh list and lets each row be
 * un-favorited. invisibleOnScreen or a pull-down refresh calls getData, which posts member id plus
 * favType "store" and, on success, replaces mList and calls setData. setData either binds the list
 * to ListViewAdapter or shows the empty-state text. Tapping a row opens ShopActivity with its
 * store id; tapping a row's cancel label calls postShopCollect, whose result reaches
 * collecthandler and, on success, runs getData again. The shared isclick flag blocks a second
 * cancel while one is pending, and stateLoad tells every result path which refresh indicator to
 * close.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.CollectBean;
import com.sytanix.gj.bean.CollectBean2;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.ImageDownloadUtil;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏店铺
 */
public class MyCollectShopTabActivity extends BaseActicity implements View.OnClickListener {
	/**
	 * Set to this in onCreate; used as the context for dialogs, toasts, intents and preference
	 * reads.
	 */
	private Activity mActivity = null;
	
	private ListView mListView;
	private PullToRefreshLayout mPullToRefreshLayout;
	private TextView mNoData;
	/**
	 * Current rows; each reload assigns a new list rather than clearing this one, and setData
	 * hands the new reference to the adapter.
	 */
	private ArrayList<CollectBean> mList = new ArrayList<CollectBean>();
	private int mPageNo = 1;// 页码
	private int mPageSize = 10;// 每页加载多少条
	/**
	 * True from a cancel tap until its request, or the reload it triggers, reports a result; while
	 * true, further cancel taps are ignored.
	 */
	private boolean isclick = false;
	private ListViewAdapter mListViewAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_tab);
		mActivity = this;
		appManager.addActivity(mActivity);
		initView();
	}
	
	private void initView() {
		mPullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.pull_to_refresh_view);
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
		mNoData = (TextView) findViewById(R.id.no_data);
		mNoData.setText("您还没有收藏的店铺哦~");
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the adapter's list, which setData keeps pointing at the latest mList; the
				// size check avoids indexing an empty list.
				ArrayList<CollectBean> mList = mListViewAdapter.list;
				if(mList.size() > 0) {
					// 跳转到店铺
					Intent intent = new Intent();
					intent.setClass(mActivity, ShopActivity.class);
					intent.putExtra("id", mList.get(position).getStore_id());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Resets to a fresh first-page load and shows the loading message before requesting.
	 */
	public void invisibleOnScreen() {
		mList = new ArrayList<CollectBean>();
		mPageNo = 1;
		show(mActivity, "努力加载中");
		getData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if(id == R.id.top_back_button) {// 返回
			exitActivity();
		}
	}
	

	
	/**
	 * Set to 1 by onRefresh so the result paths call refreshFinish; 2 selects loadmoreFinish; any
	 * other value, such as the initial 0, closes neither.
	 */
	private int stateLoad;
	
	@SuppressLint("NewApi")
	public void getData() {
		show(mActivity, "努力加载中");
		// Without a network, message 505 goes to handler, which closes the indicator, hides the
		// loading message, shows a toast and clears isclick.
		if (!Tool.getNetworkState(this)) {
			handler.obtainMessage(505).sendToTarget();
			return;
		}
		
		try {
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			JSONObject jObject = new JSONObject();
			
			jObject.put("favType", "store");
			jObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
			// The JSON body string is passed to MD5Util.getParams, and the returned map is posted
			// as form parameters; postShopCollect builds its request the same way.
			Map<String, String> maps = MD5Util.getParams(jObject.toString());
			OkHttpUtils.post().params(maps)
		    .url(Contants.COLLECT_LIST)
		    .build()
		    .execute(new StringCallback() {
		        @Override
		        public void onError(Call call, Exception e, int id) {
		        	// Close whichever indicator stateLoad names before reporting the failure, so
		        	// the pull layout does not stay stuck in its loading state.
		        	if(stateLoad == 2 && mPullToRefreshLayout != null) {
						mPullToRefreshLayout.loadmoreFinish(0);
					}else if(stateLoad == 1 && mPullToRefreshLayout != null){
						mPullToRefreshLayout.refreshFinish(0);
					}
					isclick = false;
					Log.i("请求失败", "请求失败");
					cancle(mActivity);
					Toast.makeText(mActivity, "请求失败",Toast.LENGTH_SHORT).show();
		        }

		        @Override
		        public void onResponse(String response, int id) {
		        	if(stateLoad == 2 && mPullToRefreshLayout != null) {
						mPullToRefreshLayout.loadmoreFinish(0);
					}else if(stateLoad == 1 && mPullToRefreshLayout != null){
						mPullToRefreshLayout.refreshFinish(0);
					}
					cancle(mActivity);
					Tool.longLog("收藏店铺response=", response);
					Tool.longLog("收藏店铺url=", Contants.COLLECT_LIST);
					//界面的UI刷新
					CollectBean2 collectBean2 = new CollectBean2();
					try {
						collectBean2 = new Gson().fromJson(response, CollectBean2.class);
					} catch (JsonParseException e) {
						e.printStackTrace();
						isclick = false;
						Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
						return;
					}
					// ret 1 rebuilds the list from getData() and rebinds it; any other value shows
					// the server's msg and keeps the old rows.
					if(collectBean2.getRet() == 1){
						mList = new ArrayList<CollectBean>();
						mList.addAll(collectBean2.getData());
						setData();
					}else{
						isclick = false;
						Toast.makeText(mActivity, collectBean2.getMsg(), Toast.LENGTH_SHORT).show();
					}
		        }
		    });
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Handles codes 500 (rebind), 502 (error text in obj) and 505 (no network); every message
	 * first closes the indicator named by stateLoad.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 结束刷新或加载状态
			if(stateLoad == 2 && mPullToRefreshLayout != null) {
				mPullToRefreshLayout.loadmoreFinish(0);
			}else if(stateLoad == 1 && mPullToRefreshLayout != null){
				mPullToRefreshLayout.refreshFinish(0);
			}
			switch (msg.what) {
			case 502:
				// 错误处理
				cancle(mActivity);
				String err = (String) msg.obj;
				Toast.makeText(mActivity, err, Toast.LENGTH_SHORT)
						.show();
				isclick = false;
				break;
			case 500:
				// 直接更新
				cancle(mActivity);
				setData();
				break;
			case 505:
				// 网络异常提示
				cancle(mActivity);
				Toast.makeText(mActivity,
						getResources().getString(R.string.nonetwork),
						Toast.LENGTH_SHORT).show();
				isclick = false;
				break;
			}
	 
		}
	};
	

	/**
	 * 给listView设置适配器
	 */
	public void setData() {
		// An empty result hides the whole pull layout and shows the no-data text; the adapter is
		// created once and later calls only swap its list and notify.
		if (mList.size() > 0) {
			mPullToRefreshLayout.setVisibility(View.VISIBLE);
			mNoData.setVisibility(View.GONE);
			// listview
			if (mListViewAdapter == null) {
				mListViewAdapter = new ListViewAdapter(mActivity, mList);
				mListView.setAdapter(mListViewAdapter);
			} else {
				mListViewAdapter.list = mList;
				mListViewAdapter.notifyDataSetChanged();
			}
		} else {
			mPullToRefreshLayout.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);
		}
		isclick = false;
	}
	
	/** listView的适配器 **/
	class ListViewAdapter extends BaseAdapter {
		/**
		 * Caches one inflated row per position; getView reuses this cache instead of convertView,
		 * so each position keeps its own row for the adapter's lifetime and is only rebound. For
		 * example, when a cancel shrinks the list from 5 rows to 4, positions 0 to 3 reuse their
		 * cached views with the new beans.
		 */
		HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
		private int count;
		private LayoutInflater mInflater;
		public ArrayList<CollectBean> list;
		
		
		public HashMap<Integer, View> getHashMap() {
			return hashMap;
		}

		public void setHashMap(HashMap<Integer, View> hashMap) {
			this.hashMap = hashMap;
		}

		public ListViewAdapter(Context context, ArrayList<CollectBean> list) {
			mInflater = LayoutInflater.from(context);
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = hashMap.get(position);
			final ViewHolder viewHolder;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = mInflater.inflate(R.layout.item_collect_shop, null);
				viewHolder.imageview = (ImageView) view.findViewById(R.id.imageview);
				viewHolder.textView = (TextView) view.findViewById(R.id.tv_name);
				viewHolder.tv_cancel_collect = (TextView) view.findViewById(R.id.tv_cancel_collect);
				viewHolder.iv_ziying = (ImageView) view.findViewById(R.id.iv_ziying);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			
			final CollectBean bean = list.get(position);
			// An empty avatar or the literal text "null" gets the default drawable; otherwise the
			// avatar path is appended to SHOP_IMAGE and loaded with that drawable as placeholder.
			if(!TextUtils.isEmpty(bean.getStore_avatar()) && !bean.getStore_avatar().equals("null")) {
				String url = Contants.SHOP_IMAGE+bean.getStore_avatar();
				ImageDownloadUtil.getImage(viewHolder.imageview, url, 200, 100, R.drawable.default_circle);
			} else {
				viewHolder.imageview.setImageResource(R.drawable.default_circle);
			}
			
			// An is_own_shop of 1 shows the iv_ziying badge and any other value hides it; the
			// store name is set in both cases.
			int is_own_shop = bean.getIs_own_shop();
			System.out.println("是否为自营商品===="+is_own_shop);
			if(is_own_shop == 1){
				System.out.println("是自营商品--");
				viewHolder.textView.setText(bean.getStore_name());
				viewHolder.iv_ziying.setVisibility(View.VISIBLE);
			}else{
				System.out.println("不是自营商品--");
				viewHolder.textView.setText(bean.getStore_name());
				viewHolder.iv_ziying.setVisibility(View.GONE);
			}
			
			// A new listener is set on every bind so it captures the bean now at this position,
			// not the one the cached row first showed.
			viewHolder.tv_cancel_collect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!isclick) {
						isclick = true;
						// 取消收藏
						postShopCollect(bean.getLog_id());
					}
				}
			});
			
			// Only the first view made for a position is cached; later binds reuse it.
			if (!hashMap.containsKey(position)) {
				hashMap.put(position, view);
			}
			return view;
		}
		
		class ViewHolder {
			ImageView imageview;
			TextView textView;//店铺名
			TextView tv_cancel_collect;//取消收藏
			ImageView iv_ziying;
		}
	}
	

	
	/**
	 * onRefresh marks stateLoad 1, resets the list and reloads; onLoadMore only closes the
	 * load-more indicator, and no further page is requested.
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			mPullToRefreshLayout = pullToRefreshLayout;
			stateLoad = 1;
			mList = new ArrayList<CollectBean>();
			mPageNo = 1;
			getData();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 加载下一页操作
			mPullToRefreshLayout = pullToRefreshLayout;
			mPullToRefreshLayout.loadmoreFinish(0);
			
		}

	}
	
	/**
	 * 取消收藏店铺，结果交给collecthandler处理
	 */
	@SuppressLint("NewApi")
	public void postShopCollect(int logid) {
		// Without a network, collecthandler gets 505, which shows a toast and clears isclick so
		// the row can be tapped again.
		if (!Tool.getNetworkState(mActivity)) {
			collecthandler.obtainMessage(505).sendToTarget();
			return;
		}
		HttpClient hc = new HttpClient();  
		HashMap<String, String> mHashMap = new HashMap<String, String>();
		JSONObject jObject = new JSONObject();
		try {
			// logId identifies the favorite record to remove; memberId and favType match the list
			// request.
			jObject.put("logId", logid);
			jObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
			jObject.put("favType", "store");
			Map<String, String> maps = MD5Util.getParams(jObject.toString());
			hc.postRequest(collectjobCallback, maps, Contants.GOODS_SHOP_COLLECT_CANCEL);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Maps the job result to collecthandler codes: success sends 500, failure sends 502 with the
	 * job's errorMsg, and 503 is sent if queuing 500 throws. Going through the handler runs the UI
	 * work on the thread that created it, the activity's main thread.
	 */
	private JobCallback collectjobCallback = new JobCallback() {
		@Override
		public void asyncJobForResult(BaseJob job) {
			if(job.isSuccess) {
				try {
					collecthandler.obtainMessage(500).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					collecthandler.obtainMessage(503).sendToTarget();
				}
			}else{
				Message msg = collecthandler.obtainMessage(502);
				msg.obj = job.errorMsg;
				msg.sendToTarget();
			}
		}
	};

	/**
	 * On 500 the list is reset and reloaded; isclick stays true until that reload's result clears
	 * it, so no cancel can start mid-reload. Every other code clears isclick after its toast.
	 */
	private Handler collecthandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				cancle(mActivity);
				switch(msg.what){
					case 502:
						Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_SHORT).show();
						isclick = false;
						break;
					case 500:
						mList = new ArrayList<CollectBean>();
						mPageNo = 1;
						// 重新加载列表
						getData();
						break;
					case 503:
						// 发生未知异常
						Toast.makeText(mActivity, "异常", Toast.LENGTH_SHORT).show();
						isclick = false;
						break;
					case 505:
						// 网络异常提示
						Toast.makeText(mActivity,
								getResources().getString(R.string.nonetwork),
								Toast.LENGTH_SHORT).show();
						isclick = false;
						break;
				}
			}
	};

}
