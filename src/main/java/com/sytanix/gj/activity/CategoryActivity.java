/*
 * Loads every category in one request, then shows the top-level categories in a list and the
 * selected category's subcategories in a grid. Selecting a list row refills the grid, and tapping
 * a grid cell opens SearchResultActivity for that subcategory. Any failure hides the category
 * layout and shows an error panel whose button retries the load. The activity keeps its own
 * progress dialog and overrides show and cancle so the dialog is built on demand and dropped after
 * each dismissal.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.sytanix.gj.adapter.CateGridViewAdapter;
import com.sytanix.gj.adapter.CateListAdapter;
import com.sytanix.gj.bean.ClassifyBean;
import com.sytanix.gj.bean.ClassifyBean2;
import com.sytanix.gj.bean.ClassifyTwoBean;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class CategoryActivity extends BaseActicity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private TextView tv_title;
	private ImageView iv_back;
	private ListView mCateListView;
	private CateListAdapter mCateListAdapter;
	private GridView mGridView;
	private CateGridViewAdapter mCateGridViewAdapter;
	/**
	 * Holds the subcategories currently in the grid; grid clicks index into this list, so it has
	 * to match what the grid adapter holds.
	 */
	private ArrayList<ClassifyTwoBean> mClassifyTowList = new ArrayList<ClassifyTwoBean>();
	private ArrayList<ClassifyBean> mClassifyList = new ArrayList<ClassifyBean>();
	private Activity mActivity;
	/**
	 * Index of the selected top-level row, kept across reloads and used both to highlight that row
	 * and to pick the grid's subcategories.
	 */
	private int mIndex = 0;
	private CustomProgressDialog mProgressDialog;
	private LinearLayout mcatagoryLy;
	private RelativeLayout memptyRlLayout;
	private ImageView memptyiv;
	private TextView memptyNoTv;
	private Button memptyGoButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉窗口的title
		setContentView(R.layout.activity_category);
		mActivity = this;
		appManager.addActivity(mActivity);
		tv_title = (TextView)findViewById(R.id.top_title_text);
		tv_title.setText("分 类");
		initView();
		postData();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.top_back_button);
		mcatagoryLy = (LinearLayout) findViewById(R.id.catagory_ly);
		memptyRlLayout = (RelativeLayout) findViewById(R.id.empty_shopingcar);
		memptyiv = (ImageView) findViewById(R.id.iv);
		memptyNoTv = (TextView) findViewById(R.id.no_tv);
		memptyGoButton = (Button) findViewById(R.id.go_button);
		// The empty panel doubles as the error panel: its image is hidden and its button becomes a
		// retry that calls postData.
		memptyiv.setVisibility(View.INVISIBLE);
		memptyNoTv.setText("网络数据错误");
		memptyGoButton.setText("请重试");
		memptyGoButton.setOnClickListener(this);
		mCateListView = (ListView) findViewById(R.id.cate_listview);
		mGridView = (GridView) findViewById(R.id.gridview);
		mCateListView.setOnItemClickListener(this);
		mGridView.setOnItemClickListener(this);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		switch (adapterView.getId()) {
		case R.id.cate_listview:
			// 设置选中条目索引
			mIndex = position;
			// The highlight is updated before the grid is refilled. If setData has not built the
			// grid adapter yet it is created here; otherwise its list is swapped and redrawn.
			mCateListAdapter.setIndex(mIndex);
			mCateListAdapter.notifyDataSetChanged();
			// 读取二级列表
			mClassifyTowList = mClassifyList.get(mIndex).getSubCats2();
			if (mCateGridViewAdapter == null) {
				mCateGridViewAdapter = new CateGridViewAdapter(mActivity, mClassifyTowList);
				mGridView.setAdapter(mCateGridViewAdapter);
			} else {
				mCateGridViewAdapter.mCategories = mClassifyTowList;
				mCateGridViewAdapter.notifyDataSetChanged();
			}
			break;
		case R.id.gridview:
			// 打开该二级分类的搜索结果
			Intent intent = new Intent();
			intent.setClass(mActivity, SearchResultActivity.class);
			// The id is read from mClassifyTowList, the list the grid currently shows, so position
			// maps to the tapped cell.
			intent.putExtra("gc_id", mClassifyTowList.get(position).getGc_id());
			intent.putExtra("from", 1);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View arg0) {
			switch (arg0.getId()) {
					case R.id.go_button:
				postData();
				break;
					case R.id.top_back_button:
				finish();
				break;
			default:
				break;
		}
	}

	@SuppressLint("NewApi")
	public void postData() {
		show(mActivity, "努力加载中");
		if (!Tool.getNetworkState(mActivity)) {
			// No network goes through handler code 505, which dismisses the dialog just shown and
			// swaps in the error panel.
			handler.obtainMessage(505).sendToTarget();
			return;
		}
		Map<String, String> param = new HashMap<>();
		JSONObject datasObject = new JSONObject();
		// The request body is an empty JSON object, still passed through MD5Util.getParams to
		// build the posted parameters.
		param = MD5Util.getParams(datasObject.toString());
		OkHttpUtils
				.post()
				.params(param)
				.url(Contants.CATAGORY)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Log.i("请求失败", "请求失败");
						cancle(mActivity);
						Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
						memptyNoTv.setText("网络数据错误");
						mcatagoryLy.setVisibility(View.GONE);
						memptyRlLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onResponse(String response, int id) {
						cancle(mActivity);
						Tool.longLog("分类response=", response);
						Tool.longLog("分类url=", Contants.CATAGORY);
						ClassifyBean2 classifyBean = new ClassifyBean2();
						classifyBean =  new Gson().fromJson(response, ClassifyBean2.class);
						// ret 1 marks success; any other value shows the server's msg and the
						// error panel. On success a fresh list is built and setData runs after
						// each added item. With an empty data array setData is never called, and
						// the views keep whatever state they had.
						if(classifyBean.getRet() == 1){
							mClassifyList = new ArrayList<ClassifyBean>();
							for (int i = 0; i < classifyBean.getData().size(); i++) {
								mClassifyList.add(classifyBean.getData().get(i));
								setData();
							}
						}else {
							memptyNoTv.setText("网络数据错误");
							mcatagoryLy.setVisibility(View.GONE);
							memptyRlLayout.setVisibility(View.VISIBLE);
							Toast.makeText(mActivity, classifyBean.getMsg(), Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	public void setData() {
		if (mClassifyList.size() > 0) {
			mcatagoryLy.setVisibility(View.VISIBLE);
			memptyRlLayout.setVisibility(View.GONE);
			// Once the grid adapter exists, the list adapter's data is replaced in place instead
			// of a new adapter being built.
			if (mCateGridViewAdapter == null) {
				mCateListAdapter = new CateListAdapter(mActivity, mClassifyList);
				mCateListAdapter.setIndex(mIndex);
				mCateListView.setAdapter(mCateListAdapter);
			} else {
				mCateListAdapter.mCategories = mClassifyList;
				mCateListAdapter.notifyDataSetChanged();
			}
			// The grid shows the children of the row at mIndex; on the first load mIndex is 0, so
			// the first category's subcategories appear.
			mClassifyTowList = mClassifyList.get(mIndex).getSubCats2();
			if (mCateGridViewAdapter == null) {
				mCateGridViewAdapter = new CateGridViewAdapter(mActivity, mClassifyTowList);
				mGridView.setAdapter(mCateGridViewAdapter);
			} else {
				mCateGridViewAdapter.mCategories = mClassifyTowList;
				mCateGridViewAdapter.notifyDataSetChanged();
			}
		} else {
			mcatagoryLy.setVisibility(View.GONE);
			memptyRlLayout.setVisibility(View.VISIBLE);
			memptyNoTv.setText("还没有分类数据哦~");

		}
	}

	@Override
	public void show(Activity activity, String message) {
		try {
			// Nothing is shown for a missing or finishing activity, and exceptions from the dialog
			// are printed and ignored.
			if(activity == null || activity.isFinishing()){
				return;
			}
			// The dialog is built with the message of the first call. Later calls reuse it until
			// cancle dismisses and nulls it, and after that the next call builds a new one with
			// its own message.
			if (mProgressDialog == null) {
				mProgressDialog = new CustomProgressDialog(activity, message);
			}
			if (mProgressDialog != null) {
				if(!mProgressDialog.isShowing()){
					mProgressDialog.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void cancle(Activity activity) {
		try {
			if(activity == null || activity.isFinishing()){
				return;
			}
			// Nulling it after dismissal makes the next show build a fresh dialog.
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message first dismisses the loading dialog. Code 500 fills the views, 502
			// shows the text in obj, 503 shows a generic error and 505 shows the no-network text;
			// every code except 500 switches to the error panel.
			cancle(mActivity);
			switch (msg.what) {
				case 500:
					setData();
					break;
				case 503:
					Toast.makeText(mActivity, "异常", Toast.LENGTH_SHORT).show();
					mcatagoryLy.setVisibility(View.GONE);
					memptyRlLayout.setVisibility(View.VISIBLE);
					memptyNoTv.setText("网络数据错误");
					break;
				case 502:
					Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
					mcatagoryLy.setVisibility(View.GONE);
					memptyRlLayout.setVisibility(View.VISIBLE);
					memptyNoTv.setText("网络数据错误");
					break;
				case 505:
					Toast.makeText( mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
					memptyNoTv.setText("网络数据错误");
					mcatagoryLy.setVisibility(View.GONE);
					memptyRlLayout.setVisibility(View.VISIBLE);
					break;
			}
		}
	};

}
