/*
 * Binds a new mobile number to the logged-in member in two steps. First a verification code is
 * requested for the entered number; then the number and typed code are checked locally and the
 * number is posted to the profile update endpoint. A code request starts a 60-second countdown on
 * the send button, which a failed request stops early through isStop. The commit callback hands
 * its outcome to handler as a message code, and a failed code request does the same. On success
 * the new number is saved to preferences and the payment-password setup screen opens.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机号
 */
public class BindPhoneActivity extends BaseActicity implements View.OnClickListener {
	/**
	 * 这个界面下的xml控件
	 */
	private ImageView ivCancle;
	private TextView mTextTitle;
	private EditText editMessage;
	private Button codeSendButton;
	private EditText codeEdittext;
	private Button btn_commit;
	/**
	 * Countdown length in seconds; mCountDownTime goes back to this value whenever the countdown
	 * ends or is stopped.
	 */
	private static final int NUMBER = 60;
	private int mCountDownTime = NUMBER;
	/**
	 * Drives countDownRunnable on the main thread, and is separate from the handler that receives
	 * request results.
	 */
	Handler mCcountDownHandler = new Handler();
	/**
	 * Holds the raw response of the code request; the commit step compares the typed code with it,
	 * so until a code request succeeds it is null and every typed code is rejected.
	 */
	private String mgetcode;
	private String account;
	private Activity mActivity;
	/**
	 * 倒计时是否停止
	 */
	private boolean isStop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate and setContentView, since a window feature has to be
		// requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉窗口的title

		super.onCreate(savedInstanceState);
		mActivity= this;
		appManager.addActivity(mActivity);
		setContentView(R.layout.activity_bindphone);
		initViews();
		initEvents();

	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		ivCancle = (ImageView) findViewById(R.id.iv_cancle);
		mTextTitle = (TextView) findViewById(R.id.title_tv);
		editMessage = (EditText) findViewById(R.id.et_editMessage);
		codeSendButton = (Button) findViewById(R.id.code_button);
		codeEdittext = (EditText) findViewById(R.id.code_edittext);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		btn_commit.setOnClickListener(this);
	}

	private void initEvents() {
		ivCancle.setOnClickListener(this);
		mTextTitle.setText("绑定手机号");
		btn_commit.setOnClickListener(this);
		codeSendButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Drops pending ticks so the countdown cannot update the button after the activity is
		// destroyed.
		mCcountDownHandler.removeCallbacks(countDownRunnable);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_cancle:
				finish();
				break;
			case R.id.btn_commit:
				   // Checks run in this order and stop at the first failure: empty number, bad
				   // format, same number as the stored userPhone, empty code, and code not
				   // matching mgetcode.
				   account = editMessage.getText().toString().trim();
				String code = codeEdittext.getText().toString();
				// 判断验证码是否合法
				if (TextUtils.isEmpty(account)) {
					Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!Tool.isMobileNO(account)) {
					Toast.makeText(getApplicationContext(), "手机号格式错误", Toast.LENGTH_SHORT).show();
					return;
				}
				if (account.equals(PreferencesUtils.getStringPreferences(mActivity, "userPhone"))) {
					Toast.makeText(getApplicationContext(), "手机号不能与原手机号一样", Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(code)) {
					Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!code.equals(mgetcode)) {
					Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
					return;
				}
				postData();
				break;
			case R.id.code_button:
				   // The number is read again here because getCode uses account, which the commit
				   // branch may not have set yet.
				   account = editMessage.getText().toString().trim();
				   getCode();
				break;
		}
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 500://修改手机号走这里哦
					cancle(mActivity);
					// Stores the submitted number so that later binds compare against it in the
					// same-number check.
					PreferencesUtils.setStringPreferences(mActivity, "userPhone", account);
					Intent re=new Intent();
					re.setClass(mActivity, SetupPayPwdActivity.class);
					startActivity(re);
					finish();
					break;
				case 502://请求失败的here
					Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
					cancle(mActivity);
					break;
				case 504: //请求失败的here
					// Setting isStop makes the next countdown tick restore the button and make it
					// clickable, instead of waiting out the full 60 seconds.
					isStop=true;
					Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
	private JobCallback jobCallback = new JobCallback() {
		@Override
		public void asyncJobForResult(BaseJob job) {
			// Only success or failure is forwarded; success carries no data from the response, and
			// failure carries errorMsg in obj.
			if(job.isSuccess){
				try{
					handler.obtainMessage(500).sendToTarget();


				}catch (Exception e){
					e.printStackTrace();
					handler.obtainMessage(503).sendToTarget();
				}
			}else{
				Message msgg = handler.obtainMessage(502);
				msgg.obj = job.errorMsg;
				msgg.sendToTarget();
			}
		}
	};

	@SuppressLint("NewApi")
	public void postData() {
		// The dialog is shown before the network check, so the no-network branch has to dismiss it
		// again.
		show(mActivity, "正在提交");
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}

		HttpClient client = new HttpClient();
		Map<String, String> param = new HashMap<>();
		com.alibaba.fastjson.JSONObject datasObject = new com.alibaba.fastjson.JSONObject();
		// memberId comes from the stored userId; MD5Util.getParams turns the JSON string into the
		// parameters posted to the profile update endpoint.
		datasObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
		datasObject.put("memberMobile", account);
		param = MD5Util.getParams(datasObject.toJSONString());
		client.postRequest(jobCallback, param, Contants.UPDATE_USERINFO);
	}

	Runnable countDownRunnable = new Runnable() {

		@Override
		public void run() {
			// Each run lowers the count by one and reposts itself one second later. Starting at
			// 60, the first run shows 59, and the sixtieth reaches 0, which restores the text,
			// re-enables the button and resets the count to 60.
			if (isStop) {
				codeSendButton.setText(R.string.refresh_code);
				codeSendButton.setClickable(true);
				mCountDownTime = NUMBER;
			} else {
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

	private JobCallback codejobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob job) {

			if(job.isSuccess){
				try{

					// The whole response string is kept as the expected code.
					mgetcode = job.jsonString;

				}catch (Exception e){
					e.printStackTrace();
					handler.obtainMessage(503).sendToTarget();
				}
			}else{
				Message msgg = handler.obtainMessage(504);
				msgg.obj = job.errorMsg;
				msgg.sendToTarget();
			}

		}
	};




	      private void getCode(){
			  	// Cleared before validation so that a countdown stopped by an earlier failure can
			  	// run again.
			  	isStop=false;
			    if (TextUtils.isEmpty(account)) {
				Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			   }
			if (!Tool.isMobileNO(account)) {
				Toast.makeText(getApplicationContext(), "手机号格式错误", Toast.LENGTH_SHORT).show();
				return;
			}
				 //一波判断完成
				if (!Tool.getNetworkState(this)) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
					cancle(mActivity);
					return;
				}
			// The first tick runs right away, which disables the button before the request is even
			// sent.
			mCcountDownHandler.post(countDownRunnable);
				HttpClient client = new HttpClient();
				Map<String, String> param = new HashMap<>();
				com.alibaba.fastjson.JSONObject datasObject = new com.alibaba.fastjson.JSONObject();
				datasObject.put("phone", account);
				datasObject.put("type", 3);
				param = MD5Util.getParams(datasObject.toJSONString());
				client.postRequest(codejobCallback, param, Contants.GET_CODE);
		}


 }
