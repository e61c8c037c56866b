/*
 * Runs the first registration step: the user enters a phone number, types an image captcha whose
 * text the server returns and the app draws locally, requests an SMS code, and on a full match
 * moves on to RegisterActivity2 with the phone number and the "from" value. Network replies come
 * back through JobCallback objects, which store results in fields (imagecode, mgetcode) and post
 * message codes to the activity's Handler, which updates the UI. A Runnable on a separate Handler
 * counts down the resend button. isStop lets a captcha failure cut that countdown short. EventBus
 * messages can close the screen from elsewhere.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.UserBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.CodeUtils;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.FirstEventBus;
import com.sytanix.gj.utils.GetIP2;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注册页面：手机号、图形验证码与短信验证码
 * 
 */
public class RegisterActivity1 extends BaseActicity implements View.OnClickListener {

	private ImageView imgFinish;
	private EditText usernamePhone, codeEdittext;
	private EditText pswEdittext;
	private Button codeSendButton;
	private Button btn;
	private TextView tvLogin;
	private boolean isShow = false;
	private ImageView ivShowPass;
	private ImageView ivHidePass;
	private EditText et_iv_code;
	private ImageView iv_code;
	/**
	 * Read from the "from" intent extra, defaulting to 1; sent as "type" in the SMS request,
	 * forwarded to the next step, and only the value 1 makes a registration reply save user data.
	 */
	private int mFrom;
	/**
	 * Expected SMS code as returned by the server; nextStep compares the typed code against it
	 * exactly, and while it is null every typed code fails.
	 */
	private String mgetcode;
	private String psw;

