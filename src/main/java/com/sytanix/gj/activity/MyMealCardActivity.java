/*
 * Shows the one-card balance kept in preferences and pages through its transaction records from
 * the server. onCreate sizes and fills the balance header, binds the adapter to mList and posts
 * page 1. postData signs intPage and memberId with MD5Util.getParams and posts them; a reply with
 * ret 1 goes to setData, which appends its results to mList and refreshes the list. MyListener
 * drives paging: a pull-down restarts at page 1 with a fresh list and a pull-up asks for the next
 * page. Every failure path undoes that page increment, and stateLoad with mPullToRefreshLayout
 * tells which gesture's spinner to close.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.sytanix.gj.bean.DataMealCardBean;
import com.sytanix.gj.bean.DataMealCardBean2;
import com.sytanix.gj.bean.MealCardBean;
import com.sytanix.gj.bean.MyBean;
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
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一卡通记录
 *
 */
public class MyMealCardActivity extends BaseActicity  implements View.OnClickListener{

	private Activity mActivity = null;
	private ImageView mBackButton;
	private TextView mTitleTextView;
	private ListView mListView;
	private ArrayList<MealCardBean> mList = new ArrayList<MealCardBean>();
	/**
	 * Page requested next, 1-based and sent as intPage; a pull-up raises it and a failed pull-up
	 * request lowers it again.
	 */
	private int mPageNo = 1;
	private int mPageSize = 10;//每页条数
	private DataMealCardBean mBean;
	private double mSumPage;//总页数
	private ListViewAdapter mListViewAdapter;
	private MyBean mMyBean;//me类中传过来的UserBean

