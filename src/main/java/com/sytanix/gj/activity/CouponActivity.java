/*
 * Shows a paged list of vouchers from the coupon-list endpoint and lets a logged-in user claim one
 * through a confirmation dialog. getData posts the page number and member id, and setData replaces
 * or appends the results into mList and rebinds ListViewAdapter. The pull-to-refresh listener
 * chooses refresh or load-more by setting stateLoad and mPageNo before calling getData. A claim
 * runs from an adapter row's button through ShowCouponInfoWindow to getcouponData. A successful
 * claim or a COUPON_REFRESH broadcast calls refreshList to reload page one, and the isclick flag,
 * shared by adapter, callbacks and handlers, keeps claims from overlapping.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.sytanix.gj.bean.CouponBean;
import com.sytanix.gj.bean.DataCouponBean;
import com.sytanix.gj.bean.DataCouponBean2;
import com.sytanix.gj.fragment.ShowCouponInfoWindow;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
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

//领券中心
public class CouponActivity extends BaseActicity implements android.view.View.OnClickListener {

	private TextView mNoData;
	/**
	 * Last successful list response; setData reads its results.
	 */
	private DataCouponBean mBean;
	/**
	 * Backing list for the adapter; it is replaced by a new object on refresh and on page-one
	 * loads, so setData hands the current list to the adapter each time rather than relying on a
	 * shared reference.
	 */
	private ArrayList<CouponBean> mList = new ArrayList<CouponBean>();
	/**
	 * mPageNo is sent as intPage; load-more increments it and a failed load-more decrements it
	 * back, so a failed request for page 3 leaves it at 2.
	 */
	private int mPageNo = 1, mPageSize = 10;
	private ListViewAdapter mListViewAdapter;
	private ImageView mBackButton;
	private TextView mTitleTextView;
	private Activity mActivity = null;
	private PullToRefreshLayout mPullToRefreshLayout;
	private ListView mListView;
	/**
	 * 1 for pull-to-refresh, 2 for load-more, 0 for the first load and refreshList; only 2 appends
	 * results, and 1 or 2 selects which pull-to-refresh finish call runs.
	 */
	private int stateLoad;
	/**
	 * Dialog for the row being claimed; the claim callbacks dismiss it, so it must be set before
	 * getcouponData runs.
	 */
	private ShowCouponInfoWindow showCouponInfoWindow;
	private boolean isclick;
	private double mSumPage;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_integral_rechange_coupon_tab);
		mActivity = this;
		appManager.addActivity(mActivity);
		// Registered before the first load so a COUPON_REFRESH broadcast triggers refreshList;
		// onDestroy unregisters it.
		registerBroadcast("COUPON_REFRESH");
		initView();
		// The first load runs with stateLoad 0 and page 1, so its results replace mList.
		getData();

	}

	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("代金劵");
		mNoData = (TextView) findViewById(R.id.no_data);
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);
		mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh_view);
		// Pull gestures go to MyListener, which sets stateLoad and the page before loading.
		mPullToRefreshLayout.setOnRefreshListener(new MyListener());
		mListView = (ListView) findViewById(R.id.listView);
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

	/**
	 * Binds each CouponBean to a voucher card, choosing colours and button label from its state,
	 * stock and per-user limit, and wires the button to the claim dialog.
	 */
	class ListViewAdapter extends BaseAdapter {
		/**
		 * 可以理解为从XML中定义的Layout初始化出View（的LayoutParams）， 并且把它们add到这个ViewGroup中
		 */
		private LayoutInflater mInflater;
		/**
		 * Rows cached by position; getView reuses the view stored for a position instead of the
		 * recycled convertView, so each position keeps its own row object.
		 */
		HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
		Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
		/**
		 * Public so setData can swap in a new list before notifyDataSetChanged.
		 */
		public ArrayList<CouponBean> list;
		private int count;

		public HashMap<Integer, View> getHashMap() {
			return hashMap;
		}

		public void setHashMap(HashMap<Integer, View> hashMap) {
			this.hashMap = hashMap;
		}

		public ListViewAdapter(Context context, ArrayList<CouponBean> mData) {
			mInflater = LayoutInflater.from(context);
			this.list = mData;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		class ViewHolder {
			LinearLayout ly;
			LinearLayout ly1;
			TextView tv_name, tv_price, tv_time, tv_rule, rechange_textview;

		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// 获得即将出现在Listview中的每个View（一个listitem）
			View convertView2 = hashMap.get(position);// 查看是否被放过了
			ViewHolder holder;
			// Only a position seen for the first time inflates a row and builds a holder; later
			// calls take the cached row's holder from its tag.
			if (convertView2 == null) {
				holder = new ViewHolder();
				convertView2 = mInflater.inflate(
						R.layout.item_my_integral_recharge_coupon, null);
				holder.ly = (LinearLayout) convertView2.findViewById(R.id.ly);
				holder.ly1 = (LinearLayout) convertView2.findViewById(R.id.ly1);
				holder.tv_name = (TextView) convertView2
						.findViewById(R.id.tv_name);
				holder.tv_price = (TextView) convertView2
						.findViewById(R.id.tv_price);
				holder.tv_time = (TextView) convertView2
						.findViewById(R.id.tv_time);
				holder.rechange_textview = (TextView) convertView2
						.findViewById(R.id.rechange_textview);
				holder.tv_rule = (TextView) convertView2
						.findViewById(R.id.tv_rule);

				convertView2.setTag(holder);
			} else {
				holder = (ViewHolder) convertView2.getTag();
			}
			final CouponBean bean = list.get(position);
			holder.tv_name.setText("购物满" + bean.getVoucher_t_limit() + "元可用");
			holder.tv_price.setText(bean.getVoucher_t_price() + "");
			holder.tv_rule.setText(bean.getVoucher_t_desc());
			// Vouchers with gc id 1 show only the store name in the validity note; others append
			// the category name when it is not null.
			if (bean.getVoucher_t_gc_id() == 1) {
				long mDate = bean.getVoucher_t_end_date();
				long ad = mDate - 1;
				System.out.println("日期=" + ad);
				holder.tv_time.setText("有效期："
						+ Tool.getTime(bean.getVoucher_t_start_date(),
								"yyyy.MM.dd HH:mm:ss") + "至\n"
						+ Tool.getTime(bean.getVoucher_t_end_date(),
								"yyyy.MM.dd HH:mm:ss") + "（仅限"
						+ bean.getVoucher_t_storename() + "使用）");
			} else {
				holder.tv_time.setText("有效期："
						+ Tool.getTime(bean.getVoucher_t_start_date(),
								"yyyy.MM.dd HH:mm:ss")
						+ "至\n"
						+ Tool.getTime(bean.getVoucher_t_end_date(),
								"yyyy.MM.dd HH:mm:ss")
						+ "（仅限"
						+ bean.getVoucher_t_storename()
						+ (bean.getGc_name() != null ? bean.getGc_name() : "")
						+ "使用）");
			}
			// 领取状态
			if (bean.getVoucher_t_state() == 1) { // 可使用状态
				// With state 1, a voucher with stock left (total 100, giveout 40) is red and
				// claimable unless the user has reached a positive per-user limit, e.g.
				// receiveTotal 2 against eachlimit 2, which turns it gray as already claimed;
				// eachlimit 0 skips that check.
				if (bean.getVoucher_t_total() > bean.getVoucher_t_giveout()) {
					holder.ly.setBackgroundResource(R.drawable.coupon_red_left);
					holder.ly1
							.setBackgroundResource(R.drawable.coupon_red_right);
					holder.rechange_textview
							.setBackgroundResource(R.drawable.recharge_bg);
					holder.rechange_textview.setTextColor(getResources()
							.getColor(R.color.text_orager));
					holder.rechange_textview.setText("立即领取");
					if (bean.getReceiveTotal() >= bean
							.getVoucher_t_eachlimit()
							&& bean.getVoucher_t_eachlimit() > 0) {
						holder.ly.setBackgroundResource(R.drawable.coupon_gray_left);
						holder.ly1.setBackgroundResource(R.drawable.coupon_gray_right);
						holder.rechange_textview
								.setBackgroundResource(R.drawable.rechange_over_bg);
						holder.rechange_textview.setTextColor(getResources()
								.getColor(R.color.text_color_light));
						holder.rechange_textview.setText("已领取");
					}
				} else {
					// No stock left: total is equal to or below giveout.
					holder.ly.setBackgroundResource(R.drawable.coupon_gray_left);
					holder.ly1
							.setBackgroundResource(R.drawable.coupon_gray_right);
					holder.rechange_textview
							.setBackgroundResource(R.drawable.rechange_over_bg);
					holder.rechange_textview.setTextColor(getResources()
							.getColor(R.color.text_color_light));
					holder.rechange_textview.setText("领完了");
				}
			} else {
				// Any state other than 1 is shown as expired.
				holder.ly.setBackgroundResource(R.drawable.coupon_gray_left);
				holder.ly1.setBackgroundResource(R.drawable.coupon_gray_right);
				holder.rechange_textview
						.setBackgroundResource(R.drawable.rechange_over_bg);
				holder.rechange_textview.setTextColor(getResources().getColor(
						R.color.text_color_light));
				holder.rechange_textview.setText("已失效");
			}
			// The button opens the dialog for every state; the submit listener repeats the state
			// and stock checks, so confirming on a gray card does nothing.
			holder.rechange_textview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showCouponInfoWindow = new ShowCouponInfoWindow(
							mActivity, bean, submitClickListener);
					showCouponInfoWindow.show(getFragmentManager(),
							"showCouponInfoWindow");
				}

				// Runs when the dialog's confirm is pressed and acts on the bean captured for this
				// row.
				private View.OnClickListener submitClickListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						System.out.println("=====================");
						if (bean.getVoucher_t_state() == 1) {
							if (bean.getVoucher_t_total() > bean
									.getVoucher_t_giveout()) {
								// Without a stored userId the user is sent to login with from set
								// to 2 instead of claiming.
								if (TextUtils.isEmpty(PreferencesUtils
										.getStringPreferences(mActivity,
												"userId"))) {
									Intent intent = new Intent(
											getApplicationContext(),
											LoginActivity.class);
									intent.putExtra("from", 2);
									enterActivity(intent);
								} else {
									// isclick blocks a second claim request while one is pending.
									// It is cleared on a failed or refused claim and on the limit
									// toast. After a successful claim it is cleared once the
									// refreshList reload finishes, whether or not it succeeds.
									if (!isclick) {
										isclick = true;
										// eachlimit 0 claims without comparing receiveTotal.
										if (bean.getVoucher_t_eachlimit() == 0) {
											System.out.println("弹框1");
											getcouponData(bean
													.getVoucher_t_id());
										} else if (bean.getReceiveTotal() >= bean
												.getVoucher_t_eachlimit()) {
											Toast.makeText(mActivity,
													"你已领购限领张数，不可再领取",
													Toast.LENGTH_SHORT).show();
											isclick = false;
										} else {
											Toast.makeText(mActivity, "弹框",
													Toast.LENGTH_SHORT);
											System.out.println("弹框2");
											getcouponData(bean
													.getVoucher_t_id());
										}
									}

								}
							}

						}
					}
				};
			});

			// Stores the row only the first time, so the cached view for a position stays the same
			// object.
			if (!hashMap.containsKey(position)) {
				hashMap.put(position, convertView2);
			}
			return convertView2;
		}

	}

	/**
	 * Registers one receiver for one action; the receiver field is the one onDestroy unregisters.
	 */
	public void registerBroadcast(String action) {

		receiver = new MyBroadcastReciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(action);
		registerReceiver(receiver, filter);
	}

	@SuppressLint("NewApi")
	public void getData() {
		// The loading dialog is shown before the network check, so the no-network path relies on
		// the handler's 505 case to close it.
		show(mActivity, "努力加载中");
		if (!Tool.getNetworkState(this)) {
			// A load-more that cannot run undoes the page increment made in onLoadMore.
			if (stateLoad == 2 && mPageNo > 1) {
				mPageNo--;
			}
			handler.obtainMessage(505).sendToTarget();
			return;
		}
		try {
			Map<String, String> map = new HashMap<String, String>();
			JSONObject json = new JSONObject();
			json.put("intPage", mPageNo);
			// Guests send memberId 0; a logged-in user sends the stored userId, the same value a
			// claim sends.
			if (TextUtils.isEmpty(PreferencesUtils.getStringPreferences(
					mActivity, "userId"))) {
				json.put("memberId", 0);
			} else {
				json.put("memberId", PreferencesUtils.getStringPreferences(
						mActivity, "userId"));
			}
			// MD5Util.getParams turns the JSON body into the form parameters that are posted.
			map = MD5Util.getParams(json.toString());
			OkHttpUtils.post().params(map).url(Contants.COUPON_LIST)
					.build().execute(new StringCallback() {

						@Override
						public void onError(Call call, Exception e, int id) {
							// Ends whichever pull gesture started this load; loads with stateLoad
							// 0 end no gesture.
							if (stateLoad == 2 && mPullToRefreshLayout != null) {
								mPullToRefreshLayout.loadmoreFinish(0);
							} else if (stateLoad == 1
									&& mPullToRefreshLayout != null) {
								mPullToRefreshLayout.refreshFinish(0);
							}

							// Rolling mPageNo back means the next load-more asks for the same page
							// again.
							if (stateLoad == 2 && mPageNo > 1) {
								mPageNo--;
							}
							Log.i("请求失败", "请求失败");
							cancle(mActivity);
							isclick = false;
							Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onResponse(String response, int id) {
							// 刷新，加载完成
							if (stateLoad == 2 && mPullToRefreshLayout != null) {
								mPullToRefreshLayout.loadmoreFinish(0);
							} else if (stateLoad == 1
									&& mPullToRefreshLayout != null) {
								mPullToRefreshLayout.refreshFinish(0);
							}
							cancle(mActivity);
							Tool.longLog("领券中心response=", response);
							Tool.longLog("领券中心url=", Contants.COUPON_LIST);
							DataCouponBean2 bean2 = new DataCouponBean2();
							bean2 = new Gson().fromJson(response,
									DataCouponBean2.class);
							// ret 1 means success; any other value shows the server's msg.
							if (bean2.getRet() == 1) {
								mBean = new DataCouponBean();
								mBean = bean2.getData();
								setData();
							} else {
								Toast.makeText(mActivity, bean2.getMsg(),
										Toast.LENGTH_SHORT).show();
								isclick = false;
							}

						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setData() {
		// An empty page still goes through the replace or append below, so a refresh with no
		// results empties the list and shows the no-data view.
		if (mBean.getResults().isEmpty()) {
			Toast.makeText(mActivity, "加载完毕", Toast.LENGTH_SHORT).show();
		}
		if (stateLoad == 2) {
			mList.addAll(mBean.getResults());
		} else {
			// mList takes the response's own list object, which the adapter then holds as well.
			mList = mBean.getResults();
		}
		if (mList.size() > 0) {
			mPullToRefreshLayout.setVisibility(View.VISIBLE);
			mNoData.setVisibility(View.GONE);
			// The adapter is created once; later loads swap its list and notify.
			if (mListViewAdapter == null) {
				mListViewAdapter = new ListViewAdapter(mActivity, mList);
				mListView.setAdapter(mListViewAdapter);
			} else {
				mListViewAdapter.list = mList;
				mListViewAdapter.notifyDataSetChanged();
			}
		} else {
			mPullToRefreshLayout.setVisibility(View.GONE);
			mNoData.setVisibility(View.VISIBLE);
		}
		// Reached after every successful list load, including the reload that follows a successful
		// claim, which releases isclick after a claim when that reload succeeds.
		isclick = false;

	}

	/**
	 * Turns pull gestures into a load mode and page before calling getData.
	 */
	class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			mPullToRefreshLayout = pullToRefreshLayout;

			stateLoad = 1;
			// Refresh restarts from page 1 with a fresh list.
			mList = new ArrayList<CouponBean>();
			mPageNo = 1;
			getData();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			mPullToRefreshLayout = pullToRefreshLayout;
			stateLoad = 2;
			// With an empty list load-more asks for page 1 instead of advancing, e.g. after a
			// refresh returned nothing.
			if (mList.size() == 0) {
				mPageNo = 1;
			} else {
				mPageNo++;
			}
			getData();
		}
	}

	/**
	 * Handles what getData and getcouponData post: it first ends any active pull gesture, then
	 * closes the loading dialog; 500 binds data, 502 shows the text in msg.obj, 503 and 505 show
	 * error toasts, and each of those three clears isclick.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// 刷新，加载完成
			if (stateLoad == 2 && mPullToRefreshLayout != null) {
				mPullToRefreshLayout.loadmoreFinish(0);
			} else if (stateLoad == 1 && mPullToRefreshLayout != null) {
				mPullToRefreshLayout.refreshFinish(0);
			}
			switch (msg.what) {
			case 503:
				cancle(mActivity);
				Toast.makeText(mActivity, "异常", Toast.LENGTH_SHORT).show();
				isclick = false;
				break;
			case 505:// 无网络
				cancle(mActivity);
				Toast.makeText(mActivity,
						getResources().getString(R.string.nonetwork),
						Toast.LENGTH_SHORT).show();
				isclick = false;
				break;
			case 500:
				cancle(mActivity);
				setData();
				break;
			case 502:
				cancle(mActivity);
				Toast.makeText(mActivity, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				isclick = false;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 500 reports a claim as done, dismisses the dialog and reloads; 502 dismisses and shows
	 * msg.obj; 505 shows the no-network toast and clears isclick.
	 */
	private Handler getcouponhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 505:// 无网络
				cancle(mActivity);
				Toast.makeText(mActivity,
						getResources().getString(R.string.nonetwork),
						Toast.LENGTH_SHORT).show();
				isclick = false;
				break;
			case 500:
				cancle(mActivity);
				Toast.makeText(mActivity, "领取成功", Toast.LENGTH_SHORT).show();
				showCouponInfoWindow.dismiss();
				refreshList();
				break;
			case 502:
				cancle(mActivity);
				showCouponInfoWindow.dismiss();
				Toast.makeText(mActivity, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				isclick = false;
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	public void getcouponData(int couponid) {
		if (!Tool.getNetworkState(this)) {
			// No network is reported through handler, whose 505 case clears isclick.
			handler.obtainMessage(505).sendToTarget();
			return;
		}
		try {
			Map<String, String> map = new HashMap<String, String>();
			JSONObject json = new JSONObject();
			json.put("memberId",
					PreferencesUtils.getStringPreferences(mActivity, "userId"));
			json.put("voucherTemId", couponid);
			map = MD5Util.getParams(json.toString());
			OkHttpUtils.post().params(map).url(Contants.GET_COUPON)
					.build().execute(new StringCallback() {

						@Override
						public void onError(Call call, Exception e, int id) {
							// The dialog is dismissed on failure so the user can pick a voucher
							// again.
							showCouponInfoWindow.dismiss();
							isclick = false;
							Log.i("请求失败", "请求失败");
							cancle(mActivity);
							Toast.makeText(mActivity, "请求失败",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(String response, int id) {
							cancle(mActivity);
							Tool.longLog("领券response=", response);
							Tool.longLog("领券url=", Contants.GET_COUPON);
							try {
								JSONObject jsonObject = new JSONObject(response);
								// ret 1 is success; this response is read as plain JSON rather
								// than through Gson.
								if (jsonObject.getInt("ret") == 1) {
									Toast.makeText(mActivity, "领取成功",
											Toast.LENGTH_SHORT).show();
									showCouponInfoWindow.dismiss();
									// Reloads page one so receiveTotal and giveout reflect the
									// claim.
									refreshList();

								} else {
									showCouponInfoWindow.dismiss();
									Toast.makeText(mActivity,
											jsonObject.getString("msg"),
											Toast.LENGTH_SHORT).show();
									isclick = false;
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * stateLoad 0 makes setData replace the list and ends no pull gesture; called after a claim
	 * and on the refresh broadcast.
	 */
	public void refreshList() {
		mList = new ArrayList<CouponBean>();
		stateLoad = 0;
		mPageNo = 1;
		getData();
	}

	private MyBroadcastReciver receiver;

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			/**
			 * 刷新界面
			 */
			if (intent.getAction().equals("COUPON_REFRESH")) {
				// Any other action is ignored.
				refreshList();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate.
		mActivity.unregisterReceiver(receiver);
	}
}
