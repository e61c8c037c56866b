/*
 * Lets the user bind a new phone number in three steps: fetch an image captcha, request an SMS
 * code for the typed number once the captcha matches, then submit the number. The captcha text and
 * the SMS code both come back from the server as raw strings (imagecode, mgetcode) and are checked
 * locally. Confirm posts the update only when the typed code equals mgetcode and the number still
 * equals codePhone, the number the code was sent to. Network callbacks pass results to the
 * main-thread Handler as message codes 500, 502, 504 or 4660. isStop is shared between the failure
 * path and the countdown runnable so that a failed request cuts the countdown short.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.CodeUtils;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.FirstEventBus;
import com.sytanix.gj.utils.GetIP2;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EditMessagePhoneActivity2 extends BaseActicity implements View.OnClickListener {

	private Activity mActivity;	
	private Button codeSendButton;
	private EditText codeEdittext;
	/**
	 * 倒数计时时间 60秒
	 */
	private static final int NUMBER = 60;
	private Button btn_confirm;
	private EditText editMessage;

	private TextView mTextTitle;
	private TextView tvSure;
	private ImageView ivCancle;
	private EditText et_image_code;
	private ImageView iv_code;
	private CodeUtils codeUtils;
	private String imagecode;
	private boolean isStop;
	private String mgetcode;
	private String codeStr;
	private String ipAddress;
	private String account;
	private String codePhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires requestWindowFeature before any content is set, so it must run ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mActivity = this;		
		appManager.addActivity(mActivity);
		setContentView(R.layout.activity_editmessagephone);
		initViews();
		initEvents();
		// The captcha is requested at once so an image appears when the response arrives;
		// ipAddress is used only later, in the SMS request body.
		getImageCode1();
		ipAddress = GetIP2.getIPAddress(mActivity);
	}

	private void initViews() {
		ivCancle = (ImageView) findViewById(R.id.iv_cancle);
		mTextTitle = (TextView) findViewById(R.id.title_tv);

		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		editMessage = (EditText) findViewById(R.id.et_editMessage);
		codeSendButton = (Button) findViewById(R.id.code_button);
		codeEdittext = (EditText) findViewById(R.id.code_edittext);
		et_image_code = (EditText) findViewById(R.id.image_code_et);
		iv_code = (ImageView) findViewById(R.id.image_code);
	}

	private void initEvents() {

		ivCancle.setOnClickListener(this);
		mTextTitle.setText("绑定新手机号");
		btn_confirm.setOnClickListener(this);
		codeSendButton.setOnClickListener(this);
		iv_code.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.btn_confirm:// 确定按钮

			account = editMessage.getText().toString().trim();
			String code = codeEdittext.getText().toString();
			if (TextUtils.isEmpty(account)) {
				Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Tool.isMobileNO(account)) {
				Toast.makeText(getApplicationContext(), "手机号格式错误", Toast.LENGTH_SHORT).show();
				return;
			}

			// Compared against the stored userPhone so the user cannot rebind the current number.
			if (account.equals(PreferencesUtils.getStringPreferences(mActivity, "userPhone"))) {
				Toast.makeText(getApplicationContext(), "手机号不能与原手机号一样", Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(code)) {
				Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// mgetcode is null until codejobCallback succeeds, so confirming before the SMS
			// response always fails. The codePhone check rejects a number edited after sending: if
			// the code went to A and the field now holds B, this toast shows.
			if (!code.equals(mgetcode) || !account.equals(codePhone)) {
				Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
				return;
			}

			postData();

			break;
		// 获取验证码
		case R.id.code_button:
			account = editMessage.getText().toString().trim();
			getCode();
			break;
		// 获取图形验证码
		case R.id.image_code:
			getImageCode1();
			break;
		// 取消
		case R.id.iv_cancle:
			finish();
			break;

		default:
			break;

		}

	}

	@SuppressLint("NewApi")
	public void postData() {

		// The progress dialog opens before the network check, so each branch must close it: cancle
		// here when offline, or the 500/502 handler cases after the request.
		show(mActivity, "正在提交");
		if (Tool.getNetworkState(this) == false) {
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			cancle(mActivity);
		} else {
			HttpClient httpClient = new HttpClient();
			Map<String, String> parsms = new HashMap<String, String>();
			JSONObject jObject = new JSONObject();
			jObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
			jObject.put("memberMobile", account);
			parsms = MD5Util.getParams(jObject.toJSONString());
			httpClient.postRequest(jobCallback, parsms, Contants.UPDATE_USERINFO);
		}

	}

	/**
	 * The argument is not read; the bitmap is drawn from the imagecode field set by
	 * imageCodeJobCallback.
	 */
	private void getImageCode(String imagecode) {
		codeUtils = CodeUtils.getInstance();
		Bitmap bitmap = codeUtils.createBitmap(this.imagecode);
		iv_code.setImageBitmap(bitmap);

	}

	private void getImageCode1() {
		// 判断网络是否可用，true 可用，false 不可用
		if (Tool.getNetworkState(this) == false) {
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT)
					.show();
			cancle(mActivity);
		} else {
			HttpClient httpClient = new HttpClient();
			Map<String, String> parsms = new HashMap<String, String>();
			JSONObject jObject = new JSONObject();
			// The captcha request sends an empty JSON object through the same MD5Util.getParams
			// wrapping as the other requests.
			parsms = MD5Util.getParams(jObject.toJSONString());
			httpClient.postRequest(imageCodeJobCallback, parsms, Contants.GET_IMAGE_CODE);
		}

	}

	// 获取验证码
	private void getCode() {
		// Cleared so a new countdown runs to the end unless a 504 arrives while it is running.
		isStop = false;
		if (TextUtils.isEmpty(account)) {
			Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Tool.isMobileNO(account)) {
			Toast.makeText(getApplicationContext(), "手机号格式错误", Toast.LENGTH_SHORT).show();
			return;
		}
		codeStr = et_image_code.getText().toString().trim();

		Log.e("codeStr", codeStr);
		if (codeStr == null || TextUtils.isEmpty(codeStr)) {
			Toast.makeText(this, "请输入图形验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		Log.e("code", String.valueOf(imagecode));
		// The compare ignores case, so "aB3x" typed against "AB3X" passes. A wrong entry also
		// fetches a new captcha, so each failed guess gets a fresh image.
		if (imagecode != null && imagecode.equalsIgnoreCase(codeStr)) { // 开启倒计时
			// 判断网络是否可用，true 可用，false 不可用
			if (Tool.getNetworkState(this) == false) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.nonetwork),
						Toast.LENGTH_SHORT).show();
				cancle(mActivity);
			} else {
				// The countdown starts before the request goes out; its first run drops 60 to 59
				// at once and disables the button.
				mCcountDownHandler.post(countDownRunnable);
				HttpClient httpClient = new HttpClient();
				Map<String, String> parsms = new HashMap<String, String>();
				JSONObject jObject = new JSONObject();
				// Clearing mgetcode stops a code from an earlier request confirming this number,
				// and codePhone records which number this code belongs to.
				mgetcode = null;
				codePhone = account;
				jObject.put("phone", account);
				jObject.put("type", 5);
				jObject.put("code", codeStr);
				jObject.put("logIp", ipAddress);
				parsms = MD5Util.getParams(jObject.toJSONString());
				httpClient.postRequest(codejobCallback, parsms, Contants.GET_CODE);
			}
		} else {
			Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
			getImageCode1();
		}
	}

	/**
	 * 倒计时时间
	 */
	private int mCountDownTime = NUMBER;

	/**
	 * 倒计时间Hanlder
	 */
	Handler mCcountDownHandler = new Handler();

	/**
	 * 倒计时间Runnable
	 */
	Runnable countDownRunnable = new Runnable() {

		@Override
		public void run() {
			// Set by a 504 failure: the button is re-enabled and the counter reset without
			// reposting, which ends the countdown loop.
			if (isStop) {
				codeSendButton.setText(R.string.refresh_code);
				codeSendButton.setClickable(true);
				mCountDownTime = NUMBER;
			} else {
				// Each tick decrements and reposts after 1000 ms. Starting from 60, the button
				// shows 59 down to 1 over about 59 seconds. When the value reaches 0 the button is
				// re-enabled and the counter reset to 60 for the next send.
				mCountDownTime--;
				if (mCountDownTime > 0) {
					codeSendButton.setText(getString(R.string.refresh_code1, mCountDownTime));
					codeSendButton.setClickable(false);
					mCcountDownHandler.postDelayed(this, 1000);
				} else {
					codeSendButton.setText(R.string.refresh_code);
					codeSendButton.setClickable(true);
					mCountDownTime = NUMBER;
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops any pending tick so the runnable does not touch the button after the activity is
		// destroyed.
		mCcountDownHandler.removeCallbacks(countDownRunnable);
		super.onDestroy();
	}

	/**
	 * Created on the main thread during construction, so these cases run on the UI thread no
	 * matter which thread the callbacks send from.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 请求成功
			case 500:
				cancle(mActivity);
				Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
				// Storing the new number makes the check against userPhone apply to it on any
				// later edit.
				PreferencesUtils.setStringPreferences(mActivity, "userPhone", account);
				EventBus.getDefault().post(new FirstEventBus("关闭1号界面"));
				EditMessagePhoneActivity2.this.finish();

				break;

			// 数据异常
			case 502:
				String errorMsg1 = (String) msg.obj;
				Toast.makeText(getApplicationContext(), errorMsg1, Toast.LENGTH_SHORT).show();
				cancle(mActivity);

				break;

			case 4660:

				getImageCode(imagecode);
				break;

			case 504:
				// Both a failed captcha fetch and a failed SMS request send 504. Either one stops
				// the countdown at its next tick and loads a new captcha.
				isStop = true;
				String errorMsg = (String) msg.obj;
				Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
				getImageCode1();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 网络请求URL回调
	 */
	private JobCallback jobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob baseJob) {
			if (baseJob.isSuccess) {
				try {

					// Success is taken from isSuccess alone; the response body is not read.
					handler.obtainMessage(500).sendToTarget();

				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(503).sendToTarget();
				}

			} else {

				Message msg = handler.obtainMessage(502);
				msg.obj = baseJob.errorMsg;
				msg.sendToTarget();
			}

		}

	};

	// 图形验证码
	private JobCallback imageCodeJobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob baseJob) {
			if (baseJob.isSuccess) {
				try {
					// The response string is the captcha text itself. It is kept for the compare
					// in getCode and drawn through message 4660 on the main thread.
					imagecode = baseJob.jsonString;

					handler.obtainMessage(4660).sendToTarget();
					System.out.println(imagecode);
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(503).sendToTarget();
				}

			} else {
				Message msg = handler.obtainMessage(504);
				msg.obj = baseJob.errorMsg;
				msg.sendToTarget();

			}

		}

	};

	private JobCallback codejobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob baseJob) {
			if (baseJob.isSuccess) {
				try {

					// Success sends no message; the code is only stored for the compare in
					// onClick, and the countdown keeps running.
					mgetcode = baseJob.jsonString;
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(503).sendToTarget();
				}

			} else {
				Message msg = handler.obtainMessage(504);
				msg.obj = baseJob.errorMsg;
				msg.sendToTarget();

			}

		}

	};
}
