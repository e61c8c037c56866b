/*
 * Shows the member's points screen, with a half-width banner, the current points, and links to
 * points detail, exchange, exchange records and a rules dialog. onCreate fills the points text and
 * starts the rules request, which stores its result in mruleBean for the rules dialog to read
 * later. Each onResume requests the member's account data, and setData writes that data to
 * preferences and then redraws the points from the stored "userIntegral" value. Both requests
 * report failure with a toast, and a missing network in getData is routed through handler message
 * 505.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.bean.IntegralRuleBean;
import com.sytanix.gj.bean.IntegralRuleBean2;
import com.sytanix.gj.bean.MyBean;
import com.sytanix.gj.bean.MyBean2;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class MyIntegralActivity extends BaseActicity implements View.OnClickListener {

	private RelativeLayout relativeLayout;
	private Activity mActivity = null;
	private ImageView mBackButton;
	private TextView mTitleTextView;
	private Button mOtherButton;
	private PopupWindow popupWindowRecharge;
	private TextView mIntegralRuleTextview;
	private TextView mIntegralTextview;
	private IntegralRuleBean mruleBean;
	private IntegralRuleDialog mIntegralRuleDialog;
	private MyBean mMyBean;
	private Button mBtnExchange;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_integral);
		mActivity = this;
		// Registers this screen with the inherited appManager, so it can be tracked with the app's
		// other open activities.
		appManager.addActivity(mActivity);
		// The "bean" extra is optional, so mMyBean can be null here and is checked before use.
		mMyBean=(MyBean) getIntent().getSerializableExtra("bean");
		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("我的积分");
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);
		mOtherButton = (Button) findViewById(R.id.top_other_button);
		mOtherButton.setVisibility(View.VISIBLE);
		mOtherButton.setOnClickListener(this);
		mOtherButton.setText("兑换记录");
		relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		mIntegralRuleTextview = (TextView) findViewById(R.id.integral_rule_textview);
		mIntegralTextview = (TextView) findViewById(R.id.integral_textview);
		mBtnExchange = (Button) findViewById(R.id.btn_exchange);
		mBtnExchange.setOnClickListener(this);
		mIntegralRuleTextview.setOnClickListener(this);
		mIntegralTextview.setOnClickListener(this);
		//设置布局宽高  宽为屏幕宽   高为宽的一半
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mScreenWith, (int) (mScreenWith / 2.0));
		// For example, a screen width of 1080 gives a 1080 by 540 banner, and the division is done
		// in double before the cast back to int.
		relativeLayout.setLayoutParams(params);
		if (mMyBean != null) {
			mIntegralTextview.setText(mMyBean.getMember_points()+"");
		}
		// The cached preference value is what stays on screen until setData refreshes it after the
		// onResume request returns.
		mIntegralTextview.setText(PreferencesUtils.getStringPreferences(mActivity,"userIntegral"));
		getData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Requesting on every resume, not just in onCreate, refreshes the points after the user
		// comes back from the exchange or detail screens.
		getMydata();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_button:
			finish();
			break;
		case R.id.top_other_button:	
			Intent intent = new Intent();
			intent.setClass(mActivity, MyIngegralRechagerRecodeActivity.class);
			startActivity(intent);
			break;
		case R.id.integral_rule_textview:	
			// A new dialog is built on each tap, so the rule text reflects whatever mruleBean
			// holds at that moment.
			mIntegralRuleDialog = new IntegralRuleDialog(this,R.style.MyDialog);
			mIntegralRuleDialog.show();
			// The window is sized after show(), so the dialog spans the full screen width while
			// its height follows its content.
			mIntegralRuleDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);   
			break;
		case R.id.integral_textview:	
			Intent intent1 = new Intent();
			intent1.setClass(mActivity, MyIntegralDetailActivity.class);
			startActivity(intent1);
			break;
		case R.id.btn_exchange:	
			Intent intent2 = new Intent();
			intent2.setClass(mActivity, MyIngegralRechangeActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
	/**
	 * Inner class, so it reads the activity's mruleBean and mIntegralRuleDialog fields directly.
	 */
	class IntegralRuleDialog extends Dialog {

		Context context;
		TextView mRuleTextView;
		ImageView mCancelImageView;
		public IntegralRuleDialog(Context context) {
			super(context);
			this.context = context;
		}

		public IntegralRuleDialog(Context context, int theme) {
			super(context, theme);
			this.context = context;

		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.dialog_integral_rule);
			mRuleTextView=(TextView) findViewById(R.id.rule_textview);
			mCancelImageView=(ImageView) findViewById(R.id.cancel_imageview);
			// If the rules response has not arrived, failed, or has an empty reg value, a fixed
			// text with zero values is shown instead.
			if (mruleBean == null || TextUtils.isEmpty(mruleBean.getReg())) {
				mRuleTextView.setText(Tool.ToSBC("1、成功注册会员：增加0积分;\n"
						+ "2、会员每天登登录：增加0积分;\n"
						+ "3、订单完成评价：增加0积分.\n"
						+ "4、购物并付款成功后将获得订单总价0%（最高限额不超过0）积分。\n"
						+ "5、如订单发生退款、退货等问题时，积分将不予退还"));
			}else {
				// Each rule line takes one field from mruleBean, for example a rate of 5 and
				// orderMax of 200 read as "5%（最高限额不超过200）".
				mRuleTextView.setText(Tool.ToSBC("1、成功注册会员：增加"+mruleBean.getReg()+"积分;\n"
						+ "2、会员每天登录：增加"+mruleBean.getLogin()+"积分;\n"
						+ "3、订单完成评价：增加"+mruleBean.getComments()+"积分。\n"
						+ "4、购物并付款成功后将获得订单总价"+mruleBean.getRate()+"%（最高限额不超过"+mruleBean.getOrderMax()+"）积分\n"
						+ "5、如订单发生退款、退货等问题时，积分将不予退还"));
			}

			mCancelImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismisses through the activity field, which holds this same dialog since
					// onClick assigns it just before show().
					mIntegralRuleDialog.dismiss();
				}
			});
		}

	}


	@SuppressLint("NewApi") public void getData() {
		// With no network, no request is sent, and message 505 makes the handler call cancle and
		// show the no-network toast.
		if (!Tool.getNetworkState(MyIntegralActivity.this)) {
			handler.obtainMessage(505).sendToTarget();
		} else {
			@SuppressWarnings("unchecked")
			HashMap<String,String> map = new HashMap();
			JSONObject jsonObject = new JSONObject();
			// The request body is an empty JSON object passed through MD5Util.getParams, which
			// returns the form fields that are posted.
			Map<String, String> params=	MD5Util.getParams(jsonObject.toJSONString());
			OkHttpUtils
			.post()
			.params(params).url(Contants.INTEGRAL_RULE)
			.build()
			.execute(new StringCallback() {
				@Override
				public void onError(Call call, Exception e ,int i) {
					Log.i("请求失败", "请求失败");
					// cancle is called on both the error and success paths before anything else is
					// shown.
					cancle(mActivity);
					Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(String response,int i) {
					cancle(mActivity);
					Tool.longLog("积分response=", response);
					Tool.longLog("积分url=", Contants.INTEGRAL_RULE);
					IntegralRuleBean2 bean2 = new IntegralRuleBean2();
					Gson gson = new Gson();
					bean2 = gson.fromJson(response, IntegralRuleBean2.class);
					// Only ret equal to 1 is success, and its data replaces mruleBean; any other
					// value shows the server's msg as a toast.
					if (bean2.getRet()==1) {
						mruleBean=new IntegralRuleBean();
						mruleBean = bean2.getData();
						
					} else {
						Toast.makeText(mActivity, bean2.getMsg(), Toast.LENGTH_SHORT).show();
					}

				}
			});

		}
	}
	@SuppressLint("NewApi") public void getMydata() {
		if (!Tool.getNetworkState(mActivity)) {
			// Unlike getData, the no-network case here shows the toast directly instead of going
			// through a handler.
			Toast.makeText(mActivity,getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
		} else {
			@SuppressWarnings("unchecked")
			HashMap<String,String> map = new HashMap();
			JSONObject jsonObject = new JSONObject();

			// The member id comes from the "userId" preference saved elsewhere in the app.
			jsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
			Map<String, String> params=	MD5Util.getParams(jsonObject.toJSONString());
			// When no user id is stored, no request is made and the screen keeps the cached
			// points.
			if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
				OkHttpUtils
				.post()
				.params(params).url(Contants.MY)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e ,int i) {
						Log.i("请求失败", "请求失败");
						cancle(mActivity);
						Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response,int i) {
						cancle(mActivity);
						Tool.longLog("我的response=", response);
						Tool.longLog("我的url=", Contants.MY);
						MyBean2 bean2 = new MyBean2();
						Gson gson = new Gson();
						bean2 = gson.fromJson(response, MyBean2.class);
						// On ret equal to 1 the returned account data goes to setData, and any
						// other value shows msg as a toast.
						if (bean2.getRet()==1) {
							mMyBean=new MyBean();
							mMyBean = bean2.getData();
							setData(mMyBean);
						} else {
							Toast.makeText(mActivity, bean2.getMsg(), Toast.LENGTH_SHORT).show();
						}

					}
				});

			}
		}

	}


	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 505 means no network, 502 shows the String in msg.obj, and 500 only
			// calls cancle.
			switch (msg.what) {

			case 500:
				cancle(mActivity);

				break;
			case 502:
				cancle(mActivity);
				Toast.makeText(mActivity,(String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case 505:
				cancle(mActivity);
				Toast.makeText(mActivity, getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	private Handler myDatahandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 500:

				MyBean bean =(MyBean) msg.obj;
				setData(bean);

				break;
			case 502:
				Toast.makeText(mActivity,(String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Saves the two recharge card balances, the two predeposit balances and the points as strings,
	 * then shows the points from that saved value.
	 */
	public void setData(MyBean bean) {
		PreferencesUtils.setStringPreferences(mActivity,"userRechargeCard",bean.getAvailable_rc_balance()+"");
		PreferencesUtils.setStringPreferences(mActivity,"userRechargeCardFreeze",bean.getFreeze_rc_balance()+"");
		PreferencesUtils.setStringPreferences(mActivity,"userBalance",bean.getAvailable_predeposit()+"");
		PreferencesUtils.setStringPreferences(mActivity,"userBalanceFreeze",bean.getFreeze_predeposit()+"");
		// For example, member points of 120 are stored as "120" by concatenating with an empty
		// string.
		PreferencesUtils.setStringPreferences(mActivity,"userIntegral",bean.getMember_points()+"");
		// Reading back from preferences keeps the screen showing the same value that the cache
		// holds.
		mIntegralTextview.setText(PreferencesUtils.getStringPreferences(mActivity,"userIntegral"));
	}
}
