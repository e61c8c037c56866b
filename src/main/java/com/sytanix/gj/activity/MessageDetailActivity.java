/*
 * Shows one message handed over as a Serializable "bean" extra and lets the user delete it.
 * onCreate binds views in initView, reads the extra, and seaData fills the text. seaData shows the
 * delete button only when a bean is present. Delete posts the member id and message id to
 * MESSAGE_DEL through OkHttpUtils, and on ret 1 sets result 1 and finishes. postData asks
 * MESSAGE_DETAIL for the message and fills the text in the same way.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.MessageBean;
import com.sytanix.gj.bean.MessageDetailBean;
import com.sytanix.gj.bean.MessageDetailBean2;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseActicity implements View.OnClickListener {
	private TextView mTitleTextView;
	private ImageView mBackButton;
	private Button mOtherButton;
	private TextView messageTextview;

	private MessageDetailBean2 messageDetailBean2;
	private MessageDetailBean detailBean;
	/**
	 * Read from the "bean" extra; when it is null seaData hides the delete button and onClick
	 * sends nothing.
	 */
	private MessageBean bean;

	private Activity mActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message_detail);
		mActivity = this;
		appManager.addActivity(mActivity);
		initView();
		Intent intent2 = getIntent();
		bean = (MessageBean) intent2.getSerializableExtra("bean");
		seaData();
	}
	private void seaData(){
		if (bean != null) {
			// As in the list rows, the body is cut before the first "<a href=", so the link markup
			// and anything after it are not shown.
			if (bean.getMessage_body().contains("<a href=")) {
				int index = bean.getMessage_body().indexOf("<a href=");
				messageTextview.setText(bean.getMessage_body().substring(0, index));
			}else {
				messageTextview.setText(bean.getMessage_body());
			}
			mOtherButton.setVisibility(View.VISIBLE);
		}else {
			mOtherButton.setVisibility(View.GONE);
		}
	}
	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("详情");

		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);

		mOtherButton = (Button) findViewById(R.id.top_other_button);
		mOtherButton.setText("删除");
		mOtherButton.setOnClickListener(this);
		messageTextview = (TextView) findViewById(R.id.message_textview);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_back_button:
			finish();
			break;
		case R.id.top_other_button:
			if (bean != null) {
				// The numeric message id is turned into a string for the request body.
				delectOrderData(bean.getMessage_id() + "");
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 删除消息
	 */
	@SuppressLint("NewApi")
	public void delectOrderData(String message_id) {
		// The dialog is closed on every path: offline, onError and onResponse.
		show(mActivity, "正在删除");
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			cancle(mActivity);
		} else {
			Map<String, String> mMap = new HashMap<>();
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
				jsonObject.put("messageId", message_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The JSON {memberId, messageId} becomes signed form parameters through
			// MD5Util.getParams.
			mMap = MD5Util.getParams(jsonObject.toString());
			OkHttpUtils.post().url(Contants.MESSAGE_DEL).params(mMap).build().execute(new StringCallback() {

				@Override
				public void onError(Call call, Exception e, int id) {
					Log.i("请求失败", "请求失败");
					cancle(mActivity);
					Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(String response, int id) {
					cancle(mActivity);
					Tool.longLog("删除消息response=", response);
					Tool.longLog("删除消息url=", Contants.MESSAGE_DEL);
					try {
						JSONObject jsonObject = new JSONObject(response);
						// Only ret 1 acts. Any other value, or a missing "ret" that makes getInt
						// throw JSONException, leaves the screen open with no message.
						int ret = jsonObject.getInt("ret");
						if (ret == 1) {
							Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
							// The result is set before finish so the caller receives result code
							// 1.
							MessageDetailActivity.this.setResult(1);
							MessageDetailActivity.this.finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 消息详情
	 */
	@SuppressLint("NewApi")
	public void postData() {
		show(mActivity, "正在提交");
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			cancle(mActivity);
		} else {
			Map<String, String> mMap = new HashMap<>();
			JSONObject jsonObject = new JSONObject();
			if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity, "userId"))) {
				try {
					// memberId here is the message's to_member_id rather than the stored userId.
					// Both fields are filled only when a userId preference exists; otherwise an
					// empty JSON object is signed and sent.
					jsonObject.put("memberId", bean.getTo_member_id());
					jsonObject.put("messageId", bean.getMessage_id() + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mMap = MD5Util.getParams(jsonObject.toString());
			OkHttpUtils.post().url(Contants.MESSAGE_DETAIL).params(mMap).build().execute(new StringCallback() {

				@Override
				public void onError(Call call, Exception e, int id) {
					Log.i("请求失败", "请求失败");
					cancle(mActivity);
					Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onResponse(String response, int id) {
					cancle(mActivity);
					Tool.longLog("消息详情response=", response);
					Tool.longLog("消息详情url=", Contants.MESSAGE_DETAIL);
					messageDetailBean2 = new MessageDetailBean2();
					// Gson maps the whole reply onto MessageDetailBean2, and ret and data are read
					// from it.
					messageDetailBean2 = new Gson().fromJson(response, MessageDetailBean2.class);
					int ret = messageDetailBean2.getRet();
					if (ret == 1) {
						if (messageDetailBean2.getData() != null) {
							// The "<a href=" test checks the intent bean's body, while the cut
							// index is taken from the detail body returned by the server.
							if (bean.getMessage_body().contains("<a href=")) {
								int index = messageDetailBean2.getData().getMessageBody().indexOf("<a href=");
								messageTextview.setText(messageDetailBean2.getData().getMessageBody().substring(0, index));
							} else {
								messageTextview.setText(messageDetailBean2.getData().getMessageBody());
							}
							mOtherButton.setVisibility(View.VISIBLE);
						} else {
							mOtherButton.setVisibility(View.GONE);
						}
					}

				}
			});
		}
	}

}
