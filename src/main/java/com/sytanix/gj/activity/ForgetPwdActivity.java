/*
 * Runs the forgot-password screen: it fetches a graphic code from the server, draws it as a
 * bitmap, checks the user's entry against it before asking for an SMS code, and finally posts the
 * new password. Network results arrive through three JobCallback instances, which store the
 * returned strings in imagecode or mgetcode and post messages to handler, so toasts and view
 * changes happen on the thread that built the handler. The SMS resend countdown runs on
 * mCcountDownHandler and is ended early when a get_code message sets isStop. Both getCode and
 * changePwd rely on imagecode having been filled by getImageCode1, which onCreate calls first.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.sytanix.gj.utils.GetIP2;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.Tool;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivity extends BaseActicity implements View.OnClickListener{

	private CodeUtils codeUtils;
	private Activity mActivity;

	private ImageView imgFinish;
	private TextView titleTv;
	private ImageView ivLogon;
	private EditText usernamePhone;
	private Button codeSendButton;
	private EditText codeEdittext;
	private EditText pswEdittext;
	private ImageView ivShowPass;
	private ImageView ivHidePass;
	private Button btn;
	private EditText et_iv_code; // 图形验证码的输入框
	private ImageView iv_code; // 图形验证码的图片

	private boolean isShow=false;
	/**
	 * Length in seconds of the SMS resend countdown, and the value mCountDownTime is reset to
	 * whenever a countdown ends.
	 */
	private static final int NUMBER = 60;

	// Handler 消息类型
	private static final int forgetpw_success = 500;
	private static final int forgetpw_error = 502;
	private static final int http_error = 503;
	/**
	 * Used for any failed request, both the SMS-code and the image-code request, and handling it
	 * sets isStop.
	 */
	private static final int get_code = 504;
	private static final int image_code = 4660;

	/**
	 * Cleared at the start of every getCode call and set true only by a get_code message;
	 * countDownRunnable checks it on every tick.
	 */
	private boolean isStop; // 判断申请验证码接口是否调用成功   调用成功才开始倒计时

	/**
	 * Holds the SMS code string the server returned; changePwd compares the user's entry against
	 * it on the device, so it stays null until a send succeeds.
	 */
	private String mgetcode; // 获取短信验证码

	/**
	 * Read from the "from" intent extra (0 if absent) and sent as the type field of the SMS-code
	 * request.
	 */
	private int mFrom;

	/**
	 * Null until the first image-code response arrives, and any comparison against it fails until
	 * then because equalsIgnoreCase(null) returns false.
	 */
	private String imagecode;//  获取返回的图形验证码

	/**
	 * Looked up once in onCreate and sent as logIp with each SMS-code request.
	 */
	private String ipAddress;
	private String codeStr;
	private String psw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forget_pwd);
		mActivity = this;
		appManager.addActivity(mActivity);
		mFrom = getIntent().getIntExtra("from", 0);
		initViews();
		initEvents();
		// The first image-code fetch starts before ipAddress is set, which is fine because that
		// request does not use it.
		getImageCode1();  // 获取图形验证码(第一次进入)
		ipAddress=GetIP2.getIPAddress(mActivity);
		System.out.println("ip=="+ipAddress);
	}

	@Override
	protected void onDestroy() {
		// Removes pending countdown ticks so countDownRunnable does not touch views or fetch a new
		// image code after the activity is gone.
		mCcountDownHandler.removeCallbacks(countDownRunnable);
		super.onDestroy();
	}

	private void initViews() {
		imgFinish=(ImageView) findViewById(R.id.finish_img);
		titleTv=(TextView) findViewById(R.id.title_tv);
		ivLogon=(ImageView) findViewById(R.id.iv_logon);
		// Logo width is 97/160 of the screen width, e.g. a 1080 px screen gives (int)(654.75) =
		// 654.
		int width=(int)(97.0*mScreenWith/160); //取宽度
		// Height keeps the image's 653:204 ratio, so a width of 654 gives (int)(204.31) = 204.
		ivLogon.setLayoutParams(new LinearLayout.LayoutParams(width, (int)(204.0*width/653)));
		usernamePhone=(EditText) findViewById(R.id.phone_edittext);
		codeSendButton=(Button) findViewById(R.id.code_button);
		codeEdittext=(EditText) findViewById(R.id.code_edittext);
		pswEdittext=(EditText) findViewById(R.id.psw_edittext);
		ivShowPass=(ImageView) findViewById(R.id.iv_show);
		ivHidePass=(ImageView) findViewById(R.id.iv_hide);
		// The password starts masked, so only the icon that reveals it is shown.
		ivShowPass.setVisibility(View.GONE);
		ivHidePass.setVisibility(View.VISIBLE);
		btn=(Button) findViewById(R.id.btn);
		et_iv_code=(EditText) findViewById(R.id.image_code_edittext);
		iv_code=(ImageView) findViewById(R.id.image_code);

		titleTv.setText("忘记密码");
		btn.setText("确定");
	}

	private void initEvents() {
		iv_code.setOnClickListener(this);
		imgFinish.setOnClickListener(this);
		codeSendButton.setOnClickListener(this);
		btn.setOnClickListener(this);
		ivShowPass.setOnClickListener(this);
		ivHidePass.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// This icon is visible only while the password is shown; tapping it masks the text
			// again and brings back iv_hide.
			case R.id.iv_show:							//输入的密码为暗文
				pswEdittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				ivShowPass.setVisibility(View.GONE);
				ivHidePass.setVisibility(View.VISIBLE);
				break;
			case R.id.iv_hide:							//输入的密码为明文
				isShow=true;
				if(isShow){
					pswEdittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					ivShowPass.setVisibility(View.VISIBLE);
					ivHidePass.setVisibility(View.GONE);
				}else{
					pswEdittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					ivShowPass.setVisibility(View.GONE);
					ivHidePass.setVisibility(View.VISIBLE);
					isShow=false;
				}
				break;

			case R.id.finish_img:							//点击返回
				exitActivity();
				break;

			case R.id.code_button:							//点击获取验证码
				getCode();									// 获取验证码
				break;

			case R.id.btn:									// 点击确定按钮
				changePwd();
				break;

			case R.id.image_code:							// 获取图形验证码
				getImageCode1();
				break;
		}
	}


	// 获取短信验证码
	private void getCode(){
		// Cleared before validation so a get_code message left from an earlier failure does not
		// end the new countdown on its first tick.
		isStop=false;
		String userphone=usernamePhone.getText().toString();
		if(TextUtils.isEmpty(userphone)){
			Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!Tool.isMobileNO(userphone)){
			Toast.makeText(getApplicationContext(), "手机号格式错误", Toast.LENGTH_SHORT).show();
			return;
		}

		//codeStr 验证码编辑框里面的文本
		codeStr= et_iv_code.getText().toString().trim();
		Log.e("codeStr", codeStr);

		if(codeStr == null || TextUtils.isEmpty(codeStr)){
			Toast.makeText(ForgetPwdActivity.this, "请输入图形验证码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Case-insensitive match, so typing "ab" accepts a server code "AB"; if no image code has
		// arrived yet, imagecode is null and this is false.
		if(codeStr.equalsIgnoreCase(imagecode)){
			if (!Tool.getNetworkState(this)) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				return;
			}
			// The countdown starts before the request is sent; if the request fails, the get_code
			// message sets isStop and the next tick ends the countdown and fetches a new image
			// code.
			mCcountDownHandler.post(countDownRunnable);//进入倒计时
			HttpClient client=new HttpClient();

			JSONObject jArray = new JSONObject();
			jArray.put("phone", userphone);
			jArray.put("type", mFrom);
			jArray.put("code", codeStr);
			jArray.put("logIp",ipAddress);
			// The JSON body is passed to MD5Util.getParams, and the map it returns is what
			// postRequest sends.
			Map<String, String> params = MD5Util.getParams(jArray.toJSONString());

			client.postRequest(jobCallback, params, Contants.GET_CODE);

		}else{
			Toast.makeText(ForgetPwdActivity.this, "图形验证码错误", Toast.LENGTH_SHORT).show();
			// A wrong entry discards the current image code and fetches a new one, so the user
			// must read a fresh image.
			getImageCode1();//获取图形验证码

			return;
		}

	}
	private JobCallback jobCallback=new JobCallback() {
		@Override
		public void asyncJobForResult(BaseJob job) {
			// On success only the raw response string is kept and no message is posted, so the
			// screen gives no feedback until the user submits.
			if(job.isSuccess){
				try {
					mgetcode = job.jsonString;
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(http_error).sendToTarget();
				}

			}else {
				// The job's failure text travels in message.obj and handler shows it as a toast.
				android.os.Message message = handler.obtainMessage(get_code);
				message.obj = job.errorMsg;
				message.sendToTarget();
			}
		}
	};

	private JobCallback imageCodeJobCallback=new JobCallback() {
		@Override
		public void asyncJobForResult(BaseJob job) {
			if(job.isSuccess){
				try {
					// The server returns the code text itself; handler draws it into iv_code,
					// because views may only be changed on its thread.
					imagecode = job.jsonString;
					handler.obtainMessage(image_code).sendToTarget();
					System.out.println(imagecode);
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(http_error).sendToTarget();
				}

			}else {
				// Image-code failures reuse get_code, which also sets isStop and so ends any
				// running countdown.
				android.os.Message message = handler.obtainMessage(get_code);
				message.obj = job.errorMsg;
				message.sendToTarget();
			}
		}
	};

	@SuppressLint("NewApi")
	public void changePwd() {
		String userphone=usernamePhone.getText().toString();
		String getcode=codeEdittext.getText().toString();
		psw=pswEdittext.getText().toString().trim();
		if(TextUtils.isEmpty(userphone)){
			Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!Tool.isMobileNO(userphone)){
			Toast.makeText(getApplicationContext(), "手机号格式错误", Toast.LENGTH_SHORT).show();
			return;
		}

		codeStr = et_iv_code.getText().toString().trim();//从用户输入框中获取新的验证码 后续和imagecode进行比较
		// The image code is checked again on submit, so if the image was refreshed after the SMS
		// send, the old entry no longer matches.
		if(codeStr.equalsIgnoreCase(imagecode)) {
			if (TextUtils.isEmpty(getcode)) {
				Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// The SMS code is checked against mgetcode, which is null until a send succeeds, so
			// submitting before that always fails here.
			if (!getcode.equals(mgetcode)){
				Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(psw)) {
				Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Length is checked before passwordFormat so a short password gets its own message.
			if (psw.length() < 6) {
				Toast.makeText(getApplicationContext(), "密码不能小于6个字符", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Tool.passwordFormat(psw)) {
				Toast.makeText(getApplicationContext(), "密码是6-20位字母、数字、特殊符号", Toast.LENGTH_SHORT).show();
				return;
			}

			// The progress dialog is shown before the network check, so the no-network branch must
			// dismiss it with cancle.
			show(mActivity, "正在找回密码");
			if (!Tool.getNetworkState(this)) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				return;
			}
			HttpClient client = new HttpClient();
			Map<String, String> map = new HashMap<String, String>();
			JSONObject jArray = new JSONObject();
			// Only the mobile number and the new password are sent; the SMS code is not part of
			// this request.
			jArray.put("mobile", userphone);
			jArray.put("memberPasswd", psw);
			Map<String, String> params = MD5Util.getParams(jArray.toJSONString());
			client.postRequest(forgetPwdjobCallback, params, Contants.FORGET_PSW);
		}else{
			Toast.makeText(ForgetPwdActivity.this, "图形验证验证码错误", Toast.LENGTH_SHORT).show();
			getImageCode1();//获取图形验证码
			return;
		}
	}
	// 异步回调
	private JobCallback forgetPwdjobCallback = new JobCallback() {
		@Override
		public void asyncJobForResult(BaseJob job) {
			if (job.isSuccess) {
				try {
					UserBean user = new UserBean();
					// Success is reported only if resultJsonString parses as a UserBean; a parse
					// exception turns it into an http_error message instead.
					user = new Gson().fromJson(job.resultJsonString, UserBean.class);
					handler.obtainMessage(forgetpw_success).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(http_error).sendToTarget();
				}

			} else {
				android.os.Message message = handler.obtainMessage(forgetpw_error);
				message.obj = job.errorMsg;
				message.sendToTarget();
			}
		}
	};



	// 获取图形验证码
	private void getImageCode1(){
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}
		HttpClient client=new HttpClient();
		Map<String, String> map = new HashMap<String, String>();

		JSONObject jArray = new JSONObject();
		// The request body is an empty JSON object; only the endpoint determines the reply.
		Map<String, String> params = MD5Util.getParams(jArray.toJSONString());
		client.postRequest(imageCodeJobCallback, params, Contants.GET_IMAGE_CODE);

	}

	/**
	 * Created on the activity's thread, so every callback hands UI work to it with
	 * obtainMessage(...).sendToTarget().
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case forgetpw_success:

					// Dismisses the progress dialog before the screen closes.
					cancle(mActivity);
					Toast.makeText(getApplicationContext(),"密码成功找回", Toast.LENGTH_SHORT).show();
					exitActivity();

					break;

				case forgetpw_error:					//找回密码失败提示
					System.out.println("===================");
					Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
					cancle(mActivity);
					break;
				case get_code:							//申请验证码接口调用失败提示
					isStop=true;
					System.out.println("===========----------====");
					Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case image_code:						//生成图形验证码
					// Draws the imagecode field rather than msg.obj, so it always shows the most
					// recently stored code.
					getImageCode(imagecode);
					break;
			}
		}
	};

	//  生成图片验证码
	private void getImageCode(String code) {
		Log.d("打印一下图形验证码===", code + "");
		codeUtils = CodeUtils.getInstance();
		Bitmap bitmap = codeUtils.createBitmap(code);
		iv_code.setImageBitmap(bitmap);
	}

	Handler mCcountDownHandler = new Handler();//获取验证码60秒倒计时
	private int mCountDownTime = NUMBER;//倒计时时间
	Runnable countDownRunnable = new Runnable() {
		@Override
		public void run() {
			// A failed request ends the countdown at the next tick: the button is enabled again, a
			// new image code is fetched and the counter is reset for the next send.
			if(isStop){
				codeSendButton.setText(R.string.refresh_code);
				codeSendButton.setClickable(true);
				getImageCode1();//获取图形验证码(申请验证码失败)
				mCountDownTime=NUMBER;

			}
			else {
				// The counter drops before it is shown, so the first tick shows 59 and later
				// ticks, one second apart, show 58 down to 1; the tick that reaches 0 re-enables
				// the button about 59 seconds after the send.
				mCountDownTime--;
				if (mCountDownTime > 0) {
					codeSendButton.setText(getString(R.string.refresh_code1, mCountDownTime)); //显示倒计时常量的字符串
					// Clicks are blocked while counting, so a second send cannot start another
					// countdown.
					codeSendButton.setClickable(false);
					mCcountDownHandler.postDelayed(this, 1000);
				} else {
					codeSendButton.setText(R.string.refresh_code);
					codeSendButton.setClickable(true);
					// Fetches a new image code so the next send is checked against a fresh one.
					getImageCode1();	//获取图形验证码(倒计时结束)
					mCountDownTime = NUMBER;
				}
			}
		}
	};





}
