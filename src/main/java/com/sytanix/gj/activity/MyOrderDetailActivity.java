/*
 * Shows one order fetched from the server by the id passed in the intent, and offers the actions
 * that fit that order's state: pay, cancel, delete, confirm receipt, review, request a refund and
 * view logistics. onResume calls getData, which parses the reply into mBean and hands it to
 * setData; setData fills the text views and also sets the two action buttons' labels, and onClick
 * then branches on those exact label strings. Server actions post params built by
 * MD5Util.getParams, either through OkHttpUtils callbacks or through HttpClient with a JobCallback
 * that forwards the job to a per-action Handler using codes 500 (success), 502 (failure, error
 * text in obj) and 503 (exception). After a successful cancel, receipt, payment or a returning
 * child screen, the activity broadcasts "REFRESH" and reloads through refreshData. mpayType, set
 * by the pay popup's radio group, decides whether payment goes through the Alipay PayTask or a
 * WeChat PayReq.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.sytanix.gj.R;
import com.sytanix.gj.alipay.PayResult;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.MyOrderGoodBean;
import com.sytanix.gj.bean.MyOrderShopBean;
import com.sytanix.gj.bean.MyOrderShopBean2;
import com.sytanix.gj.bean.PayTypeBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.ImageDownloadUtil;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.sytanix.gj.view.PayTypePopupWindow;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class MyOrderDetailActivity extends BaseActicity implements View.OnClickListener {

	private Activity mActivity = null;
	private ImageView mBackButton;
	private TextView mTitleTextView, mtvState, morderSnTextview;
	private TextView tv_button, tv_button1;
	private LinearLayout pay_ly;
	private RelativeLayout rl_mealcard;
	private TextView tv_mealcard_money;
	private RelativeLayout mlogisticsRelativelayout;
	private TextView mlogisticsContentTextview, mlogisticsTimeTextview;
	/**
	 * Order id read from the intent extra "id" (0 when absent) and sent as "orderId" by getData.
	 */
	private int mId;
	private TextView mtvName, mtvTel, mtvAddress,mremarkTextview;
	private TextView alipay_textview, wxpay_textview, pd_textview,
			rcb_textview, order_time_textview, pay_time_textview,send_time_textview;
	private TextView sum_goods_textview, sum_ems_textview, cumpon_textview, sum_order_textview;
	private TextView mInvoiceTextview;
	private RelativeLayout sum_tax_rl;
	private TextView sum_tax_textview;
	private ListView mlistView;
	private ListViewAdapter mAdapter;
	/**
	 * Order currently on screen, replaced by each detail reply whose ret is 1; it stays null until
	 * the first such reply arrives, and click handlers, getClickState and the adapter all read it.
	 */
	private MyOrderShopBean mBean;
	private PayTypePopupWindow popupWindowPayType;
	private IWXAPI api;
	/**
	 * 0 selects the Alipay path and 1 the WeChat path in payData and payhandler; as a field it
	 * starts at 0, so the Alipay path is used unless the radio group reports a change.
	 */
	private int mpayType; // 支付类型
	private MyBroadcastReciver receiver;
	/**
	 * Whole detail reply, holding the ret code and the order in its data.
	 */
	private MyOrderShopBean2 myOrderShopBean2;

	/**
	 * Refilled from Tool.getPayType each time "立即付款" is tapped, then handed to the popup; an empty
	 * list shows a toast instead of the popup.
	 */
	private ArrayList<PayTypeBean> payTypeList; // 支付方式列表

	private LinearLayout ly_sum;
	private RelativeLayout alipay_rl, wxpay_rl, pd_rl, rcb_rl;

	/**
	 * what-code for Alipay results posted to payhandler; 1 does not collide with the 500/502/503
	 * codes that handler also receives.
	 */
	private static final int SDK_PAY_FLAG = 1;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android refuses window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_order_detail);
		mActivity = this;
		appManager.addActivity(mActivity);
		// The receiver is registered on the application context, so onDestroy must unregister it
		// from that same context.
		registerBroadcast("pay_success_weixin");

		// Creates the WeChat API handle that goWxPay later uses to send the pay request.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		api.registerApp("YOUR_WEIXIN_APP_ID");

		mId = getIntent().getIntExtra("id", 0);

		initView();

		// getPayTypeData stores the server's list under this same "pay_type" key, so the fetch
		// only runs while that preference is still empty.
		String pT = PreferencesUtils.getStringPreferences(mActivity, "pay_type");
		if (TextUtils.isEmpty(pT)) {

			getPayTypeData();
		}
	}

	@Override
	protected void onResume() {
		// Reloads on every return to the foreground, so changes made on the refund, review or
		// logistics screens show up without any extra step.
		getData();
		super.onResume();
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
		mlogisticsRelativelayout.setOnClickListener(this);

		mtvName = (TextView) findViewById(R.id.tv_name);
		mtvTel = (TextView) findViewById(R.id.tv_tel);
		mtvAddress = (TextView) findViewById(R.id.tv_address);

		sum_goods_textview = (TextView) findViewById(R.id.sum_goods_textview);
		sum_tax_textview = (TextView) findViewById(R.id.sum_tax_textview);
		sum_ems_textview = (TextView) findViewById(R.id.sum_ems_textview);
		cumpon_textview = (TextView) findViewById(R.id.cumpon_textview);
		sum_order_textview = (TextView) findViewById(R.id.sum_order_textview);

		alipay_textview = (TextView) findViewById(R.id.alipay_textview);
		wxpay_textview = (TextView) findViewById(R.id.wxpay_textview);
		pd_textview = (TextView) findViewById(R.id.pd_textview);
		rcb_textview = (TextView) findViewById(R.id.rcb_textview);
		order_time_textview = (TextView) findViewById(R.id.order_time_textview);
		pay_time_textview = (TextView) findViewById(R.id.pay_time_textview);
		send_time_textview=(TextView) findViewById(R.id.send_time_textview);
		sum_tax_rl = (RelativeLayout) findViewById(R.id.sum_tax_rl);

		pay_ly = (LinearLayout) findViewById(R.id.pay_ly);
		alipay_rl = (RelativeLayout) findViewById(R.id.alipay_rl);
		wxpay_rl = (RelativeLayout) findViewById(R.id.wxpay_rl);
		pd_rl = (RelativeLayout) findViewById(R.id.pd_rl);
		rcb_rl = (RelativeLayout) findViewById(R.id.rcb_rl);

		rl_mealcard = (RelativeLayout) findViewById(R.id.rl_mealcard);
		tv_mealcard_money = (TextView) findViewById(R.id.tv_mealcard_money);

		mInvoiceTextview = (TextView) findViewById(R.id.invoice_textview);
		mremarkTextview = (TextView) findViewById(R.id.remark_textview);

		ly_sum = (LinearLayout) findViewById(R.id.ly_sum);

		tv_button = (TextView) findViewById(R.id.tv_button);
		tv_button1 = (TextView) findViewById(R.id.tv_button1);
		tv_button.setOnClickListener(this);
		tv_button1.setOnClickListener(this);

		mlistView = (ListView) findViewById(R.id.listView);

		// Rows map one to one onto mBean's goods list, the same list the adapter shows, so
		// position indexes it directly.
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳转商品详情
				if (mBean.getOrderGoods() != null && mBean.getOrderGoods().size() > 0) {
					Intent i = new Intent();
					i.setClass(mActivity, GoodsDetailActivity.class);
					i.putExtra("good_id", "" + mBean.getOrderGoods().get(position).getGoods_id());
					i.putExtra("from", 11);
					startActivity(i);
				}
			}
		});
	}

	/**
	 * 注册广播
	 */
	public void registerBroadcast(String action) {
		// Replaces the receiver field, so only the most recently registered receiver can be
		// unregistered in onDestroy; onCreate calls this once.
		receiver = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(action);
		getApplicationContext().registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// One Intent is built up front and filled by whichever branch needs to start a screen.
		Intent i = new Intent();
		switch (v.getId()) {

		case R.id.top_back_button:
			finish();
			break;
		case R.id.logistics_relativelayout:
			// The whole order bean goes to the logistics screen with "from" 3, while the
			// tv_button1 path sends 1.
			i.putExtra("bean", mBean);
			i.putExtra("from", 3);
			i.setClass(mActivity, LogisticsActivity.class);
			startActivity(i);
			break;
		case R.id.tv_button:
			// Actions are chosen by the label setData put on the button, so any change to a label
			// string there must be made here too, or the tap does nothing.
			if (tv_button.getText().toString().equals("立即付款")) {
				// 获取支付方式
				payTypeList = Tool.getPayType(mActivity);
				if (payTypeList.size() > 0) {

					showPayTypeWindow(tv_button);
				} else {
					Toast.makeText(mActivity, "没有在线支付方式，请使用余额支付", Toast.LENGTH_SHORT).show();
				}

			} else if (tv_button.getText().toString().equals("立即评价")) {
				// 存在退货退款的商品，无法立即评价
				if (getClickState() > 0) {
					Toast.makeText(mActivity, "存在退货退款的商品，无法立即评价", Toast.LENGTH_SHORT).show();
				} else {
					i.putExtra("bean", mBean);
					i.setClass(mActivity, EditCommentActivity.class);
					// Request code 1; onActivityResult reloads the order whatever code or result
					// comes back.
					startActivityForResult(i, 1);
				}
			} else if (tv_button.getText().toString().equals("删除订单")) {
				// 存在退货退款的商品，无法删除订单
				if (getClickState() > 0) {
					Toast.makeText(mActivity, "存在退货退款的商品，无法删除订单", Toast.LENGTH_SHORT).show();
				} else {
					delOrderData(mBean);
				}
			} else if (tv_button.getText().toString().equals("取消订单")) {
				// 该订单处于退款中，无法取消订单
				if (getClickState() > 0) {
					Toast.makeText(mActivity, "该订单处于退款中，无法取消订单", Toast.LENGTH_SHORT).show();
				} else {
					// A fresh dialog is built for each tap and kept in mCancelOrderDialog so the
					// dialog's own buttons can dismiss it.
					mCancelOrderDialog = new CancelRechangeDialog(mActivity, R.style.MyDialog);
					mCancelOrderDialog.show();
					// Stretches the dialog to full width with height wrapping its content.
					mCancelOrderDialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
				}
			} else if (tv_button.getText().toString().equals("确认收货")) {
				if (getClickState() > 0) {
					Toast.makeText(mActivity, "存在退货退款的商品，无法确认收货", Toast.LENGTH_SHORT).show();
				} else {
					// Sends the receipt confirmation; its handler broadcasts "REFRESH" and reloads
					// the order on success.
					sureOrderAccept(mBean);
				}
			} else if (tv_button.getText().toString().equals("申请退款")
					|| tv_button.getText().toString().equals("退款失败再申请")) {
				// Refund for the whole order, shown for orders waiting to ship; per-item returns
				// go through the row buttons in ListViewAdapter instead.
				i.putExtra("bean", mBean);
				i.setClass(mActivity, MyOrderRefundActivity.class);
				startActivityForResult(i, 1);
			}
			break;
		case R.id.tv_button1: // 取消订单。查看物流

			// setData gives tv_button1 the label "取消订单" only for orders in state 10, waiting for
			// payment.
			if (tv_button1.getText().toString().equals("取消订单")) {

				if (getClickState() > 0) {
					Toast.makeText(mActivity, "该订单处于退款中，无法取消订单", Toast.LENGTH_SHORT).show();
				} else {
					mCancelOrderDialog = new CancelRechangeDialog(mActivity, R.style.MyDialog);
					mCancelOrderDialog.show();
					mCancelOrderDialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
				}
			} else if (tv_button1.getText().toString().equals("查看物流")) {
				i.putExtra("bean", mBean);
				// "from" 1 marks the logistics screen opened from this button, unlike the 3 sent
				// when the logistics row is tapped.
				i.putExtra("from", 1);
				i.setClass(mActivity, LogisticsActivity.class);
				startActivity(i);
			} else if (tv_button1.getText().toString().equals("申请退款")
					|| tv_button1.getText().toString().equals("退款失败再申请")) {
				i.putExtra("bean", mBean);
				i.setClass(mActivity, MyOrderRefundActivity.class);
				startActivityForResult(i, 1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 查询订单详情
	 */
	@SuppressLint("NewApi")
	public void getData() {
		// Every exit path below calls cancle so the loading indicator does not stay up.
		show(mActivity,"努力加载中");
		if (!Tool.getNetworkState(mActivity)) {
			Toast.makeText(mActivity, getResources().getString(R.string.nonetwork),
					Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}

		Map<String, String> params = new HashMap<String, String>();

		JSONObject jsonObject = new JSONObject();

		try {

			 // The id goes in as an int; if building the JSON fails, params stays an empty map and
			 // the request is still posted.
			 jsonObject.put("orderId", mId);

			params = MD5Util.getParams(jsonObject.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils.post().params(params).url(Contants.MY_ORDER_DETAIL).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						Log.i("请求失败", "请求失败");
						cancle(mActivity);
						Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, int id) {
						cancle(mActivity);
						Tool.longLog("订单详情response=", response);
						Tool.longLog("订单详情url=", Contants.MY_ORDER_DETAIL);
						myOrderShopBean2 = new MyOrderShopBean2();
						myOrderShopBean2 = new Gson().fromJson(response, MyOrderShopBean2.class);
						// Only ret 1 updates the screen; any other ret leaves the previous
						// rendering in place without a message.
						if (myOrderShopBean2.getRet() == 1) {

							mBean = myOrderShopBean2.getData();
							setData(mBean);
						}
					}
				});
	}

	/**
	 * 支付方式弹出框
	 */
	private void showPayTypeWindow(View view) {
		// A new popup is made for each showing, wired to the shared click and radio listeners and
		// to the current payTypeList.
		popupWindowPayType = new PayTypePopupWindow(mActivity, payclickListener,
				paycheckchangeListener, payTypeList);
		popupWindowPayType.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private View.OnClickListener payclickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cancel only closes the popup; confirm closes it and starts payData with whatever
			// mpayType holds at that moment.
			if (v.getId() == R.id.cancel_button) {
				// 关闭
				if (popupWindowPayType != null) {
					popupWindowPayType.dismiss();
				}

			} else if (v.getId() == R.id.sure_button) {
				// 提交
				if (popupWindowPayType != null) {
					popupWindowPayType.dismiss();
				}
				payData(mBean);
			}
		}
	};

	private RadioGroup.OnCheckedChangeListener paycheckchangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// The checked radio id maps to mpayType: Alipay to 0, WeChat to 1; other ids leave it
			// unchanged.
			if (checkedId == R.id.radiogroup_alipay) {
				popupWindowPayType.radiogroupAlipay.setChecked(true);
				mpayType = 0;
			} else if (checkedId == R.id.radiogroup_wx) {
				popupWindowPayType.radiogroupWx.setChecked(true);
				mpayType = 1;
			}
		}
	};

	/**
	 * 统计处于退款中的商品数
	 */
	public int getClickState() {
		// Counts one per goods row that blocks review, delete, cancel or receipt. In state 20 the
		// order-level seller_state is tested once per row, so an order in refund with 3 goods
		// returns 3. In state 30, and in state 40 with evaluation 0 or 1, each row counts when its
		// seller_state is "1", or "2" with refund_state "2". Example: state 30 with rows ("1"),
		// ("2", refund "3") and ("") returns 1. States 0 and 10, and evaluation 2 or other, always
		// return 0.
		int num = 0;
		for (int i = 0; i < mBean.getOrderGoods().size(); i++) {
			MyOrderGoodBean bean = mBean.getOrderGoods().get(i);
			if (mBean.getOrder_state() == 0) { // 已取消

			} else if (mBean.getOrder_state() == 10) { // 等待付款

			} else if (mBean.getOrder_state() == 20) { // 等待卖家发货
				if (TextUtils.isEmpty(mBean.getSeller_state())) {

				} else {
					if (mBean.getSeller_state().equals("1")) { // 退款中
						num++;
					} else if (mBean.getSeller_state().equals("2")) {

					} else if (mBean.getSeller_state().equals("3")) {

					}
				}

			} else if (mBean.getOrder_state() == 30) { // 卖家已发货
				if (TextUtils.isEmpty(bean.getSeller_state())) {

				} else {
					if (bean.getSeller_state().equals("1")) { // 退款中
						num++;
					} else if (bean.getSeller_state().equals("2")) {
						if (bean.getRefund_state().equals("2")) {
							num++;
						} else if (bean.getRefund_state().equals("3")) {

						}
					} else if (bean.getSeller_state().equals("3")) {

					}
				}

			} else if (mBean.getOrder_state() == 40) { // 交易成功
				if (mBean.getEvaluation_state() == 0) { // 可以评价

					if (TextUtils.isEmpty(bean.getSeller_state())) {

					} else {
						if (bean.getSeller_state().equals("1")) { // 退款中
							num++;
						} else if (bean.getSeller_state().equals("2")) {
							if (bean.getRefund_state().equals("2")) {
								num++;
							} else if (bean.getRefund_state().equals("3")) {

							}
						} else if (bean.getSeller_state().equals("3")) {

						}
					}
				} else if (mBean.getEvaluation_state() == 1) {
					if (TextUtils.isEmpty(bean.getSeller_state())) {

					} else {
						if (bean.getSeller_state().equals("1")) { // 退款中
							num++;
						} else if (bean.getSeller_state().equals("2")) {
							if (bean.getRefund_state().equals("2")) {
								num++;
							} else if (bean.getRefund_state().equals("3")) {

							}
						} else if (bean.getSeller_state().equals("3")) {

						}
					}

				} else if (mBean.getEvaluation_state() == 2) {

				} else {
					Log.d("订单状态1==", "默认好评了");
				}
			}
		}

		return num;
	}

	/**
	 * 商品订单显示
	 * 
	 * @param bean
	 */
	public void setData(MyOrderShopBean bean) {
		// A null order is ignored and the screen keeps its previous contents.
		if (bean != null) {

			morderSnTextview.setText("订单编号：" + bean.getOrder_sn());

			mtvName.setText(bean.getReciver_name());
			mtvTel.setText(bean.getMob_phone());
			// Area and street are joined with a single space.
			mtvAddress.setText(bean.getArea() + " " + bean.getStreet());
			if (!TextUtils.isEmpty(bean.getOrder_message())) {
				mremarkTextview.setVisibility(View.VISIBLE);
				mremarkTextview.setText("备注信息：" + bean.getOrder_message());
			} else {
				mremarkTextview.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(bean.getInvoiceTitle())) {
				mInvoiceTextview.setVisibility(View.VISIBLE);
				mInvoiceTextview.setText("发票信息：" + bean.getInvoiceTitle());
			} else {
				mInvoiceTextview.setVisibility(View.GONE);
			}
			// Status text first; an order_state outside 0, 10, 20, 30 and 40 leaves the status,
			// the logistics row and both buttons as the previous render set them.
			if (bean.getOrder_state() == 0) { // 已取消
				if (!TextUtils.isEmpty(bean.getSeller_state())) {

					if (bean.getSeller_state().equals("2")) {

						// For cancelled orders the order-level refund_state1 picks the text: "1"
						// or "2" reads as in refund, anything else as refund finished.
						if (bean.getRefund_state1().equals("2")
								|| bean.getRefund_state1().equals("1")) { // 退款中
							mtvState.setText("订单状态：交易取消（退款中）");

						} else if (bean.getRefund_state1().equals("3")) { // 退款完成
							mtvState.setText("订单状态：交易取消（退款已完成）");
						} else {
							mtvState.setText("订单状态：交易取消（退款已完成）");
						}

					} else if (bean.getSeller_state().equals("3")) {
						mtvState.setText("订单状态：交易取消（退款失败）");
					}
					// Checked after the seller_state branch so that a locked order always reads as
					// in refund, overriding the text set above.
					if (bean.isLock_state()) {
						mtvState.setText("订单状态：交易取消（退款中）");
					}

				} else {
					mtvState.setText("订单状态：交易取消");
				}
				mlogisticsRelativelayout.setVisibility(View.GONE);

			} else if (bean.getOrder_state() == 10) { // 等待付款

				mtvState.setText("订单状态：等待付款");
				mlogisticsRelativelayout.setVisibility(View.GONE);
			} else if (bean.getOrder_state() == 20) { // 等待卖家发货
				if (TextUtils.isEmpty(bean.getSeller_state())) {
					mtvState.setText("订单状态：等待卖家发货");
					
				} else {

					if (bean.getSeller_state().equals("1")) { // 退款中
						mtvState.setText("订单状态：退款中");

					} else if (bean.getSeller_state().equals("2")) { // 退款已完成

						if (bean.getRefund_state1().equals("2")) { // 退款中
							mtvState.setText("订单状态：退款中");

						} else if (bean.getRefund_state1().equals("3")) { // 退款已完成
							mtvState.setText("订单状态：退款已完成");
						} else {
							mtvState.setText("订单状态：退款已完成");
						}

					} else if (bean.getSeller_state().equals("3")) {
						mtvState.setText("订单状态：退款失败");
					}

				}
				// Same override as in state 0: a locked order shows "退款中" whatever seller_state
				// says.
				if (bean.isLock_state()) {
					mtvState.setText("订单状态：退款中");
				}

				mlogisticsRelativelayout.setVisibility(View.GONE);
			} else if (bean.getOrder_state() == 30) { // 卖家已发货

				mtvState.setText("订单状态：卖家已发货");
				// 查看物流
				mlogisticsRelativelayout.setVisibility(View.VISIBLE);
			} else if (bean.getOrder_state() == 40) {// 交易成功
				if (bean.getEvaluation_state() == 0) {
					mtvState.setText("订单状态：待评价");
				} else if (bean.getEvaluation_state() == 1) {
					mtvState.setText("订单状态：交易成功");
				} else if (bean.getEvaluation_state() == 2) {
					mtvState.setText("订单状态：交易成功");
				} else {
					mtvState.setText("订单状态：交易成功");
					Log.d("订单状态2==", "默认好评了");
				}

				// 查看物流
				mlogisticsRelativelayout.setVisibility(View.VISIBLE);
			}

			// Second pass over the same states picks the button labels; onClick compares against
			// these exact strings.
			if (bean.getOrder_state() == 0) { // 已取消
				// 删除订单
				tv_button.setText("删除订单");
				tv_button.setVisibility(View.VISIBLE);
				tv_button1.setVisibility(View.GONE);
			} else if (bean.getOrder_state() == 10) { // 等待付款
				// 立即付款
				// 取消订单
				tv_button.setText("立即付款");
				tv_button1.setText("取消订单");
				tv_button.setVisibility(View.VISIBLE);
				tv_button1.setVisibility(View.VISIBLE);
			} else if (bean.getOrder_state() == 20) { // 等待卖家发货
				// With no seller_state the only action is a whole-order refund; seller_state "1"
				// or "2" hides both buttons, and "3" offers to apply again.
				if (TextUtils.isEmpty(bean.getSeller_state())) {
					tv_button.setText("申请退款");
					tv_button.setVisibility(View.VISIBLE);
					tv_button1.setVisibility(View.GONE);
				} else {

					if (bean.getSeller_state().equals("1")) { // 退款中

						tv_button.setVisibility(View.GONE);
						tv_button1.setVisibility(View.GONE);
					} else if (bean.getSeller_state().equals("2")) { // 退款已完成
						tv_button.setVisibility(View.GONE);
						tv_button1.setVisibility(View.GONE);

					} else if (bean.getSeller_state().equals("3")) {
						tv_button.setText("退款失败再申请");
						tv_button.setVisibility(View.VISIBLE);
						tv_button1.setVisibility(View.GONE);
					}

				}

			} else if (bean.getOrder_state() == 30) { // 卖家已发货
				// 确认收货
				// 查看物流
				tv_button.setText("确认收货");
				tv_button1.setText("查看物流");
				tv_button.setVisibility(View.VISIBLE);
				tv_button1.setVisibility(View.VISIBLE);
			} else if (bean.getOrder_state() == 40) {// 交易成功

				// Evaluation 0 offers a review; every other evaluation value offers delete, and
				// all four branches show the logistics button.
				if (bean.getEvaluation_state() == 0) {
					// 立即评价
					// 查看物流
					tv_button.setText("立即评价");
					tv_button1.setText("查看物流");
					tv_button.setVisibility(View.VISIBLE);
					tv_button1.setVisibility(View.VISIBLE);
				} else if (bean.getEvaluation_state() == 1) {

					// 删除订单
					// 查看物流
					tv_button.setText("删除订单");
					tv_button1.setText("查看物流");
					tv_button.setVisibility(View.VISIBLE);
					tv_button1.setVisibility(View.VISIBLE);
				} else if (bean.getEvaluation_state() == 2) {

					// 删除订单
					// 查看物流
					tv_button.setText("删除订单");
					tv_button1.setText("查看物流");
					tv_button.setVisibility(View.VISIBLE);
					tv_button1.setVisibility(View.VISIBLE);
				} else {
					Log.d("订单状态3==", "默认好评了");
					// 删除订单
					// 查看物流
					tv_button.setText("删除订单");
					tv_button1.setText("查看物流");
					tv_button.setVisibility(View.VISIBLE);
					tv_button1.setVisibility(View.VISIBLE);
				}

			}

			// Goods total adds voucher_price back onto goods_amount, so the line shows the price
			// before the voucher.
			sum_goods_textview.setText("¥" + PriceCalculationTool.priceFormat(bean.getGoods_amount()+bean.getVoucher_price()));
			sum_ems_textview.setText("¥" + PriceCalculationTool.priceFormat(bean.getShipping_fee()));
			
			// 优惠券金额
			double pop = bean.getGoods_amount() + bean.getShipping_fee()
					+ bean.getStore_tax_total() + bean.getVoucher_price()-bean.getOrder_amount();
			cumpon_textview.setText("-¥" + PriceCalculationTool.priceFormat(pop));

			sum_order_textview.setText("¥" + PriceCalculationTool.priceFormat(bean.getOrder_amount()));

			// The tax row appears only when is_mode is above zero, although store_tax_total
			// already enters the discount sum above in every case.
			if (bean.getIs_mode() > 0) {
				sum_tax_rl.setVisibility(View.VISIBLE);
				sum_tax_textview.setText("¥"
						+ PriceCalculationTool.priceFormat(bean.getStore_tax_total()));
			} else {
				sum_tax_rl.setVisibility(View.GONE);
			}

			// Cancelled orders hide the whole payment breakdown; every other state shows it, and
			// each row inside follows its own amount.
			if (bean.getOrder_state() == 0) {
				pay_ly.setVisibility(View.GONE);
			} else {
				pay_ly.setVisibility(View.VISIBLE);

				// Each balance row (rcb, pd, card) appears when its amount is positive.
				if (bean.getRcb_amount() > 0) {
					rcb_rl.setVisibility(View.VISIBLE);
					rcb_textview.setText("¥"
							+ PriceCalculationTool.priceFormat(bean.getRcb_amount()));
				} else {
					rcb_rl.setVisibility(View.GONE);
				}

				if (bean.getPd_amount() > 0) {
					pd_rl.setVisibility(View.VISIBLE);
					pd_textview.setText("¥"
							+ PriceCalculationTool.priceFormat(bean.getPd_amount()));
				} else {
					pd_rl.setVisibility(View.GONE);
				}

				if (bean.getCard_amount() > 0) {
					rl_mealcard.setVisibility(View.VISIBLE);
					tv_mealcard_money
							.setText("¥"
									+ PriceCalculationTool.priceFormat(bean
											.getCard_amount()));
				}

				// The online amount is what remains after the balances. Example: order_amount 115,
				// pd 30, rcb 0, card 10 gives 75 on the Alipay or WeChat row; "wx_saoma" is shown
				// on the WeChat row too, and any other code hides both rows.
				if (bean.getPayment_code().equals("alipay")) { // 线上支付
					alipay_rl.setVisibility(View.VISIBLE);
					wxpay_rl.setVisibility(View.GONE);
					alipay_textview
							.setText("¥"
									+ PriceCalculationTool.priceFormat(bean
											.getOrder_amount() - bean.getPd_amount()
											- bean.getRcb_amount() - bean.getCard_amount()));
				} else if (bean.getPayment_code().equals("wxpay")
						|| bean.getPayment_code().equals("wx_saoma")) {
					alipay_rl.setVisibility(View.GONE);
					wxpay_rl.setVisibility(View.VISIBLE);
					wxpay_textview
							.setText("¥"
									+ PriceCalculationTool.priceFormat(bean
											.getOrder_amount() - bean.getPd_amount()
											- bean.getRcb_amount() - bean.getCard_amount()));
				} else {
					alipay_rl.setVisibility(View.GONE);
					wxpay_rl.setVisibility(View.GONE);
				}
			}
			// A time of 0 hides its line; otherwise Tool.getTime formats it with the pattern
			// given.
			if (bean.getAdd_time() == 0) {
				order_time_textview.setVisibility(View.GONE);
			} else {
				order_time_textview.setVisibility(View.VISIBLE);
				order_time_textview.setText("下单时间："
						+ Tool.getTime(bean.getAdd_time(), "yyyy-MM-dd HH:mm:ss"));
			}
			if (bean.getPayment_time() == 0) {
				pay_time_textview.setVisibility(View.GONE);
			} else {
				pay_time_textview.setVisibility(View.VISIBLE);
				pay_time_textview.setText("支付时间："
						+ Tool.getTime(bean.getPayment_time(), "yyyy-MM-dd HH:mm:ss"));
			}
			if (bean.getShipping_time() == 0) {
				send_time_textview.setVisibility(View.GONE);
			} else {
				send_time_textview.setVisibility(View.VISIBLE);
				send_time_textview.setText("发货时间："
						+ Tool.getTime(bean.getShipping_time(), "yyyy-MM-dd HH:mm:ss"));
			}
			
			
			mlogisticsContentTextview.setText(bean.getE_name());
			mlogisticsTimeTextview.setText(bean.getE_name());

			ArrayList<MyOrderGoodBean> list = new ArrayList<MyOrderGoodBean>();

			list = bean.getOrderGoods();

			// 更新listView
			if (mAdapter == null) {
				mAdapter = new ListViewAdapter(mActivity, list);
				mlistView.setAdapter(mAdapter);
			} else {
				mAdapter.list = list;
				mAdapter.notifyDataSetChanged();
			}
			// Runs after the adapter holds the new list, so it sizes the ListView from the current
			// rows.
			Tool.setListViewHeightBasedOnChildren(mlistView);
		}

	}

	/**
	 * 取消订单
	 */
	@SuppressLint("NewApi")
	public void cancelOrderData(MyOrderShopBean bean) {
		// Shows progress before the network check, and the no-network path cancels it again.
		show(mActivity,"正在提交");

		if (!Tool.getNetworkState(this)) {

			Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork),
					Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}
		HttpClient mHttpClient = new HttpClient();
		Map<String, String> params = new HashMap<String, String>();

		JSONObject jsonObject = new JSONObject();

		try {
			// Member id and name are added only when a user id is stored; the order id and "info"
			// are always sent.
			if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
				jsonObject.put("memberId",
						PreferencesUtils.getStringPreferences(mActivity, "userId"));
				jsonObject.put("memberName",
						PreferencesUtils.getStringPreferences(mActivity, "userName"));
			}
			jsonObject.put("orderId", bean.getOrder_id());
			jsonObject.put("info", "sssss");

			params = MD5Util.getParams(jsonObject.toString());

			// The reply reaches cancelOrderjobCallback, which passes it to cancelOrderhandler.
			mHttpClient.postRequest(cancelOrderjobCallback, params, Contants.MY_ORDER_CANCEL);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Created on the thread that builds the activity, so handleMessage runs on the UI thread and
	 * may touch views and toasts.
	 */
	private Handler cancelOrderhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 500:

				// On success: toast, reload this order, tell other screens through "REFRESH", then
				// drop the progress indicator.
				Toast.makeText(getApplicationContext(), "订单取消成功", Toast.LENGTH_SHORT).show();

				refreshData();

				Intent i = new Intent();
				i.setAction("REFRESH");
				sendBroadcast(i);

				cancle(mActivity);
				break;

			case 502:

				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;

			case 503:

				// 503 marks an exception while posting the success message; nothing is shown.
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Translates the HttpClient job into handler codes: 500 on success, 502 with job.errorMsg on
	 * failure, 503 if sending the success message throws.
	 */
	private JobCallback cancelOrderjobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob job) {

			if (job.isSuccess) {
				try {
					Message m = cancelOrderhandler.obtainMessage(500);
					m.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					cancelOrderhandler.obtainMessage(503).sendToTarget();
				}

			} else {

				Message m = cancelOrderhandler.obtainMessage(502);
				m.obj = job.errorMsg;
				m.sendToTarget();
			}
		}
	};

	/**
	 * 删除订单
	 */
	@SuppressLint("NewApi")
	public void delOrderData(MyOrderShopBean bean) {
		// Deleting needs only the order id; no member fields are sent.
		show(mActivity,"正在提交");

		if (!Tool.getNetworkState(this)) {

			Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork),
					Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}
		HttpClient mHttpClient = new HttpClient();
		Map<String, String> params = new HashMap<String, String>();

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("orderId", bean.getOrder_id());

			params = MD5Util.getParams(jsonObject.toString());

			mHttpClient.postRequest(delOrderjobCallback, params, Contants.MY_ORDER_DEL);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private Handler delOrderhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 500:

				// Other screens are told to refresh, then this screen closes, since the deleted
				// order can no longer be shown; no toast is shown.
				Intent i = new Intent();
				i.setAction("REFRESH");
				sendBroadcast(i);

				cancle(mActivity);
				finish();
				break;

			case 502:

				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;

			case 503:

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Same code mapping as cancelOrderjobCallback, aimed at delOrderhandler.
	 */
	private JobCallback delOrderjobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob job) {

			if (job.isSuccess) {
				try {
					Message m = delOrderhandler.obtainMessage(500);
					m.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					delOrderhandler.obtainMessage(503).sendToTarget();
				}

			} else {

				Message m = delOrderhandler.obtainMessage(502);
				m.obj = job.errorMsg;
				m.sendToTarget();
			}
		}
	};

	/**
	 * 确认收货
	 */
	@SuppressLint("NewApi")
	public void sureOrderAccept(MyOrderShopBean bean) {
		show(mActivity,"正在提交");

		if (!Tool.getNetworkState(this)) {

			Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork),
					Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}
		try {
			HttpClient mHttpClient = new HttpClient();
			Map<String, String> params = new HashMap<String, String>();

			JSONObject jsonObject = new JSONObject();
			// Only the order id is sent to confirm receipt.
			jsonObject.put("orderId", bean.getOrder_id());

			params = MD5Util.getParams(jsonObject.toString());

			mHttpClient.postRequest(sureOrderAcceptjobCallback, params,
					Contants.MY_ORDER_SURE_ACCEPT);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private JobCallback sureOrderAcceptjobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob job) {

			if (job.isSuccess) {
				try {
					Message m = sureOrderAccepthandler.obtainMessage(500);
					// The reply body rides in obj, but the 500 branch of sureOrderAccepthandler
					// does not read it.
					m.obj = job.jsonString;
					m.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					sureOrderAccepthandler.obtainMessage(503).sendToTarget();
				}

			} else {

				Message m = sureOrderAccepthandler.obtainMessage(502);
				m.obj = job.errorMsg;
				m.sendToTarget();
			}
		}
	};

	private Handler sureOrderAccepthandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 500:

				Intent i = new Intent();
				i.setAction("REFRESH");
				sendBroadcast(i);

				// Reloads the order; getData shows and then cancels its own progress indicator,
				// which also clears the one shown by sureOrderAccept.
				refreshData();
				break;

			case 502:

				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;

			case 503:

				break;

			default:
				break;
			}
		}
	};

	/**
	 * 
	 * 付款接口
	 */
	@SuppressLint("NewApi")
	public void payData(MyOrderShopBean bean) {

		show(mActivity,"正在提交");

		if (!Tool.getNetworkState(this)) {

			Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork),
					Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}

		Map<String, String> params = new HashMap<String, String>();

		JSONObject jsonObject = new JSONObject();

		try {

			// Unlike cancelOrderData, member id and name are sent even when no user id is stored.
			jsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
			jsonObject.put("memberName",
					PreferencesUtils.getStringPreferences(mActivity, "userName"));
			jsonObject.put("type", "1");
			// pdrPaymentCode and pdrPaymentName follow mpayType; a value other than 0 or 1 sends
			// neither.
			if (mpayType == 0) {

				jsonObject.put("pdrPaymentCode", "alipay");
				jsonObject.put("pdrPaymentName", "支付宝");
			} else if (mpayType == 1) {

				jsonObject.put("pdrPaymentCode", "wxpay");
				jsonObject.put("pdrPaymentName", "微信");
			}
			jsonObject.put("orderId", bean.getOrder_id());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Built outside the try, so a JSONException still posts whatever fields were already put.
		params = MD5Util.getParams(jsonObject.toString());

		OkHttpUtils.post().params(params).url(Contants.PAY).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						Log.i("请求失败", "请求失败");
						cancle(mActivity);
						Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, int id) {
						cancle(mActivity);
						Tool.longLog("支付response=", response);
						Tool.longLog("支付url=", Contants.PAY);
						try {

							JSONObject jo = new JSONObject(response);

							int ret = jo.getInt("ret");

							// With ret 1 the "data" string is the payment payload; mpayType as
							// read now, not when payData started, chooses Alipay or WeChat. Any
							// other ret ends silently.
							if (ret == 1) {
								String data = jo.getString("data");

								if (mpayType == 0) {
									goAliPay(data);
								} else if (mpayType == 1) {
									goWxPay(data);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * PayTask.pay blocks until the payment screen returns, so it runs on a new thread and posts
	 * its result string to payhandler under SDK_PAY_FLAG.
	 */
	private void goAliPay(final String payInfo){
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(mActivity);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				payhandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	/**
	 * Handles both payjobCallback results (500, 502, 503) and the Alipay result (SDK_PAY_FLAG) on
	 * the UI thread.
	 */
	private Handler payhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// A 500 carries the job's reply in obj and hands it on as the pay payload, picking the
			// path from mpayType.
			case 500:
				if (mpayType == 0) {
					goAliPay((String)msg.obj);
				} else if (mpayType == 1) {
					goWxPay((String)msg.obj);
				}
				cancle(mActivity);
				break;

			case 502:

				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;
			case SDK_PAY_FLAG:
				// PayResult splits the string returned by PayTask into status and result fields.
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
					// On "9000": toast, broadcast "REFRESH" to other screens and reload this
					// order; "8000" only toasts, and every other status shows nothing.
					Intent i = new Intent();
					i.setAction("REFRESH");
					sendBroadcast(i);

					refreshData();

				} else {
					// 支付宝支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();

					}
				}
				break;

			case 503:

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Same code mapping as the other job callbacks, aimed at payhandler with the reply body in obj
	 * on success.
	 */
	private JobCallback payjobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob job) {

			if (job.isSuccess) {
				try {
					Message m = payhandler.obtainMessage(500);
					m.obj = job.jsonString;
					m.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					payhandler.obtainMessage(503).sendToTarget();
				}

			} else {

				Message m = payhandler.obtainMessage(502);
				m.obj = job.errorMsg;
				m.sendToTarget();
			}
		}
	};
	public void goWxPay(String wx_data){
		try {

			PayReq req = null;
			JSONObject jo = new JSONObject(wx_data);
			// A payload that carries "retcode" is not sent to WeChat; otherwise every listed field
			// must be present, or getString throws and the catch skips the request.
			if(!jo.has("retcode" )){
				req = new PayReq();

				req.appId = jo.getString("appid");
				req.partnerId = jo.getString("partnerid");
				req.prepayId = jo.getString("prepayid");
				req.nonceStr = jo.getString("noncestr");
				req.timeStamp = jo.getString("timestamp");
				req.packageValue = jo.getString("package");
				req.sign = jo.getString("sign");
				req.extData = "app data"; // optional
				// Hands the request to WeChat; success reaches this screen only through the
				// "pay_success_weixin" broadcast that MyBroadcastReciver listens for.
				api.sendReq(req);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void refreshData() {

		// Single reload entry point used after cancel, receipt, payment, the WeChat broadcast and
		// returning child screens.
		getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads after any child screen returns, whatever the request or result code.
		refreshData();
	}

	/**
	 * listview自定义Adapter
	 * 
	 */
	class ListViewAdapter extends BaseAdapter {
		/**
		 * Looked up by position in getView, but nothing in this class puts into it, so unless
		 * setHashMap supplies a filled map each getView call inflates a new row with a new holder.
		 */
		HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
		class ViewHolder {
			ImageView iv_tag;
			RelativeLayout shop_rl;
			TextView shoptextView;
			LinearLayout order_good_layout;
			LinearLayout order_gift_layout;
			TextView order_gift_name_tv;
			TextView order_gift_count_tv;
			ImageView imageView;
			ImageView imageview, iv_rub, iv_ziying;
			TextView textView, tv_good_name;
			TextView tv_num;
			TextView tv_num_sum;
			/** 产品规格规格 */
			TextView tv_spec;
			/** 产品价格 */
			TextView tv_price;
			TextView statetextView;
			TextView tv_sum, tv_EMS, tv_sum_cate_monery;
			TextView tv_sum_monery;
			/** 税费 */
			TextView tv_cate, tv_cate_monery;
			TextView refund_button;// 退货退款
		}

		private LayoutInflater mInflater;
		/**
		 * Public so setData can swap in a new goods list before notifyDataSetChanged.
		 */
		public ArrayList<MyOrderGoodBean> list;

		public ListViewAdapter(Context context, ArrayList<MyOrderGoodBean> list1) {
			// 根据传入进来的context上下文对象得到系统服务 LayoutInflater
			mInflater = LayoutInflater.from(context);
			list = list1;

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
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			View view;
			// convertView is not used; rows come only from hashMap or a fresh inflate.
			view = hashMap.get(position);
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.activity_my_order_detail_item, null);

				holder.shop_rl = (RelativeLayout) view.findViewById(R.id.shop_rl);
				holder.shoptextView = (TextView) view.findViewById(R.id.tv_shop_name);

				holder.order_good_layout = (LinearLayout) view.findViewById(R.id.order_good_layout);
				holder.order_gift_layout = (LinearLayout) view.findViewById(R.id.order_gift_layout);
				holder.order_gift_name_tv = (TextView) view.findViewById(R.id.order_gift_name_tv);
				holder.order_gift_count_tv = (TextView) view
						.findViewById(R.id.order_gift_count_tv);

				holder.imageview = (ImageView) view.findViewById(R.id.imageview);
				holder.iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
				holder.iv_rub = (ImageView) view.findViewById(R.id.iv_rub);
				holder.tv_good_name = (TextView) view.findViewById(R.id.tv_good_name);
				holder.tv_num = (TextView) view.findViewById(R.id.tv_num);
				holder.tv_spec = (TextView) view.findViewById(R.id.tv_spec);
				holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
				holder.tv_cate = (TextView) view.findViewById(R.id.tv_cate);
				holder.tv_cate_monery = (TextView) view.findViewById(R.id.tv_cate_monery);
				holder.refund_button = (TextView) view.findViewById(R.id.refund_button);
				holder.iv_ziying = (ImageView) view.findViewById(R.id.iv_ziying);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final MyOrderGoodBean bean = list.get(position);
			
			// Only the first row shows the store header, filled from mBean rather than the row
			// bean.
			if (position == 0) {
				holder.shop_rl.setVisibility(View.VISIBLE);
				int is_own_shop = mBean.getIs_own_shop();
				System.out.println("自营==" + is_own_shop);
				// Own-shop orders show iv_ziying; the plain store name set last is the text that
				// stays on the view.
				if (is_own_shop == 1) {
					// 是自营商品
					System.out.println("是自营商品--");
					holder.shoptextView.setText(Html.fromHtml(
							TextUtils.htmlEncode(mBean.getStore_name())
									+ " <img src=\""
									+ R.drawable.ziying
									+ "\" />", imageGetter, null));
					holder.shoptextView.setText(mBean.getStore_name());
					holder.iv_ziying.setVisibility(View.VISIBLE);
				} else {
					// 不是自营商品
					System.out.println("不是自营商品--");
					holder.shoptextView.setText(mBean.getStore_name());
					holder.iv_ziying.setVisibility(View.GONE);
				}
				
				
				holder.shop_rl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent();
						i.setClass(mActivity, ShopActivity.class);
						// Opens the store page with the first row's store_id.
						i.putExtra("id", bean.getStore_id());
						startActivity(i);
					}
				});
				
			} else {
				holder.shop_rl.setVisibility(View.GONE);
			}

			// Goods type "5" rows use the gift layout. The first gift after a normal row gets the
			// "赠品：" prefix and following gifts get spaces in its place, e.g. types 1, 5, 5 give
			// "赠品：name" then "           name". A gift at position 0 gets no name text.
			if (bean.getGoods_type().equals("5")) {
				holder.order_good_layout.setVisibility(View.GONE);
				holder.order_gift_layout.setVisibility(View.VISIBLE);
				if (position > 0) {
					if (!list.get(position-1).getGoods_type().equals("5")) {
						holder.order_gift_name_tv.setText("赠品："+bean.getGoods_name());
					} else {
						holder.order_gift_name_tv.setText("           "+bean.getGoods_name());
					}
				}
				holder.order_gift_count_tv.setText("x"+bean.getGoods_num());
			} else {
				holder.order_good_layout.setVisibility(View.VISIBLE);
				holder.order_gift_layout.setVisibility(View.GONE);
			}
			
			String goodSpec = bean.getGoods_spec();
			// The literal text "null" is treated like an empty spec and nothing is set.
			if (TextUtils.isEmpty(goodSpec) || goodSpec.equals("null")) {
				
			} else {
				holder.tv_spec.setText("规格：" + bean.getGoods_spec());
			}
			// 税金
			holder.tv_cate_monery.setText("税金："
					+ PriceCalculationTool.priceFormat(bean.getGoods_tax()));

			// 税率
			double taxrate = bean.getTax_rate() * 100;
			System.out.println("税率==" + taxrate);
			holder.tv_cate.setText("税率：" + PriceCalculationTool.priceFormat(taxrate) + "%");

			holder.tv_num.setText("x" + bean.getGoods_num());

			// Tax amount and rate rows show only for is_mode 1 or 2, the same two values that set
			// a trade tag below.
			if (bean.getIs_mode() == 2 || bean.getIs_mode() == 1) {
				holder.tv_cate_monery.setVisibility(View.VISIBLE);
				holder.tv_cate.setVisibility(View.VISIBLE);
			} else {
				holder.tv_cate_monery.setVisibility(View.GONE);
				holder.tv_cate.setVisibility(View.GONE);
			}

			// 商品图片
			if (!TextUtils.isEmpty(bean.getGoods_image())) {

				// URL is GOODS_IMAGE, then the part Tool.getImageData derives from the file name,
				// a slash and the file name; without an image name nothing is loaded.
				String imageurl = Contants.GOODS_IMAGE
						+ Tool.getImageData(bean.getGoods_image()) + "/" + bean.getGoods_image();
				imageurl = Tool.formatImageurl(imageurl);
				ImageDownloadUtil.getImage(holder.imageview, imageurl, 200, 100,
						R.drawable.goods_default);
			}

			if (bean.getIs_mode() == 2) { // 跨境商品
				holder.iv_tag.setVisibility(View.VISIBLE);
				holder.iv_tag.setImageResource(R.drawable.cross_tag2);
			} else if (bean.getIs_mode() == 1) { // 保税商品
				holder.iv_tag.setVisibility(View.VISIBLE);
				holder.iv_tag.setImageResource(R.drawable.bonded1);
			} else { // 非国际贸易商品
				holder.iv_tag.setVisibility(View.GONE);
			}

			// When is_fcode is "1", an inline image is put before the name; its src is the
			// drawable resource id, which imageGetter parses back into a Drawable.
			String fstr = bean.getIs_fcode(); // 是否是F码
			System.out.println("订单详情页is_fcode=" + fstr);
			if (!TextUtils.isEmpty(fstr)) {
				if (fstr.equals("1")) {
					String str = "<img src=\"" + R.drawable.ic_fcode + "\" /> "
							+ bean.getGoods_name();
					holder.tv_good_name.setText(Html.fromHtml(str, imageGetter, null));
				} else {
					holder.tv_good_name.setText(bean.getGoods_name());
				}
			} else {
				System.out.println("F码为空");
				holder.tv_good_name.setText(bean.getGoods_name());
			}
			holder.tv_price.setText("¥"
					+ PriceCalculationTool.priceFormat(bean.getGoods_price()));
			// iv_rub shows when goods_storage is 0 or below.
			if (bean.getGoods_storage() > 0) {
				holder.iv_rub.setVisibility(View.GONE);
			} else {
				holder.iv_rub.setVisibility(View.VISIBLE);
			}

			// refund_button

			if (mBean.getOrder_state() == 0) {
				if (TextUtils.isEmpty(bean.getSeller_state())) {
					holder.refund_button.setVisibility(View.GONE);
				} else {
					holder.refund_button.setVisibility(View.VISIBLE);

					if (bean.getSeller_state().equals("1")) { // 退款中
						holder.refund_button.setText("退货退款中");
						holder.refund_button.setBackgroundResource(R.drawable.transparent);
					} else if (bean.getSeller_state().equals("2")) { // 退款完成
						// refund_state "1" or "2" reads as still in progress; "3" and any other
						// value read as finished.
						if (bean.getRefund_state().equals("2")
								|| bean.getRefund_state().equals("1")) {
							holder.refund_button.setText("退货退款中");
							holder.refund_button
									.setBackgroundResource(R.drawable.transparent);
						} else if (bean.getRefund_state().equals("3")) {
							holder.refund_button.setText("退货退款已完成");
							holder.refund_button
									.setBackgroundResource(R.drawable.transparent);
						} else {
							holder.refund_button.setText("退货退款已完成");
							holder.refund_button
									.setBackgroundResource(R.drawable.transparent);
						}

					} else if (bean.getSeller_state().equals("3")) {
						holder.refund_button.setText("退货退款失败再申请");
						holder.refund_button.setBackgroundResource(R.drawable.gray_kuang);
						holder.refund_button.setTextColor(getResources().getColor(
								R.color.text_color_light));
					}
				}
			} else if (mBean.getOrder_state() == 10) { // 等待付款

			} else if (mBean.getOrder_state() == 20) { // 等待卖家发货

			} else if (mBean.getOrder_state() == 30) { // 卖家已发货
				holder.refund_button.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(bean.getSeller_state())) {
					// An empty seller_state offers "申请退货退款", one of the two labels the click
					// listener below acts on.
					holder.refund_button.setText("申请退货退款");
					holder.refund_button.setBackgroundResource(R.drawable.gray_kuang);
				} else {

					if (bean.getSeller_state().equals("1")) { // 退款中
						holder.refund_button.setText("退货退款中");
						holder.refund_button.setBackgroundResource(R.drawable.transparent);
					} else if (bean.getSeller_state().equals("2")) { // 退款完成
						if (bean.getRefund_state().equals("2")
								|| bean.getRefund_state().equals("1")) {
							holder.refund_button.setText("退货退款中");
							holder.refund_button
									.setBackgroundResource(R.drawable.transparent);
						} else if (bean.getRefund_state().equals("3")) {
							holder.refund_button.setText("退货退款已完成");
							holder.refund_button
									.setBackgroundResource(R.drawable.transparent);
						} else {
							holder.refund_button.setText("退货退款已完成");
							holder.refund_button
									.setBackgroundResource(R.drawable.transparent);
						}

					} else if (bean.getSeller_state().equals("3")) {
						holder.refund_button.setText("退货退款失败再申请");
						holder.refund_button.setBackgroundResource(R.drawable.gray_kuang);
						holder.refund_button.setTextColor(getResources().getColor(
								R.color.text_color_light));
					}
				}

			} else if (mBean.getOrder_state() == 40) {// 交易成功
				if (mBean.getEvaluation_state() == 0) {
					// Set to GONE before the text is set, so for state 40 rows the label never
					// shows and the button cannot be tapped.
					holder.refund_button.setVisibility(View.GONE);

					if (TextUtils.isEmpty(bean.getSeller_state())) {
						holder.refund_button.setText("申请退货退款");
						holder.refund_button.setBackgroundResource(R.drawable.gray_kuang);
					} else {

						if (bean.getSeller_state().equals("1")) { // 退款中
							holder.refund_button.setText("退货退款中");
							holder.refund_button
									.setBackgroundResource(R.drawable.transparent);
						} else if (bean.getSeller_state().equals("2")) { // 退款完成
							if (bean.getRefund_state().equals("2")
									|| bean.getRefund_state().equals("1")) {
								holder.refund_button.setText("退货退款中");
								holder.refund_button
										.setBackgroundResource(R.drawable.transparent);
							} else if (bean.getRefund_state().equals("3")) {
								holder.refund_button.setText("退货退款已完成");
								holder.refund_button
										.setBackgroundResource(R.drawable.transparent);
							} else {
								holder.refund_button.setText("退货退款已完成");
								holder.refund_button
										.setBackgroundResource(R.drawable.transparent);
							}

						} else if (bean.getSeller_state().equals("3")) {
							holder.refund_button.setText("退货退款失败再申请");
							holder.refund_button.setBackgroundResource(R.drawable.gray_kuang);
							holder.refund_button.setTextColor(getResources().getColor(
									R.color.text_color_light));
						}
					}

				} else if (mBean.getEvaluation_state() == 1) {
					holder.refund_button.setVisibility(View.GONE);

					if (TextUtils.isEmpty(bean.getSeller_state())) {
						holder.refund_button.setText("申请退货退款");
						holder.refund_button.setBackgroundResource(R.drawable.gray_kuang);
					} else {

						if (bean.getSeller_state().equals("1")) { // 退款中
							holder.refund_button.setText("退货退款中");
							holder.refund_button
									.setBackgroundResource(R.drawable.transparent);
						} else if (bean.getSeller_state().equals("2")) { // 退款完成
							if (bean.getRefund_state().equals("2")
									|| bean.getRefund_state().equals("1")) {
								holder.refund_button.setText("退货退款中");
								holder.refund_button
										.setBackgroundResource(R.drawable.transparent);
							} else if (bean.getRefund_state().equals("3")) {
								holder.refund_button.setText("退货退款已完成");
								holder.refund_button
										.setBackgroundResource(R.drawable.transparent);
							} else {
								holder.refund_button.setText("退货退款已完成");
								holder.refund_button
										.setBackgroundResource(R.drawable.transparent);
							}

						} else if (bean.getSeller_state().equals("3")) {
							holder.refund_button.setText("退货退款失败再申请");
							holder.refund_button.setBackgroundResource(R.drawable.gray_kuang);
							holder.refund_button.setTextColor(getResources().getColor(
									R.color.text_color_light));
						}
					}

				} else if (mBean.getEvaluation_state() == 2) {
					holder.refund_button.setVisibility(View.GONE);

					if (TextUtils.isEmpty(bean.getSeller_state())) {
						holder.refund_button.setText("申请退货退款");
						holder.refund_button.setBackgroundResource(R.drawable.gray_kuang);
					} else {

						if (bean.getSeller_state().equals("1")) { // 退款中
							holder.refund_button.setText("退货退款中");
							holder.refund_button
									.setBackgroundResource(R.drawable.transparent);
						} else if (bean.getSeller_state().equals("2")) { // 退款完成
							if (bean.getRefund_state().equals("2")
									|| bean.getRefund_state().equals("1")) {
								holder.refund_button.setText("退货退款中");
								holder.refund_button
										.setBackgroundResource(R.drawable.transparent);
							} else if (bean.getRefund_state().equals("3")) {
								holder.refund_button.setText("退货退款已完成");
								holder.refund_button
										.setBackgroundResource(R.drawable.transparent);
							} else {
								holder.refund_button.setText("退货退款已完成");
								holder.refund_button
										.setBackgroundResource(R.drawable.transparent);
							}

						} else if (bean.getSeller_state().equals("3")) {
							holder.refund_button.setText("退货退款失败再申请");
							holder.refund_button.setBackgroundResource(R.drawable.gray_kuang);
							holder.refund_button.setTextColor(getResources().getColor(
									R.color.text_color_light));
						}
					}

				} else {
					Log.d("订单状态0==", "默认好评了");
					holder.refund_button.setVisibility(View.GONE);
					if (TextUtils.isEmpty(bean.getSeller_state())) {
						holder.refund_button.setText("申请退货退款");
						holder.refund_button.setBackgroundResource(R.drawable.gray_kuang);
					} else {

						if (bean.getSeller_state().equals("1")) { // 退款中
							holder.refund_button.setText("退货退款中");
							holder.refund_button
									.setBackgroundResource(R.drawable.transparent);
						} else if (bean.getSeller_state().equals("2")) { // 退款完成
							if (bean.getRefund_state().equals("2")
									|| bean.getRefund_state().equals("1")) {
								holder.refund_button.setText("退货退款中");
								holder.refund_button
										.setBackgroundResource(R.drawable.transparent);
							} else if (bean.getRefund_state().equals("3")) {
								holder.refund_button.setText("退货退款已完成");
								holder.refund_button
										.setBackgroundResource(R.drawable.transparent);
							} else {
								holder.refund_button.setText("退货退款已完成");
								holder.refund_button
										.setBackgroundResource(R.drawable.transparent);
							}

						} else if (bean.getSeller_state().equals("3")) {
							holder.refund_button.setText("退货退款失败再申请");
							holder.refund_button.setBackgroundResource(R.drawable.gray_kuang);
							holder.refund_button.setTextColor(getResources().getColor(
									R.color.text_color_light));
						}
					}

				}
			}

			// The holder is copied to a final local so the click listener can read the button's
			// label when tapped.
			final ViewHolder refundHolder = holder;
			holder.refund_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// 申请退款、退货
					if (refundHolder.refund_button.getText().toString().equals("申请退货退款")
							|| refundHolder.refund_button.getText().toString().equals("退货退款失败再申请")) {
						Intent i = new Intent();
						// The row bean carries the whole order's amount to the return screen.
						bean.setGood_order_amount(mBean.getOrder_amount());
						i.putExtra("bean", bean);
						i.setClass(mActivity, MyOrderRefundAndReturnGoodsActivity.class);
						startActivity(i);
					}
				}
			});

			return view;
		}

	}
	
	Html.ImageGetter imageGetter = new Html.ImageGetter() {            
        @Override            
        public Drawable getDrawable(String source) {                
            // The img src must be a resource id written as decimal digits; any other text makes
            // parseInt throw.
            int id = Integer.parseInt(source);                
            //根据id从资源文件中获取图片对象                
            Drawable d = getResources().getDrawable(id);                
            // Bounds are set to the intrinsic size so the inline image is drawn at its natural
            // size inside the text.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());                
            return d;            
        }        
    };

	/**
	 * Confirmation dialog for cancelling an order, shown by both cancel-order button paths in
	 * onClick.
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
			Button cancel_btn = (Button) this.findViewById(R.id.cancel_button);
			Button sure_btn = (Button) this.findViewById(R.id.sure_button);
			final TextView tv = (TextView) this.findViewById(R.id.content_textview);

			tv.setText("好货不等人~请三思~~");
			// The cancel_button carries the "go ahead" text and is the one that cancels the order;
			// sure_button carries "think again" and only closes the dialog.
			cancel_btn.setText("去意已决");
			sure_btn.setText("我再想想");

			cancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (mCancelOrderDialog != null) {

						mCancelOrderDialog.dismiss();
					}
					// Dismisses the dialog first, then sends the cancel request for the order on
					// screen.
					cancelOrderData(mBean);

				}
			});

			sure_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (mCancelOrderDialog != null) {

						mCancelOrderDialog.dismiss();
					}

				}
			});
		}
	}

	/**
	 * Latest cancel dialog, kept so its buttons can dismiss it; onClick replaces it on each
	 * showing.
	 */
	private CancelRechangeDialog mCancelOrderDialog = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBroadcast in onCreate; the receiver was registered on the application
		// context, so it is unregistered there as well.
		getApplicationContext().unregisterReceiver(receiver);
	}

	/**
	 * 获取支付方式
	 */
	
	@SuppressLint("NewApi")
	public void getPayTypeData() {
		Log.i("获取支付方式", "获取支付方式");
		if (!Tool.getNetworkState(mActivity)) {
			Toast.makeText(mActivity, getResources().getString(R.string.nonetwork),
					Toast.LENGTH_SHORT).show();
			return;
		}

		Map<String, String> params = new HashMap<String, String>();

		// The request body is an empty JSON object; only the signed params from MD5Util.getParams
		// go to the server.
		com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();

		params = MD5Util.getParams(jsonObject.toString());

		OkHttpUtils.post().params(params).url(Contants.GET_PAY_TYPE).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						Log.i("请求失败", "请求失败");
						cancle(mActivity);
						Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, int id) {
						cancle(mActivity);
						Tool.longLog("支付方式response=", response);
						Tool.longLog("支付方式url=", Contants.GET_PAY_TYPE);
						try {
							JSONObject jo = new JSONObject(response);

							int ret = jo.getInt("ret");
							// "data" is read before ret is checked, so a reply without it lands in
							// the catch and nothing is stored.
							String data = jo.getString("data");
							Log.i("data=", data);
							if (ret == 1) {
								// The raw "data" string is stored under "pay_type", the key
								// onCreate checks before fetching again.
								PreferencesUtils.setStringPreferences(mActivity, "pay_type", data);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * Listens for the WeChat success broadcast registered in onCreate and handles it like a
	 * successful Alipay result.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 接受微信支付成功
			if (intent.getAction().equals("pay_success_weixin")) {
				Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
				Intent i = new Intent();
				i.setAction("REFRESH");
				sendBroadcast(i);

				refreshData();
			}
		}
	}

}
