/*
 * Shows the tracking history of one shipment, using an order bean passed in the launching intent.
 * onCreate reads the integer "from" extra to choose which bean type to read, then getData builds a
 * JSON object from that bean's eCode, expCode and phone values, turns it into request parameters
 * through MD5Util.getParams and sends it through HttpClient. The callback parses the returned
 * array into mList and posts message 500 or 502 to the handler. The handler hides the loading
 * dialog and either calls setData to fill the header and list, or shows a toast. mFrom and the
 * bean fields set in onCreate are read by all three steps, so they must be set before getData
 * runs.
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
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.IntegralRechangerRecodeBean;
import com.sytanix.gj.bean.LogisticBean;
import com.sytanix.gj.bean.MyOrderServerBean;
import com.sytanix.gj.bean.MyOrderShopBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.widget.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogisticsActivity extends BaseActicity implements View.OnClickListener{
	
	private ImageView mBackButton;

	private TextView mTitleTextView;
	private ListViewAdapter mListViewAdapter;
	private PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * Read only by the handler: 1 ends a pull refresh and 2 ends a load-more on
	 * mPullToRefreshLayout; with any other value, or while that layout is null, neither call is
	 * made.
	 */
	private int stateLoad;
	private ListView mListView;
	private LinearLayout linearlayout;
	private TextView tv_name;
	private TextView tv_code;
	/**
	 * Replaced by a new list on every successful response, so setData must hand the new reference
	 * to the adapter.
	 */
	private ArrayList<LogisticBean> mList=new ArrayList<LogisticBean>();//物流信息集合
	/**
	 * 1 and 3 read a MyOrderShopBean, 2 an IntegralRechangerRecodeBean and 4 a MyOrderServerBean;
	 * the default 0 reads no bean.
	 */
	private int mFrom;
	private  String mState;  
	private MyOrderShopBean mMyOrderShopBean;
	private MyOrderServerBean mMyOrderServerBean;
	private IntegralRechangerRecodeBean mIntegralRechangerRecodeBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_logistics);
		// Set before anything else uses it, because show, cancle, the toasts and the adapter all
		// take mActivity as their context.
		mActivity=this;
		appManager.addActivity(mActivity);
		mFrom=getIntent().getIntExtra("from", 0);
		if(mFrom==1||mFrom==3){
			mMyOrderShopBean=(MyOrderShopBean) getIntent().getSerializableExtra("bean");
		}else if(mFrom==2){
			mIntegralRechangerRecodeBean=(IntegralRechangerRecodeBean) getIntent().getSerializableExtra("bean");
		}else if(mFrom==4){
			mMyOrderServerBean=(MyOrderServerBean)getIntent().getSerializableExtra("bean");
		}
		initView();
		getData();
	}

	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("物流详情");
		
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);
		
		linearlayout=(LinearLayout) findViewById(R.id.linearlayout);
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_code=(TextView) findViewById(R.id.tv_code);
		mListView=(ListView)findViewById(R.id.listView);
		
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
	
	@SuppressLint("NewApi")
	public void getData() {

		// The dialog opens first, so each exit must close it: the no-network branch calls cancle
		// here, and the handler calls it for 500, 501, 502 and 505.
		show(mActivity, "努力加载中");
		if (!Tool.getNetworkState(mActivity)) {
			cancle(mActivity);
			Toast.makeText(mActivity,
					getResources().getString(R.string.nonetwork),
					Toast.LENGTH_SHORT).show();
			return;
		}
		HttpClient client = new HttpClient();
		Map<String, String> params;
		JSONObject object=new JSONObject();
		if(mFrom==1||mFrom==3){
			mMyOrderShopBean=(MyOrderShopBean) getIntent().getSerializableExtra("bean");
			try {
				object.put("eCode", mMyOrderShopBean.getE_code());
				object.put("expCode", mMyOrderShopBean.getShipping_code());
				// Keeps only the last four characters of the phone string, so it must be at least
				// four long; for example "5550123" gives "0123".
				object.put("customerName", mMyOrderShopBean.getMob_phone().substring(mMyOrderShopBean.getMob_phone().length()-4));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if(mFrom==2){
			try {
				object.put("eCode", mIntegralRechangerRecodeBean.getPoint_shipping_ecode());
				object.put("expCode", mIntegralRechangerRecodeBean.getPoint_shippingcode());
				object.put("customerName", mIntegralRechangerRecodeBean.getPoint_mobphone().substring(mIntegralRechangerRecodeBean.getPoint_mobphone().length()-4));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		params=MD5Util.getParams(object.toString());
		Log.i("物流param=", params.toString());
		// Whatever thread this callback runs on, it touches no views itself and passes all results
		// to the handler as messages.
		client.getRequestLogistic(new JobCallback() {
			@Override
			public void asyncJobForResult(BaseJob result) {
				Log.e("LogisticsDebug", result.isSuccess+"");
				if (result.isSuccess) {
					Log.e("LogisticsDebug", "进入到物流信息解析");
					try {
						mState=result.State;
						// A fresh list is filled here while the adapter keeps the old one, so the
						// visible rows do not change until setData swaps the reference.
						mList=new ArrayList<LogisticBean>();
						// Each element needs AcceptStation and AcceptTime; a missing key or a body
						// that is not an array throws, and the catch below sends 502 with
						// result.errorMsg. An empty array still sends 500, which shows the header
						// over an empty list.
						JSONArray mArray=new JSONArray(result.jsonString);
							for (int i = 0; i < mArray.length(); i++) {
								JSONObject mObject=mArray.getJSONObject(i);
								LogisticBean mLogisticBean =new LogisticBean();
								mLogisticBean.setContext(mObject.getString("AcceptStation"));
								mLogisticBean.setTime(mObject.getString("AcceptTime"));
								mList.add(mLogisticBean);
								Log.e("LogisticsDebug", "进入到物流信息array解析");
							}
							handler.obtainMessage(500).sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						Message message = handler.obtainMessage(502);
						message.obj = result.errorMsg;
						message.sendToTarget();
					}

				} else {
					Message message = handler.obtainMessage(502);
					message.obj = result.errorMsg;
					message.sendToTarget();
				}
			}
		}, params, Contants.QUERY_LOGISTIC);
	}
	private Activity mActivity=null;
	/**
	 * Runs only from handler case 500, so the header and list are filled on the handler's thread.
	 */
	public void setData(){
			linearlayout.setVisibility(View.VISIBLE);
			if(mFrom==1||mFrom==3){
				mMyOrderShopBean=(MyOrderShopBean) getIntent().getSerializableExtra("bean");
				tv_name.setText(mMyOrderShopBean.getE_name());
				tv_code.setText("运单号："+mMyOrderShopBean.getShipping_code());
			}
			else if(mFrom==2){
				tv_name.setText(mIntegralRechangerRecodeBean.getE_name());
				tv_code.setText("运单号："+mIntegralRechangerRecodeBean.getPoint_shippingcode());
			}
			// The adapter is built once; later loads reuse it by replacing its list and calling
			// notifyDataSetChanged.
			if (mListViewAdapter == null) {
				mListViewAdapter = new ListViewAdapter(mActivity, mList);
				mListView.setAdapter(mListViewAdapter);
			} else {
				mListViewAdapter.list = mList;
				mListViewAdapter.notifyDataSetChanged();
			}
	}
	
	/**
	 * Bound to the looper of the thread that builds the activity, so handleMessage can update
	 * views. The pull layout is finished before the switch, for every message code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (stateLoad == 2 && mPullToRefreshLayout!=null) {
				mPullToRefreshLayout.loadmoreFinish(0);
			} else if (stateLoad == 1 && mPullToRefreshLayout!=null) {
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
			case 502:
				cancle(mActivity);
				// When the server error text equals this fixed string, a different toast is shown
				// and the raw message is not.
				if(msg.obj.equals("参数错误")){
					Toast.makeText(mActivity, "未查到物流信息", Toast.LENGTH_SHORT).show();
					break;
				}
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 505:
				cancle(mActivity);
				Toast.makeText(mActivity,
						getResources().getString(R.string.nonetwork),
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	/**
	 * Builds one row for each LogisticBean, in the order of the parsed array.
	 */
	class ListViewAdapter extends BaseAdapter {
		HashMap<Integer,View> hashMap;
		private LayoutInflater mInflater;
		public ArrayList<LogisticBean> list;

		public ListViewAdapter(Context context, ArrayList<LogisticBean> l) {
			hashMap = new HashMap<Integer,View>();
			mInflater = LayoutInflater.from(context);
			list = l;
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
		
		/**
		 * A cached row is refilled on each call, so after setData swaps the list, an old view at a
		 * given position shows the new entry's text and icon.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are cached per position instead of recycling convertView
			View view = hashMap.get(position);
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.item_logistic, null);
				holder.tag_imageview = (ImageView) view.findViewById(R.id.tag_imageview);
				holder.content_textView = (TextView) view.findViewById(R.id.content_textView);
				holder.time_textView = (TextView) view.findViewById(R.id.time_textView);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			LogisticBean mLogisticBean=list.get(position);
			// Only the first entry of the array gets the current-state icon and every later entry
			// gets the past-state icon, so the server's order decides which entry is marked as
			// current.
			if(position==0){
				holder.tag_imageview.setBackgroundResource(R.drawable.logistic_current);
			}else{
				holder.tag_imageview.setBackgroundResource(R.drawable.logistic_gone);
			}
			holder.content_textView.setText(mLogisticBean.getContext());
			holder.time_textView.setText(mLogisticBean.getTime());
		
			// Stores each newly inflated row once per position; cached rows stay in the map while
			// the adapter lives, because nothing removes them.
			if (!hashMap.containsKey(position)) {
				hashMap.put(position, view);
			}
			return view;
		}
		
		class ViewHolder {
			ImageView tag_imageview;
			TextView content_textView;
			TextView time_textView;
		}
	}
	
	
}