	private LinearLayout agreementLinearlayout;
	private LinearLayout hasLoginLinearlayout;
	private LinearLayout rl_yinsixieyi;
	private CheckBox cb_yinsi;
	private ImageView ivLogon;
	private Activity mActivity = null;
	private TextView titleTv;
	private static final int NUMBER = 60;
	private int mCountDownTime = NUMBER;
	Handler mCcountDownHandler = new Handler();
	/**
	 * Captcha text from the server; drawn into the bitmap and compared case-insensitively with the
	 * typed captcha, so "aB3d" matches "AB3D".
	 */
	private String imagecode;
	/**
	 * Set true only by a failed captcha fetch (504); getCode clears it before starting a new
	 * countdown.
	 */
	private boolean isStop;
	private String codeStr;
	private String ipAddress;
	private CodeUtils codeUtils;
	/**
	 * Each tick decrements and reposts itself after 1000 ms: the first run, posted by getCode,
	 * shows 59, and the sixtieth, about 59 s later, reaches 0, re-enables the button, loads a
	 * fresh captcha and resets the counter to 60. With isStop set, it does the same reset at once
	 * without decrementing.
	 */
	Runnable countDownRunnable = new Runnable() {
		@Override
		public void run() {
			if (isStop) {
				codeSendButton.setText(R.string.refresh_code);
				codeSendButton.setClickable(true);
				getImageCode1();
				mCountDownTime = NUMBER;
				return;
			}
			mCountDownTime--;
			if (mCountDownTime > 0) {
				codeSendButton.setText(getString(R.string.refresh_code1, mCountDownTime));
				codeSendButton.setClickable(false);
				mCcountDownHandler.postDelayed(this, 1 * 1000);
			} else {
				codeSendButton.setText(R.string.refresh_code);
				codeSendButton.setClickable(true);
				getImageCode1();
				mCountDownTime = NUMBER;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register1);
		mActivity = this;
		appManager.addActivity(mActivity);
		mFrom = getIntent().getIntExtra("from", 1);
		Log.d("测试你从哪儿跳过来的？", mFrom + "");

		// The guard skips registering when this instance is already subscribed.
		if(!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);// 注册

		// Views must be looked up before listeners are attached, and iv_code must exist before the
		// captcha reply is drawn into it.
		initViews();
		initEvents();
		getImageCode1();// 加载图形验证码
		
		// Kept for the logIp field of the SMS-code request.
		ipAddress=GetIP2.getIPAddress(mActivity);
		System.out.println("ip=="+ipAddress);
	}

	private void initEvents() {
		this.iv_code.setOnClickListener(this);
		this.imgFinish.setOnClickListener(this);
		this.codeSendButton.setOnClickListener(this);
		this.btn.setOnClickListener(this);
		this.tvLogin.setOnClickListener(this);
		this.agreementLinearlayout.setOnClickListener(this);
	}

	// 显示图片验证码
	private void getImageCode(String imagecode) {
		// Called from the handler on 0x1234, after imageCodeJobCallback has stored the text.
		codeUtils = CodeUtils.getInstance();
		Bitmap bitmap = codeUtils.createBitmap(imagecode);
		iv_code.setImageBitmap(bitmap);
	}

	private void initViews() {

		this.imgFinish = (ImageView) findViewById(R.id.finish_img);

		this.titleTv = (TextView) findViewById(R.id.title_tv);

		this.ivLogon = (ImageView) findViewById(R.id.iv_logon);
		// Logo width is 110/160 of mScreenWith and height keeps a 653:240 ratio. For example, a
		// width of 1080 gives 742 by 272 after truncation.
		int logoWidth = (int) ((double) mScreenWith * 110.0 / 160.0);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(logoWidth,
				(int) ((double) logoWidth * 240.0 / 653.0));
		ivLogon.setLayoutParams(param);

		this.usernamePhone = (EditText) findViewById(R.id.phone_edittext);
		this.codeSendButton = (Button) findViewById(R.id.code_button);// 验证码按钮
		this.codeEdittext = (EditText) findViewById(R.id.code_edittext);// 验证码编辑框
		this.cb_yinsi = (CheckBox) findViewById(R.id.cb_yinsi);
		this.pswEdittext = (EditText) findViewById(R.id.psw_edittext);

		this.agreementLinearlayout = (LinearLayout) findViewById(R.id.agreement_linearlayout);
		this.rl_yinsixieyi = (LinearLayout) findViewById(R.id.rl_yinsixieyi);
		// This listener is set here, not in initEvents; both routes reach the same onClick.
		this.rl_yinsixieyi.setOnClickListener(this);
		this.btn = (Button) findViewById(R.id.btn);
		this.tvLogin = (TextView) findViewById(R.id.tv_login);
		this.et_iv_code = (EditText) findViewById(R.id.image_code_edittext);
		this.iv_code = (ImageView) findViewById(R.id.image_code);// 图片验证码
		this.titleTv.setText("注册");
		this.btn.setText("下一步");
		this.hasLoginLinearlayout = (LinearLayout) findViewById(R.id.has_login_linearlayout);
	}

	@Override
	public void onClick(View view) {
		// tv_login only finishes, returning to whatever screen started this one.
		switch (view.getId()) {
		case R.id.finish_img://结束
			exitActivity();
			break;

		case R.id.code_button://获取短信验证码
			getCode();
			break;

		case R.id.btn://下一步
			nextStep();
			break;
		case R.id.tv_login://跳到登录页面
			finish();
			break;

		case R.id.image_code://获取图形验证码按钮
			getImageCode1();
			break;
		case R.id.rl_yinsixieyi://隐私协议
			Intent intent5 = new Intent(getApplicationContext(), WapActivity.class);
			intent5.putExtra("from", 5);
			startActivity(intent5);
			break;
		case R.id.agreement_linearlayout://注册协议
			Intent intent = new Intent(getApplicationContext(), WapActivity.class);
			intent.putExtra("from", 2);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 接收event事件
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onUserEvent(FirstEventBus event) {
		// With POSTING delivery this runs on the poster's thread, so closing is handed to the
		// handler; both recognised messages end in finish().
		Log.d("harvic", "onEventMainThread收到了消息：" + event.getMsg());
		String msg = event.getMsg();
		if (msg.equals("关闭界面")) {// 关闭界面
			Message message = new Message();
			message.obj = message;
			message.what = 291;
			handler.sendMessage(message);
		} else if (msg.equals("关闭界面1")) {// 关闭界面1
			Message message = new Message();
			message.obj = message;
			message.what = 74565;
			handler.sendMessage(message);
		}
	}

	/**
	 * Checks the phone, then the captcha, then the SMS code, then the agreement checkbox, stopping
	 * at the first failure with a toast. Success starts RegisterActivity2 but leaves this activity
	 * open.
	 */
	private void nextStep() {
		// 获取验证码
		String yanzhengma = codeEdittext.getText().toString();
		String phoneNumber = usernamePhone.getText().toString();

		if (TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Tool.isMobileNO(phoneNumber)) {
			Toast.makeText(getApplicationContext(), "手机号格式错误", Toast.LENGTH_SHORT).show();
			return;
		}

		// 验证图形验证码
		codeStr = et_iv_code.getText().toString().trim();
		if (codeStr == null || TextUtils.isEmpty(codeStr)) {
			Toast.makeText(this, "请输入图形验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		// A wrong captcha also replaces it, so the user must read and type the new image.
		if (!codeStr.equalsIgnoreCase(imagecode)) {
			Toast.makeText(this, "图形验证验证码错误", Toast.LENGTH_SHORT).show();
			getImageCode1();
			return;
		}

		
		//判断图形验证是否正确
		if(imagecode.equalsIgnoreCase(codeStr)){
			if (TextUtils.isEmpty(yanzhengma)) {
				Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			//判断所填写的验证码是否正确
			if (!yanzhengma.equals(mgetcode)) {
				Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
				return;
			}
			// Agreement consent is checked last, so a missing tick is reported only after every
			// code has matched.
			if (cb_yinsi.isChecked()) {
				Intent intent5 = new Intent(getApplicationContext(), RegisterActivity2.class);
				intent5.putExtra("phone", usernamePhone.getText().toString().trim());
				intent5.putExtra("from", mFrom);
				startActivity(intent5);
			}else {
				Toast.makeText(mActivity, "请勾选班列购注册协议与隐私协议", Toast.LENGTH_SHORT).show();
			}
			return;
		}
	}

	/**
	 * 获取图片验证码
	 */
	private void getImageCode1() {
		// Without a network this only toasts and calls cancle, leaving the old captcha image in
		// place.
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT)
					.show();

			cancle(mActivity);
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		JSONObject jsonObj = new JSONObject();
		// The captcha request carries an empty JSON object; MD5Util.getParams turns it into the
		// posted form fields.
		Map<String, String> map = MD5Util.getParams(jsonObj.toJSONString());

		new HttpClient().postRequest(imageCodeJobCallback, map, Contants.GET_IMAGE_CODE);
	}

	/**
	 * 获取短信验证码
	 */
	private void getCode() {

		// Clearing isStop first lets a new countdown run its full length unless a later captcha
		// failure sets it again.
		isStop = false;
		String phoneNumber = usernamePhone.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {
			Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Tool.isMobileNO(phoneNumber)) {
			Toast.makeText(getApplicationContext(), "手机号格式错误", Toast.LENGTH_SHORT).show();
			return;
		}

		// 验证图形验证码
		codeStr = et_iv_code.getText().toString().trim();
		Log.e("codeStr", codeStr);
		if (codeStr == null || TextUtils.isEmpty(codeStr)) {
			Toast.makeText(this, "请输入图形验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Same captcha rule as nextStep: a mismatch refreshes the image and sends nothing.
		if (!codeStr.equalsIgnoreCase(imagecode)) {
			Toast.makeText(this, "图形验证码错误", Toast.LENGTH_SHORT).show();
			getImageCode1();
			return;
		}

		if (imagecode.equalsIgnoreCase(codeStr)) {
			if (!Tool.getNetworkState(this)) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork),
						Toast.LENGTH_SHORT).show();

				cancle(mActivity);
				return;
			}
			// The countdown starts before the request is sent and keeps running whatever the SMS
			// reply is.
			mCcountDownHandler.post(countDownRunnable);

			Map<String, String> params = new HashMap<String, String>();
			JSONObject jsonObj = new JSONObject();
			// The server receives the phone, the "from" value as type, the typed captcha and the
			// device IP.
			jsonObj.put("phone", phoneNumber);
			jsonObj.put("type", mFrom);
			jsonObj.put("code", codeStr);
			jsonObj.put("logIp", ipAddress);
			Map<String, String> map = MD5Util.getParams(jsonObj.toJSONString());

			new HttpClient().postRequest(codejobCallback, map, Contants.GET_CODE);
		}

	}

	// 获取图形验证码，回调
	private JobCallback imageCodeJobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob job) {
			// The reply text is stored first, and drawing is left to the handler, so the UI is
			// touched only from there.
			if (job.isSuccess) {// 如果成功了
				try {
					imagecode = job.jsonString;
					handler.obtainMessage(0x1234).sendToTarget();

					System.out.println("获取图片验证码" + imagecode);

				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(503).sendToTarget();
				}
			} else {// 如果失败了
				// A 504 makes the handler set isStop and show the server's error message.
				Message message = handler.obtainMessage(504);
				message.obj = job.errorMsg;
				message.sendToTarget();

				System.out.println("获取图片验证码失败");
			}
		}

	};

	// 获取验证码回调
	private JobCallback codejobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob job) {
			if (job.isSuccess) {// 如果成功了
				try {
					// The reply's jsonString becomes the code nextStep expects.
					mgetcode = job.jsonString;
					handler.obtainMessage(500);
				} catch (Exception e) {
					handler.obtainMessage(503).sendToTarget();
				}
			} else {// 如果失败了
				// A 502 makes the handler show the error message and call cancle.
				Message message = handler.obtainMessage(502);
				message.obj = job.errorMsg;
				message.sendToTarget();
			}
		}

	};

