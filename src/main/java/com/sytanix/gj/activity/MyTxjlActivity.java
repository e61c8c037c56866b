/*
 * Shows a paged list of the signed-in member's records, fetched from the server, and opens any
 * tapped row in MyTxjlDetailActivity. onCreate shows a loading dialog and calls postData, whose
 * callback parses the reply with Gson into mBean and posts a numeric code to handler. The handler
 * closes the dialog and any pull gesture, then calls setData or shows a toast. Pull-down and
 * pull-up go through MyListener, which sets stateLoad and the page number before calling postData
 * again. mList, mPageNo and stateLoad are shared across all these steps, and the adapter reads
 * mList.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.TxjlBean;
import com.sytanix.gj.bean.TxjlItemBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.widget.PullToRefreshLayout;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTxjlActivity extends BaseActicity implements View.OnClickListener
{

	private TextView mTitleTextView;
	private ImageView mBackButton;
	private ListView mListView;

	private LinearLayout mNoData;
	/**
	 * Accumulates every loaded page; setData appends each response's results, and a refresh swaps
	 * in a new empty list first.
	 */
	private ArrayList<TxjlItemBean> mList = new ArrayList<TxjlItemBean>();
	private ListViewAdapter mListViewAdapter;
	/**
	 * One-based page sent as intPage; MyListener moves it, and the handler steps it back when a
	 * load-more fails.
	 */
	private int mPageNo = 1;
	private int mPageSize = 10;
	private PullToRefreshLayout mPullToRefreshLayout;
	private TxjlBean mBean;
	/**
	 * 0 until the first gesture, 1 after pull-down refresh, 2 after load-more; it tells the
	 * handler which gesture to finish and whether to undo the page step.
	 */
	private int stateLoad;
	private double mSumPage;
	private Activity mActivity = null;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_txjl_activity);
		mActivity = this;
		appManager.addActivity(mActivity);

		initView();
		show(mActivity, "正在加载");
		postData();
	}

	private void initView()
	{
		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("提现记录");
		mNoData = (LinearLayout) findViewById(R.id.no_data);
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view);
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent in = new Intent();
				// Reads from the adapter's list, which setData keeps pointing at mList, so the
				// position matches the row tapped; the detail screen reads the same "bean" key.
				in.putExtra("bean", mListViewAdapter.list.get(position));
				in.setClass(mActivity, MyTxjlDetailActivity.class);
				startActivity(in);
			}
		});
	}

	@Override
	public void onClick(View arg0)
	{
		super.onClick(arg0);
		switch (arg0.getId())
		{
			case R.id.top_back_button:
				exitActivity();
				break;
			default:
				break;
		}
	}

	@SuppressLint("NewApi")
	public void postData()
	{
		// Without a network no request is made; code 505 still goes through the handler, so the
		// dialog and any pull gesture are closed the same way as after a reply.
		if (!Tool.getNetworkState(this))
		{
			handler.obtainMessage(505).sendToTarget();
			return;
		}
		try
		{
			HttpClient client = new HttpClient();
			JSONObject object = new JSONObject();
			object.put("memberId",
					PreferencesUtils.getStringPreferences(mActivity, "userId"));
			object.put("intPage", mPageNo);
			// Member id and page are wrapped by MD5Util.getParams into the parameters posted to
			// Contants.Txjl_List.
			Map<String, String> param = MD5Util.getParams(object.toString());
			client.postRequest(new JobCallback()
			{

				@Override
				public void asyncJobForResult(BaseJob job)
				{
					if (job.isSuccess)
					{
						try
						{
							JSONObject object = new JSONObject(job.jsonString);
							mBean = new TxjlBean();
							Gson gson = new Gson();
							mBean = gson.fromJson(object.toString(),
									TxjlBean.class);
							// Results go through the handler, so setData and the toasts run on the
							// handler's thread rather than inside the callback.
							handler.obtainMessage(500).sendToTarget();
						}
						catch (Exception e)
						{
							e.printStackTrace();
							// A reply that cannot be parsed is reported like a failed request,
							// with the job's error message as the toast text.
							Message msg = handler.obtainMessage(502);
							msg.obj = job.errorMsg;
							msg.sendToTarget();
						}
					}
					else
					{
						Message msg = handler.obtainMessage(502);
						msg.obj = job.errorMsg;
						msg.sendToTarget();
					}
				}
			}, param, Contants.Txjl_List);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void setData()
	{
		// Appends rather than replaces: refresh clears mList first, so it ends with page 1 only,
		// while load-more adds after the existing rows. An empty result with no earlier rows shows
		// the no-data view instead of the list.
		mList.addAll(mBean.getResults());
		if (mList.size() > 0)
		{
			mPullToRefreshLayout.setVisibility(View.VISIBLE);
			mNoData.setVisibility(View.GONE);
			if (mListViewAdapter == null)
			{
				mListViewAdapter = new ListViewAdapter(mActivity, mList);
				mListView.setAdapter(mListViewAdapter);
			}
			else
			{
				// Reassigned because a refresh replaces mList with a new object; without this the
				// adapter would keep showing the old list.
				mListViewAdapter.list = mList;
				mListViewAdapter.notifyDataSetChanged();
			}
		}
		else
		{
			mPullToRefreshLayout.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);
		}
	}

	public void refreshList()
	{
		mList = new ArrayList<TxjlItemBean>();
		mPageNo = 1;
		postData();

	}

	// 500: data loaded, 502: request failed, 505: no network
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Runs for every code, so a pull gesture stops even on failure; with stateLoad 0 (the
			// first load) there is no gesture to finish.
			if (stateLoad == 2 && mPullToRefreshLayout != null)
			{
				mPullToRefreshLayout.loadmoreFinish(0);
			}
			else if (stateLoad == 1 && mPullToRefreshLayout != null)
			{
				mPullToRefreshLayout.refreshFinish(0);
			}
			switch (msg.what)
			{
				case 500:
					cancle(mActivity);
					setData();
					break;
				case 502:
					cancle(mActivity);
					// Undoes the page step from onLoadMore: if loading page 3 fails, mPageNo goes
					// back to 2, and the next pull-up asks for 3 again. Refresh failures leave
					// page 1 in place.
					if (stateLoad == 2 && mPageNo > 1)
					{
						mPageNo--;
					}
					Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case 505:
					cancle(mActivity);
					if (stateLoad == 2 && mPageNo > 1)
					{
						mPageNo--;
					}
					Toast.makeText(mActivity,
							getResources().getString(R.string.nonetwork),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};

	class MyListener implements PullToRefreshLayout.OnRefreshListener
	{

		@Override
		public void onRefresh(PullToRefreshLayout view)
		{
			mPullToRefreshLayout = view;
			stateLoad = 1;
			mList = new ArrayList<TxjlItemBean>();
			mPageNo = 1;
			postData();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout view)
		{
			mPullToRefreshLayout = view;
			stateLoad = 2;
			// With no rows yet, load-more asks for page 1 instead of skipping to page 2.
			if (mList.size() == 0)
			{
				mPageNo = 1;
			}
			else
			{
				// The page number moves forward before the request; a failed request steps it back.
				mPageNo += 1;
			}
			postData();
		}

	}

	class ListViewAdapter extends BaseAdapter
	{

		public ArrayList<TxjlItemBean> list;
		private LayoutInflater mInflater;

		/**
		 * Caches one inflated row per position and ignores convertView, so each position keeps its
		 * own view while the holder's fields are refilled on every call.
		 */
		HashMap<Integer, View> hashMap = new HashMap<Integer, View>();

		public ListViewAdapter(Context context, ArrayList<TxjlItemBean> list)
		{
			this.mInflater = LayoutInflater.from(context);
			this.list = list;
		}

		public HashMap<Integer, View> getHashMap()
		{
			return hashMap;
		}

		public void setHashMap(HashMap<Integer, View> hashMap)
		{
			this.hashMap = hashMap;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			View view = hashMap.get(position);
			ViewHolder holder;
			if (view == null)
			{
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.my_txjl_item, null);
				holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
				holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
				holder.tv_je = (TextView) view.findViewById(R.id.tv_je);
				holder.tv_state = (TextView) view.findViewById(R.id.tv_state);
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}

			final TxjlItemBean bean = list.get(position);
			holder.tv_je.setText(PriceCalculationTool.priceFormat(bean
					.getPdc_amount()) + "元");
			// Only the exact string "1" gets the first status text; any other value gets the
			// second.
			if(bean.getPdc_payment_state().equals("1"))
			{
				holder.tv_state.setText("提现成功");
			}
			else
			{
				holder.tv_state.setText("未支付");
			}
			holder.tv_num.setText(bean.getPdc_sn());
			GregorianCalendar c = new GregorianCalendar();
			// pdc_add_time is in seconds; multiplying by a long 1000 gives milliseconds in long
			// arithmetic, for example 90 becomes 90000.
			c.setTimeInMillis(bean.getPdc_add_time() * (long)1000);
			SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			holder.tv_date.setText(mFormat.format(c.getTime()));
			if (!hashMap.containsKey(position))
				hashMap.put(position, view);

			return view;
		}

		class ViewHolder
		{

			TextView tv_num;
			TextView tv_date;
			TextView tv_je;
			TextView tv_state;
		}
	}
}
