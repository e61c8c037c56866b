/*
 * Shows the signed-in member's messages as a paged list, with pull-to-refresh, load-more and
 * select-all/delete. getData posts the page number and member id, signed through
 * MD5Util.getParams. Its callback parses the reply into mBean and reports to handler with code 500
 * (success), 502 (error text in obj) or 505 (no network). handler stops the loading dialog and the
 * pull gesture, and on 500 setData appends the page to mList for ListViewAdapter. Deletes go
 * through delectOrderData and delectjobCallback to delecthandler, which on success clears the
 * selection and reloads from page one.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.DataMessageBean;
import com.sytanix.gj.bean.MessageBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActicity implements View.OnClickListener {

	private TextView mTitleTextView;
	private ImageView mBackButton;
	private Button mOtherButton;
	private RelativeLayout mRlEdit;
	private CheckBox mallCheckbox;

	private TextView mtvDelete;

	private ListView mListView;
	private com.sytanix.gj.widget.PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * Holds every page loaded so far; refresh, onResume and delete replace it with a new list
	 * rather than clearing it, and setData then hands the new reference to the adapter.
	 */
	private ArrayList<MessageBean> mList = new ArrayList<>();
	private ListViewAdapter mListViewAdapter;
	private DataMessageBean mBean;

	/**
	 * 1-based page number sent as intPage; onLoadMore raises it and handler lowers it again when
	 * that load-more fails.
	 */
	private int mPageNo = 1; // 当前页码
	private double mSumPage;
	private int mPageSize = 10;
	private Activity mActivity = null;
	/**
	 * Set only by MyListener; it stays 0 until the first pull gesture, and while it is 0 handler
	 * finishes neither animation.
	 */
	private int stateLoad; // 1刷新2加载

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message);
		// appManager is given this activity directly, since mActivity is assigned further down.
		appManager.addActivity(this);
		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("消息");
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);
		mOtherButton = (Button) findViewById(R.id.top_other_button);
		mOtherButton.setVisibility(View.GONE);
		mOtherButton.setOnClickListener(this);
		mOtherButton.setText("编辑");

		mRlEdit = (RelativeLayout) findViewById(R.id.rl_edit);

		mallCheckbox = (CheckBox) findViewById(R.id.all_checkbox);
		mtvDelete = (TextView) findViewById(R.id.tv_delete);
		mtvDelete.setOnClickListener(this);

		mActivity = this;

		mPullToRefreshLayout = (com.sytanix.gj.widget.PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view);
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
		mListView = (ListView) findViewById(R.id.listView);

		mallCheckbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isCheck) {
						// A fresh map is built each time instead of editing the adapter's.
						// Checking maps every loaded id to true, so ids 7, 8 and 9 give {7=true,
						// 8=true, 9=true}. Unchecking removes keys from an empty map, so the
						// adapter ends with no selection.
						Map<Integer, Boolean> cacheIsCheckMap = new HashMap<Integer, Boolean>();
						if (isCheck) {
							for (int i = 0; i < mList.size(); i++) {
								cacheIsCheckMap.put(mList.get(i)
										.getMessage_id(), isCheck);
							}
							mListViewAdapter.setIsCheckMap(cacheIsCheckMap);
							mListViewAdapter.setVisible(true);
							mListViewAdapter.notifyDataSetChanged();
						} else {
							for (int i = 0; i < mList.size(); i++) {
								cacheIsCheckMap.remove(mList.get(i)
										.getMessage_id());
							}
							mListViewAdapter.setIsCheckMap(cacheIsCheckMap);
							mListViewAdapter.setVisible(true);
							mListViewAdapter.notifyDataSetChanged();
						}
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting the list and page before fetching makes every resume, including the return
		// from MessageDetailActivity, rebuild from page one instead of appending to pages already
		// shown.
		mList   = new ArrayList<MessageBean>();
		mPageNo = 1;
		getData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_button:
			finish();
			break;
		case R.id.top_other_button:// 编辑
			break;
		case R.id.tv_delete:
			// Collects the ids of loaded messages that are keys in isCheckMap, each followed by a
			// comma. With 7 and 9 selected the buffer is "7,9,", and the trailing comma is cut
			// before "7,9" is sent. Only key presence counts, not the stored value.
			StringBuffer mbuffer = new StringBuffer();
			for (int i = 0; i < mList.size(); i++) {
				if (mListViewAdapter.isCheckMap.containsKey(mList.get(i)
						.getMessage_id())) {
					mbuffer.append(mList.get(i).getMessage_id() + ",");
				}
			}

			String delectStringId = mbuffer.toString();
			Log.d("MyBalanceRechargeDetailsActivity", "delectStringId== "
					+ delectStringId);
			// An empty buffer means nothing is selected, so no request is sent and a toast asks
			// for at least one message.
			if (!TextUtils.isEmpty(delectStringId)) {
				delectOrderData(delectStringId.substring(0,
						delectStringId.length() - 1));
			} else {
				Toast.makeText(mActivity, "至少选择一个消息", Toast.LENGTH_SHORT).show();
			}

			break;
		}

	}

	/**
	 * 获取数据
	 */
	@SuppressLint("NewApi")
	public void getData() {
		// The handler cases for 500, 502 and 505 each close this dialog through cancle.
		show(mActivity, "努力加载中");
		if (!Tool.getNetworkState(this)) {
			// Offline, 505 goes straight to handler, which still stops the pull animation and
			// undoes a load-more page increment.
			handler.obtainMessage(505).sendToTarget();
		} else {
		try {
			
			HttpClient httpClient = new HttpClient();
			Map<String, String> params = new HashMap<>();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("intPage", mPageNo);
			jsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
			// The JSON body {intPage, memberId} is passed to MD5Util.getParams, and the map it
			// returns replaces the empty one built above as the form parameters.
			params = MD5Util.getParams(jsonObject.toString());
			httpClient.postRequest(new JobCallback() {
				@Override
				public void asyncJobForResult(BaseJob job) {
					// Results are posted to handler rather than touching views here. handler is
					// created on the main thread with the no-argument constructor, so the list
					// updates happen on that thread.
					if (job.isSuccess) {
						try {
							JSONObject rootJson = new JSONObject(job.jsonString);
							mBean = new DataMessageBean();
							// The body is parsed once as a JSONObject and again by Gson into
							// DataMessageBean. Any parse failure is reported as 502 carrying the
							// job's errorMsg.
							mBean = new Gson().fromJson(rootJson.toString(), DataMessageBean.class);
							handler.obtainMessage(500).sendToTarget();
						} catch (Exception e) {
							e.printStackTrace();
							Message mMessage = handler.obtainMessage(502);
							mMessage.obj = job.errorMsg;
							mMessage.sendToTarget();
						}
					} else {
						Message mMessage = handler.obtainMessage(502);
						mMessage.obj = job.errorMsg;
						mMessage.sendToTarget();
					}
				}
			}, params, Contants.MESSAGE_LIST);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}
	}

	/**
	 * 进入数据
	 */
	public void setData() {
		// Appends the fetched page. An empty page still reaches the adapter and only adds a
		// "finished loading" toast.
		mList.addAll(mBean.getResults());
		if (mBean.getResults().isEmpty()) {
			Toast.makeText(mActivity, "加载完毕", Toast.LENGTH_SHORT).show();
		}
		// The adapter is created on the first load only. Later loads give it the current mList,
		// because refresh and delete may have replaced that object.
		if (mListViewAdapter == null) {
			mListViewAdapter = new ListViewAdapter(mActivity, mList);
			mListView.setAdapter(mListViewAdapter);
		} else {
			mListViewAdapter.list = mList;
			mListViewAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 删除信息
	 */
	@SuppressLint("NewApi")
	public void delectOrderData(String mStringId) {

		show(mActivity, "正在删除");
		if (!Tool.getNetworkState(this)) {
			// Offline, the dialog is closed and no request is made.
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			cancle(mActivity);
		} else {
			HttpClient httpClient = new HttpClient();
			Map<String, String> params = new HashMap<>();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
				// messageId carries the comma-joined id string built in onClick.
				jsonObject.put("messageId", mStringId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			params = MD5Util.getParams(jsonObject.toString());
			httpClient.postRequest(delectjobCallback, params, Contants.MESSAGE_DEL);
		}
	}

	/**
	 * Handles delete results on the main thread. 500 gives the adapter a new empty selection map
	 * and reloads page one the same way onResume does. 502 shows the server's error text.
	 */
	private Handler delecthandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 500:
				cancle(mActivity);
				mListViewAdapter.setIsCheckMap(new HashMap<Integer, Boolean>());
				mList = new ArrayList<MessageBean>();
				mPageNo = 1;
				getData();
				break;
			case 502:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;
			default:
				break;
			}
		}
	};

	private JobCallback delectjobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob job) {
			// Any successful job counts as a completed delete; the reply body is not inspected.
			if (job.isSuccess) {
				try {
					delecthandler.obtainMessage(500).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					delecthandler.obtainMessage(503).sendToTarget();
				}
			} else {
				Message mMessage = delecthandler.obtainMessage(502);
				mMessage.obj = job.errorMsg;
				mMessage.sendToTarget();
			}
		}
	};

	/**
	 * 消息列表
	 * 
	 */
	class ListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public ArrayList<MessageBean> list;

		/**
		 * Keyed by message id, and only the presence of a key means selected. select-all and
		 * delete success replace the whole map through setIsCheckMap.
		 */
		Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

		public Map<Integer, Boolean> getIsCheckMap() {
			return isCheckMap;
		}

		public void setIsCheckMap(Map<Integer, Boolean> isCheckMap) {
			this.isCheckMap = isCheckMap;
		}

		public boolean isVisible;

		public boolean isVisible() {
			return isVisible;
		}

		public void setVisible(boolean isVisible) {
			this.isVisible = isVisible;
		}

		public ListViewAdapter(Context mContext, ArrayList<MessageBean> mList) {
			mInflater = LayoutInflater.from(mContext);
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
			// Row ids are simply list positions.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and reused; the ViewHolder kept in the tag saves repeated
			// findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_message, null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView);
				holder.tv_message = (TextView) convertView
						.findViewById(R.id.tv_message);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
				final MessageBean bean = list.get(position);
			try {
				// The row shows message_tag when the message's read_member_id string contains the
				// current user id, and message_no_sess otherwise. Any exception here, such as from
				// a null field, also falls back to message_no_sess.
				if(bean.getRead_member_id().contains(PreferencesUtils.getStringPreferences(mActivity, "userId"))){
					holder.imageView.setImageResource(R.drawable.message_tag);

				}else {
					holder.imageView.setImageResource(R.drawable.message_no_sess);

				}
			} catch (Exception e) {
				holder.imageView.setImageResource(R.drawable.message_no_sess);

				e.printStackTrace();
			}
			try {
				// A non-empty title is shown as it is. Otherwise the body is cut before the first
				// "<a href=", so "Hi <a href=...>x</a>" shows "Hi ".
				if (TextUtils.isEmpty(bean.getMessage_title())) {
					if (bean.getMessage_body().contains("<a href=")) {
						int index = bean.getMessage_body().indexOf("<a href=");
						holder.tv_message.setText(bean.getMessage_body().substring(0, index));
					}else {
						holder.tv_message.setText(bean.getMessage_body());
					}
				} else {
					holder.tv_message.setText(bean.getMessage_title());

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens MessageDetailActivity with the row's MessageBean serialized under
					// "bean" and request code 1. The item is read from the activity's mList, not
					// from the adapter's list.
					if (mList.size() > 0) {
						Intent intent2 = new Intent();
						intent2.putExtra("bean", (Serializable) mList.get(position));
						intent2.setClass(mActivity, MessageDetailActivity.class);
						startActivityForResult(intent2, 1);
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
			TextView tv_message;
		}
	}

	// 刷新手势
	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Keeps the layout passed in so that handler finishes the gesture on it. Refresh then
			// restarts from page one with a new list.
			mPullToRefreshLayout = pullToRefreshLayout;
			stateLoad = 1;
			mList = new ArrayList<>();
			mPageNo = 1;
			getData();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			mPullToRefreshLayout = pullToRefreshLayout;
			stateLoad = 2;
			// Load-more requests the next page, or page one when nothing is loaded. With 2 pages
			// shown mPageNo goes to 3, and a failure takes it back to 2.
			if (mList.size() == 0) {
				mPageNo = 1;
			} else {
				mPageNo++;
			}
			getData();
		}
	}

	/**
	 * handler
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every reply first finishes whichever gesture stateLoad records, then handles the
			// result code.
			if (stateLoad == 2 && mPullToRefreshLayout != null) {
				mPullToRefreshLayout.loadmoreFinish(0);
			} else if (stateLoad == 1 && mPullToRefreshLayout != null) {
				mPullToRefreshLayout.refreshFinish(0);
			}

			// A load-more failure (any code other than 500) undoes the increment so the next pull
			// retries the same page. Page one is never decremented.
			if (msg.what != 500 && stateLoad == 2 && mPageNo > 1) {
				mPageNo--;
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
				Toast.makeText(mActivity,
						getResources().getString(R.string.nonetwork),
						Toast.LENGTH_SHORT).show();
				break;
			case 502:
				cancle(mActivity);
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		};
	};

	//设置为可点击的HTML字符串
	 private CharSequence getClickableHtml(String  html){
		 // Parses the HTML into spans and lays a ClickableSpan over the range of each URLSpan
		 // found.
		 Spanned spannedHtml=Html.fromHtml(html);
		 SpannableStringBuilder clickableHtmlBuilder=new SpannableStringBuilder(spannedHtml);
		 URLSpan[] urls=clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
		 for (URLSpan span : urls) {
			 setLinkClickable(clickableHtmlBuilder, span);
		}
		 return clickableHtmlBuilder;
		 
	 }

	/**
	 * 设置可点击连接
	 * @param clickableHtmlBuilder
	 * @param urlSpan
	 */
	 private void setLinkClickable(final  SpannableStringBuilder clickableHtmlBuilder,final URLSpan urlSpan){
		  // Reads the URLSpan's start, end and flags so the new span covers the same text. The
		  // URLSpan itself stays in place.
		  int start = clickableHtmlBuilder.getSpanStart(urlSpan);
		  int end = clickableHtmlBuilder.getSpanEnd(urlSpan);  
		  int flags=clickableHtmlBuilder.getSpanFlags(urlSpan);
		  ClickableSpan clickableSpan=new ClickableSpan() {
			
			@Override
			public void onClick(View widget) {
			}
		};
		clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
	 }
	
}