	/** 下拉刷新 **/
	private PullToRefreshLayout mPullToRefreshLayout;
	/**
	 * Set by MyListener before each post; it stays 0 for the first load from onCreate, and
	 * mPullToRefreshLayout is still null then, so no spinner is finished for that load.
	 */
	private int stateLoad; // 1为下拉刷新 2为上拉加载更多
	private TextView tv_mealCardMonery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_meal_card);
		mActivity = this;
		appManager.addActivity(mActivity);
		mMyBean = (MyBean)getIntent().getSerializableExtra("bean");
		initView();
		mListViewAdapter = new ListViewAdapter(getApplicationContext(),mList);
		mListView.setAdapter(mListViewAdapter);
		postData();
	}

	private void initView(){
		mTitleTextView = (TextView)findViewById(R.id.top_title_text);
		mTitleTextView.setText("一卡通余额");
		mBackButton = (ImageView)findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);
		/** 下拉刷新加载更多 **/
		PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view));
		ptrl.setOnRefreshListener(new MyListener());
		
		mListView = (ListView)findViewById(R.id.listView);
		tv_mealCardMonery = (TextView) findViewById(R.id.recharge_monery_textview);
		// Makes the balance header as wide as the screen and half as tall, e.g. a 1080-pixel-wide
		// screen gives a 1080 by 540 header.
		tv_mealCardMonery.setLayoutParams(new LinearLayout.LayoutParams(mScreenWith, (int)(mScreenWith/2.0)));
		String betoken = PreferencesUtils.getStringPreferences(mActivity, "userOneCardBalance");
		System.out.println("一卡通余额="+ betoken);
		// The balance is shown only when the stored value is non-empty; it is parsed as a double,
		// formatted by priceFormat and suffixed with 元.
		if(!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userOneCardBalance"))){
			tv_mealCardMonery.setText(PriceCalculationTool.priceFormat(Double.parseDouble(PreferencesUtils.getStringPreferences(mActivity, "userOneCardBalance")))+"元");
		}
	}
	
	/**
	 * Closes the spinner of the current gesture, then dismisses the loading dialog and reacts to
	 * the code: 505 and 501 show a toast, 500 appends mBean through setData, and 502 shows the
	 * string carried in msg.obj.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (stateLoad == 2 && mPullToRefreshLayout != null) { // 上拉加载更多
				mPullToRefreshLayout.loadmoreFinish(0);
			} else if (stateLoad == 1 && mPullToRefreshLayout != null) { // 下拉刷新
				mPullToRefreshLayout.refreshFinish(0);
			}
			switch(msg.what){
				case 505:
					cancle(mActivity);
					Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
					break;
				case 501:
					cancle(mActivity);
					Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT).show();
					break;
				case 500:
					cancle(mActivity);
					setData();
					break;
				case 502: // 提示登录信息
					cancle(mActivity);
					Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	
	private void postData(){
		// The loading dialog opens before the network check, so the offline return and both
		// callbacks each have to call cancle.
		show(mActivity, "努力加载中");
		if (!Tool.getNetworkState(mActivity)) {
			if (stateLoad == 2 && mPullToRefreshLayout != null) { // 上拉加载更多
				mPullToRefreshLayout.loadmoreFinish(0);
			} else if (stateLoad == 1 && mPullToRefreshLayout != null) { // 下拉刷新
				mPullToRefreshLayout.refreshFinish(0);
			}
			// Undoes the increment onLoadMore made, e.g. a failed request for page 3 drops back to
			// 2 so the next pull-up asks for 3 again; the guard keeps the page at 1 or more.
			if (stateLoad == 2 && mPageNo > 1) {
				mPageNo--;
			}
			Toast.makeText(mActivity, getResources().getString(R.string.nonetwork),Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}
		
		try {
			Map<String,String> params = new HashMap<String,String>();
			
			JSONObject postobject = new JSONObject();
			postobject.put("intPage", mPageNo);
			postobject.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
			// The JSON body is turned into the form parameters by MD5Util.getParams, and those
			// parameters are what gets posted.
			params = MD5Util.getParams(postobject.toString());
			OkHttpUtils
			.post()
			.params(params)
			.url(Contants.ONE_CARD_RECORD)
			.build()
			.execute(new StringCallback() {
				
				@Override
				public void onError(Call call, Exception e,int id) {
					// Same cleanup as the offline branch: finish the spinner, undo a load-more
					// page, close the dialog and show a toast.
					if (stateLoad == 2&& mPullToRefreshLayout!=null) { // 上拉加载更多
						mPullToRefreshLayout.loadmoreFinish(0);
					} else if (stateLoad == 1&&mPullToRefreshLayout!=null) { // 下拉刷新
						mPullToRefreshLayout.refreshFinish(0);
					}
					if (stateLoad == 2 && mPageNo > 1) {
						mPageNo--;
					}
					Log.i("请求失败", "请求失败");
					cancle(mActivity);
					Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onResponse(String response,int id) {
					// The spinner and dialog close before parsing, so they close whether or not
					// the server reports success.
					if (stateLoad == 2&& mPullToRefreshLayout!=null) { // 上拉加载更多
						mPullToRefreshLayout.loadmoreFinish(0);
					} else if (stateLoad == 1&&mPullToRefreshLayout!=null) { // 下拉刷新
						mPullToRefreshLayout.refreshFinish(0);
					}
					cancle(mActivity);
				
					Tool.longLog("一卡通response=", response);
					Tool.longLog("一卡通url=", Contants.ONE_CARD_RECORD);
					DataMealCardBean2 mDataBackBean = null;
					DataMealCardBean2 mBean2 = new DataMealCardBean2();
					Gson gson = new Gson();
					mDataBackBean = gson.fromJson(response, mBean2.getClass());
					// Only ret 1 counts as success; any other value shows the server's msg and
					// undoes a load-more page, leaving mList as it was.
					if(mDataBackBean.getRet() == 1){
						mBean = new DataMealCardBean();
						mBean = mDataBackBean.getData();
						setData();
					}else{
						if (stateLoad == 2 && mPageNo > 1) {
							mPageNo--;
						}
						Toast.makeText(mActivity, mDataBackBean.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setData(){
		// Appends rather than replaces, so pages pile up; a pull-down drops the old rows only
		// because onRefresh has already put a new empty list in mList.
		mList.addAll(mBean.getResults());
		if(mListViewAdapter == null){
			mListViewAdapter = new ListViewAdapter(mActivity, mList);
			mListView.setAdapter(mListViewAdapter);
		}else{
			// Re-pointing is needed because onRefresh replaces mList with a new object; without it
			// the adapter would keep drawing the old list.
			mListViewAdapter.list = mList;
			mListViewAdapter.notifyDataSetChanged();
		}
		Tool.setListViewHeightBasedOnChildren(mListView);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
			case R.id.top_back_button:
				finish();
				break;
		}
	}
	
	class ListViewAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		public ArrayList<MealCardBean> list;
		
		public ListViewAdapter(Context context,ArrayList<MealCardBean> list) {
			super();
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
			ViewHolder holder = null;
			
			if(convertView == null){
				
				holder = new ViewHolder();
				
				convertView = mInflater.inflate(R.layout.item_meal_card, null);
				/**返回对应内容**/
				holder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
				holder.tv_code = (TextView) convertView.findViewById(R.id.tv_code);
				convertView.setTag(holder);
				
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			MealCardBean mBean = list.get(position);
			
			/*金额为正时前面加“+”*/
			if(mBean.getAvai_amount()>0){
				holder.tv_name.setText("+"+PriceCalculationTool.priceFormat(mBean.getAvai_amount()));	
			}else{
				holder.tv_name.setText(""+PriceCalculationTool.priceFormat(mBean.getAvai_amount()));	
			}
			holder.tv_time.setText(Tool.getTime(mBean.getLog_add_time(), "yyyy-MM-dd HH:mm:ss"));
			holder.tv_code.setText(mBean.getLog_desc());
			
			return convertView;
		}
		
		class ViewHolder{
			TextView tv_name;
			TextView tv_time;
			TextView tv_code;
		}
	}
	
	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新
			mPullToRefreshLayout = pullToRefreshLayout;
			stateLoad = 1;
			// A new list is assigned instead of clearing the old one, so the adapter keeps showing
			// the old rows until setData re-points it after a successful reply.
			mList = new ArrayList<MealCardBean>();
			mPageNo = 1;
			postData();
		}
		
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			mPullToRefreshLayout = pullToRefreshLayout;
			stateLoad = 2;
			// An empty list means nothing has loaded yet, so the pull-up asks for page 1 instead
			// of moving ahead; e.g. after a failed refresh, page 1 is requested again.
			if (mList.size()==0) {
				mPageNo=1;
			}else {
				mPageNo++;
			}
			postData();
		}
		
	}
	
}
