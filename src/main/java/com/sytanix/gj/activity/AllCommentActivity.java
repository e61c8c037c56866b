/*
 * Shows the paged list of comments for one goods item, filtered by rating. onCreate reads the
 * good_id extra and calls getData. getData posts type, page and goods_id to the comment list
 * endpoint, and a successful reply goes through setData. setData writes the per-rating totals into
 * the four filter checkboxes and appends the page to mList, which ListViewAdapter renders. Filter
 * taps and pull-to-refresh replace mList and restart at page 1, while load-more asks for the next
 * page; mPageNo, mType, stateLoad and mList are the state these listeners, the network callbacks
 * and the adapter share.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.CommentBean;
import com.sytanix.gj.bean.DataCommentBean;
import com.sytanix.gj.bean.DataCommentBean2;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.ImageDownloadUtil;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.SL_Photo_Take_Util;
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
 * 全部评论
 */
public class AllCommentActivity extends BaseActicity implements View.OnClickListener {
	private ImageView mBackButton;
	private TextView mTitleTextView;
	private ListView mListView;
	private ListViewAdapter mListViewAdapter;
	private PullToRefreshLayout mPullToRefreshLayout;
	private CheckBox mallCheckbox;
	private CheckBox mbetterCheckbox;
	private CheckBox mmiddleCheckbox;
	private CheckBox mbadCheckbox;
	/**
	 * Rows shown by the adapter. It is replaced by a new list object whenever the query restarts
	 * at page 1, which is how setData tells a restart from an appended page.
	 */
	private ArrayList<CommentBean> mList = new ArrayList<CommentBean>();
	/**
	 * Page asked for by the next getData call, starting at 1. Load-more advances it first and
	 * rolls it back when the request cannot be sent or fails.
	 */
	private int mPageNo = 1;
	private int mPageSize = 10;
	/**
	 * Rating filter sent as type: 0 all, 1 good, 2 middle, 3 bad, matching the four checkboxes
	 * handled in onClick.
	 */
	private int mType;
	private double mSumPage;
	/**
	 * Chooses whether the callbacks close the refresh or the load-more indicator. It keeps its
	 * last value across later filter taps.
	 */
	private int stateLoad;// 0默认1刷新 2加载
	private Activity mActivity = null;
	/**
	 * Goods id from the good_id extra. If the extra is absent it is null, and org.json then leaves
	 * goods_id out of the request body.
	 */
	private String mGoogId;
	/**
	 * Data from the last successful reply, read by setData.
	 */
	private DataCommentBean mDataCommentBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_all_comment);
		mActivity = this;
		appManager.addActivity(mActivity);
		
		mGoogId = getIntent().getStringExtra("good_id");
		initView();
		// The first load uses the field defaults, type 0 and page 1.
		getData();
	}

	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("全部评论");
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);
		mPullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view));
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
		mListView = (ListView) findViewById(R.id.listView);
		

		mallCheckbox = (CheckBox) findViewById(R.id.all_checkbox);
		mbetterCheckbox = (CheckBox) findViewById(R.id.better_checkbox);
		mmiddleCheckbox = (CheckBox) findViewById(R.id.middle_checkbox);
		mbadCheckbox = (CheckBox) findViewById(R.id.bad_checkbox);

		mallCheckbox.setOnClickListener(this);
		mbetterCheckbox.setOnClickListener(this);
		mmiddleCheckbox.setOnClickListener(this);
		mbadCheckbox.setOnClickListener(this);
		mallCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

			}
		});
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.top_back_button:
			exitActivity();
			break;
		case R.id.all_checkbox:
			mType = 0;
			// A tap on a CheckBox toggles it before onClick runs. The tapped box is therefore
			// forced back to checked and the others cleared, so one filter stays selected even
			// when the current one is tapped again.
			mallCheckbox.setChecked(true);
			mbetterCheckbox.setChecked(false);
			mmiddleCheckbox.setChecked(false);
			mbadCheckbox.setChecked(false);
			// A new list object rather than clear(), so setData sees that the adapter holds a
			// different list and drops the per-position view and photo caches.
			mList = new ArrayList<CommentBean>();
			mPageNo = 1;
			getData();
			break;
		case R.id.better_checkbox:
			mType = 1;
			mallCheckbox.setChecked(false);
			mbetterCheckbox.setChecked(true);
			mmiddleCheckbox.setChecked(false);
			mbadCheckbox.setChecked(false);
			mList = new ArrayList<CommentBean>();
			mPageNo = 1;
			getData();
			break;
		case R.id.middle_checkbox:
			mType = 2;
			mallCheckbox.setChecked(false);
			mbetterCheckbox.setChecked(false);
			mmiddleCheckbox.setChecked(true);
			mbadCheckbox.setChecked(false);
			mList = new ArrayList<CommentBean>();
			mPageNo = 1;
			getData();
			break;
		case R.id.bad_checkbox:
			mType = 3;
			mallCheckbox.setChecked(false);
			mbetterCheckbox.setChecked(false);
			mmiddleCheckbox.setChecked(false);
			mbadCheckbox.setChecked(true);
			mList = new ArrayList<CommentBean>();
			mPageNo = 1;
			getData();
			break;
		default:
			break;
		}

	}

	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			mPullToRefreshLayout = pullToRefreshLayout;
			// Pull-to-refresh restarts at page 1 with a fresh list, like a filter change, but
			// keeps mType.
			stateLoad = 1;
			mList = new ArrayList<CommentBean>();
			mPageNo = 1;
			getData();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// 加载操作
			mPullToRefreshLayout = pullToRefreshLayout;
			stateLoad = 2;
			// With nothing loaded yet the load starts at page 1. Otherwise it moves on one page;
			// for example, after pages 1 and 2 the request is for page 3.
			if (mList.size() == 0) {
				mPageNo = 1;
			} else {
				mPageNo = mPageNo + 1;
			}
			getData();

		}

	}

	@SuppressLint("NewApi")
	public void getData() {
		// The shared loading dialog from the base class; each callback and handler case closes it
		// again.
		show(mActivity,
				"努力加载中");
		// Without network nothing is sent. A load-more increment is undone so the next attempt
		// asks for the same page, and message 505 closes the indicator and dialog and shows the
		// no-network text.
		if (!Tool.getNetworkState(this)) {
			if (stateLoad == 2 && mPageNo > 1) {
				mPageNo = mPageNo - 1;
			}
			handler.obtainMessage(505).sendToTarget();
			return;
		}

		Map<String, String> params = new HashMap<>();

		try {
			params = new HashMap<String, String>();

			JSONObject changdeJson = new JSONObject();

			// The body is built as JSON, for example {type:1, page:2, goods_id:...}, and
			// MD5Util.getParams turns that string into the form fields that are posted.
			changdeJson.put("type", mType);
			changdeJson.put("page", mPageNo);
			changdeJson.put("goods_id", mGoogId);
			params = MD5Util.getParams(changdeJson.toString());

			OkHttpUtils.post().params(params).url(Contants.COMMENT_LIST)
					.build().execute(new StringCallback() {

						@Override
						public void onError(Call call, Exception e, int id) {
							// Close whichever indicator the current gesture opened; with stateLoad
							// still 0 (first load or filter tap before any pull) neither is
							// closed.
							if (stateLoad == 2 && mPullToRefreshLayout != null) {
								mPullToRefreshLayout.loadmoreFinish(0);
							} else if (stateLoad == 1
									&& mPullToRefreshLayout != null) {
								mPullToRefreshLayout.refreshFinish(0);
							}
							// Undo the load-more increment so a retry asks for the failed page
							// again.
							if (stateLoad == 2 && mPageNo > 1) {
								mPageNo = mPageNo - 1;
							}
							Log.i("请求失败", "请求失败");
							cancle(mActivity);
							Toast.makeText(mActivity, "请求失败",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(String goodDetailInfo, int id) {
							if (stateLoad == 2 && mPullToRefreshLayout != null) {
								mPullToRefreshLayout.loadmoreFinish(0);
							} else if (stateLoad == 1
									&& mPullToRefreshLayout != null) {
								mPullToRefreshLayout.refreshFinish(0);
							}
							cancle(mActivity);
							Tool.longLog("评论response=", goodDetailInfo);
							Tool.longLog("评论url=", Contants.COMMENT_LIST);
							DataCommentBean2 homeBean2 = new DataCommentBean2();
							Gson gson = new Gson();
							// Gson maps the whole reply. ret 1 means success; otherwise msg
							// carries the text shown in the toast.
							homeBean2 = gson.fromJson(goodDetailInfo, DataCommentBean2.class);
							if (homeBean2.getRet() == 1) {
								mDataCommentBean = new DataCommentBean();
								mDataCommentBean = homeBean2.getData();
								setData();
							} else {
								Toast.makeText(mActivity, homeBean2.getMsg(),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Labels each filter with its total from the reply, for example 好评(12), then appends this
	 * page's results to mList.
	 */
	public void setData() {
		
		mallCheckbox.setText("全部("+mDataCommentBean.getAll()+")");
		mbetterCheckbox.setText("好评("+mDataCommentBean.getGood()+")");
		mmiddleCheckbox.setText("中评("+mDataCommentBean.getNormal()+")");
		mbadCheckbox.setText("差评("+mDataCommentBean.getBad()+")");
		mList.addAll(mDataCommentBean.getResult().getResults());
		if (mListViewAdapter == null) {
			mListViewAdapter = new ListViewAdapter(mActivity, mList);
			mListView.setAdapter(mListViewAdapter);
		} else {
			// A different list object means the query restarted. The cached row views and photo
			// helpers are keyed by position and belong to the old items, so they are dropped. On
			// load-more the same list is kept and the cached rows stay valid.
			if (mListViewAdapter.list != mList) {
				mListViewAdapter.hashMap.clear();
				map.clear();
			}
			mListViewAdapter.list = mList;
			mListViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rows are cached per position in hashMap and convertView is ignored. Each position inflates
	 * its layout once, and later calls return that same view until setData clears the cache.
	 */
	class ListViewAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public ArrayList<CommentBean> list;
		private int count;
		/**
		 * Maps each position to its row view; setData clears it when the list is replaced.
		 */
		HashMap<Integer, View> hashMap = new HashMap<Integer, View>();

		public HashMap<Integer, View> getHashMap() {
			return hashMap;
		}

		public void setHashMap(HashMap<Integer, View> hashMap) {
			this.hashMap = hashMap;
		}

		Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

		/**
		 * 自定义适配器
		 * 
		 * @param context
		 *            上下文
		 * @param list
		 *            评论
		 */
		public ListViewAdapter(Context context, ArrayList<CommentBean> list) {
			this.mInflater = LayoutInflater.from(context);
			this.list = list;
			

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		class ViewHolder {
			TextView tv_name;
			TextView comment_textview;
			TextView time_textview;
			CheckBox star_checkbox;
			CheckBox star_checkbox1;
			CheckBox star_checkbox2;
			CheckBox star_checkbox3;
			CheckBox star_checkbox4;
			ImageView imageview;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Looks up the cache by position rather than recycling convertView.
			View view = hashMap.get(position);

			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.item_comment, null);
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.comment_textview = (TextView) view
						.findViewById(R.id.comment_textview);
				holder.time_textview = (TextView) view
						.findViewById(R.id.time_textview);
				holder.star_checkbox = (CheckBox) view
						.findViewById(R.id.star_checkbox);
				holder.star_checkbox1 = (CheckBox) view
						.findViewById(R.id.star_checkbox1);
				holder.star_checkbox2 = (CheckBox) view
						.findViewById(R.id.star_checkbox2);
				holder.star_checkbox3 = (CheckBox) view
						.findViewById(R.id.star_checkbox3);
				holder.star_checkbox4 = (CheckBox) view
						.findViewById(R.id.star_checkbox4);
				
				holder.imageview = (ImageView) view
						.findViewById(R.id.imageview);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final CommentBean item = list
					.get(position);
			// geval_image is a comma-separated list with empty pieces dropped; for example,
			// "a.jpg,,b.jpg" gives two names. The photo helper is built only once per position and
			// kept in the activity's map, so a row bound again keeps its first helper.
			if (item.getGeval_image() != null) {
				ArrayList<String> strings = new ArrayList<>();
				String activity_imgs[] = item
						.getGeval_image().split(",");
				for (int i = 0; i < activity_imgs.length; i++) {
					if (!activity_imgs[i].equals("")) {
						strings.add(activity_imgs[i]);
					}

				}

				if (map.get(position) == null) {
					SL_Photo_Take_Util util = new SL_Photo_Take_Util(null,
							mActivity, (LinearLayout) view
									.findViewById(R.id.photo_value), strings
									.size(), strings);
					map.put(position, util);
				}

			}
			// Avatar URL is the HEAD_IMAGE prefix followed by the member's avatar path.
			String str = Contants.HEAD_IMAGE + item.getMember_avatar();

			ImageDownloadUtil.getRoundImage(holder.imageview, str, 200, 100,
					R.drawable.default_circle, 1000.0f);
			// An empty name leaves the name view as it was.
			if (!TextUtils.isEmpty(item.getGeval_frommembername())) {
				// Anonymous names show only the first and last character; for example, "Zhang"
				// becomes "Z***g", and a one-character name shows that character twice.
				if (item.isGeval_isanonymous()) {
					String addressteString = item.getGeval_frommembername();
					holder.tv_name.setText(item.getGeval_frommembername().substring(0, 1)+"***"+addressteString.substring(addressteString.length()-1, addressteString.length()));

				} else {
					holder.tv_name.setText(item.getGeval_frommembername());
				}
			}

			holder.comment_textview.setText(item.getGeval_content());
			holder.time_textview.setText(Tool.getTime(item.getGeval_addtime(), "yyyy-MM-dd"));
			// Score n checks the first n of the five star boxes. A score outside 0 to 5 leaves
			// them as they were.
			if (item.getGeval_scores() == 0) {
				holder.star_checkbox.setChecked(false);
				holder.star_checkbox1.setChecked(false);
				holder.star_checkbox2.setChecked(false);
				holder.star_checkbox3.setChecked(false);
				holder.star_checkbox4.setChecked(false);
			} else if (item.getGeval_scores() == 1) {
				holder.star_checkbox.setChecked(true);
				holder.star_checkbox1.setChecked(false);
				holder.star_checkbox2.setChecked(false);
				holder.star_checkbox3.setChecked(false);
				holder.star_checkbox4.setChecked(false);
			} else if (item.getGeval_scores() == 2) {
				holder.star_checkbox.setChecked(true);
				holder.star_checkbox1.setChecked(true);
				holder.star_checkbox2.setChecked(false);
				holder.star_checkbox3.setChecked(false);
				holder.star_checkbox4.setChecked(false);
			} else if (item.getGeval_scores() == 3) {
				holder.star_checkbox.setChecked(true);
				holder.star_checkbox1.setChecked(true);
				holder.star_checkbox2.setChecked(true);
				holder.star_checkbox3.setChecked(false);
				holder.star_checkbox4.setChecked(false);
			} else if (item.getGeval_scores() == 4) {
				holder.star_checkbox.setChecked(true);
				holder.star_checkbox1.setChecked(true);
				holder.star_checkbox2.setChecked(true);
				holder.star_checkbox3.setChecked(true);
				holder.star_checkbox4.setChecked(false);
			} else if (item.getGeval_scores() == 5) {
				holder.star_checkbox.setChecked(true);
				holder.star_checkbox1.setChecked(true);
				holder.star_checkbox2.setChecked(true);
				holder.star_checkbox3.setChecked(true);
				holder.star_checkbox4.setChecked(true);
			}
			
			// Caches the row so this position reuses it on the next bind.
			if (!hashMap.containsKey(position)) {
				hashMap.put(position, view);
			}
			return view;
		}

	}

	/**
	 * Photo helpers keyed by row position, filled by the adapter and cleared together with its
	 * view cache in setData.
	 */
	public Map<Integer, SL_Photo_Take_Util> map = new HashMap<Integer, SL_Photo_Take_Util>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Closes the pending indicator, then acts on the code: 500 binds data, 501 shows no data,
		// 502 shows msg.obj as text and 505 shows the no-network text. getData posts 505.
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

			case 502:
				cancle(mActivity);
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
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
}
