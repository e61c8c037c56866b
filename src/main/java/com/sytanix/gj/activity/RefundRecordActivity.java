/*
 * Shows a paged list of refund records fetched from a server, with pull-down to refresh and
 * pull-up to load the next page. onCreate builds the views and calls postData, which posts the
 * member id and page number as signed form parameters. On success the callback hands the parsed
 * data to setData, which appends it to mList and binds it through ListViewAdapter. The pull
 * listener sets mPageNo and stateLoad before each postData. The network callbacks and the handler
 * read stateLoad to end the right pull animation and to step mPageNo back when a load-more attempt
 * fails.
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
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.TxjlBean;
import com.sytanix.gj.bean.TxjlBean2;
import com.sytanix.gj.bean.TxjlItemBean;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/************说明**************
 * 类名：RefundRecordActivity
 * 类描述：退款记录
 *******************************/
public class RefundRecordActivity extends BaseActicity implements View.OnClickListener {
	private PullToRefreshLayout mPullToRefreshLayout;
	private ListView mListView;
	private TextView mTitleTextView;
	private ImageView mBackButton;
	private LinearLayout mNoData;
	private Activity mActivity;
	/**
	 * Starts at 1. onRefresh resets it to 1 and onLoadMore increments it before the request; the
	 * failure paths of a load-more decrement it again so the same page is asked for next time.
	 */
	private int mPageNo = 1;// 请求的第几页
	/**
	 * Stays 0 for the first load from onCreate, so none of the pull-finish calls run for that
	 * request.
	 */
	private int stateLoad;// 加载状态：1 刷新，2 加载更多
	private ListViewAdapter mListViewAdapter;
	/**
	 * Holds every page loaded so far. onRefresh replaces it with a new empty list, and setData
	 * later hands that new list to the adapter.
	 */
	private ArrayList<TxjlItemBean> mList = new ArrayList<TxjlItemBean>();
	/**
	 * Data part of the last successful reply; setData reads its results.
	 */
	private TxjlBean mBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_refund_record);
		this.mActivity = this;
		appManager.addActivity(mActivity);
		initView();
		// The loading dialog is closed through cancle in each network callback and in the handler
		// cases that show a message.
		show(this.mActivity,"正在加载");
		postData();
	}

	private void initView() {
		mTitleTextView = (TextView) this.findViewById(R.id.top_title_text);
		mTitleTextView.setText("退款记录");
		mNoData  = (LinearLayout) this.findViewById(R.id.no_data);
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view);
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
		mListView = (ListView) findViewById(R.id.listView);
	}

	@SuppressLint("NewApi")
	public void postData() {
		// When offline no request is made; handler code 505 ends the pull animation, rolls back
		// the page and shows the no-network text.
		if (!Tool.getNetworkState(this)) {
			handler.obtainMessage(505).sendToTarget();
			return;
		}
		try {
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			JSONObject jsonObject = new JSONObject();
			// memberId comes from the stored userId preference and intPage is the current page;
			// MD5Util.getParams turns the JSON string into the posted parameters.
			jsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
			jsonObject.put("intPage", mPageNo);
			Map<String, String> params = MD5Util.getParams(jsonObject
					.toString());
			OkHttpUtils.post().params(params)
					.url(Contants.MY_ORDER_GOODS_REFUND_RECORD).build()
					.execute(new StringCallback() {

						@Override
						public void onError(Call call, Exception e, int id) {
							// Ends whichever pull gesture started this request, using stateLoad
							// set by MyListener.
							if (stateLoad == 2
									&& mPullToRefreshLayout != null) {
								mPullToRefreshLayout.loadmoreFinish(0);
							} else if (stateLoad == 1
									&& mPullToRefreshLayout != null) {
								mPullToRefreshLayout.refreshFinish(0);
							}
							// Undoes the increment made by onLoadMore. Example: with 3 pages
							// shown, a pull-up asks for 4; if it fails mPageNo returns to 3. It is
							// skipped on an empty list because onLoadMore then sets the page to 1
							// rather than incrementing.
							if (stateLoad == 2 && mList.size() > 0) {
								mPageNo--;
							}
							Log.i("请求失败", "请求失败");
							cancle(mActivity);
							Toast.makeText(mActivity, "请求失败",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(String response, int id) {
							if (stateLoad == 2
									&& mPullToRefreshLayout != null) {
								mPullToRefreshLayout.loadmoreFinish(0);
							} else if (stateLoad == 1
									&& mPullToRefreshLayout != null) {
								mPullToRefreshLayout.refreshFinish(0);
							}
							cancle(mActivity);
							Tool.longLog("退款记录response=", response);
							Tool.longLog("退款记录url=",
									Contants.MY_ORDER_GOODS_REFUND_RECORD);
							TxjlBean2 bean2 = new TxjlBean2();
							Gson gson = new Gson();
							try {
								// A malformed body throws JsonParseException and is handled like a
								// null result: page rollback and a failure toast.
								bean2 = gson.fromJson(response, TxjlBean2.class);
							} catch (JsonParseException e) {
								bean2 = null;
							}
							if (bean2 == null) {
								if (stateLoad == 2 && mList.size() > 0) {
									mPageNo--;
								}
								Toast.makeText(mActivity, "请求失败",
										Toast.LENGTH_SHORT).show();
								return;
							}
							// ret 1 means success; any other value shows the server's msg and
							// rolls back a load-more page.
							if (bean2.getRet() == 1) {
								mBean = new TxjlBean();
								mBean = bean2.getData();
								setData();
							} else {
								if (stateLoad == 2 && mList.size() > 0) {
									mPageNo--;
								}
								Toast.makeText(mActivity, bean2.getMsg(),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	public void setData() {
		// Appends the reply's results, so after a refresh page 1 fills the fresh list while a
		// load-more grows the existing one. The no-data view appears only when the combined list
		// is empty.
		mList.addAll(mBean.getResults());
		if(mList.size()>0){
			mPullToRefreshLayout.setVisibility(View.VISIBLE);
			mNoData.setVisibility(View.GONE);
		if (mListViewAdapter == null) {
			mListViewAdapter = new ListViewAdapter(mActivity,
					mList);
			mListView.setAdapter(mListViewAdapter);
		} else {
			// The list is reassigned because onRefresh may have replaced mList with a new object
			// that the adapter does not yet hold.
			mListViewAdapter.list = mList;
			mListViewAdapter.notifyDataSetChanged();
		}
		}else{
			mPullToRefreshLayout.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_back_button:
			exitActivity();
			break;

		default:
			break;
		}
	}

	/**
	 * Dispatches on msg.what: 505 is the offline path from postData, 502 shows the string in
	 * msg.obj, and 500 closes the dialog and binds mBean through setData.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (stateLoad == 2
					&& mPullToRefreshLayout != null) {
				mPullToRefreshLayout.loadmoreFinish(0);
			} else if (stateLoad == 1
					&& mPullToRefreshLayout != null) {
				mPullToRefreshLayout.refreshFinish(0);
			}
			switch (msg.what) {
			case 502:
				cancle(mActivity);
				Toast.makeText(mActivity, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case 505:
				cancle(mActivity);
				if (stateLoad == 2 && mList.size() > 0) {
					mPageNo--;
				}
				Toast.makeText(mActivity,
						getResources().getString(R.string.nonetwork),
						Toast.LENGTH_SHORT).show();
				break;
			case 500:
				cancle(mActivity);
				setData();
				break;
			default:
				break;
			}
		};
	};

	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			mPullToRefreshLayout = pullToRefreshLayout;
			stateLoad = 1;
			// Drops earlier pages so the page-1 reply starts the list anew.
			mList = new ArrayList<>();
			mPageNo = 1;
			postData();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			mPullToRefreshLayout = pullToRefreshLayout;
			stateLoad = 2;
			// With nothing loaded yet, the first page is fetched instead of moving past it.
			if (mList.size() == 0) {
				mPageNo = 1;
			} else {
				mPageNo++;
			}
			postData();
		}

	}

	/**************** 列表适配器 *****************/
	class ListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public ArrayList<TxjlItemBean> list;
		/**
		 * Keeps one inflated row per position. Rows are reused by position rather than through
		 * convertView, and every getView call rebinds all four texts.
		 */
		HashMap<Integer, View> hashMap = new HashMap<>();

		public ListViewAdapter(Context context, ArrayList<TxjlItemBean> list) {
			mInflater = LayoutInflater.from(context);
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
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// convertView is not used; the row cached for this position is looked up instead.
			View view = hashMap.get(position);
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.my_txjl_item, null);
				holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
				holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
				holder.tv_je = (TextView) view.findViewById(R.id.tv_je);
				holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			TxjlItemBean bean = list.get(position);
			// Amount is formatted by PriceCalculationTool and suffixed with the yuan sign.
			holder.tv_je.setText(PriceCalculationTool.priceFormat(bean
					.getPdc_amount()) + "元");
			// Payment state "1" shows refund success; any other value shows unpaid.
			if (bean.getPdc_payment_state().equals("1")) {
				holder.tv_state.setText("退款成功");
			} else {
				holder.tv_state.setText("未支付");
			}
			holder.tv_num.setText(bean.getPdc_sn());
			GregorianCalendar calendar = new GregorianCalendar();
			// pdc_add_time is in seconds and is multiplied by 1000L as a long to get milliseconds.
			// Example: 86400 becomes 86400000 ms, one day after the epoch, formatted in the
			// device's default time zone.
			calendar.setTimeInMillis(bean.getPdc_add_time() * 1000L);
			SimpleDateFormat mDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			holder.tv_date.setText(mDateFormat.format(calendar.getTime()));
			// Only the first view inflated for a position is stored; later calls reuse it.
			if (!hashMap.containsKey(position)) {
				hashMap.put(position, view);
			}
			return view;
		}

		class ViewHolder {
			TextView tv_num;
			TextView tv_date;
			TextView tv_je;
			TextView tv_state;

		}

	}

}
