/*
 * Lets the user change their nickname: the text typed in the edit field is checked, then posted
 * with the stored user id to the update-user-info endpoint through OkHttpUtils, with the request
 * parameters built by MD5Util.getParams from the JSON string. A response whose ret is 1 saves the
 * new nickname in preferences under "userNick", toasts success and closes the screen; any other
 * ret toasts the server's msg. The progress dialog opened by show in postData is closed with
 * cancle on every path out of the request. A Handler reacts to code 502 by toasting the error and
 * to code 500 by saving the nickname and finishing.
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
 * 修改昵称页面
 * 
 */
public class EditMessageNickActivity extends BaseActicity implements
		View.OnClickListener {

	private Activity mActivity;
	private ImageView ivCancle;
	private TextView mTextTitle;
	private TextView tvSure;
	private EditText editMessage;
	/**
	 * Trimmed input from the last Sure click; the response callback and the handler read it later,
	 * so it must be set before postData runs.
	 */
	private String nickNmae;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because the platform rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mActivity=this;
		appManager.addActivity(mActivity);
		setContentView(R.layout.activity_editmessage);
		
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
		mTextTitle.setText("修改昵称");
		tvSure.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_cancle:
			finish();
			break;
		case R.id.iv_sure:
			// Trimming first means input made only of spaces counts as empty, and "  abc  " is
			// checked and sent as "abc".
			nickNmae = editMessage.getText().toString().trim();
			if(TextUtils.isEmpty(nickNmae)){
				Toast.makeText(getApplicationContext(), "请输入昵称", Toast.LENGTH_SHORT).show();
				return;
			}else if(nickNmae.length()>15){
				Toast.makeText(getApplicationContext(), "昵称限制在15个字以内", Toast.LENGTH_SHORT).show();
				return;
			}else if(nickNmae.equals(PreferencesUtils.getStringPreferences(mActivity, "userNick"))){
				Toast.makeText(getApplicationContext(), "昵称不能与原昵称一样", Toast.LENGTH_SHORT).show();
				return;
			}
			postData();
			break;
		default:
			break;
		}
	}

	/**
	 * Code 500 saves the nickname and closes the screen, and code 502 toasts the String carried in
	 * msg.obj; both close the progress dialog first, and any other code is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 502:
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;
			case 500:
				cancle(mActivity);
				PreferencesUtils.setStringPreferences(mActivity, "userNick", nickNmae);
				finish();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Success posts 500; if posting it throws, 503 is sent instead, which falls into the handler's
	 * default branch and does nothing.
	 */
	private JobCallback jobCallback = new JobCallback() {
		public void asyncJobForResult(BaseJob baseJob) {
			if (baseJob.isSuccess) {
				try {
					Message message = handler.obtainMessage(500);
					message.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					Message message = handler.obtainMessage(503);
					message.sendToTarget();
				}
			} else {
				Message message = handler.obtainMessage(502);
				message.obj = baseJob.errorMsg;
				message.sendToTarget();
			}
		};
	};
	@SuppressLint("NewApi")
	public void postData(){
		// The dialog is shown before the network check, so the no-network branch has to close it
		// again.
		show(mActivity, "正在提交");
		if (!Tool.getNetworkState(EditMessageNickActivity.this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}
		HashMap<String, String> map=new HashMap<String, String>();
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
		jsonObject.put("memberTruename", nickNmae);
		
		Map<String, String> params=MD5Util.getParams(jsonObject.toJSONString());
		OkHttpUtils.post().params(params).url(Contants.UPDATE_USERINFO).build().execute(new StringCallback() {
			
			@Override
			public void onResponse(String response, int id) {
				// Closing the dialog first keeps it from staying open on success, on a server
				// error or on a parse failure.
				cancle(mActivity);
				Tool.longLog("改昵称response=", response);
				Tool.longLog("改昵称url=", Contants.UPDATE_USERINFO);
				try {
					org.json.JSONObject object = new org.json.JSONObject(response);
					// A response without an integer ret throws JSONException, which ends in the
					// generic failure toast.
					boolean isSuccess=object.getInt("ret")==1;
					if (isSuccess) {
						PreferencesUtils.setStringPreferences(mActivity, "userNick", nickNmae);
						Toast.makeText(mActivity, "修改成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(mActivity,object.getString("msg"),Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mActivity, "请求失败",Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onError(Call call, Exception e, int id) {
				// Transport failures close the dialog and show a generic failure toast, and
				// nothing is saved.
				Log.i("请求失败", "请求失败");
				cancle(mActivity);
				Toast.makeText(mActivity, "请求失败",Toast.LENGTH_SHORT).show();
			}
		});
	}
}
