/*
 * Lets the signed-in user replace the stored email. The confirm button checks the trimmed input in
 * order: not empty, not equal to the saved userEmail, then accepted by Tool.emailFormat; only then
 * does postData run. postData sends memberId and the new email to UPDATE_USERINFO with
 * OkHttpUtils. A ret of 1 saves the email to preferences and closes the page; any other ret shows
 * the server's msg. handler and jobCallback map a BaseJob result to the same save-and-close or
 * error toast.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 编辑邮箱页面
 */
public class EditMessageEmailActivity extends BaseActicity implements
		View.OnClickListener {
	private TextView mTextTitle;
	private ImageView ivCancle;
	private TextView tvSure;
	private EditText editMessage;
	private Activity mActivity;
	/**
	 * Set on confirm and read again in onResponse, which runs later, to save the email the server
	 * accepted.
	 */
	private String email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView because a window feature must be
		// requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 添加Activity到堆栈
		mActivity = this;
		appManager.addActivity(mActivity);
		setContentView(R.layout.activity_editmessageemail);
		initViews();
		initEvents();
	}

	
	private void initViews() {
		ivCancle = (ImageView) findViewById(R.id.iv_cancle);
		mTextTitle = (TextView) findViewById(R.id.title_tv);
		tvSure = (TextView) findViewById(R.id.iv_sure);
		editMessage = (EditText) findViewById(R.id.et_editMessage);
	}
	
	private void initEvents() {
		ivCancle.setOnClickListener(this);
		mTextTitle.setText("编辑邮箱");
		tvSure.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {

		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_cancle:// 取消
			finish();
			break;

		case R.id.iv_sure:// 确定
			// The text is trimmed first, so input made only of spaces counts as empty.
			email = editMessage.getEditableText().toString().trim();
			if (TextUtils.isEmpty(email)) {
				Toast.makeText(getApplicationContext(), "邮箱不能为空", Toast.LENGTH_SHORT).show();
			} else {
				String originalEmail = PreferencesUtils.getStringPreferences(mActivity, "userEmail");
				if (email .equals(originalEmail)) {
					Toast.makeText(getApplicationContext(), "邮箱不能与原邮箱一样", Toast.LENGTH_SHORT).show();
				} else {
				 if(!Tool.emailFormat(email)){
					 Toast.makeText(getApplicationContext(), "邮箱无效", Toast.LENGTH_SHORT).show(); 
				 } else {
					 postData(); 
				 }
				}
			}
			break;

		default:
			break;
		}

	}

	@SuppressLint("NewApi")
	public void postData() {
		show(mActivity, "正在提交");
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork),
					Toast.LENGTH_SHORT).show();
			cancle(mActivity);
		} else {
			HashMap<String, String> hashMap = new HashMap<String, String>();
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("memberId",
					PreferencesUtils.getStringPreferences(mActivity, "userId"));
			jsonObj.put("memberEmail", email);
			// Only the map from MD5Util.getParams is posted as form parameters; the JSON string
			// itself is not sent.
			Map<String, String> map = MD5Util.getParams(jsonObj.toJSONString());
			OkHttpUtils.post().params(map).url(Contants.UPDATE_USERINFO).build()
					.execute(new StringCallback() {

						@Override
						public void onError(Call call, Exception e, int id) {
							Log.i("请求失败", "请求失败");
							cancle(mActivity);
							Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT)
									.show();

						}

						@Override
						public void onResponse(String response, int id) {
							// The dialog closes before the reply is parsed, so a reply that is not
							// valid JSON only prints the error and leaves the page open.
							cancle(mActivity);
							Tool.longLog("改邮箱response=", response);
							Tool.longLog("改邮箱url=", Contants.UPDATE_USERINFO);
							org.json.JSONObject jsonObj;
							try {
								jsonObj = new org.json.JSONObject(response);
								if (jsonObj.getInt("ret") == 1) {
									// The preference changes only after the server returns ret 1,
									// so the same-as-before check on a later confirm compares
									// against the new email.
									PreferencesUtils.setStringPreferences(mActivity,"userEmail",email);
									finish();
								} else {
									Toast.makeText(mActivity,
											jsonObj.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					});
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 500:
				cancle(mActivity);
				PreferencesUtils.setStringPreferences(mActivity,"userEmail",email);
				finish();
				break;
			case 502:
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;

			}
		}
	};

	private JobCallback jobCallback = new JobCallback() {
		@Override
		public void asyncJobForResult(BaseJob baseJob) {
			// isSuccess chooses the case: 500 saves the email and closes the page, 502 shows
			// baseJob.errorMsg.
			if (baseJob.isSuccess) {
				try {
					handler.obtainMessage(500).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(503).sendToTarget();
				}
			} else {
				Message msg = EditMessageEmailActivity.this.handler
						.obtainMessage(502);
				msg.obj = baseJob.errorMsg;
				msg.sendToTarget();
			}
		}

	};

}
