/*
 * Activates a membership card for the user id stored in preferences, using the card number and
 * password typed on screen. Clicking the button checks both fields, packs them with the member id
 * into a JSON object, turns that into request parameters with MD5Util.getParams and posts them
 * asynchronously. The callback only turns the outcome into a message code for the Handler. The
 * Handler dismisses the progress dialog, shows a toast and, on success, broadcasts a FirstEventBus
 * event on the default EventBus.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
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
import com.sytanix.gj.utils.FirstEventBus;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/** 激活界面 */
public class ActiveMemberActivity extends BaseActicity implements View.OnClickListener {
	private TextView mTitleTextView;
	private ImageView mBackButton;
	private Activity mActivity;
	private String userId;
	private EditText et_num, et_pwd;
	private Button btn_active;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_active_member);

		mActivity = this;
		appManager.addActivity(mActivity);
		// Read once at creation, so a later change to the stored id is not seen by this screen.
		userId=PreferencesUtils.getStringPreferences(mActivity, "userId");
		initView();
		initEvent();
	}

	/** 初始化界面 */
	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("激活中心");
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		et_num = (EditText) findViewById(R.id.et_num);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		btn_active = (Button) findViewById(R.id.btn_active);

	}

	private void initEvent() {
		mBackButton.setOnClickListener(this);
		btn_active.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_back_button:
			finish();
			break;
		case R.id.btn_active:
			postData();
			break;
		}
	}

	private void postData() {
		// Both fields are checked after trimming, so input made only of spaces is rejected, and
		// the same trimmed values are the ones sent.
		if (TextUtils.isEmpty(et_num.getText().toString().trim())) {
			Toast.makeText(getApplicationContext(), "请输入会员卡编号", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
			Toast.makeText(getApplicationContext(), "请输入会员卡密码", Toast.LENGTH_SHORT).show();
		} else {
			// The progress dialog opens before the network check, so the no-network branch has to
			// call cancle before returning.
			show(mActivity, "正在激活");
			if (!Tool.getNetworkState(this)) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				return;
			}
			HttpClient client = new HttpClient();
			Map<String, String> m = new HashMap<String, String>();
			JSONObject j = new JSONObject();
			j.put("vipCardNum", et_num.getText().toString().trim());
			j.put("vipCardPwd", et_pwd.getText().toString().trim());
			j.put("memberId", userId);
			// m is replaced by the map returned here, which holds the parameters actually posted.
			m = MD5Util.getParams(j.toJSONString());
			client.postRequest(jobCallback, m, Contants.ACTIVE_MEMBER_CARD);
		}
	}

	/**
	 * UI work triggered by the background callback is done here: 500 means activation succeeded,
	 * and 502 carries the server's error text in msg.obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 500:
				cancle(mActivity);
				Toast.makeText(getApplicationContext(), "激活成功",Toast.LENGTH_SHORT).show();
				 // Subscribers to FirstEventBus learn of the activation through this event. This
				 // screen does not finish itself.
				 EventBus.getDefault().post(new FirstEventBus("激活成功"));
				 
				break;
			case 502:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Runs when the HTTP job completes and touches no views itself, only posting messages to the
	 * handler.
	 */
	private JobCallback jobCallback = new JobCallback() {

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
				// job.errorMsg travels as msg.obj, and the 502 case casts it back to String for
				// the toast.
				Message msg = handler.obtainMessage(502);
				msg.obj = job.errorMsg;
				msg.sendToTarget();
			}
		}
	};

}
