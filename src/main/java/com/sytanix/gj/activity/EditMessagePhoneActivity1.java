/*
 * First step of changing the phone number: the user must type the phone number already saved under
 * "userPhone", a picture code and an SMS code. On open the screen registers with EventBus and
 * requests a picture code; imageCodeJobCallback keeps the returned text in imagecode and posts
 * 4660 so the handler draws it with CodeUtils. getCode checks the phone and the picture code,
 * starts a 60-second countdown on the button and requests the SMS code, which codejobCallback
 * keeps in mgetCode. commit compares the typed SMS code with mgetCode and opens
 * EditMessagePhoneActivity2, and an EventBus event with message "关闭1号界面" closes this screen.
 */
package com.sytanix.gj.activity;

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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *
 * 修改手机号第一步骤
 */
public class EditMessagePhoneActivity1 extends BaseActicity implements
		View.OnClickListener {

	private Activity mActivity;
	private ImageView ivCancle;
	private Button btn_code,btn_next;
	private EditText et_phonenum,et_code,et_iv_code;
	private String phoneNum;
	private ImageView iv_back,iv_code;
	private String ipAddress;
	/**
	 * SMS code exactly as returned in the job's jsonString; commit compares the typed code with it
	 * verbatim.
	 */
	private String mgetCode;
	/**
	 * Picture code text from the server; it stays null until a load succeeds.
	 */
	private String imagecode;
	private String codeStr;
	private CodeUtils codeUtils;
	/**
	 * Countdown length in ticks; each tick is posted 1000 ms after the last, so 60 gives about one
	 * minute.
	 */
	private static final int NUMBER = 60;
	/**
	 * Created on the main thread during construction, so the countdown runnable runs there and may
	 * touch the button.
	 */
	Handler mGetCodeHandler = new Handler();
	/**
	 * Seconds left on the countdown; every path that ends it resets it to NUMBER.
	 */
	private int mGetCodeTime = NUMBER;
	/**
	 * When true, the next tick ends the countdown at once and restores the button.
	 */
	private boolean isStop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mActivity=this;
		appManager.addActivity(mActivity);
		setContentView(R.layout.activity_editmessagephone1);
		// EventBus throws if the same subscriber is registered twice, so registration is guarded.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initViews();
		// Sent as logIp with the SMS code request.
		ipAddress = GetIP2.getIPAddress(this);
		getImageCode1();
	}
	/**
	 * POSTING mode runs this on whichever thread posts the event.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onUserEvent( FirstEventBus  eventMsg) {
		Log.d("eventMsg=", "onEventMainThread收到了消息：" + eventMsg.getMsg());
		if (eventMsg.getMsg().equals("关闭1号界面")) {
			finish();
		}
	}

	private void initViews() {
		ivCancle = (ImageView) findViewById(R.id.iv_cancle);
		btn_code = (Button) findViewById(R.id.code_button);
		btn_next = (Button) findViewById(R.id.btn_next);
		et_phonenum = (EditText) findViewById(R.id.phone_edittext);
		et_code = (EditText) findViewById(R.id.code_edittext);
		iv_code=(ImageView) findViewById(R.id.image_code);
		et_iv_code = (EditText) findViewById(R.id.image_code_edittext);
		iv_code.setOnClickListener(this);
		btn_code.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		ivCancle.setOnClickListener(this);
	
		
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.code_button:
			getCode();
			break;
		case R.id.image_code:
			getImageCode1();
			break;
		case R.id.btn_next:
			commit();
			break;
		case R.id.iv_cancle:
			finish();
			break;
		default:
			break;
		}
		
	}
	/**
	 * Each tick decrements first: posted at 60, the first run shows 59 and reposts itself every
	 * second; when the count reaches 0 the button text reverts, it becomes clickable again and the
	 * count goes back to 60. While the count runs the button cannot be clicked, which blocks
	 * repeat requests.
	 */
	Runnable getCodeRunnable = new Runnable() {

		@Override
		public void run() {
			if (isStop) {
				btn_code.setText(R.string.refresh_code);
				btn_code.setClickable(true);
				mGetCodeTime = NUMBER;
			} else {
				mGetCodeTime--;
				if (mGetCodeTime > 0) {
					btn_code.setText(getString(R.string.refresh_code1, mGetCodeTime));
					btn_code.setClickable(false);
					mGetCodeHandler.postDelayed(this, 1000);
				} else {
					btn_code.setText(R.string.refresh_code);
					btn_code.setClickable(true);
					mGetCodeTime = NUMBER;
				}
			}
		}

	};
	/**
	 * On failure posts 502 with the job's error message; on success only stores the returned code
	 * for commit.
	 */
	private JobCallback codejobCallback=new JobCallback() {
		
		@Override
		public void asyncJobForResult(BaseJob baseJob) {
			
			if (baseJob.isSuccess) {
				try {
					mgetCode=baseJob.jsonString;
					Message message=handler.obtainMessage(500);
				}catch (Exception e) {
					Message message=handler.obtainMessage(503);
					message.sendToTarget();
				}

			} else {
				Message message=handler.obtainMessage(502);
				message.obj= baseJob.errorMsg;
				message.sendToTarget();
			}
		}
	};
	/**
	 * Success posts 4660 so the picture is drawn on the handler's thread; failure posts 504 with
	 * the error message, and 503 falls into the handler's default branch.
	 */
	private JobCallback imageCodeJobCallback=new JobCallback() {
		
		@Override
		public void asyncJobForResult(BaseJob baseJob) {
			
			if (baseJob.isSuccess) {
				try {
					imagecode=baseJob.jsonString;
					Message message=handler.obtainMessage(4660);
					message.sendToTarget();
					System.out.println(imagecode);
				} catch (Exception e) {
					e.printStackTrace();
					Message message=handler.obtainMessage(503);
					message.sendToTarget();
				}
			} else {
				Message message=handler.obtainMessage(504);
				message.obj=baseJob.errorMsg;
				message.sendToTarget();
			}
		}
	};


	/**
	 * Created on the main thread, so job callbacks reach the UI through it; 502 and 504 toast
	 * msg.obj, 291 closes the screen and 4660 draws the picture code.
	 */
	private Handler handler=new Handler(){
		public void  handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 502:
			case 504:
				Toast.makeText(getApplicationContext(), (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
				case 291:
						finish();
					break;
				case 4660:
					getImageCode(imagecode);
				break;

			default:
				break;
			}
		};
		
	};
	/**
	 * Checks run from cheapest to the network request: empty phone, format, match with the saved
	 * phone, empty picture code, picture code match, then connectivity.
	 */
	private void getCode(){
		isStop = false;
		phoneNum=et_phonenum.getText().toString();
		if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Tool.isMobileNO(phoneNum)) {
			Toast.makeText(getApplicationContext(), "手机号格式错误", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!(phoneNum.equals(PreferencesUtils.getStringPreferences(mActivity, "userPhone")))) {
			Toast.makeText(getApplicationContext(), "手机号不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		codeStr = et_iv_code.getText().toString().trim();
		Log.e("codeStr",codeStr);
		if(codeStr==null||TextUtils.isEmpty(codeStr)){
			Toast.makeText(this,"请输入图形验证码",Toast.LENGTH_SHORT).show();
			return;
		}
		Log.e("code",String.valueOf(imagecode));
		// the image code may be missing if loading it failed
		if(imagecode==null||!imagecode.equalsIgnoreCase(codeStr)){
			Toast.makeText(this,"验证码错误",Toast.LENGTH_SHORT).show();
			getImageCode1();
			return;
		}
		if (!Tool.getNetworkState(EditMessagePhoneActivity1.this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}
		// The countdown starts before the request is sent and keeps running whatever the response
		// is.
		mGetCodeHandler.post(getCodeRunnable);
		HttpClient client=new HttpClient();
		HashMap<String, String> map=new HashMap<String, String>();
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("phone", phoneNum);
		jsonObject.put("type", 9);
		jsonObject.put("code", codeStr);
		jsonObject.put("logIp", ipAddress);
		Map<String, String> params=MD5Util.getParams(jsonObject.toJSONString());
		client.postRequest(codejobCallback, params,
				Contants.GET_CODE);
	}
	/**
	 * Sends an empty JSON object through MD5Util.getParams; the reply arrives in
	 * imageCodeJobCallback.
	 */
	private void getImageCode1(){
		if (!Tool.getNetworkState(EditMessagePhoneActivity1.this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}
		HttpClient client = new HttpClient();
		HashMap<String, String> map=new HashMap<String, String>();
		JSONObject jsonObject=new JSONObject();

		Map<String, String> params=MD5Util.getParams(jsonObject.toJSONString());
		client.postRequest(imageCodeJobCallback, params,
				Contants.GET_IMAGE_CODE);
	}
	/**
	 * Draws the picture from the imagecode field with the shared CodeUtils instance and shows it
	 * in iv_code.
	 */
	private void getImageCode(String imgCode) {
		codeUtils = CodeUtils.getInstance();
		Bitmap bitmap = codeUtils.createBitmap(imagecode);
		iv_code.setImageBitmap(bitmap);
	}
	/**
	 * Repeats the phone checks from getCode, so a phone edited after the SMS code request is still
	 * rejected; while no code has been received mgetCode is null and any typed code fails the
	 * match.
	 */
	private void commit(){
		String phone=et_phonenum.getText().toString();
		String code=et_code.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Tool.isMobileNO(phone)) {
			Toast.makeText(getApplicationContext(), "手机号格式错误", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!(phone.equals(PreferencesUtils.getStringPreferences(mActivity, "userPhone")))) {
			Toast.makeText(getApplicationContext(), "手机号不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}else if (!(code.equals(mgetCode))) {
			Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
			return;
		}
		// Clearing the field leaves it empty if the user comes back; a count of 0 makes the next
		// tick drop to -1, restore the button and reset the count to 60.
		et_code.getText().clear();
		mGetCodeTime = 0;
		Intent intent=new Intent();
		intent.setClass(mActivity, EditMessagePhoneActivity2.class);
		startActivity(intent);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the runnable stops pending ticks from touching the button after the screen is
		// gone.
		mGetCodeHandler.removeCallbacks(getCodeRunnable);
		EventBus.getDefault().unregister(this);
	}
}
