/*
 * Shows a pull-to-refresh list of country entries loaded from one POST endpoint. onCreate finds
 * the views, shows a loading dialog and calls getData. getData checks the network, posts
 * parameters from MD5Util, parses the reply with Gson into CountryBean2, and appends its items to
 * mList before binding or refreshing the adapter. A pull-down swaps in a new mList and fetches
 * again, while load-more only ends its animation. Tapping a row opens CountryEveryActivity with
 * that entry's id and the part of its description after the first hyphen.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.CountryBean;
import com.sytanix.gj.bean.CountryBean2;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class CountryActivity extends BaseActicity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ImageView mBackButton;
	private TextView mTitleTextView;
	private PullToRefreshLayout mPullToRefreshLayout;
	private ListView mListView;
	private ArrayList<CountryBean> mList = new ArrayList<CountryBean>();
	private Activity mActivity = null;
	private ListViewAdapter mListViewAdapter;
	/**
	 * Each handled code first ends the refresh animation, then binds the adapter or points it at
	 * the current mList, then dismisses the loading dialog. Code 502 also shows msg.obj, which
	 * must be a String, as a toast. Code 505 shows the no-network text instead.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mPullToRefreshLayout.refreshFinish(0);
			switch (msg.what) {
			case 500:
				if (mListViewAdapter == null) {
					mListViewAdapter = new ListViewAdapter(
							getApplicationContext(), mList);
					mListView.setAdapter(mListViewAdapter);
				} else {
					// The list is reassigned, not just notified, because a pull refresh replaces
					// mList with a new ArrayList that the adapter would not otherwise see.
					mListViewAdapter.list = mList;
					mListViewAdapter.notifyDataSetChanged();
				}

				cancle(mActivity);
				break;

			case 502:
				if (mListViewAdapter == null) {
					mListViewAdapter = new ListViewAdapter(
							getApplicationContext(), mList);
					mListView.setAdapter(mListViewAdapter);
					// Only this path resizes the ListView to the total height of its children.
					Tool.setListViewHeightBasedOnChildren(mListView);
				} else {
					mListViewAdapter.list = mList;
					mListViewAdapter.notifyDataSetChanged();
				}
				cancle(mActivity);
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			case 505:
				if (mListViewAdapter == null) {
					mListViewAdapter = new ListViewAdapter(
							getApplicationContext(), mList);
					mListView.setAdapter(mListViewAdapter);
				} else {
					mListViewAdapter.list = mList;
					mListViewAdapter.notifyDataSetChanged();
				}
				cancle(mActivity);
				Toast.makeText(mActivity,
						getResources().getString(R.string.nonetwork),
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_country_list);
		mActivity = this;
		appManager.addActivity(mActivity);
		initView();
		show(mActivity, "正在加载");
		getData();
	}

	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("国家馆");
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view);
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_back_button:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This local list shadows the field and reads the adapter's list, so the position always
		// indexes the rows actually on screen.
		ArrayList<CountryBean> mList = mListViewAdapter.list;
		Intent intent = new Intent();
		intent.setClass(mActivity, CountryEveryActivity.class);
		intent.putExtra("id", mList.get(position).getSpecial_id());
		// The title is the text after the first hyphen. For "x-France", indexOf gives 1 and
		// substring(2) gives "France". With no hyphen, indexOf returns -1, so the whole
		// description is passed.
		intent.putExtra(
				"title",
				mList.get(position)
						.getSpecial_desc()
						.substring(
								mList.get(position).getSpecial_desc()
										.indexOf("-") + 1));
		startActivity(intent);
	}

	@SuppressLint("NewApi")
    public void getData() {
		// When offline, the refresh animation and the dialog are both closed here, because no
		// callback will run to close them.
		if (!Tool.getNetworkState(mActivity)) {
			Toast.makeText(mActivity,
					getResources().getString(R.string.nonetwork),
					Toast.LENGTH_SHORT).show();
			mPullToRefreshLayout.refreshFinish(0);
			cancle(mActivity);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		JSONObject mContent = new JSONObject();
		// The request parameters come from MD5Util over the string "{}" of an empty JSONObject.
		// The HashMap created above is replaced.
		params = MD5Util.getParams(mContent.toString());
		OkHttpUtils.post().params(params).url(Contants.COUNTRY_LIST).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						mPullToRefreshLayout
								.refreshFinish(0);
						Log.i("请求失败", "请求失败");
						cancle(mActivity);
						Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onResponse(String response, int id) {
						mPullToRefreshLayout
								.refreshFinish(0);
						cancle(mActivity);
						Tool.longLog("国家馆response=", response);
						Tool.longLog("国家馆url=", Contants.COUNTRY_LIST);
						CountryBean2 countryBean2 = new CountryBean2();
						Gson gson = new Gson();
						countryBean2 = gson.fromJson(response,
								CountryBean2.class);
						// A ret of 1 means success. Items are appended to mList, never replaced,
						// so a refresh relies on onRefresh having created an empty list first.
						if (countryBean2.getRet() == 1) {
							for (int i = 0; i < countryBean2.getData().size(); i++) {
								mList.add(countryBean2.getData().get(i));
							}
							if (mListViewAdapter == null) {
								mListViewAdapter = new ListViewAdapter(
										getApplicationContext(), mList);
								mListView.setAdapter(mListViewAdapter);
							} else {
								mListViewAdapter.list = mList;
								mListViewAdapter.notifyDataSetChanged();
							}
						} else {
							// For any other ret, the server's msg is shown and the list is left
							// unchanged.
							Toast.makeText(mActivity, countryBean2.getMsg(),
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			mPullToRefreshLayout = pullToRefreshLayout;
			// A fresh list stops the next response from duplicating the current rows. The adapter
			// keeps showing the old list until the response reassigns it.
			mList = new ArrayList<CountryBean>();
			getData();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			mPullToRefreshLayout = pullToRefreshLayout;
			// There is no paging, so load-more is finished at once.
			mPullToRefreshLayout
					.loadmoreFinish(0);
		}
	}

	class ListViewAdapter extends BaseAdapter {
		public ArrayList<CountryBean> list;
		private LayoutInflater mInflater;
		/**
		 * This map caches one inflated row per position and ignores convertView, so rows are never
		 * recycled. Each row stays in the map for the life of the adapter, even after a refresh.
		 */
		HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
		Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
		private int count;

		public ListViewAdapter(Context context, ArrayList<CountryBean> list) {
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
			View view = hashMap.get(position);
			ViewHolder viewHolder;
			if (view == null) {
				viewHolder = new ViewHolder();
				view = mInflater.inflate(R.layout.item_country, null);
				viewHolder.imageView = (ImageView) view
						.findViewById(R.id.imageView);
				// The image fills mScreenWith and is two fifths as tall. For example, a width of
				// 1080 gives a height of 432.
				viewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(
						mScreenWith, (int) (mScreenWith * 2.0 / 5.0)));
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			CountryBean bean = list.get(position);
			// The image URL is COUNTRY_IMAGE, then Tool.getImageData of the image name, then "/",
			// then the image name itself.
			String imageUrl = Contants.COUNTRY_IMAGE
					+ Tool.getImageData(bean.getItem_data().getImage()) + "/"
					+ bean.getItem_data().getImage();
			Picasso.with(mActivity).load(imageUrl)
					.placeholder(R.drawable.default_country)
					.error(R.drawable.default_country).into(viewHolder.imageView);

			// The view is stored only the first time a position is built. Later calls reuse it and
			// only reload its image.
			if (!hashMap.containsKey(position)) {
				hashMap.put(position, view);
			}
			return view;
		}

		class ViewHolder {
			ImageView imageView;
		}
	}

}
