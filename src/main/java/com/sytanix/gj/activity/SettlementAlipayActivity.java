/*
 * Collects an Alipay account, a phone number and a name for withdrawing the amount passed in the
 * launching intent under "accountMoney", and sends them as one request. A tap on ll_sure checks
 * the three fields. postData then builds a JSON object, turns it into a parameter map through
 * MD5Util.getParams and hands that map to HttpClient along with jobCallback. jobCallback reads the
 * reply and forwards it as a Message to handler, which does all the UI work: a toast, an EventBus
 * refresh event and a success pop-up whose button closes the screen. The amount, the typed values
 * and the pop-up live in fields that these steps share.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.MessageEventBean;
import com.sytanix.gj.bean.SettlementSuccess2Bean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SettlementAlipayActivity extends BaseActicity implements View.OnClickListener{
	private LinearLayout ll_sure;
	private ImageView top_back_button;
	private EditText et_input_zhifubao_account;
	private EditText et_input_phone_number;
	private EditText et_input_name;
	/**
	 * Filled in onCreate and onClick and read later by postData. applySn holds, as text, the
	 * serial from the last successful reply.
	 */
	private String zhifubao_account,phone_number,input_name,unaccount,applySn;
	/**
	 * Built on the first success and reused after that; view, tv_sign and btn_sure belong to it.
	 */
	private PopupWindow popupWindow;
	private View view;
	private TextView tv_sign;/** 提示语句定义textview*/
	private Button btn_sure;
	private Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_settlement_alipay);
		mActivity = this;
		// The amount is never typed on this screen; it comes only from the intent and is sent
		// unchanged as fxcAmount.
		unaccount=getIntent().getStringExtra("accountMoney");
		Log.i("待结算的金额=",unaccount);
		initView();
		
	}

	public void initView(){
		top_back_button = (ImageView) findViewById(R.id.top_back_button);//返回按钮
		top_back_button.setOnClickListener(this);
		et_input_zhifubao_account = (EditText) findViewById(R.id.et_input_zhifubao_account);/**EditText输入支付宝账号*/
		et_input_phone_number = (EditText) findViewById(R.id.et_input_phone_number);/** EditText输入手机号码*/
		et_input_name = (EditText) findViewById(R.id.et_input_name);/**EditText输入姓名*/
		// The input fields are given this listener, but onClick has no case for their ids, so a
		// tap on one falls to default and does nothing.
		et_input_phone_number.setOnClickListener(this);
		et_input_name.setOnClickListener(this);
		et_input_zhifubao_account.setOnClickListener(this);
		ll_sure = (LinearLayout) findViewById(R.id.ll_sure);/**按钮确定  */
		ll_sure.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_button:/**点击返回按钮  */
			finish();
			break;
		case R.id.ll_sure:/**发送数据到服务器 */

			// Each value is trimmed before the check, so input made only of spaces counts as empty
			// and is rejected.
			zhifubao_account = et_input_zhifubao_account.getText().toString().trim();
			phone_number = et_input_phone_number.getText().toString().trim();
			input_name = et_input_name.getText().toString().trim();
			// The checks run in account, phone, name order and stop at the first empty field, so
			// one tap shows at most one toast.
			if (TextUtils.isEmpty(zhifubao_account)){
				Toast.makeText(getApplicationContext(),"支付宝账号不能为空！！！",Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(phone_number)){
				Toast.makeText(getApplicationContext(),"手机号码不能为空！！！",Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(input_name)){
				Toast.makeText(getApplicationContext(),"姓名不能为空！！！",Toast.LENGTH_SHORT).show();
				return;
			}

			// postData only queues the request; the dashboard is told to refresh once it succeeds.
			postData();
	

			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	public void postData(){
		// With no network nothing is sent, and the button stays enabled because the disable step
		// below is never reached.
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}

		HttpClient httpClient = new HttpClient();
		Map<String, String> requestParams = new HashMap<String, String>();
		JSONObject param = new JSONObject();
		param.put("fxcAmount", unaccount);
		param.put("fxcBankNo",  zhifubao_account);
		param.put("memberId", PreferencesUtils.getStringPreferences(mActivity,"userId"));
		// cashtype goes out here as the string "2". The bank-card screen posts to the same
		// Contants.SUBMIT_TO_ALIPAY address with 3.
		param.put("cashtype",2+"");
		param.put("memberMobile",phone_number);
		param.put("fxcBankUser",input_name);
		// The empty HashMap created above is replaced by the map that MD5Util.getParams builds
		// from the JSON text; only that map is posted.
		requestParams = MD5Util.getParams(param.toJSONString());
		// Enabled again when the reply is handled, so a second tap cannot send a second request.
		ll_sure.setEnabled(false);
		httpClient.postRequest(jobCallback, requestParams, Contants.SUBMIT_TO_ALIPAY);

	}
	/**
	 * Turns a finished job into one of three messages. It sends SUCCESS with the parsed bean,
	 * FAILURE_JSON with job.msg when Gson throws, or FAILURE with job.errorMsg when the job
	 * failed. Only Message objects leave this callback, so every UI change happens in handler.
	 */
	private JobCallback jobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob job) {


			if (job.isSuccess) {
				try {
					Gson gson = new Gson();
					SettlementSuccess2Bean settlementSuccess2Bean = gson.fromJson(job.resultJsonString, SettlementSuccess2Bean.class);
					Log.i("=========",job.resultJsonString);
					Message message = handler.obtainMessage(SUCCESS);
					message.obj = settlementSuccess2Bean;
					message.sendToTarget();
				}catch (Exception e){
					e.printStackTrace();
					Message message = handler.obtainMessage(FAILURE_JSON);
					message.obj = job.msg;
					message.sendToTarget();
				}
			} else {
				Message message = handler.obtainMessage(FAILURE);
				message.obj = job.errorMsg;
				message.sendToTarget();
			}
		}
	};
	/**
	 * The what codes shared by jobCallback and handler; they only need to differ from one another.
	 */
	private final static int SUCCESS = 500;
	private final static int FAILURE = 502;
	private final static int FAILURE_JSON = 503;
	/**
	 * Created without a Looper argument while the activity's fields are set up, so it binds to the
	 * main thread's looper, and handleMessage may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// This runs for every message code, so the button comes back before any branch is
			// chosen.
			ll_sure.setEnabled(true);
			switch (msg.what) {
				case SUCCESS:
					cancle(mActivity);
					SettlementSuccess2Bean settlementSuccess2Bean = (SettlementSuccess2Bean) msg.obj;
					// Joining with an empty string turns whatever getFxcSn returns into text; a
					// null serial becomes "null" instead of throwing.
					applySn = ""+settlementSuccess2Bean.getFxcSn();
					Log.i("TAG===",applySn);
					Toast.makeText(SettlementAlipayActivity.this, "申请提交成功：申请号为:"+applySn, Toast.LENGTH_LONG).show();
					// Posted before the finishing check, so subscribers are told to refresh even
					// if this screen is already closing.
					EventBus.getDefault().post(new MessageEventBean("刷新小店后台"));
					// A screen left while the request ran has no window to show on, and the
					// pop-up's button only closes the screen.
					if (!isFinishing() && !isDestroyed()) {
						popupWindow(ll_sure);
					}
					break;
				case FAILURE:
					Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
					cancle(mActivity);

					break;
			}
		}
	};

	/***
	 * 提交申请后，弹出窗口提示申请提交成功的方法
	 */
	private void popupWindow(View v) {
		// The layout is inflated and the window built only on the first call; later calls reuse
		// them.
		if (popupWindow == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mLayoutInflater.inflate(R.layout.activity_settlement_success,null, true);
			tv_sign=(TextView) view.findViewById(R.id.tv_sign);
			btn_sure=(Button) view.findViewById(R.id.btn_sure);
			/***
			 * 点击弹窗内容区域以外时关闭弹窗
			 */
			view.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// getTop, getBottom, getLeft and getRight are measured from pop_success's
					// parent, while the event position is measured from view.
					int height = view.findViewById(R.id.pop_success).getTop();
					int y = (int) event.getY();
					int bottom = view.findViewById(R.id.pop_success).getBottom();
					int left = view.findViewById(R.id.pop_success).getLeft();
					int right = view.findViewById(R.id.pop_success).getRight();
					int x = (int) event.getX();
					// Only a finger release counts. If pop_success spans y 300 to 900, a release
					// at y 1000 fails the bottom test and dismisses; a release at y 500 that also
					// falls inside horizontally does nothing.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							popupWindow.dismiss();
						}
						if (y > bottom) {
							popupWindow.dismiss();
						}
						if (x < left) {
							popupWindow.dismiss();
						}
						if (x> right) {
							popupWindow.dismiss();
						}

					}
					// Returning true consumes every touch on the root, including the down event,
					// which is what lets the later release arrive here.
					return true;
				}
			});
			// MATCH_PARENT in both directions makes the root cover the screen, so touches outside
			// pop_success still land on the listener.
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// An empty background is set because PopupWindow on older platform versions handles
			// outside touches and Back only when a background is present.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		}
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

		// A new listener is set on every call and replaces the old one. finish runs before
		// dismiss, so the pop-up closes while the activity is finishing.
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				popupWindow.dismiss();
			}
		});

	}
	
	
	
	
	
	
}
