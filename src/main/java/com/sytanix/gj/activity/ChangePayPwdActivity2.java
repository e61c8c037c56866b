/*
 * Runs the second step of changing the payment password: the user enters a new password twice and
 * it is sent to the server. confirm checks the two fields, hashes the password with MD5Util and
 * posts it along with the member id, the phone and a derived originalPass string. On success the
 * callback stores the hash under memberPaypwd. handler then closes this screen and posts a
 * FirstEventBus event that makes ChangePayPwdActivity finish too. Eye icons switch each field
 * between masked and visible text, and EditTextListener2 clears both fields when a six-character
 * confirmation does not match.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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
import com.sytanix.gj.listener.PwdEditTextListener1;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.FirstEventBus;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChangePayPwdActivity2 extends BaseActicity implements View.OnClickListener{
	private TextView tv_top_title;
	private ImageView iv_top_back;
	private EditText et_new_pwd, et_reenter_new_pwd;
	private Activity mActivity;
	private String ishavepwd;
	private Button btn_confirm;
	private String md5pwd;
	private ImageView iv_hide,iv_show,iv_hide2,iv_show2;
	private Boolean isShow=false,isShow2=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_pay_password2);
		mActivity = this;
		  appManager.addActivity(mActivity);
		
		tv_top_title = (TextView) findViewById(R.id.top_title_text);
		tv_top_title.setText("修改支付密码");
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ishavepwd= PreferencesUtils.getStringPreferences(mActivity, "memberPaypwd");
		System.out.println("======================");

		System.out.println("========");
	}

	private void initView() {
		iv_top_back = (ImageView) findViewById(R.id.top_back_button);
		et_new_pwd = (EditText) findViewById(R.id.pwd_edittext);
		et_reenter_new_pwd = (EditText) findViewById(R.id.pwd_edittext2);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		iv_hide=(ImageView)findViewById(R.id.iv_hide1);
		iv_show=(ImageView)findViewById(R.id.iv_show1);
		iv_hide2=(ImageView)findViewById(R.id.iv_hide2);
		iv_show2=(ImageView)findViewById(R.id.iv_show2);

		// Both fields start masked, with the hide icon shown and the show icon gone; tapping one
		// icon swaps it for the other.
		iv_hide.setVisibility(View.VISIBLE);
		iv_show.setVisibility(View.GONE);
		iv_hide2.setVisibility(View.VISIBLE);
		iv_show2.setVisibility(View.GONE);

		iv_top_back.setOnClickListener(this);
		iv_hide.setOnClickListener(this);
		iv_show.setOnClickListener(this);
		iv_hide2.setOnClickListener(this);
		iv_show2.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		// The first field uses the shared PwdEditTextListener1; the confirmation field uses
		// EditTextListener2 below, which compares its text with the first field.
		et_new_pwd.addTextChangedListener(new PwdEditTextListener1(
				mActivity));
		et_reenter_new_pwd.addTextChangedListener(new EditTextListener2());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_button:
			finish();
			break;
		case R.id.btn_confirm:
			confirm();
			break;
		// Makes the first field's text visible and swaps the icons; tapping iv_show1 masks it
		// again.
		case R.id.iv_hide1:
			isShow=true;
			if(isShow){
				et_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				iv_hide.setVisibility(View.GONE);
				iv_show.setVisibility(View.VISIBLE);
			}else {
				et_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				iv_show.setVisibility(View.GONE);
				iv_hide.setVisibility(View.VISIBLE);
				isShow=false;
			}
			break;
		// Same as iv_hide1, but for the confirmation field.
		case R.id.iv_hide2: 
			isShow2=true;
			if(isShow2){
				et_reenter_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				iv_hide2.setVisibility(View.GONE);
				iv_show2.setVisibility(View.VISIBLE);
			}else {
				et_reenter_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				iv_show2.setVisibility(View.GONE);
				iv_hide2.setVisibility(View.VISIBLE);
				isShow2=false;
			}
			break;
		// Returns the first field to masked password input and brings back the hide icon.
		case R.id.iv_show1:
			et_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			iv_show.setVisibility(View.GONE);
			iv_hide.setVisibility(View.VISIBLE);
			break;
			case R.id.iv_show2:
				et_reenter_new_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				iv_show2.setVisibility(View.GONE);
				iv_hide2.setVisibility(View.VISIBLE);
				break;
		default:
			break;
		}
	}

	/**
	 * Rejects the input only when both fields are empty, then checks the network, then requires
	 * the two entries to match before sending.
	 */
	private void confirm() {
		String newPwd = et_new_pwd.getText().toString();
		String reenterPwd = et_reenter_new_pwd.getText().toString();
		final String userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
		final String userPhone = PreferencesUtils.getStringPreferences(mActivity, "userPhone");
		System.out.println("=======");
		// The single & evaluates both comparisons. If only one field is empty the check passes,
		// and the mismatch test below then reports that the passwords differ.
		if (newPwd.equals("") & reenterPwd.equals("")) {
			Toast.makeText(mActivity, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		} else {
			if (!Tool.getNetworkState(this)) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT)
						.show();
				cancle(mActivity);

				return;
			}
			if (!newPwd.equals(reenterPwd)) {
				Toast.makeText(mActivity, "密码不一致", Toast.LENGTH_SHORT).show();
				return;
			} else {		
					// originalPass is the password with userId inserted after its first two
					// characters, or at its end if the password is shorter. Example: password
					// 123456 and userId 88 give 12883456; password 1 gives 188.
					StringBuilder sb = new StringBuilder(reenterPwd).insert(Math.min(2, reenterPwd.length()), userId);
					String originalPass = sb.toString();
					// Only the MD5 of the plain password goes in memberPaypwd; the same hash is
					// saved locally once the server accepts it.
					md5pwd = MD5Util.MD5(reenterPwd);

					HttpClient httpClient = new HttpClient();
					Map<String, String> map = new HashMap<>();

					JSONObject jsonObject = new JSONObject();

					jsonObject.put("memberId", userId);
					jsonObject.put("memberMobile", userPhone);
					jsonObject.put("memberPaypwd", md5pwd);
					jsonObject.put("originalPass", originalPass);

					String str = jsonObject.toJSONString();
					map = MD5Util.getParams(str);

					httpClient.postRequest(jobCallback, map, Contants.USERPAYPWD);

			}
		}
	}

	/**
	 * On success stores the new hash under memberPaypwd, which ChangePayPwdActivity reads in
	 * onStart, and sends 500. A failure sends 502 with the server's error text.
	 */
	private JobCallback jobCallback = new JobCallback() {

		public void asyncJobForResult(BaseJob baseJob) {
			if (baseJob.isSuccess) {
				try {	
					PreferencesUtils.setStringPreferences(getApplicationContext(), "memberPaypwd", md5pwd);
					handler.obtainMessage(500).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(503).sendToTarget();
				}
			} else {
				Message message = handler.obtainMessage(502);
				message.obj = baseJob.errorMsg;
				message.sendToTarget();
			}

		}

	};

	/**
	 * 500 reports success, closes this screen and posts the FirstEventBus event that makes
	 * ChangePayPwdActivity finish. 502 and 504 show the error text in msg.obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 500:
				cancle(mActivity);
				Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
				System.out.println("=============");
				exitActivity();
				EventBus.getDefault().post(new FirstEventBus("关闭1号界面"));
				System.out.println("abcabcabcabca");
				break;
			case 502:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;
			case 504:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
			default:
				break;
			}

		}
	};

	/**
	 * Watches the confirmation field. temp holds the text passed to beforeTextChanged. When its
	 * length is 6 and the entry differs from the first field, both fields are cleared so the user
	 * starts over.
	 */
	class EditTextListener2 implements TextWatcher {
		private CharSequence temp;
		private int editStart;
		private int editEnd;
		private final int charMaxNum = 6;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			String s1 = s.toString();
			String s2 = et_new_pwd.getText().toString();
			if (temp.length() == 6) {
				if (!s1.equals(s2)) {
					Toast.makeText(mActivity, "密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
					et_reenter_new_pwd.getText().clear();
					et_new_pwd.getText().clear();
				}
			}

		}

	}
}
