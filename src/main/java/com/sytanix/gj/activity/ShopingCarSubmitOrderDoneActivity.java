/*
 * Shows the shopping-cart orders passed in the launching intent, labels their overall status from
 * the first order's state and lets the user pay or cancel each order. onCreate reads the order
 * list and pay type, registers a receiver for the WeChat success broadcast, renders through
 * setData() and fetches account balances through getMydata(). The pay button calls postData, whose
 * server reply goes to goAliPay (a background thread that posts its result to handler) or to
 * goWxPay (completion comes back as a broadcast). mpayType and the mtvState label are shared
 * state: getView overwrites mpayType per row and decides each row's layout from the label, so
 * setData must set the label before the adapter binds rows.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.sytanix.gj.R;
import com.sytanix.gj.alipay.PayResult;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.GoodsBean;
import com.sytanix.gj.bean.MyBean;
import com.sytanix.gj.bean.OrderBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.newalipay.NewAlipayHelper;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.CustomDigitalClock;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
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

/**
 * 购物车提交订单完成
 */
@SuppressLint("HandlerLeak")
public class ShopingCarSubmitOrderDoneActivity extends BaseActicity implements
		View.OnClickListener {

	/**
	 * Message code goAliPay posts to handler so the blocking SDK result is handled on the main
	 * thread; it differs from the 500/502/503 codes the job callbacks use.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private static final String TAG = ShopingCarSubmitOrderDoneActivity.class
			.getSimpleName();

	/**
	 * Set to this in onCreate; inner classes, callbacks and dialogs use it as their Context.
	 */
	private Activity mActivity = null;

	private ImageView mBackButton;
	private TextView mTitleTextView;
	private ListView mListView;
	private ListViewAdapter mListViewAdapter;

	// 剩余付款时间和状态
	private TextView mtvTime, mtvState;

	/**
	 * Replaced in onCreate by the "list" extra, which the caller must supply, because setData
	 * calls size() on it.
	 */
	private ArrayList<OrderBean> mList = new ArrayList<OrderBean>();

	private MyBean mBean;

	private GoodsBean goodsBean;
	private RelativeLayout digital_clock_rl;
	// 剩余付款时间
	private CustomDigitalClock remainTime;
	private TextView mTimeTipTextView;// 剩于支付时间标签
	private MyBroadcastReciver receiver;
	// 微信支付
	private IWXAPI api;

	/**
	 * 0 selects Alipay and 1 WeChat Pay. It starts from the "type" extra, but getView overwrites
	 * it from each bound row's payment code, so the last row bound decides the channel that
	 * postData and handler use.
	 */
	private int mpayType;
	/**
	 * Assigned each time a row's cancel button is tapped; the dialog's own buttons dismiss it
	 * through this field.
	 */
	private CancelRechangeDialog mCancelOrderDialog = null;// 取消订单对话框

	private ArrayList<GoodsBean> goodsBeansList = new ArrayList<GoodsBean>();
	private String groupbuyid;

	@SuppressLint("RtlHardcoded")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shopingcar_submint_order_done);
		mActivity = this;

		appManager.addActivity(mActivity);
		// 微信支付
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Registers the app with the WeChat SDK so that the later api.sendReq in goWxPay can start
		// a payment.
		api.registerApp("YOUR_WECHAT_APP_ID");
		// 刚进入界面，接收从接口界面传递过来的
		receiver = new MyBroadcastReciver();
		// The receiver is registered on the application context, so onDestroy has to unregister it
		// on the same context.
		registerBroadcast("pay_success_weixin", receiver);

		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("支付");
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);

		mBackButton.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.listView);
		digital_clock_rl = (RelativeLayout) findViewById(R.id.digital_clock_rl);
		mTimeTipTextView = (TextView) findViewById(R.id.time_tip_textView);
		remainTime = (CustomDigitalClock) findViewById(R.id.countdown);

		mtvState = (TextView) findViewById(R.id.tv_state);

		mList = (ArrayList<OrderBean>) getIntent()
				.getSerializableExtra("list");
		// With no "type" extra, the default 0 selects Alipay.
		mpayType = getIntent().getIntExtra("type", 0);// 支付方式默认是0

		groupbuyid = getIntent().getStringExtra("GroupbuyId");
		System.out.println("传递过来的groupid==" + groupbuyid);
		// Must run after the views are found and the extras are read, because it writes the status
		// and clock views and reads mList.
		setData();
		// 获取我的数据，账户余额、积分和充值卡
		getMydata();
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume");
		// getIntent still returns the launching intent here, so unless setIntent is called this
		// yields the same value that onCreate read.
		groupbuyid = getIntent().getStringExtra("GroupbuyId");
		System.out.println("传递过来的groupid==" + groupbuyid);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getApplicationContext().unregisterReceiver(receiver);// 解除绑定
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_button:// 返回
			// Sets result code 1, the same code both payment-success paths set, before closing.
			setResult(1);
			finish();
			break;
		}
	}

	/**
	 * Listens for a single action on the application context, not on this activity, so the
	 * receiver lasts until onDestroy removes it.
	 */
	public void registerBroadcast(String broadcastName, MyBroadcastReciver recv) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(broadcastName);
		getApplicationContext().registerReceiver(recv, filter);
	}

	/**
	 * Counts the orders still in state 10, then takes the status label and countdown from the
	 * first order only. For example, with three orders where the first is in state 20 and one is
	 * in state 10, cc is 1, so the label reads pending payment and the clock shows. If all three
	 * are in state 20, the label reads paid and the clock stays hidden.
	 */
	public void setData() {
		System.out.println("setData++++" + groupbuyid);
		// 购物订单，点了去支付，然后返回并没有付款
		// 1.在订单编号和创建时间下取出未支付的数量
		int cc = 0; // 未支付的数量
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getOrder_state() == 10) {
				cc++;
			}
		}
		if (mList.size() > 0) {
			// add_time is in seconds, so adding 86400 gives a 24-hour deadline in seconds. For
			// example, add_time 1000000 gives ss 1086400 and an end time of 1086400000 ms. The L
			// suffix keeps the arithmetic in long.
			long ss = (mList.get(0).getAdd_time() + 60 * 60 * 24L);
			System.out.println("ss=" + mList.get(0).getAdd_time());
			// 2.订单状态
			digital_clock_rl.setVisibility(View.GONE);
			mTimeTipTextView.setVisibility(View.GONE);
			if (mList.get(0).getOrder_state() == 0) {
				mtvState.setText("订单状态：已取消");

			} else if (mList.get(0).getOrder_state() == 10) {
				mtvState.setText("订单状态：待支付");
				digital_clock_rl.setVisibility(View.VISIBLE);
				mTimeTipTextView.setVisibility(View.VISIBLE);
			} else if (mList.get(0).getOrder_state() == 20) {
				// 如果未支付数量>0,显示待支付，否则显示已支付
				if (cc > 0) {
					mtvState.setText("订单状态：待支付");
					digital_clock_rl.setVisibility(View.VISIBLE);
					mTimeTipTextView.setVisibility(View.VISIBLE);
				} else {
					mtvState.setText("订单状态：已支付");
				}

			} else if (mList.get(0).getOrder_state() == 30) {
				mtvState.setText("订单状态：已发货");
			} else if (mList.get(0).getOrder_state() == 40) {
				mtvState.setText("订单状态：已收货，交易成功");
			}
			// 进行倒计时
			System.out.println("groupid^^^^^" + groupbuyid);
				// The countdown is configured only in the same two cases that made the clock
				// visible: state 10, or state 20 while some order is still in state 10.
				if (mList.get(0).getOrder_state() == 10) {
					System.out.println("10100101010100");
					// 倒计时
					// 新建一个Calendar实例
					GregorianCalendar gc = new GregorianCalendar();
					// 设置你的经过转换后的毫秒数
					gc.setTimeInMillis(ss * 1000);
					
					// The calendar round trip only returns ss*1000, the deadline in epoch
					// milliseconds.
					remainTime.setEndTime(gc.getTimeInMillis());
					remainTime.setColor(getResources().getColor(R.color.white));
					remainTime.setClockListener(new CustomDigitalClock.ClockListener() {

						@Override
						public void timeEnd() {
							// When the deadline passes, this opens the order list without
							// finishing this screen.
							Intent intent = new Intent();
							intent.setClass(mActivity, MyOrderActivity.class);
							startActivity(intent);
						}

						@Override
						public void remainFiveMinutes() {
						}
					});
				} else if (mList.get(0).getOrder_state() == 20) {
					if (cc > 0) {
						// 倒计时
						// 新建一个Calendar实例
						GregorianCalendar gc = new GregorianCalendar();
						// 设置你的经过转换后的毫秒数
						gc.setTimeInMillis(ss * 1000);
						remainTime.setEndTime(gc.getTimeInMillis());
						remainTime.setColor(getResources().getColor(R.color.white));
						remainTime.setClockListener(new CustomDigitalClock.ClockListener() {

							@Override
							public void timeEnd() {
								Intent intent = new Intent();
								intent.setClass(mActivity, MyOrderActivity.class);
								startActivity(intent);
							}

							@Override
							public void remainFiveMinutes() {
							}
						});
					}

				}
		}
		// The adapter is created on the first call only. Later calls swap in the list and notify,
		// and getView then rebinds its cached views.
		if (mListViewAdapter == null) {
			mListViewAdapter = new ListViewAdapter(mActivity, mList);
			mListView.setAdapter(mListViewAdapter);
		} else {
			mListViewAdapter.list = mList;
			mListViewAdapter.notifyDataSetChanged();
		}
	}

	@SuppressLint("NewApi")
	// 支付接口
	public void postData(final OrderBean bean) {
		show(mActivity, "正在提交");
		if (!(Tool.getNetworkState(ShopingCarSubmitOrderDoneActivity.this))) {// 无网络的情况
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT)
					.show();
			// Dismisses the progress dialog before returning early, so it does not stay on screen.
			cancle(mActivity);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		JSONObject mJsonObject = new JSONObject();

		try {
			mJsonObject.put("memberId",
					PreferencesUtils.getStringPreferences(mActivity, "userId"));
			mJsonObject.put("memberName",
					PreferencesUtils.getStringPreferences(mActivity, "userName"));
			mJsonObject.put("type", "1");
			if (mpayType == 0) {
				mJsonObject.put("pdrPaymentCode", "alipay");
				mJsonObject.put("pdrPaymentName", "支付宝");
			} else if (mpayType == 1) {
				mJsonObject.put("pdrPaymentCode", "wxpay");
				mJsonObject.put("pdrPaymentName", "微信");
			}
			mJsonObject.put("orderId", bean.getOrder_id());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String mString = mJsonObject.toString();
		// The JSON string is turned into the form fields for the POST by MD5Util.getParams.
		Map<String, String> orderParams = MD5Util.getParams(mString);
		OkHttpUtils.post().params(orderParams).url(Contants.PAY).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call arg0, Exception arg1, int arg2) {
						Log.i("请求失败", "请求失败");
						cancle(mActivity);
						Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onResponse(String response, int arg1) {
						// Dismisses the progress dialog first on both outcomes of the request.
						cancle(mActivity);
						Tool.longLog("支付response=", response);
						Tool.longLog("支付url=", Contants.PAY);
						JSONObject job;
						try {

							job = new JSONObject(response);
							int ret = job.getInt("ret");
							// Only ret 1 proceeds. Any other value ends silently, with no toast.
							if (ret == 1) {
								// For Alipay, "data" is the order string passed to PayTask. For
								// WeChat, it is a JSON object that goWxPay parses.
								String payinfo = job.getString("data");

								if (mpayType == 0) {
									goAliPay(payinfo);
									System.out.println("支付宝payinfo==" + payinfo);
								} else if (mpayType == 1) {
									goWxPay(payinfo);

								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT)
									.show();
						}

					}

				});

	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	private void goAliPay(final String payInfo) {
		// PayTask.pay blocks until the user leaves the payment UI, so it runs on a new thread. Its
		// raw result string is sent to handler under SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(mActivity);

				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Created during construction on the main thread, so every case here runs on the UI thread and
	 * can touch views and toasts.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String result = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
					// Sends the same PAY_SUCCESS action that MyBroadcastReciver sends for WeChat,
					// so any listener gets one signal from both channels.
					sendBroadcast(new Intent().setAction("PAY_SUCCESS"));
					setResult(1);
					finish();
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			// Posted by jobCallback with the job's jsonString. It dispatches by mpayType just as
			// postData's onResponse does, then dismisses the progress dialog.
			case 500:
				if (mpayType == 0) {
					goAliPay((String) msg.obj);
					System.out.println("支付宝payinfo==" + msg.obj);
				} else if (mpayType == 1) {
					goWxPay((String) msg.obj);
					System.out.println("微信payinfo==" + msg.obj);
				}
				cancle(mActivity);
				break;
			case 502:// 请求失败
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;
			default:
				break;
			}
		};
	};

	// 新的支付宝支付
	private void goAliPay2(String payinfo) {

		// Hands mHandler to the helper; of the codes mHandler receives, only 0 counts as success.
		NewAlipayHelper mAlipayHelper = new NewAlipayHelper(mActivity, mHandler);
		System.out.println("---------------------");
		mAlipayHelper.payV2(payinfo);
	}

	/**
	 * Only what 0 shows success and finishes; every other code is only printed.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			System.out.println("msg.what" + msg.what);
			if (msg.what == 0) {
				Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		}

	};

	/**
	 * Maps a job result onto handler codes: on success, 500 with the job's jsonString; on failure,
	 * 502 with errorMsg. The 503 sent on an exception hits handler's default branch and does
	 * nothing.
	 */
	private JobCallback jobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob result) {
			if (result.isSuccess) {
				try {
					Message msgMessage = Message.obtain(handler, 500);
					msgMessage.obj = result.jsonString;
					msgMessage.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();

					handler.obtainMessage(503).sendToTarget();
				}
			} else {
				Message msgMessage = Message.obtain(handler, 502);
				msgMessage.obj = result.errorMsg;
				msgMessage.sendToTarget();
			}

		}
	};

	// 微信支付
	public void goWxPay(String payinfo) {
		JSONObject json;
		try {
			json = new JSONObject(payinfo);// payinfo
			if (null != json && !json.has("retcode")) {
				PayReq req = new PayReq();
				req.appId = json.getString("appid");
				req.partnerId = json.getString("partnerid");
				req.prepayId = json.getString("prepayid");
				req.nonceStr = json.getString("noncestr");
				req.timeStamp = json.getString("timestamp");
				req.packageValue = json.getString("package");
				req.sign = json.getString("sign");
				req.extData = "app data"; // optional
				// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
				api.sendReq(req);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Ends a WeChat payment the same way the Alipay 9000 branch does: broadcast PAY_SUCCESS, set
	 * result code 1, finish.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1.getAction().equals("pay_success_weixin")) {
				sendBroadcast(new Intent().setAction("PAY_SUCCESS"));
				mActivity.setResult(1);
				finish();
			}
		}
	}

	// 取消订单对话框
	class CancelRechangeDialog extends Dialog {

		Context context;
		OrderBean shopbean;

		public CancelRechangeDialog(Context context) {
			super(context);
			this.context = context;
		}

		/**
		 * Only this constructor sets shopbean; the one-argument form leaves it null for
		 * cancelOrderData.
		 */
		public CancelRechangeDialog(Context context, int flag, OrderBean bean) {
			super(context, flag);
			this.context = context;
			this.shopbean = bean;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_clear_cache);
			Button cancle = (Button) this
					.findViewById(R.id.cancel_button);
			Button suer = (Button) this
					.findViewById(R.id.sure_button);
			TextView content_tv = (TextView) this
					.findViewById(R.id.content_textview);
			content_tv.setText("好货不等人~请三思~~");
			// cancel_button is relabelled as the confirm choice and runs the cancellation, while
			// sure_button only dismisses. The two roles are swapped relative to the view ids.
			cancle.setText("去意已决");
			suer.setText("我再想想");
			cancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dismissal goes through the outer field, which the row's cancel listener
					// sets to this dialog before showing it.
					if (null != mCancelOrderDialog) {
						mCancelOrderDialog.dismiss();
					}
					cancelOrderData(shopbean);// 取消订单的接口
				}
			});
			suer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != mCancelOrderDialog) {
						mCancelOrderDialog.dismiss();
					}
				}
			});
		}

	}

	/**
	 * 适配器
	 * 
	 */
	class ListViewAdapter extends BaseAdapter {

		// 通过HashMap来控制item的显示
		HashMap<Integer, View> hashMap = new HashMap<Integer, View>();

		private int count;
		private LayoutInflater mInflater;
		public ArrayList<OrderBean> list;

		public HashMap<Integer, View> getHashMap() {
			return hashMap;
		}

		public void setHashMap(HashMap<Integer, View> hashMap) {
			this.hashMap = hashMap;
		}

		/**
		 * Keeps the caller's list by reference. setData later replaces the public list field and
		 * calls notifyDataSetChanged.
		 */
		public ListViewAdapter(Context context, ArrayList<OrderBean> list) {

			this.mInflater = LayoutInflater.from(context);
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
		public long getItemId(int arg0) {

			return arg0;
		}
		/**
		 * Binds the order number, creation time and goods count, then picks the payment label,
		 * buttons and amount from the screen's status label and the order's amounts. It also
		 * writes mpayType and attaches the pay and cancel listeners for this row.
		 */
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View view, ViewGroup arg2) {

			ViewHolder holder = null;
			// Views are cached per position in hashMap and the recycled view passed in is ignored.
			// Each position is inflated once and kept, while the binding below runs on every call.
			if ((view = hashMap.get(position)) == null) {

				holder = new ViewHolder();
				view = mInflater.inflate(
						R.layout.item_shopingcar_submit_order_done, null);
				holder.tv_order_num = (TextView) view
						.findViewById(R.id.tv_order_num);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
				holder.tv_monery = (TextView) view.findViewById(R.id.tv_monery);
				holder.rl_pay = (RelativeLayout) view.findViewById(R.id.rl_pay);
				holder.tv_pay_method = (TextView) view
						.findViewById(R.id.tv_pay_method);

				holder.tv_pay = (TextView) view.findViewById(R.id.tv_pay);
				holder.tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
				view.setTag(holder);

			} else {
				holder = (ViewHolder) view.getTag();

			}
			final OrderBean bean = list.get(position);
			holder.tv_order_num.setText("订单编号：" + bean.getOrder_sn());
			GregorianCalendar gc = new GregorianCalendar();
			// add_time is in seconds, so it is scaled to milliseconds and formatted in the
			// device's default time zone.
			gc.setTimeInMillis(bean.getAdd_time() * 1000L);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			holder.tv_time.setText("创建时间：" + simpleDateFormat.format(gc.getTime()));
			holder.tv_num.setText(bean.getGoodsNum() + "");
			// ========================================================
			if (mtvState.getText().equals("订单状态：待支付")|| mtvState.getText().equals("订单状态：已支付")) {// 待支付的状态下

				// Tested in order: the whole amount equals the account balance part, equals the
				// card part, fits within both together, or equals the one-card amount; otherwise
				// an external channel is shown. For example, order 100, pd 30 and rcb 20 (with a
				// card amount other than 100) falls through to the external branch and shows ¥50
				// due. Order 40 with the same parts takes the third branch and shows paid.
				if (bean.getOrder_amount() == bean.getPd_amount()) {// 实收金额===账户余额
					// 支付方式
					holder.tv_pay_method.setText("账户余额支付");
					holder.tv_pay.setText("已支付");
					holder.tv_pay.setVisibility(View.VISIBLE);
					holder.tv_pay.setTextColor(getResources().getColor(
							R.color.text_color_light));// 设置字体颜色
					holder.tv_pay.setBackgroundResource(R.drawable.transparent);
					holder.tv_cancel.setVisibility(View.GONE);
					// 显示实收金额
					holder.tv_monery.setText("¥"
							+ PriceCalculationTool.priceFormat(bean
									.getOrder_amount()));
				} else if (bean.getOrder_amount() == bean.getRcb_amount()) {// 订单实收金额===充值卡余额
					// 支付方式
					holder.tv_pay_method.setText("充值卡余额支付");
					holder.tv_pay.setText("已支付");
					holder.tv_pay.setVisibility(View.VISIBLE);
					holder.tv_pay.setBackgroundResource(R.drawable.transparent);
					holder.tv_pay.setTextColor(getResources().getColor(
							R.color.text_color_light));// 设置字体颜色
					holder.tv_cancel.setVisibility(View.GONE);

					// 实收金额
					holder.tv_monery.setText("¥"
							+ PriceCalculationTool.priceFormat(bean
									.getOrder_amount()));
				} else if (bean.getOrder_amount() <= bean.getPd_amount()
						+ bean.getRcb_amount()) {// 订单实收金额小于账户余额和充值卡余额之和
					// 支付方式
					holder.tv_pay_method.setText("充值卡余额、账户余额支付");
					holder.tv_pay.setText("已支付");

					holder.tv_pay.setVisibility(View.VISIBLE);
					holder.tv_pay.setBackgroundResource(R.drawable.transparent);
					holder.tv_pay.setTextColor(getResources().getColor(
							R.color.text_color_light));// 设置字体颜色
					holder.tv_cancel.setVisibility(View.GONE);

					// 实收金额
					holder.tv_monery.setText("¥"
							+ PriceCalculationTool.priceFormat(bean
									.getOrder_amount()));
				} else if (bean.getCard_amount() == bean.getOrder_amount()) {// 一卡通余额===实收
					// 支付方式
					holder.tv_pay_method.setText("一卡通余额支付");

					holder.tv_pay.setText("已支付");

					holder.tv_pay.setVisibility(View.VISIBLE);
					holder.tv_pay.setBackgroundResource(R.drawable.transparent);
					holder.tv_pay.setTextColor(getResources().getColor(
							R.color.text_color_light));// 设置字体颜色
					holder.tv_cancel.setVisibility(View.GONE);

					// 实收金额
					holder.tv_monery.setText("¥"
							+ PriceCalculationTool.priceFormat(bean
									.getOrder_amount()));
				} else {
					// 支付方式
					if (bean.getPayment_code().equals("alipay")) {
						// Writes the shared mpayType so the pay button uses this row's channel. A
						// code that is neither alipay nor wxpay leaves the previous value in
						// place.
						mpayType = 0;
						holder.tv_pay_method.setText("支付宝");
					} else if (bean.getPayment_code().startsWith("wxpay")) {
						mpayType = 1;
						holder.tv_pay_method.setText("微信");
					}
					holder.tv_pay.setVisibility(View.VISIBLE);// 支付按钮

					holder.tv_pay.setTextColor(getResources().getColor(R.color.white));// 设置字体颜色
					holder.tv_pay.setBackgroundResource(R.drawable.login_bg);// 显示边框
					holder.tv_cancel.setVisibility(View.VISIBLE);// 取消按钮
					holder.tv_cancel
							.setBackgroundResource(R.drawable.gray_kuang);
					// 实收金额
					holder.tv_monery.setText("¥"
							+ PriceCalculationTool.priceFormat((bean
									.getOrder_amount() - bean.getPd_amount() - bean
									.getRcb_amount())));
					System.out.println("order_amount=="
							+ bean.getOrder_amount());
					System.out.println("pd_amount=="
							+ bean.getPd_amount());
					System.out.println("rcb_amount=="
							+ bean.getRcb_amount());

				}
			} else {
				// Any label other than pending or paid (cancelled, shipped, received, or unset)
				// shows the channel, both buttons and the full order amount.
				if (bean.getPayment_code().equals("alipay")) {
					mpayType = 0;
					holder.tv_pay_method.setText("支付宝");
				} else if (bean.getPayment_code().startsWith("wxpay")) {
					mpayType = 1;
					holder.tv_pay_method.setText("微信");
				}
				holder.tv_pay.setVisibility(View.VISIBLE);// 支付按钮

				holder.tv_pay.setTextColor(getResources().getColor(R.color.white));// 设置字体颜色
				holder.tv_pay.setBackgroundResource(R.drawable.login_bg);// 显示边框
				holder.tv_cancel.setVisibility(View.VISIBLE);// 取消按钮
				holder.tv_cancel.setBackgroundResource(R.drawable.gray_kuang);
				// 实收金额
				holder.tv_monery.setText("¥"
						+ PriceCalculationTool.priceFormat((bean
								.getOrder_amount())));
				System.out.println("order_amount==="
						+ bean.getOrder_amount());
			}
			holder.tv_pay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String s = mtvState.getText().toString()
							.trim();
					System.out.println(s);

					// Posting is blocked only while the label reads paid; any other label lets
					// postData run.
					if (!s.equals("订单状态：已支付")) {
						postData(bean);
					}

				}
			});
			holder.tv_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Builds a new dialog for every tap and keeps it in mCancelOrderDialog so its
					// buttons can dismiss it.
					mCancelOrderDialog = new CancelRechangeDialog(mActivity,
							R.style.MyDialog, bean);
					mCancelOrderDialog.show();
					Window window = mCancelOrderDialog.getWindow();
					window.setLayout(ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				}
			});


			// Stores only the first view built for a position, so later calls reuse it via
			// hashMap.
			if (!hashMap.containsKey(position)) {

				hashMap.put(position, view);
			}
			return view;
		}

		class ViewHolder {
			TextView tv_order_num, tv_time, tv_num, tv_monery, tv_pay_method,
			tv_cancel, tv_pay;
			RelativeLayout rl_pay;

		}
	}

	@SuppressLint("NewApi")
	public void cancelOrderData(final OrderBean bean) {
		show(mActivity, "正在提交");
		if (!(Tool.getNetworkState(ShopingCarSubmitOrderDoneActivity.this))) {// 无网络的情况

			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT)
					.show();
			cancle(mActivity);
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		JSONObject mJsonObject = new JSONObject();

		try {
			if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(
					mActivity, "userId"))) {
				mJsonObject.put("memberId",
						PreferencesUtils.getStringPreferences(mActivity, "userId"));
				mJsonObject.put("memberName",
						PreferencesUtils.getStringPreferences(mActivity, "userName"));
			}
			mJsonObject.put("orderId", bean.getOrder_id());// 订单编号
			mJsonObject.put("info", "不喜欢");// 理由
			String mString = mJsonObject.toString();

			Map<String, String> orderParams = MD5Util.getParams(mString);
			OkHttpUtils.post().params(orderParams)
					.url(Contants.MY_ORDER_CANCEL).build()
					.execute(new StringCallback() {

						@Override
						public void onError(Call arg0, Exception arg1, int arg2) {
							Log.i("请求失败", "请求失败");
							cancle(mActivity);
							Toast.makeText(mActivity, "请求失败",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(String response, int arg1) {
							cancle(mActivity);
							Tool.longLog("取消订单response=", response);
							Tool.longLog("取消订单url=", Contants.MY_ORDER_CANCEL);
							JSONObject job;
							try {
								job = new JSONObject(response);
								int ret = job.getInt("ret");
								if (ret == 1) {
									Toast.makeText(
											ShopingCarSubmitOrderDoneActivity.this
													.getApplicationContext(), "订单取消成功",
											Toast.LENGTH_SHORT).show();
									Intent intent = new Intent();
									intent.setClass(mActivity,
											MyOrderActivity.class);
									intent.putExtra("from", 5);
									startActivity(intent);
									finish();

								}

							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(mActivity, "请求失败",
										Toast.LENGTH_SHORT).show();
							}

						}

					});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("NewApi")
	public void getMydata() {
		if (!(Tool.getNetworkState(mActivity))) {// 无网络的情况
			Toast.makeText(mActivity,
					getResources().getString(R.string.nonetwork),
					Toast.LENGTH_SHORT).show();
			return;
		}
		HttpClient httpClient = new HttpClient();
		HashMap<String, String> params = new HashMap<String, String>();
		JSONObject mJsonObject = new JSONObject();

		try {
			mJsonObject.put("memberId",
					PreferencesUtils.getStringPreferences(mActivity, "userId"));
			Map<String, String> orderParams = MD5Util.getParams(mJsonObject
					.toString());
			if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(
					mActivity, "userId"))) {
				httpClient.postRequest(myDatahandlerjobCallback, orderParams,
						Contants.MY);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Case 500 carries the parsed MyBean and 502 an error text. A 503 from a parse failure has no
	 * case and is ignored.
	 */
	private Handler myDatahandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 500:
				MyBean myBean = (MyBean) msg.obj;
				setData(myBean);

				break;
			case 502:// 请求失败
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	/**
	 * An overload unrelated to the no-argument setData. It stores five balance values as strings
	 * under preference keys and does not refresh any view. The parameter shadows the mBean field.
	 */
	public void setData(MyBean mBean) {
		PreferencesUtils.setStringPreferences(mActivity, "userRechargeCard", ""
				+ mBean.getAvailable_rc_balance());// 可用充值卡
		PreferencesUtils.setStringPreferences(mActivity, "userRechargeCardFreeze",
				"" + mBean.getFreeze_rc_balance());// 冻结充值卡
		PreferencesUtils.setStringPreferences(mActivity, "userBalance", ""
				+ mBean.getAvailable_predeposit());
		PreferencesUtils.setStringPreferences(mActivity, "userBalanceFreeze", ""
				+ mBean.getFreeze_predeposit());
		PreferencesUtils.setStringPreferences(mActivity, "userIntegral", ""
				+ mBean.getMember_points());
	}

	private JobCallback myDatahandlerjobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob result) {
			if (result.isSuccess) {
				try {
					// The first assignment is replaced at once by the Gson result. Any exception
					// during parsing is turned into a 503 message.
					mBean = new MyBean();
					mBean = new Gson().fromJson(
							((BaseJob) result).resultJsonString, MyBean.class);

					Message msgMessage = Message.obtain(myDatahandler, 500);
					msgMessage.obj = mBean;
					msgMessage.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();

					myDatahandler.obtainMessage(503).sendToTarget();
				}

			} else {
				Message msgMessage = Message.obtain(myDatahandler, 502);
				msgMessage.obj = result.errorMsg;
				msgMessage.sendToTarget();
			}

		}
	};

	// 取消订单
	private Handler cancelOrderhandler = new Handler() {

		// Case 500 repeats cancelOrderData's success path: toast, dismiss the progress dialog,
		// open MyOrderActivity with "from" set to 5 and finish.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 500:
				Toast.makeText(getApplicationContext(), "订单取消成功", Toast.LENGTH_SHORT)
						.show();
				cancle(mActivity);
				Intent intent = new Intent();
				intent.setClass(mActivity, MyOrderActivity.class);
				intent.putExtra("from", 5);
				startActivity(intent);
				finish();
				break;

			case 502:// 请求失败
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;
			}
		}
	};
	/**
	 * Maps a job outcome onto cancelOrderhandler codes: 500 on success, 502 with errorMsg on
	 * failure, 503 if posting throws.
	 */
	private JobCallback cancelOrderjobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob result) {

			if (result.isSuccess) {
				try {
					cancelOrderhandler.obtainMessage(500).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();

					cancelOrderhandler.obtainMessage(503).sendToTarget();
				}

			} else {
				Message msgMessage = Message.obtain(cancelOrderhandler, 502);
				msgMessage.obj = result.errorMsg;
				msgMessage.sendToTarget();
			}

		}
	};

}