	// 注册结果回调
	private JobCallback registerjobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob job) {
			// The reply's resultJsonString is mapped onto UserBean with Gson; a parse error lands
			// in the catch and posts 503.
			if (job.isSuccess) {// 如果成功了
				try {
					UserBean user = new UserBean();
					Gson gson = new Gson();
					user = gson.fromJson(job.resultJsonString, UserBean.class);
					if (mFrom == 1) {// 普通注册
						saveUserInfo(user);
					}

					handler.obtainMessage(500).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(503).sendToTarget();
				}
			} else {// 如果失败了
				Message message = handler.obtainMessage(502);
				message.obj = job.errorMsg;
				message.sendToTarget();
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0x1234:
				getImageCode(imagecode);// 显示图片验证码
				break;

			case 504:

				// The next countdown tick sees this, re-enables the button and requests a new
				// captcha.
				isStop = true;
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();

				break;

			case 500:
				cancle(mActivity);

				break;

			case 502:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();

				cancle(mActivity);
				break;

			case 291:
				finish();
				break;
				
			case 74565:
				finish();
				break;
			}

		};
	};

	@Override
	protected void onDestroy() {
		// Removes pending countdown ticks so none runs against the views after the activity is
		// destroyed.
		mCcountDownHandler.removeCallbacks(countDownRunnable);
		super.onDestroy();
		 EventBus.getDefault().unregister(this);// 解注册
	}

	/**
	 * Writes the logged-in flag and member fields into preferences under fixed keys.
	 */
	private void saveUserInfo(UserBean user) {
		PreferencesUtils.setBooleanPreferences(getApplicationContext(), "islogin", true);
		PreferencesUtils.setStringPreferences(getApplicationContext(), "userId", user.getMember_id());
		PreferencesUtils.setStringPreferences(getApplicationContext(), "userName", user.getMember_name());
		PreferencesUtils.setStringPreferences(getApplicationContext(), "userPhone", user.getMember_mobile());
		PreferencesUtils.setStringPreferences(getApplicationContext(), "userEmail", user.getMember_email());
		PreferencesUtils.setStringPreferences(getApplicationContext(), "userBalance", user.getAvailable_predeposit());
		PreferencesUtils.setStringPreferences(getApplicationContext(), "userBalanceFreeze", user.getFreeze_predeposit());
		PreferencesUtils.setStringPreferences(getApplicationContext(), "userIntegral", user.getMember_points());
		PreferencesUtils.setStringPreferences(getApplicationContext(), "userRechargeCard",
				user.getAvailable_rc_balance());
		PreferencesUtils.setStringPreferences(getApplicationContext(), "userRechargeCardFreeze",
				user.getFreeze_rc_balance());
		// The stored picture path joins getMemberAvatar() and getMember_avatar().
		PreferencesUtils.setStringPreferences(getApplicationContext(), "userPic",
				user.getMemberAvatar() + user.getMember_avatar());
		// The image-path key is stored as an empty string for a new registration.
		PreferencesUtils.setStringPreferences(getApplicationContext(), "userImagePath", "");

		PreferencesUtils.setStringPreferences(getApplicationContext(), "userSex", user.getMember_sex());
		PreferencesUtils.setStringPreferences(getApplicationContext(), "userNick", user.getMember_truename());

		PreferencesUtils.setIntPreferences(getApplicationContext(), "userShopingCarCount", user.getShopCartCount());
	}

}
