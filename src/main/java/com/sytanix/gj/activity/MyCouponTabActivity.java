/*
 * Shows the member's coupons of one state in a pull-to-refresh list, where the state is the "from"
 * intent extra. onCreate reads that state, binds the views and calls getData. getData posts the
 * state and the stored userId to Contants.MY_COUPON; a successful response appends the parsed
 * items to mList, and setData either binds them through ListViewAdapter or shows the no-data text.
 * A pull to refresh, or a FirstEventBus event routed through the handler, runs the same request
 * again. stateLoad is shared by the handler and the request callbacks to pick which spinner to
 * finish.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.MyCouponBean;
import com.sytanix.gj.bean.MyCouponBean2;
import com.sytanix.gj.fragment.ShowSendCouponWindow;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.FirstEventBus;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponTabActivity extends BaseActicity implements View.OnClickListener{

	private TextView mNoData;
	private ArrayList<MyCouponBean> mList = new ArrayList<MyCouponBean>();
	private ListViewAdapter mListViewAdapter;
	private PullToRefreshLayout mPullToRefreshLayout;
	private ListView mListView;
	private double mSumPage;
	private int mPageNo = 1, mPageSize = 10;
	private Activity mActivity = null;
	/**
	 * Coupon state from the intent. It is sent as "state" in every request; in the adapter 1
	 * selects red backgrounds and the send button, 2 gray, and 3 gray plus the invalid mark.
	 */
	private int mFom;
	/**
	 * Set by a row's send button just before showSendCouponWindow reads it.
	 */
	private int voucher_id;
	/**
	 * 0 until the user pulls, 1 after a pull to refresh; nothing here resets it, so after one pull
	 * every later reload also finishes the refresh spinner.
	 */
	private int stateLoad;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coupon_tab);

		mActivity = this;

		appManager.addActivity(mActivity);
		mFom = getIntent().getIntExtra("from", 0);
		initView();
		getData();
		// EventBus throws if the same subscriber registers twice, hence the check.
		if (!EventBus.getDefault().isRegistered(this)) {//加上判断
			EventBus.getDefault().register(this);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("=====================");
		// the adapter only exists once the first response has arrived
		if (mListViewAdapter != null) {
			mListViewAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the register in onCreate so the bus keeps no reference to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 事件订阅
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onUserEvent(FirstEventBus event) {
		String msg = event.getMsg();
		System.out.println(msg);
		Message msg1 = new Message();
		msg1.obj = msg1;
		msg1.what = 1;
		// POSTING runs on the poster's thread; passing through the handler moves the reload onto
		// the thread that created it, the main thread.
		handler.sendMessage(msg1);

	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// This runs before the switch, so every message stops whichever spinner stateLoad
			// names.
			if(stateLoad==2&&mPullToRefreshLayout!=null)
			{
				mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}else if(stateLoad==1&&mPullToRefreshLayout!=null)
			{
				mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}

			switch (msg.what) {

				case 1:
					// onResponse appends to mList, so the list must be emptied first or every
					// coupon would appear twice.
					mList.clear();
					if (mListViewAdapter != null) {
						mListViewAdapter.notifyDataSetChanged();
					}
					getData();
					System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaa");
					break;
				case 500:
					cancle(mActivity);
					setData();
					break;
				case 502:
					cancle(mActivity);
					Toast.makeText(mActivity,(String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 505:
					// Sent by getData when there is no network: the dialog is dismissed and a
					// toast shown.
					cancle(mActivity);
					Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
					break;
			}
		};
	};

	private void initView() {

		mNoData = (TextView) findViewById(R.id.no_data);

		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view);
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
		mListView = (ListView) findViewById(R.id.listView);

	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			mPullToRefreshLayout = pullToRefreshLayout;
			stateLoad = 1;
			// A new list rather than clear(): the adapter still holds the old list until setData
			// reassigns it, so old rows stay visible while the request runs, and also if it fails.
			mList = new ArrayList<MyCouponBean>();
			mPageNo = 1;
			getData();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			mPullToRefreshLayout = pullToRefreshLayout;
			// Load more finishes at once and requests nothing; the request carries no page fields,
			// so one response holds every coupon returned for this state.
			mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.top_back_button:
				exitActivity();
				break;

			default:
				break;
		}
	}

	protected void showSendCouponWindow() {
		// voucher_id comes from the tapped row's click listener in getView.
		ShowSendCouponWindow window=new ShowSendCouponWindow(voucher_id);
		window.show(getFragmentManager(), "ShowSendCouponWindow");
	}
	@SuppressLint("NewApi")
    public void getData() {
		// Offline goes through the handler's 505 case instead of making the request.
		if(!Tool.getNetworkState(this)){
			handler.obtainMessage(505).sendToTarget();
		}else{
			try {
				Map<String, Object> listParam = new HashMap<String, Object>();
				JSONObject jsonObjectUp = new JSONObject();
				jsonObjectUp.put("state", mFom);
				jsonObjectUp.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
				// The JSON text is handed to MD5Util.getParams, and its map is what gets posted as
				// form fields.
				Map<String, String> param = MD5Util.getParams(jsonObjectUp.toString());

				OkHttpUtils.post().params(param).url(Contants.MY_COUPON).build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int i) {
								// The callbacks do not pass through the handler, so they repeat
								// its spinner-finishing logic.
								if (stateLoad == 2&&mPullToRefreshLayout != null) {
									mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
								} else if (stateLoad == 1&&mPullToRefreshLayout != null) {
									mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
								}
								Log.i("请求失败", "请求失败");
								cancle(mActivity);
								Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
							}

					@Override
					public void onResponse(String response, int i) {

								if (stateLoad == 2&&mPullToRefreshLayout != null) {
									mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
								} else if (stateLoad == 1&&mPullToRefreshLayout != null) {
									mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
								}
								cancle(mActivity);
								Tool.longLog("我的代金券response=", response);
								Tool.longLog("我的代金券url=", Contants.MY_COUPON);
								MyCouponBean2 myCouponBean2 = new MyCouponBean2();
								Gson gson = new Gson();
								myCouponBean2 = gson.fromJson(response, MyCouponBean2.class);
								// ret 1 is success: for example, three returned coupons make mList
								// size 3 and setData then shows the list.
								if (myCouponBean2.getRet() == 1) {
									mList.addAll(myCouponBean2.getData());
									setData();
								} else {
									// On any other ret only the message is shown; setData is not
									// called, so the list or empty view stays as it was.
									Toast.makeText(mActivity, myCouponBean2.getMsg(), Toast.LENGTH_SHORT).show();
								}


							}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	public void setData() {
		if (mList.size() > 0) {
			mPullToRefreshLayout.setVisibility(View.VISIBLE);
			mNoData.setVisibility(View.GONE);
			if (mListViewAdapter == null) {
				mListViewAdapter = new ListViewAdapter(mActivity, mList);
				mListView.setAdapter(mListViewAdapter);
			} else {
				// Reassigning is needed because onRefresh replaces mList with a new object the
				// adapter would otherwise never see.
				mListViewAdapter.list = mList;
				mListViewAdapter.notifyDataSetChanged();
			}
		} else {
			// Hiding the layout also hides the list and its pull gesture; only the no-data text
			// remains.
			mPullToRefreshLayout.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);

		}
	}
	class ListViewAdapter extends BaseAdapter {
		public ArrayList<MyCouponBean> list;
		/**
		 * Row views cached by position for the adapter's lifetime.
		 */
		HashMap<Integer, View> hashMap = new HashMap<Integer, View>();// 存放全部
		private class ViewHolder {
			private LinearLayout ly,ly1;
			private TextView tv_name,tv_price,tv_time,tv_rule;
			private ImageView invalid_imageview;
			private RelativeLayout rl_coupon;
			private LinearLayout ll_send;
		}
		private LayoutInflater mInflater;
		private int count;

		public ListViewAdapter(Context context, ArrayList<MyCouponBean> list) {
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
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// convertView is ignored: each position is inflated once and then served from hashMap,
			// so twelve coupons keep twelve row views alive.
			View view = hashMap.get(position);
			if (view == null) {
				viewHolder = new ViewHolder();
				view = mInflater.inflate(R.layout.item_coupon, null);
				viewHolder.ly = (LinearLayout) view.findViewById(R.id.ly);
				viewHolder.ly1 = (LinearLayout) view.findViewById(R.id.ly1);
				viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				viewHolder.tv_price = (TextView) view.findViewById(R.id.tv_price);
				viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				viewHolder.tv_rule = (TextView) view.findViewById(R.id.tv_rule);
				viewHolder.invalid_imageview = (ImageView) view.findViewById(R.id.invalid_imageview);
				viewHolder.rl_coupon = (RelativeLayout) view.findViewById(R.id.rl_coupon);
				viewHolder.ll_send = (LinearLayout) view.findViewById(R.id.ll_send);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
				// Text is rebound on every call because a cached row may still show an item from
				// before a refresh.
				MyCouponBean bean=list.get(position);

			viewHolder.tv_name.setText("购物满" + bean.getVoucher_limit()+"元可用");
			viewHolder.tv_price.setText(bean.getVoucher_price()+"");
			viewHolder.tv_rule.setText(bean.getVoucher_desc());
			// With voucher_t_gc_id 1 only the store name follows the dates; otherwise gc_name is
			// appended when it is not null.
			if (bean.getVoucher_t_gc_id()==1) {
				viewHolder.tv_time.setText("有效期："+Tool.getTime(bean.getVoucher_start_date(),"yyyy.MM.dd HH:mm:ss")+"至\n"
						+ Tool.getTime(bean.getVoucher_end_date(),"yyyy.MM.dd HH:mm:ss")+"（仅限"+ bean.getVoucher_t_storename()+"可用）");
			} else {
				viewHolder.tv_time.setText("有效期："+Tool.getTime(bean.getVoucher_start_date(),"yyyy.MM.dd HH:mm:ss")+"至\n"
						+ Tool.getTime(bean.getVoucher_end_date(),"yyyy.MM.dd HH:mm:ss")+"（仅限"+ bean.getVoucher_t_storename()+(bean.getGc_name()!=null?bean.getGc_name():"")+"可用）");
			}

			if (mFom==1){
				viewHolder.ly.setBackgroundResource(R.drawable.coupon_red_left);
				viewHolder.ly1.setBackgroundResource(R.drawable.coupon_red_right);
			}else if(mFom==2) {
				viewHolder.ly.setBackgroundResource(R.drawable.coupon_gray_left);
				viewHolder.ly1.setBackgroundResource(R.drawable.coupon_gray_right);
			}else if(mFom==3){
				viewHolder.ly.setBackgroundResource(R.drawable.coupon_gray_left);
				viewHolder.ly1.setBackgroundResource(R.drawable.coupon_gray_right);
				viewHolder.invalid_imageview.setVisibility(View.VISIBLE);
			}
			// Only the first view built for a position is stored; later calls reuse it.
			if (!hashMap.containsKey(position)) {
				hashMap.put(position, view);
			}

			if (mFom==1){
				viewHolder.ll_send.setVisibility(View.VISIBLE);
				viewHolder.ll_send.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The list is read at click time, so after a refresh the tap uses whatever
						// coupon now sits at this position.
						voucher_id = list.get(position).getVoucher_id();
						showSendCouponWindow();
					}
				});
			}


			return view;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id; no coupon id is used.
			return position;
		}

	}

}
