/*
 * Fetches a list of CountryBean entries from the server and shows them in a single list; tapping a
 * row opens CountryEveryActivity for that entry. onActivityCreated calls postData, whose response
 * reaches jobCallback, which parses the JSON array into mCountryList and posts a message to
 * handler. The handler either calls setData or hides the list and shows the empty panel, whose
 * button reruns postData. No progress dialog is shown or dismissed in this flow.
 */
package com.sytanix.gj.fragment.tabs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.activity.CountryEveryActivity;
import com.sytanix.gj.adapter.CountryListAdapter;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.CountryBean;
import com.sytanix.gj.fragment.BaseFragment;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.Tool;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CountryFragmentTabs extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	private static final String TAG = CountryFragmentTabs.class.getSimpleName();
	private Activity mActivity;
	
	private TextView mTitleTv;
	private ListView mCateListView;
	private CountryListAdapter mCateListAdapter;
	/**
	 * Package-private and replaced by a new list on each successful load; item clicks read from
	 * it, so it must match what the adapter shows.
	 */
	ArrayList<CountryBean> mCountryList = new ArrayList<CountryBean>();
	
	private LinearLayout mcountryLy;
	private RelativeLayout memptyRlLayout;
	private ImageView memptyiv;
	private TextView memptyNoTv;
	private Button memptyGoButton;
	
	public static CountryFragmentTabs newInstance(){
		return new CountryFragmentTabs();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_country_tabs, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Initialize views and listeners
		initViews(view);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onViewCreated, so the views that handler updates already exist when a reply
		// arrives.
		postData();
	}

	private void initViews(View view) {
		mcountryLy = (LinearLayout) view.findViewById(R.id.country_ly);
		memptyRlLayout = (RelativeLayout) view.findViewById(R.id.empty_shopingcar);
		memptyiv = (ImageView) view.findViewById(R.id.iv);
		memptyNoTv = (TextView) view.findViewById(R.id.no_tv);
		memptyGoButton = (Button) view.findViewById(R.id.go_button);
		// The empty panel is reused for errors, with its icon hidden and its button turned into a
		// retry.
		memptyiv.setVisibility(View.INVISIBLE);
		memptyNoTv.setText("网络数据错误");
		memptyGoButton.setText("请重试");
		memptyGoButton.setOnClickListener(this);
		mCateListView = (ListView) view.findViewById(R.id.cate_listview);
		mCateListView.setOnItemClickListener(this);
	}

	@Override 
	public void onResume(){
		
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Passes the entry's special_id as the id extra and a title derived from its special_desc.
		Intent intent = new Intent();
		intent.setClass(mActivity, CountryEveryActivity.class);
		intent.putExtra("id",mCountryList.get(position).getSpecial_id());
		// The title is the text after the first hyphen: for A-B it is B; with no hyphen indexOf
		// gives -1, so substring(0) keeps the whole description.
		intent.putExtra("title",mCountryList.get(position).getSpecial_desc().substring(mCountryList.get(position).getSpecial_desc().indexOf("-")+1));
		startActivity(intent);
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.go_button:
			postData();
			break;
		}
	}
	/**
	 * With no network the request is skipped and a 505 message shows the no-network state;
	 * otherwise an empty JSON object, run through MD5Util.getParams, is posted to
	 * Contants.COUNTRY_LIST.
	 */
	@SuppressLint("NewApi")
	public void postData(){
			// 网络联接失败
			if (!Tool.getNetworkState(mActivity)) {
				handler.obtainMessage(505).sendToTarget();
			} else {

				HttpClient client = new HttpClient();
				Map<String, String> map = new HashMap<String, String>();
						JSONObject catagoryjson= new  JSONObject();
				Map<String, String> params=	MD5Util.getParams(catagoryjson.toString());
						client.postRequest(jobCallback,params, Contants.COUNTRY_LIST);
			}
	}
	/**
	 * Bound at construction to the constructing thread's Looper; it is the only place that changes
	 * views after a load, driven by the codes jobCallback sends.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 500:
				setData();
				break;
			case 502:
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
				mcountryLy.setVisibility(View.GONE);
				memptyRlLayout.setVisibility(View.VISIBLE);
				memptyNoTv.setText("网络数据错误");
				break;
			case 503:
				Toast.makeText(mActivity, "异常", Toast.LENGTH_SHORT).show();
				mcountryLy.setVisibility(View.GONE);
				memptyRlLayout.setVisibility(View.VISIBLE);
				memptyNoTv.setText("网络数据错误");
				break;
			case 505:// 没网络
				Toast.makeText(
						mActivity,
						getResources().getString(R.string.nonetwork),
						Toast.LENGTH_SHORT).show();
				mcountryLy.setVisibility(View.GONE);
				memptyRlLayout.setVisibility(View.VISIBLE);
				memptyNoTv.setText("网络数据错误");
				break;
			}
		};
	};
	/**
	 * Turns the response into mCountryList and reports the outcome as a message code: 500 after
	 * parsing, 503 if parsing throws, 502 with errorMsg when the job failed.
	 */
	private JobCallback jobCallback = new JobCallback() {
		@Override
		public void asyncJobForResult(final BaseJob baseJob) {
			if (baseJob.isSuccess == true) {
				try {
					
					// Building a fresh list each time means a reload replaces the previous entries
					// rather than adding to them.
					mCountryList = new ArrayList<CountryBean>();
					
					JSONArray jsonArray = new JSONArray(baseJob.jsonString);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						CountryBean classifyBean = new CountryBean();
						Gson gson = new Gson();
						classifyBean = gson.fromJson(jsonObject.toString(), CountryBean.class);
						mCountryList.add(classifyBean);
					}
					handler.obtainMessage(500).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(503).sendToTarget();//异常
				}
			} else {
				Message m = handler.obtainMessage(502);
				m.obj = baseJob.errorMsg;
				m.sendToTarget();
			}
		};
	};
	/**
	 * An empty array arrives here with size 0 and shows the no-data text; otherwise the list is
	 * shown, the adapter is created once, and later loads hand it the new list.
	 */
	public void setData(){
        if(mCountryList.size()>0){
            mcountryLy.setVisibility(View.VISIBLE);
            memptyRlLayout.setVisibility(View.GONE);
            if (mCateListAdapter == null) {
            	mCateListAdapter = new CountryListAdapter(mActivity, mCountryList);
            	mCateListView.setAdapter(mCateListAdapter);
            }else {
            	// The adapter's list field must be reassigned because mCountryList now points at a
            	// new list object, which the old adapter would not see.
            	mCateListAdapter.list = mCountryList;
            	mCateListAdapter.notifyDataSetChanged();
            }
           
		}else{
			mcountryLy.setVisibility(View.GONE);
            memptyRlLayout.setVisibility(View.VISIBLE);
            memptyNoTv.setText("还没有国家馆哦~");
            
		}
	}
}
