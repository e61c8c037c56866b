/*
 * Binds a phone number to the logged-in member, or re-checks one already bound, using a graphic
 * captcha and an SMS-style code. On start it fetches the captcha, and getCode only requests a code
 * once the phone number and captcha text pass local checks. register compares the typed code with
 * the text returned by that request. Network results arrive in JobCallback instances, which
 * forward them as what-codes to the shared handler so the UI is updated on the main thread. When
 * the "hasphone" extra is true, the stored phone is prefilled and locked and a matching code opens
 * TxsqActivity directly. Otherwise a bind request is posted first.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import com.sytanix.gj.utils.GetIP2;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;

import java.util.HashMap;
import java.util.Map;

public class PhoneBindActivity extends BaseActicity implements View.OnClickListener {
	/**
	 * Starting value, in seconds, of the send-button countdown; the count is reset to it whenever
	 * a countdown ends or is stopped.
	 */
	private static final int NUMBER = 60;
	private Button codeSendButton, btn_next_step;
	private ImageView imgFinish, iv_code;
	private EditText usernamePhone, codeEdittext, et_iv_code;
	/**
	 * Decremented before it is shown, so the first label reads 59, not 60.
	 */
	private int mCountDownTime = NUMBER;
	Handler mCcountDownHandler = new Handler();

	// Activity
	private Activity mActivity = null;
	private CodeUtils codeUtils;
	// ip
	private String ipAddress;
	/**
	 * Chooses the title text, whether the phone field is editable, and whether register skips the
	 * bind request.
	 */
	boolean hasphone = false;// 判断活动 跳转是否有手机号
	private String codeStr;
	/**
	 * Reset to false by each getCode and set to true by handler case 504; countDownRunnable checks
	 * it on its next tick to end the countdown early.
	 */
	private boolean isStop;
	/**
	 * Raw body of the image-code response, written in imageCodeJobCallback and read by handler
	 * case 0x1234.
	 */
	private String imagecode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, so it comes first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_bind_activity);
		mActivity = this;
		appManager.addActivity(mActivity);
		Intent intent = getIntent();
		// Read before initViews, which uses it to set the title and lock the phone field.
		hasphone = intent.getBooleanExtra("hasphone", false);
		initViews();
		initEvents();
		getImageCode1();

		ipAddress = GetIP2.getIPAddress(mActivity);
		System.out.println("ip==" + ipAddress);
	}

	private void initEvents() {
		imgFinish.setOnClickListener(this);
		codeSendButton.setOnClickListener(this);
		btn_next_step.setOnClickListener(this);
		iv_code.setOnClickListener(this);
	}

	private void initViews() {

		TextView titleTV = (TextView) findViewById(R.id.title_tv);
		if (hasphone) {
			titleTV.setText("验证手机号");
		}
		imgFinish = (ImageView) findViewById(R.id.finish_img);
		usernamePhone = (EditText) findViewById(R.id.phone_edittext);
		codeSendButton = (Button) findViewById(R.id.code_button);
		codeEdittext = (EditText) findViewById(R.id.code_edittext);
		et_iv_code = (EditText) findViewById(R.id.image_code_edittext);
		iv_code = (ImageView) findViewById(R.id.image_code);
		btn_next_step = (Button) findViewById(R.id.btn_next_step);
		String str = PreferencesUtils.getStringPreferences(getApplicationContext(), "userPhone");
		if (hasphone) {
			usernamePhone.setText(str);
			usernamePhone.setEnabled(false);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish_img:
			exitActivity();
			break;

		case R.id.code_button:
			getCode();
			break;
		case R.id.btn_next_step:
			register();
			break;
		case R.id.image_code:
			getImageCode1();
			break;
		case R.id.tv_login:
			finish();
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {

		// 1.获取输入的手机号
		isStop = false;
		String phone = usernamePhone.getText().toString();
		// 2.校验手机号
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		} else if (!Tool.isMobileNO(phone)) {
			Toast.makeText(getApplicationContext(), "手机号格式错误", Toast.LENGTH_SHORT).show();
			return;
		}
		codeStr = et_iv_code.getText().toString().trim();
		Log.e("codeStr", codeStr);
		if (codeStr == null || TextUtils.isEmpty(codeStr)) {
			Toast.makeText(this, "请输入图形验证码", Toast.LENGTH_SHORT).show();
			return;
		}

		// With no network the countdown is never started, so the send button stays clickable.
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.nonetwork),
					Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}

		// 3.开始倒计时
		mCcountDownHandler.post(countDownRunnable);

		HttpClient httpClient = new HttpClient();
		Map<String, String> urlMap = new HashMap<String, String>();
		JSONObject jSONObject = new JSONObject();

		jSONObject.put("phone", phone);
		jSONObject.put("logIp", ipAddress);
		jSONObject.put("type", 6);
		jSONObject.put("code", codeStr);

		String getParams = jSONObject.toJSONString();
		// The JSON text is handed to MD5Util.getParams, whose returned map replaces the empty
		// urlMap and becomes the form body.
		urlMap = MD5Util.getParams(getParams);
		httpClient.postRequest(jobCallback, urlMap, Contants.GET_CODE);

	}

	/**
	 * Whole response body of the code request, or null before any success; register accepts the
	 * typed code only when it equals this string exactly.
	 */
	private String mgetcode;
	private JobCallback jobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob job) {

			// A successful code request only stores the body; no message is sent, so the UI does
			// not change here.
			if (job.isSuccess) {

				try {
					mgetcode = job.jsonString;

				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(503).sendToTarget();
				}
			} else {
				Message message = handler.obtainMessage(504);
				message.obj = job.errorMsg;
				message.sendToTarget();
			}

		}

	};
	/**
	 * Created with the activity on the main thread, so handleMessage can touch views; the
	 * callbacks post here instead of updating the UI themselves. Codes with no case, such as 503,
	 * fall to default and do nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;

			switch (what) {
			case 500:

				// Case 500 follows a successful bind: it dismisses the progress shown by register
				// and saves the phone under "userPhone", which initViews reads to prefill the
				// field on later hasphone screens.
				cancle(mActivity);
				PreferencesUtils.setStringPreferences(getApplicationContext(),
						"userPhone", usernamePhone.getText().toString());
				Toast.makeText(PhoneBindActivity.this, "手机号绑定成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(PhoneBindActivity.this,
						TxsqActivity.class);
				startActivity(intent);
				finish();
				break;
			case 501:

				break;
			case 502:

				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;

			case 504:
				// Case 504 is sent by both the code and image-code callbacks, so a captcha failure
				// also sets isStop; the next getCode clears it again.
				isStop = true;
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case 0x1234:
				getImageCode(imagecode);

				break;
			default:

				break;
			}
		};
	};

	/**
	 * 验证码倒计时Runnable
	 */
	Runnable countDownRunnable = new Runnable() {
		@Override
		public void run() {

			// Restores the button without reposting, which ends the loop.
			if (isStop) {

				codeSendButton.setText(R.string.refresh_code);
				codeSendButton.setClickable(true);

				mCountDownTime = NUMBER;
			} else {
				// Example: the first tick turns 60 into 59 and reposts every 1000 ms; the tick
				// that reaches 0 re-enables the button. The button stays locked for about 59
				// seconds.
				mCountDownTime--;
				if (mCountDownTime > 0) {
					codeSendButton.setText(getString(R.string.refresh_code1,
							mCountDownTime));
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

	/**
	 * Checks the phone number and code locally. With hasphone set it goes straight on; otherwise
	 * it posts the bind request, and registerjobCallback drives the rest.
	 */
	@SuppressLint("NewApi")
	public void register() {

		String phone = usernamePhone.getText().toString();
		String code = codeEdittext.getText().toString();
		// 1.验证手机号和验证码.
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT)
					.show();
			return;
		} else if (!Tool.isMobileNO(phone)) {
			Toast.makeText(getApplicationContext(), "手机号格式错误", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(getApplicationContext(), "验证码不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		} else if (!code.equals(mgetcode)) {
			Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		if (hasphone) {
			Intent intent = new Intent(PhoneBindActivity.this,
					TxsqActivity.class);
			startActivity(intent);
			finish();
		} else {

			// The progress dialog opens before the network check, so the no-network branch has to
			// dismiss it with cancle.
			show(mActivity, "正在请求数据");

			// 绑定手机号 request.
			if (!Tool.getNetworkState(this)) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.nonetwork),
						Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				return;
			}

			HttpClient httpClient = new HttpClient();
			Map<String, String> urlMap = new HashMap<String, String>();
			JSONObject jSONObject = new JSONObject();

			// The member id comes from the "userId" preference stored elsewhere.
			jSONObject.put("memberId", PreferencesUtils
					.getStringPreferences(mActivity, "userId"));
			jSONObject.put("mobile", phone);

			String getParams = jSONObject.toJSONString();
			urlMap = MD5Util.getParams(getParams);
			httpClient.postRequest(registerjobCallback, urlMap,
					Contants.Bind_Mobile);

		}

	}

	private JobCallback registerjobCallback = new JobCallback() {
		@Override
		public void asyncJobForResult(BaseJob job) {
			if (job.isSuccess) {
				try {

					handler.obtainMessage(500).sendToTarget();

				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(503).sendToTarget();
				}
			} else {
				// Case 502 shows the server's error text and dismisses the progress dialog.
				Message message = handler.obtainMessage(502);
				message.obj = job.errorMsg;
				message.sendToTarget();
			}

		}

	};

	/**
	 * 获取图形验证码
	 */
	private void getImageCode1() {

		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.nonetwork),
					Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}

		HttpClient httpClient = new HttpClient();
		Map<String, String> urlMap = new HashMap<String, String>();
		JSONObject jSONObject = new JSONObject();
		// No fields are added to the JSON object; the request still passes through
		// MD5Util.getParams like the other requests.
		String getParams = jSONObject.toJSONString();
		urlMap = MD5Util.getParams(getParams);
		httpClient.postRequest(imageCodeJobCallback, urlMap,
				Contants.GET_IMAGE_CODE);

	}

	private JobCallback imageCodeJobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob job) {
			if (job.isSuccess) {

				try {
					// The body is stored in a field before the message is sent, because handler
					// case 0x1234 reads it from there rather than from msg.obj.
					imagecode = job.jsonString;
					handler.obtainMessage(0x1234).sendToTarget();
					System.out.println(imagecode);

				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(503).sendToTarget();
				}
			} else {
				Message message = handler.obtainMessage(504);
				message.obj = job.errorMsg;
				message.sendToTarget();
			}

		}

	};

	private void getImageCode(String mimageCode) {
		// CodeUtils turns the captcha text into a bitmap, which replaces the image on each refresh
		// (tapping the image calls getImageCode1 again).
		codeUtils = CodeUtils.getInstance();
		Bitmap mBitmap = codeUtils.createBitmap(mimageCode);
		iv_code.setImageBitmap(mBitmap);
	}

	@Override
	protected void onDestroy() {
		// Removes any pending countdown tick so the runnable no longer updates the button after
		// the activity is destroyed.
		mCcountDownHandler.removeCallbacks(countDownRunnable);
		super.onDestroy();
	}
}
