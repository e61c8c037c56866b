/*
 * Shows one points-exchange order. The Serializable bean from the launching intent supplies the
 * order id, getData posts it with the stored user id to the order-detail endpoint, and the reply
 * replaces mBean and is drawn by setData. The action button's label, chosen by setData from the
 * order state, decides in onClick whether a tap opens the cancel dialog or confirms receipt. Each
 * of the three requests pairs a JobCallback with a Handler: the callback posts 500 for success,
 * 503 for an exception in the success branch, or 502 for a failed request with the error text in
 * obj. A successful confirm or cancel calls getData again so the screen shows the new state.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.IntegralRechangerRecodeBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.ImageDownloadUtil;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyIngegralRechagerRecodeDetailActivity extends BaseActicity implements View.OnClickListener {
	private Activity mActivity = null;

	private TextView mtvButton1;

	private TextView mTitleTextView;
	private ImageView mBackButton;
	private TextView mtvState;// 订单状态
	private TextView morderSnTextview;// 订单编号
	private RelativeLayout mlogisticsRelativelayout;// 物流信息
	private ImageView mImageview;// 图标
	private TextView mnameTextview;// 商品名称
	private TextView mtvNum;// 商品数量
	private TextView mintegralTextview;// 消耗积分
	private TextView mtvName;// 收货人
	private TextView mtvTel;// 收货人电话
	private TextView mtvAddress;// 收货人地址
	private TextView mintegralSumTextview;// 积分合计支付
	private TextView mremarkTextview;// 备注信息
	private TextView mlogisticsContentTextview;// 物流内容
	private TextView mlogisticsTimeTextview;// 物流时间

	/**
	 * Starts as the intent's "bean" extra, which must be non-null because getData reads its order
	 * id; after a successful detail request it is replaced by the parsed reply, and the logistics
	 * screen and both order actions read whatever it holds at that moment.
	 */
	private IntegralRechangerRecodeBean mBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_integral_recoder_detail);
		mActivity = this;
		appManager.addActivity(mActivity);
		mBean = (IntegralRechangerRecodeBean) getIntent().getSerializableExtra(
				"bean");
		initView();

		// getData runs after initView because the handler's setData writes into the views looked
		// up there.
		getData();

	}

	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("订单详情");

		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);

		mtvState = (TextView) findViewById(R.id.tv_state);
		morderSnTextview = (TextView) findViewById(R.id.order_sn_textview);

		mlogisticsRelativelayout = (RelativeLayout) findViewById(R.id.logistics_relativelayout);
		mlogisticsContentTextview = (TextView) findViewById(R.id.logistics_content_textview);
		mlogisticsTimeTextview = (TextView) findViewById(R.id.logistics_time_textview);
		// The row is clickable in every state, but setData hides it for states 20 and 2, so it can
		// only be tapped while visible.
		mlogisticsRelativelayout.setOnClickListener(this);

		mtvName = (TextView) findViewById(R.id.tv_name);
		mtvTel = (TextView) findViewById(R.id.tv_tel);
		mtvAddress = (TextView) findViewById(R.id.tv_address);

		mintegralSumTextview = (TextView) findViewById(R.id.integral_sum_textview);
		mremarkTextview = (TextView) findViewById(R.id.remark_textview);

		mImageview = (ImageView) findViewById(R.id.imageview);
		mnameTextview = (TextView) findViewById(R.id.name_textview);
		mtvNum = (TextView) findViewById(R.id.tv_num);
		mintegralTextview = (TextView) findViewById(R.id.integral_textview);

		mtvButton1 = (TextView) findViewById(R.id.tv_button1);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.top_back_button:
			finish();
			break;
		case R.id.logistics_relativelayout:// 物流信息
			// Passes the current mBean, which after a reload is the server's copy, with "from" set
			// to 2.
			Intent i = new Intent();
			i.putExtra("bean", mBean);
			i.putExtra("from", 2);
			i.setClass(mActivity, LogisticsActivity.class);
			startActivity(i);
			break;
		// The branch follows the label setData wrote: "取消兑换" for state 20 and "确认收货" for state 30;
		// any other label makes the tap do nothing.
		case R.id.tv_button1:
			if (mtvButton1.getText().toString().equals("取消兑换")) {
				// 点击弹出取消兑换的弹窗
				mCancelRechangeDialog = new CancelRechangeDialog(mActivity,
						R.style.MyDialog);
				mCancelRechangeDialog.show();
				// Widens the shown dialog's window to full width and content height.
				mCancelRechangeDialog.getWindow().setLayout(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			} else if (mtvButton1.getText().toString().equals("确认收货")) {
				// 点击确认收货
				// 确认收货
				sureOrderAccept(mBean);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 取消兑换弹窗
	 * 
	 */
	private CancelRechangeDialog mCancelRechangeDialog = null;

	/**
	 * Reuses the clear-cache dialog layout with its texts replaced; as an inner class its buttons
	 * act on the activity's mCancelRechangeDialog and mBean rather than on this instance directly.
	 */
	class CancelRechangeDialog extends Dialog {

		Context context;

		public CancelRechangeDialog(Context context) {
			super(context);
			this.context = context;
		}

		public CancelRechangeDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_clear_cache);

			Button mCancelButton = (Button) findViewById(R.id.cancel_button);
			Button mSureButton = (Button) findViewById(R.id.sure_button);

			TextView mContentTextview = (TextView) findViewById(R.id.content_textview);
			mContentTextview.setText("好货不等人~请三思~~");
			mCancelButton.setText("我再想想");
			mSureButton.setText("去意已决");

			mCancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses through the activity field, which holds the dialog most recently
					// created in onClick, since each tap builds a new one.
					if (mCancelRechangeDialog != null) {
						mCancelRechangeDialog.dismiss();

					}
				}
			});
			mSureButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {// 取消
					// The dialog stays open while the cancel request runs; cancelOrderhandler
					// dismisses it only on code 500.
					cancelOrderData(mBean);
				}
			});
		}
	}

	/**
	 * 获取数据
	 */
	@SuppressLint("NewApi")
	public void getData() {
		// The progress opened here is closed by cancle either on the no-network return below or
		// when handler receives any result message.
		show(mActivity, "努力加载中");
		if (!Tool.getNetworkState(mActivity)) {
			Toast.makeText(mActivity,
					getResources().getString(R.string.nonetwork),
					Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}
		HttpClient h = new HttpClient();// 创建一个请求对象
		Map<String, String> params = new HashMap<String, String>();// 创建一个map，储存调接口的参数
		JSONObject jsonObject = new JSONObject();// 创键JSONObject对象，加下面的数据写成json格式
		try {
			// memberId is sent as a number here; a missing or non-numeric stored userId makes
			// parseInt throw NumberFormatException, which propagates past the JSONException catch.
			// The confirm and cancel requests send the same preference as a string.
			jsonObject.put("memberId", Integer.parseInt(PreferencesUtils
					.getStringPreferences(mActivity, "userId")));
			jsonObject.put("pointOrderId", mBean.getPoint_orderid());
			// MD5Util.getParams turns the JSON text into the posted form fields; the reply comes
			// back through jobCallback.
			params = MD5Util.getParams(jsonObject.toString());
			h.postRequest(jobCallback, params, Contants.INTEGRAL_ORDER_DETAIL);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示数据
	 */
	public void setData() {
		// With a null bean nothing is drawn; only the final findViewById below still runs.
		if (mBean != null) {

			morderSnTextview.setText("订单编号：" + mBean.getPoint_ordersn());

			mtvName.setText(mBean.getPoint_truename());
			mtvTel.setText(mBean.getPoint_mobphone());
			mtvAddress.setText(mBean.getPoint_areainfo() + " "
					+ mBean.getPoint_address());

			// Builds three font spans so the label and the trailing note use text_color and the
			// point total uses text_orager, each colour resource being inserted as its decimal int
			// value. E.g. a total of 500 renders as "支付：500积分(积分支付) ".
			mintegralSumTextview.setText(Html.fromHtml("<font color="
					+ getResources().getColor(R.color.text_color) + ">"
					+ "支付：" + "</font>" + "<font color="
					+ getResources().getColor(R.color.text_orager) + ">"
					+ mBean.getPoint_allpoint() + "积分" + "</font>"
					+ "<font color="
					+ getResources().getColor(R.color.text_color) + ">"
					+ "(积分支付) " + "</font>"));
			mremarkTextview.setText("备注信息：" + mBean.getPoint_ordermessage());

			mnameTextview.setText(mBean.getPoint_goodsname());
			mtvNum.setText("x" + mBean.getPoint_goodsnum());
			mintegralTextview.setText("积分：" + mBean.getPoint_goodspoints());

			if (!TextUtils.isEmpty(mBean.getPoint_goodsimage())) {// 图片链接

				// The bean holds a path appended to INTEGERAL_GOODS_IMAGE; with an empty value no
				// load starts and the ImageView keeps whatever it showed before.
				String image = Contants.INTEGERAL_GOODS_IMAGE
						+ mBean.getPoint_goodsimage();
				ImageDownloadUtil
						.getImage(mImageview, image, 200, 100,
								R.drawable.goods_default);
			}

			// Order states: 20 awaiting shipment, 30 awaiting receipt, 40 or 50 complete, 2
			// cancelled; any other value leaves the state text, logistics row and button as they
			// were. E.g. state 30 shows the logistics row with the express text and time and a
			// visible "确认收货" button.
			if (mBean.getPoint_orderstate() == 20) {// 待发货
				mtvState.setText("订单状态：待发货");
				mlogisticsRelativelayout.setVisibility(View.GONE);

				// The button is hidden yet still labelled, so its label matches the cancel branch
				// in onClick.
				mtvButton1.setVisibility(View.GONE);
				mtvButton1.setText("取消兑换");
			} else if (mBean.getPoint_orderstate() == 30) {// 待收货

				mtvState.setText("订单状态：待收货");
				mlogisticsRelativelayout.setVisibility(View.VISIBLE);

				mlogisticsContentTextview.setText("物流信息："
						+ mBean.getExpressContent());
				mlogisticsTimeTextview.setText(mBean.getExpressTime());

				mtvButton1.setVisibility(View.VISIBLE);

				mtvButton1.setText("确认收货");

			} else if (mBean.getPoint_orderstate() == 40
					|| mBean.getPoint_orderstate() == 50) {// 完成
				mtvState.setText("订单状态：交易完成");
				mtvButton1.setVisibility(View.GONE);
				mlogisticsRelativelayout.setVisibility(View.VISIBLE);// 物流信息
				mlogisticsContentTextview.setText("物流信息："
						+ mBean.getExpressContent());
				mlogisticsTimeTextview.setText(mBean.getExpressTime());
			} else if (mBean.getPoint_orderstate() == 2) {// 交易取消
				mtvState.setText("订单状态：交易取消");
				mtvButton1.setVisibility(View.GONE);
				mlogisticsRelativelayout.setVisibility(View.GONE);
			}

		}

		mtvButton1 = (TextView) findViewById(R.id.tv_button1);
	}

	/**
	 * 请求获取数据的接口
	 */
	private Handler handler = new Handler() {
		// This Handler is built during activity construction with the default looper, so results
		// are applied on that thread whatever thread the callback ran on. Every code closes the
		// progress first; 503 redraws the previous mBean because the failed parse left it
		// unchanged.
		public void handleMessage(android.os.Message msg) {
			cancle(mActivity);
			int what = msg.what;
			switch (what) {
			case 500:
				setData();
				break;
			case 503:
				setData();
				break;
			case 502:
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		};

	};

	private JobCallback jobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob job) {
			if (job.isSuccess) {
				try {
					IntegralRechangerRecodeBean bean = new IntegralRechangerRecodeBean();
					Gson gson = new Gson();
					bean = gson.fromJson(job.jsonString,
							IntegralRechangerRecodeBean.class);
					mBean = bean;
					// mBean is replaced before the message is posted, so setData reads the new
					// bean when the handler runs.
					handler.obtainMessage(500).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(503).sendToTarget();
				}

			} else {
				Message msg = handler.obtainMessage(502);
				msg.obj = job.errorMsg;
				msg.sendToTarget();
			}
		}
	};

	/**
	 * 请求确认收货的接口
	 */
	private Handler sureOrderAccepthandler = new Handler() {
		// Only 500 and 502 close the progress here; on 500 the reload in getData opens a new one.
		public void handleMessage(android.os.Message msg) {

			int what = msg.what;
			switch (what) {

			case 500:
				cancle(mActivity);
				// 请求数据
				getData();
				break;
			case 503:

				break;
			case 502:// 异常

				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;
			default:
				break;
			}
		};

	};

	private JobCallback sureOrderAcceptjobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob job) {
			if (job.isSuccess) {
				try {
					// The reply text is attached, but the handler does not read obj for 500;
					// success alone triggers the reload.
					Message msg = sureOrderAccepthandler.obtainMessage(500);
					msg.obj = job.jsonString;
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					sureOrderAccepthandler.obtainMessage(503).sendToTarget();
				}

			} else {
				Message msg = sureOrderAccepthandler.obtainMessage(502);
				msg.obj = job.errorMsg;
				msg.sendToTarget();
			}

		}
	};

	/** 确认收货 */
	@SuppressLint("NewApi")
	public void sureOrderAccept(IntegralRechangerRecodeBean bean) {
		this.show(mActivity, "正在提交");
		if (!Tool.getNetworkState(MyIngegralRechagerRecodeDetailActivity.this)) {
			Toast.makeText(
					MyIngegralRechagerRecodeDetailActivity.this
							.getApplicationContext(),
					getResources().getString(R.string.nonetwork),
					Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}

		try {
			HttpClient h = new HttpClient();
			Map<String, String> params = new HashMap<String, String>();
			JSONObject jsonObject = new JSONObject();
			// memberId goes as the raw preference string here, unlike getData's integer.
			jsonObject.put("memberId", PreferencesUtils.getStringPreferences(
					mActivity, "userId"));
			jsonObject.put("pointOrderId", bean.getPoint_orderid());
			params = MD5Util.getParams(jsonObject.toString());
			h.postRequest(sureOrderAcceptjobCallback, params,
					Contants.INTEGRAL_SURE_ACCEPT);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 请求取消订单的接口
	 */
	private Handler cancelOrderhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			int what = msg.what;
			switch (what) {

			case 500:
				cancle(mActivity);
				// The cancel dialog closes only on success, so after a 502 it stays open and the
				// user can try again.
				if (mCancelRechangeDialog != null) {
					mCancelRechangeDialog.dismiss();
				}
				// 请求数据
				getData();
				break;
			case 503:

				break;
			case 502:// 异常

				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;
			default:
				break;
			}
		};

	};

	private JobCallback cancelOrderjobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob job) {
			if (job.isSuccess) {
				try {
					Message msg = cancelOrderhandler.obtainMessage(500);
					msg.obj = job.jsonString;
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					cancelOrderhandler.obtainMessage(503).sendToTarget();
				}
			} else {
				Message msg = cancelOrderhandler.obtainMessage(502);
				msg.obj = job.errorMsg;
				msg.sendToTarget();
			}

		}
	};

	/** 取消兑换 */
	@SuppressLint("NewApi")
	public void cancelOrderData(IntegralRechangerRecodeBean bean) {
		this.show(mActivity, "正在提交");
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.nonetwork),
					Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}

		try {
			HttpClient h = new HttpClient();
			Map<String, String> params = new HashMap<String, String>();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("memberId", PreferencesUtils.getStringPreferences(
					mActivity, "userId"));
			jsonObject.put("pointOrderId", bean.getPoint_orderid());
			params = MD5Util.getParams(jsonObject.toString());
			h.postRequest(cancelOrderjobCallback, params,
					Contants.INTEGRAL_CANCEL);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
