/*
 * Loads product categories from the server and shows them as a two-level picker: a list of
 * top-level categories and a grid of the selected category's subcategories. onActivityCreated
 * calls postData, which shows a progress dialog and posts a request whose result reaches
 * jobCallback. The callback parses the JSON array into mClassifyList and sends a message to
 * handler, which dismisses the dialog and either calls setData or switches to the empty/error
 * panel. mIndex is shared by the list click handler and setData, so the selected category survives
 * reloads, and the retry button reruns postData.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.activity.SearchResultActivity;
import com.sytanix.gj.adapter.CateGridViewAdapter;
import com.sytanix.gj.adapter.CateListAdapter;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.ClassifyBean;
import com.sytanix.gj.bean.ClassifyTwoBean;
import com.sytanix.gj.fragment.BaseFragment;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.CustomProgressDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryFragmentTabs extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener{
	private static final String TAG = CategoryFragmentTabs.class.getSimpleName();
	private Activity mActivity;
	
	private TextView mTitleTv;
	private ListView mCateListView;
	private GridView mGridView;
	private CateGridViewAdapter mCateGridViewAdapter;
	private CateListAdapter mCateListAdapter;
	/**
	 * Subcategories of the selected category; the grid adapter is given this list and grid clicks
	 * index into it, so it must be reassigned whenever the grid data changes.
	 */
	private ArrayList<ClassifyTwoBean> mClassifyTowList = new ArrayList<ClassifyTwoBean>();
	//存放分类
	private ArrayList<ClassifyBean> mClassifyList = new ArrayList<ClassifyBean>();
	/**
	 * Position of the selected top-level category, set by list clicks and read by setData; a
	 * reload does not reset it, it is only set back to 0 when it no longer fits the list.
	 */
	private int mIndex = 0;
	private LinearLayout mcatagoryLy;
	private RelativeLayout memptyRlLayout;
	private ImageView memptyiv;
	private TextView memptyNoTv;
	private Button memptyGoButton;
	
	/**
	 * Created lazily by show and set back to null by cancle after dismissal, so each later load
	 * builds a fresh dialog.
	 */
	private CustomProgressDialog mProgressDialog;
	public static CategoryFragmentTabs newInstance(){
		return new CategoryFragmentTabs();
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
		View view = inflater.inflate(R.layout.fragment_category_tabs, container, false);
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
		// The request starts here because the handler's replies touch views that initViews sets up
		// in onViewCreated, which runs before this callback.
		postData();
	}

	private void initViews(View view) {
		mcatagoryLy = (LinearLayout) view.findViewById(R.id.catagory_ly);
		memptyRlLayout = (RelativeLayout) view.findViewById(R.id.empty_shopingcar);
		memptyiv = (ImageView) view.findViewById(R.id.iv);
		memptyNoTv = (TextView) view.findViewById(R.id.no_tv);
		memptyGoButton = (Button) view.findViewById(R.id.go_button);
		// The empty panel doubles as the error panel: its icon is hidden and its button becomes a
		// retry that calls postData again.
		memptyiv.setVisibility(View.INVISIBLE);
		memptyNoTv.setText("网络数据错误");
		memptyGoButton.setText("请重试");
		memptyGoButton.setOnClickListener(this);
		
		mCateListView = (ListView) view.findViewById(R.id.cate_listview);
		mGridView = (GridView)view.findViewById(R.id.gridview);
		
		mCateListView.setOnItemClickListener(this);
		mGridView.setOnItemClickListener(this);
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
		// The category list and the subcategory grid share this listener, so the source view's id
		// decides whether a click changes the selection or opens a search.
		switch(parent.getId()){
		case R.id.cate_listview:
			mIndex =position;
			mCateListAdapter.setIndex(mIndex);
			mCateListAdapter.notifyDataSetChanged();
			
			// Swaps the grid to the clicked category's subcategories, e.g. clicking row 2 shows
			// mClassifyList.get(2).getSubCats2().
			mClassifyTowList = mClassifyList.get(mIndex).getSubCats2();
			if (mCateGridViewAdapter == null) {
				mCateGridViewAdapter = new CateGridViewAdapter(mActivity, mClassifyTowList);
				mGridView.setAdapter(mCateGridViewAdapter);
			}else {
				mCateGridViewAdapter.mCategories = mClassifyTowList;
				mCateGridViewAdapter.notifyDataSetChanged();
			}

			break;
		case R.id.gridview:
			Intent intent = new Intent();
			intent.setClass(mActivity, SearchResultActivity.class);
			// position indexes mClassifyTowList, the list the grid currently shows; the
			// subcategory's gc_id and a from value of 1 go to SearchResultActivity as extras.
			intent.putExtra("gc_id", mClassifyTowList.get(position).getGc_id());
			intent.putExtra("from", 1);
			startActivity(intent);
			break;
		}
		
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}
	/**
	 * Handles the result of the request sent in postData without touching views; it only fills
	 * mClassifyList and reports through handler, which does the UI work.
	 */
	private JobCallback jobCallback = new JobCallback() {
		@Override
		public void asyncJobForResult(final BaseJob baseJob) {
			if (baseJob.isSuccess == true) {
				try {
					
					// A new list is built on each successful response, so results replace the
					// previous load rather than append to it.
					mClassifyList = new ArrayList<ClassifyBean>();
					Tool.longLog("分类json=", baseJob.jsonString);
					JSONArray jsonArray = new JSONArray(baseJob.jsonString);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						ClassifyBean classifyBean = new ClassifyBean();
						Gson gson = new Gson();
						classifyBean = gson.fromJson(jsonObject.toString(), ClassifyBean.class);
						mClassifyList.add(classifyBean);
					}
					// Any parsing failure, such as a body that is not a JSON array, is caught
					// below and reported as 503 instead of 500.
					handler.obtainMessage(500).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(503).sendToTarget();//异常
				}
			} else {
				// A failed job forwards its errorMsg as the message object, which the 502 branch
				// shows in a toast.
				Message m = handler.obtainMessage(502);
				m.obj = baseJob.errorMsg;
				m.sendToTarget();
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.go_button:
			postData();
			break;
		}
	}
	/**
	 * Every load, retries included, starts by showing the progress dialog; each path through here
	 * and jobCallback then ends in a handler message, whose handling dismisses it.
	 */
	@SuppressLint("NewApi")
	public void postData(){
		show(mActivity, "努力加载中");
			// 网络联接失败
			if (!Tool.getNetworkState(mActivity)) {
				handler.obtainMessage(505).sendToTarget();
			} else {

				HttpClient client = new HttpClient();
				Map<String, String> map = new HashMap<String, String>();
						JSONObject catagoryjson= new  JSONObject();
				// The request body is an empty JSON object, passed through MD5Util.getParams to
				// build the parameters posted to Contants.CATAGORY.
				Map<String, String> params=	MD5Util.getParams(catagoryjson.toString());
						client.postRequest(jobCallback,params, Contants.CATAGORY);
			}
	}
	/**
	 * Created in a field initializer with no Looper argument, so it is bound to the Looper of the
	 * thread that constructs the fragment; jobCallback relies on it to move view updates onto that
	 * thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// The dialog is dismissed before the message code is checked, so success and every
			// error branch hide it.
			cancle(mActivity);
			switch (msg.what) {
			case 500:
				setData();
				break;
			case 502:
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
				mcatagoryLy.setVisibility(View.GONE);
				memptyRlLayout.setVisibility(View.VISIBLE);
				memptyNoTv.setText("网络数据错误");
				break;
			case 503:
				Toast.makeText(mActivity, "异常", Toast.LENGTH_SHORT).show();
				mcatagoryLy.setVisibility(View.GONE);
				memptyRlLayout.setVisibility(View.VISIBLE);
				memptyNoTv.setText("网络数据错误");
				break;
			case 505:// 没网络
				Toast.makeText(
						mActivity,
						getResources().getString(R.string.nonetwork),
						Toast.LENGTH_SHORT).show();
				memptyNoTv.setText("网络数据错误");
				mcatagoryLy.setVisibility(View.GONE);
				memptyRlLayout.setVisibility(View.VISIBLE);
				break;
			}
		};
	};
	/**
	 * Reached only after a successful parse; with at least one category it shows the picker,
	 * otherwise it shows the empty panel with a no-data text instead of the error text.
	 */
	public void setData(){
		
		
		if(mClassifyList.size()>0){
            mcatagoryLy.setVisibility(View.VISIBLE);
            memptyRlLayout.setVisibility(View.GONE);
            // Keeps a selection from a longer earlier load in range: if mIndex was 5 and the
            // reload returns 3 categories, it falls back to 0.
            if (mIndex >= mClassifyList.size()) {
            	mIndex = 0;
            }
            
            if (mCateGridViewAdapter == null) {
            	
            	mCateListAdapter = new CateListAdapter(mActivity, mClassifyList);
            	mCateListAdapter.setIndex(mIndex);
            	mCateListView.setAdapter(mCateListAdapter);
            }else {
            	mCateListAdapter.mCategories = mClassifyList;
            	mCateListAdapter.setIndex(mIndex);
            	// Reattaches the kept adapter when the list view has none, as happens when the
            	// view is recreated while the fragment's fields survive.
            	if (mCateListView.getAdapter() == null) {
            		mCateListView.setAdapter(mCateListAdapter);
            	}
            	mCateListAdapter.notifyDataSetChanged();
			}
            
            // The grid shows the subcategories of the category at mIndex, so after a reload it
            // matches the highlighted row.
            mClassifyTowList = mClassifyList.get(mIndex).getSubCats2();
            if (mCateGridViewAdapter == null) {
            	mCateGridViewAdapter = new CateGridViewAdapter(mActivity, mClassifyTowList);
            	mGridView.setAdapter(mCateGridViewAdapter);
            }else {
            	mCateGridViewAdapter.mCategories = mClassifyTowList;
            	if (mGridView.getAdapter() == null) {
            		mGridView.setAdapter(mCateGridViewAdapter);
            	}
            	mCateGridViewAdapter.notifyDataSetChanged();
            }
		}else{
			mcatagoryLy.setVisibility(View.GONE);
            memptyRlLayout.setVisibility(View.VISIBLE);
            memptyNoTv.setText("还没有分类数据哦~");
            
		}
	}
	/**
	 * Does nothing when the activity is null or finishing; message is only used when the dialog is
	 * first created, so a dialog kept from an earlier call keeps its old text.
	 */
	@Override
	public void show(Activity activity, String message) {
		try {
			if (activity != null && !activity.isFinishing()) {

				if (mProgressDialog == null) {
					mProgressDialog = new CustomProgressDialog(activity, message);
				}
				if (mProgressDialog != null && !mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Dismisses only a dialog that is showing, under the same activity check as show, and swallows
	 * any exception from dismissal.
	 */
	@Override
	public void cancle(Activity activity) {
		try {
			if (activity != null && !activity.isFinishing()) {

				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();

					// Clearing the field makes the next show create a new dialog with its own
					// message.
					mProgressDialog = null;
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
