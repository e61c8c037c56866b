/*
 * Shows the recharge-card balance and a paged list of recharge records, and lets the user top up
 * the card with a serial number. onCreate builds the adapter over mList and calls postData.
 * postData posts the page number and user id, signed through MD5Util.getParams, and on ret 1 hands
 * the parsed results to setData, which appends them. MyListener sets stateLoad and mPageNo before
 * each pull gesture calls postData, and the callbacks use stateLoad to finish that gesture.
 * rechangeData sends a card serial number, stores the returned balance in preferences and reloads
 * from page 1 through refreshData.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.DataRechargeBean;
import com.sytanix.gj.bean.DataRechargeBean2;
import com.sytanix.gj.bean.MyBean;
import com.sytanix.gj.bean.RechargeBean;
import com.sytanix.gj.fragment.MyRechargeableCard_Frag;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

// 我的充值卡
public class MyRechargeableCard extends BaseActicity implements View.OnClickListener {
	private ImageView mBackButton;
	private TextView mTitleTextView;

	private ListView mListView;
	private ListViewAdapter mListViewAdapter;

	/**
	 * Holds every record loaded so far across pages. The refresh paths replace it with a new list
	 * instead of clearing it, so setData must reassign the adapter's list field before the new
	 * rows show.
	 */
	private ArrayList<RechargeBean> mList = new ArrayList<RechargeBean>();
	private DataRechargeBean mBean;
	private int mPageNo = 1;
	private int mPageSize = 10;
	private MyBean mMyBean;// 传递过来的对象
	private double mSumPage;
	private Activity mActivity = null;

	/* 刷新控件 */
	private PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * 1 marks a pull-down refresh and 2 a load-more. The initial 0 matches neither, so no gesture
	 * is finished. The value stays from the last gesture, because refreshData does not change it.
	 */
	private int stateLoad;
	private Button mbtnPay;
	private TextView mrechargeMoneryTextview;
	View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏

		setContentView(R.layout.activity_rechangeable_card);
		mActivity = this;
		appManager.addActivity(mActivity);
		mMyBean = (MyBean) getIntent().getSerializableExtra("bean");
		initView();

		// The adapter exists before the first postData, so setData normally takes its branch that
		// updates the list and notifies the adapter.
		mListViewAdapter = new ListViewAdapter(getApplicationContext(), mList);
		mListView.setAdapter(mListViewAdapter);
		postData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_back_button:// 返回
			finish();
			break;
		case R.id.btn_pay:
			showRechargeWindow(mbtnPay);
			break;
		default:
			break;
		}
	}

	private void showRechargeWindow(View v) {
		new MyRechargeableCard_Frag().show(getFragmentManager(), "MyRechargeableCard_Frag");
	}


	private class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			mPullToRefreshLayout = pullToRefreshLayout;
			stateLoad = 1;
			// The adapter still points at the old list until the response reaches setData and
			// swaps the reference.
			mList = new ArrayList<RechargeBean>();
			mPageNo = 1;
			postData();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			mPullToRefreshLayout = pullToRefreshLayout;
			stateLoad = 2;
			// If nothing is loaded yet, load-more asks for page 1 instead of skipping to page 2.
			// After one page of rows, mPageNo goes from 1 to 2.
			if (mList.size() == 0) {
				mPageNo = 1;
			} else {
				mPageNo += 1;
			}
			postData();

		}

	}

	class ViewHolder {
		TextView tv_name;// 金额
		TextView tv_time;// 时间
		TextView tv_code;// 描述
	}

	// 充值记录适配器
	class ListViewAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		public ArrayList<RechargeBean> list;

		public ListViewAdapter(Context context, ArrayList<RechargeBean> alist) {
			this.mInflater = LayoutInflater.from(context);
			this.list = alist;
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

			ViewHolder viewHold = null;
			if (convertView == null) {
				viewHold = new ViewHolder();

				// The row is inflated without a parent, so the ListView attaches it itself.
				convertView = mInflater.inflate(R.layout.item_rechange_card, null);

				viewHold.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHold.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHold.tv_code = (TextView) convertView.findViewById(R.id.tv_code);

				convertView.setTag(viewHold);
			} else {
				viewHold = (ViewHolder) convertView.getTag();
			}

			RechargeBean bean = list.get(position);
			// Only positive amounts get a "+" prefix. For example, 50 shows as "+" followed by
			// priceFormat(50), while zero and negative values show the formatted number as is.
			if(bean.getAvailable_amount()>0){
				viewHold.tv_name.setText("+" + PriceCalculationTool.priceFormat(bean.getAvailable_amount()));
			}  else{
				viewHold.tv_name.setText("" + PriceCalculationTool.priceFormat(bean.getAvailable_amount()));
			}
			
			// add_time is rendered through Tool.getTime with a full date-and-time pattern.
			viewHold.tv_time.setText(Tool.getTime(bean.getAdd_time(), "yyyy-MM-dd HH:mm:ss"));
			viewHold.tv_code.setText(bean.getDescription());
			
			return convertView;
		}

	}

	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("充值卡余额");
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);

		PullToRefreshLayout ptrl = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view);
		// 设置下拉刷新监听器
		ptrl.setOnRefreshListener(new MyListener());

		mListView = (ListView) findViewById(R.id.listView);
		mrechargeMoneryTextview = (TextView)findViewById(R.id.recharge_monery_textview);
		mbtnPay = (Button)findViewById(R.id.btn_pay);
		mbtnPay.setOnClickListener(this);
		
		// The balance view spans the screen width and is half as tall. With mScreenWith at 1080,
		// it is 1080 by 540 pixels.
		mrechargeMoneryTextview.setLayoutParams(new LinearLayout.LayoutParams(mScreenWith, (int) ((double) mScreenWith / 2.0)));
		// The balance comes from the stored "userRechargeCard" string. A null or non-numeric value
		// makes parseDouble throw here, during onCreate.
		mrechargeMoneryTextview.setText(PriceCalculationTool.priceFormat(Double.parseDouble(PreferencesUtils.getStringPreferences(mActivity, "userRechargeCard"))) + "元");
	}

	// 网络请求充值记录
	@SuppressLint("NewApi")
	public void postData() {
		// The progress dialog opens first, so each completion path below calls cancle to dismiss
		// it.
		show(mActivity, "努力加载中");

		if (!Tool.getNetworkState(MyRechargeableCard.this)) {
			// An offline load-more undoes the increment made in onLoadMore, so the next pull asks
			// for the same page again.
			if (stateLoad == 2 && mPageNo > 1) {
				mPageNo--;
			}
			// Message 505 goes to the handler, which finishes the pull gesture, dismisses the
			// dialog and shows the no-network toast.
			handler.obtainMessage(505).sendToTarget();
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("page", mPageNo);
			jsonObject.put("user_id", PreferencesUtils.getStringPreferences(mActivity, "userId"));

			// The JSON text is turned into the form parameters that are posted, rather than being
			// sent as the request body.
			Map<String, String> map = MD5Util.getParams(jsonObject.toString());
			String url = Contants.MY_RECHARGE_RECODE;

			OkHttpUtils.post().params(map).url(url).build().execute(new StringCallback() {

				@Override
				public void onError(Call call, Exception e, int id) {
					if (stateLoad == 2 && mPullToRefreshLayout != null) {
						mPullToRefreshLayout.loadmoreFinish(0);
					} else if (stateLoad == 1 && mPullToRefreshLayout != null) {
						mPullToRefreshLayout.refreshFinish(0);
					}
					// A failed load-more also rolls back its page increment. A refresh stays on
					// page 1.
					if (stateLoad == 2 && mPageNo > 1) {
						mPageNo--;
					}
					Log.i("请求失败", "请求失败");
					cancle(mActivity);
					Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(String response, int id) {
					// The pull gesture is finished before parsing, so the layout is released even
					// when ret is not 1.
					if (stateLoad == 2 && mPullToRefreshLayout != null) {
						mPullToRefreshLayout.loadmoreFinish(0);
					} else if (stateLoad == 1 && mPullToRefreshLayout != null) {
						mPullToRefreshLayout.refreshFinish(0);
					}
					cancle(mActivity);
					Tool.longLog("充值卡response=",response);
					Tool.longLog("充值卡url=",Contants.MY_RECHARGE_RECODE);
					DataRechargeBean2 bean = null;
					bean = new DataRechargeBean2();
					Gson gson = new Gson();
					// A ret of 1 means success, and its data's results are appended by setData.
					// Any other ret shows the server's msg as a toast.
					bean = gson.fromJson(response, DataRechargeBean2.class);
					int num = bean.getRet();
					if (num == 1) {
						mBean = new DataRechargeBean();
						mBean = bean.getData();
						setData();
					} else {
						Toast.makeText(mActivity, bean.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each message first finishes whichever pull gesture stateLoad points to. Then 500 renders
	 * mBean, 501 reports no data, 505 reports no network and 502 shows the text in msg.obj.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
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
			case 501:
				cancle(mActivity);
				Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();
				break;
			case 505:
				cancle(mActivity);
				Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
				break;
			case 502:
				cancle(mActivity);
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Handles recharge outcomes. 500 re-reads the stored balance and reloads the records, while
	 * 502 shows the text in msg.obj.
	 */
	private Handler rechangehandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 500:
				cancle(mActivity);
				mrechargeMoneryTextview.setText(PriceCalculationTool.priceFormat(Double.parseDouble(PreferencesUtils.getStringPreferences(mActivity, "userRechargeCard"))));
				refreshData();
				break;
			case 502:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;

			default:
				break;
			}
		};
	};

	// 给控件赋值
	public void setData() {
		// Rows are appended, so page 2 follows page 1. After a refresh, mList is a fresh list and
		// holds only the new page.
		mList.addAll(mBean.getResults());
		if (mListViewAdapter == null) {
			// This branch rebuilds the adapter with the activity context if none exists.
			mListViewAdapter = new ListViewAdapter(mActivity, mList);
			mListView.setAdapter(mListViewAdapter);
		} else {
			mListViewAdapter.list = mList;
			mListViewAdapter.notifyDataSetChanged();
		}
		// The list height is recomputed after every data change.
		Tool.setListViewHeightBasedOnChildren(mListView);
	}

	@SuppressLint("NewApi")
	public void rechangeData(String sn) {
		// Offline, the dialog is dismissed right away and no request is sent.
		show(mActivity, "正在充值");

		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			// The request carries the stored user id and user name plus the serial number being
			// redeemed.
			jsonObject.put("user_id", PreferencesUtils.getStringPreferences(mActivity, "userId"));
			jsonObject.put("member_name", PreferencesUtils.getStringPreferences(mActivity, "userName"));
			jsonObject.put("sn", sn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Map<String, String> map = MD5Util.getParams(jsonObject.toString());
		String url = Contants.My_CARD_RECHARGE;

		OkHttpUtils.post().params(map).url(url).build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				Log.i("请求失败", "请求失败");
				cancle(mActivity);
				Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onResponse(String response, int id) {
				cancle(mActivity);
				Tool.longLog("充值卡response=",response);
				Tool.longLog("充值卡url=",Contants.My_CARD_RECHARGE);
				try {
					JSONObject json = new JSONObject(response);
					// On ret 1, "data" is saved as the new stored balance, then parsed back for
					// display. refreshData then reloads the records from page 1 so that the new
					// recharge appears.
					if (json.getInt("ret") == 1) {
						String data = json.getString("data");
						PreferencesUtils.setStringPreferences(mActivity, "userRechargeCard", data);
						mrechargeMoneryTextview.setText(PriceCalculationTool.priceFormat(Double.parseDouble(PreferencesUtils.getStringPreferences(mActivity, "userRechargeCard"))) + "元");
						
						refreshData();
					} else {
						// If the server sends no msg, the generic failure text is shown instead.
						Toast.makeText(mActivity, json.optString("msg", "请求失败"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * The reload starts from page 1 with a fresh list, so setData shows only new rows. stateLoad
	 * keeps the value from the last gesture.
	 */
	public void refreshData() {
		mList = new ArrayList<RechargeBean>();
		mPageNo = 1;
		postData();
	}
}
