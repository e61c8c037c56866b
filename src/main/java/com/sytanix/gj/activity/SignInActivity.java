/*
 * Shows the member's daily sign-in screen: on creation it reads the stored member id, name and
 * avatar path, wires up the views, then posts to the sign-in status endpoint and fills the points
 * and streak fields from the reply. Tapping the active sign-in image posts to the sign-in
 * endpoint. On a ret of 1 it swaps to the already-signed image and fetches the status again so the
 * counts refresh. Both requests build their parameters the same way, from a JSON object holding
 * memberId, and their callbacks write to views that must already be bound.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.bean.SignInBean;
import com.sytanix.gj.bean.SignInBean2;
import com.sytanix.gj.bean.SimpleBean;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.ImageDownloadUtil;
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

public class SignInActivity extends BaseActicity implements
		View.OnClickListener {
	private TextView mTitleTextView;
	private ImageView mBackButton;
	private TextView tv_info;
	private Activity mActivity;
	private TextView tv1;
	private TextView tv_time;
	private TextView tv_point;
	private ImageView iv_sign;
	private ImageView iv_sign2;
	/**
	 * Status from the last successful status reply, null until one arrives; setData reads it
	 * directly, so setData must only run after getData has set this.
	 */
	private SignInBean signInBean;
	private SimpleBean simpleBean;
	/**
	 * Read once in onCreate and sent as memberId in every request.
	 */
	private String userId;
	/**
	 * Read only in onCreate, so a path saved later shows up only when the activity is created
	 * again.
	 */
	private String imagepath;
	private ImageView iv_head;
	private TextView tv_user_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_sign_in);
		mActivity = this;
		appManager.addActivity(mActivity);
		userId = PreferencesUtils.getStringPreferences(mActivity, "userId");
		System.out.println("userid==" + userId);
		imagepath = PreferencesUtils.getStringPreferences(
				getApplicationContext(), "userImagePath");
		// Views are bound before getData starts, because its callback writes to tv1, tv_time,
		// tv_point and the sign images.
		initView();
		initEvent();
		getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Avatar precedence: a local file path wins, then the stored userPic value is passed to
		// ImageDownloadUtil, and only when both are empty the default h001 drawable is used.
		if (TextUtils.isEmpty(imagepath)) {
			if (TextUtils.isEmpty(PreferencesUtils.getStringPreferences(
					mActivity, "userPic"))) {
				iv_head.setBackgroundResource(R.drawable.h001);
			} else {
				ImageDownloadUtil.getRoundImage(iv_head,
						PreferencesUtils.getStringPreferences(mActivity,
								"userPic"), 60, 60, R.drawable.h001, 1000.0F);
			}
		} else {
			Bitmap bt = BitmapFactory.decodeFile(imagepath);
			BitmapDrawable bd = new BitmapDrawable(Tool.makeRoundCorner(bt,
					1000));
			iv_head.setBackground(bd);
		}
	}

	private void initView() {
		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("签到");
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);
		tv_info=(TextView) findViewById(R.id.tv_info);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_point = (TextView) findViewById(R.id.tv_point);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);

		iv_sign = (ImageView) findViewById(R.id.iv_sign);
		iv_sign2 = (ImageView) findViewById(R.id.iv_sign2);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		String username = PreferencesUtils.getStringPreferences(mActivity,
				"userName");
		tv_user_name.setText(username);

	}

	private void initEvent() {
		mBackButton.setOnClickListener(this);
		iv_sign.setOnClickListener(this);
		iv_sign2.setOnClickListener(this);
		tv_info.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Built on every click, though only the tv_info case uses it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.top_back_button:
			SignInActivity.this.finish();
			break;
		case R.id.iv_sign:
			System.out.println("点击");
			postData();
			break;
		// This image is visible once the member has signed in, so tapping it only shows a notice
		// and sends no request.
		case R.id.iv_sign2:
			Toast.makeText(mActivity, "您已签到", Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.tv_info:
			intent.setClass(mActivity, MyIntegralDetailActivity.class);
			this.startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Maps message codes to screen updates: 1 repeats the success steps of postData's callback,
	 * 500 redraws from signInBean, 501 shows a no-data notice, and 502 shows the String carried in
	 * msg.obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(getApplicationContext(), "签到成功",
						Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				System.out.println("签到成功");
				iv_sign.setVisibility(View.GONE);
				iv_sign.setClickable(false);
				iv_sign2.setVisibility(View.VISIBLE);
				getData();
				break;
			case 500:
				setData();
				break;
			case 501:
				Toast.makeText(mActivity, "没有数据", Toast.LENGTH_SHORT)
						.show();
				break;
			case 502:
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;

			default:
				break;
			}
		};
	};

	private void postData() {
		// Without a network connection the method returns before any request is built.
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(), getResources()
					.getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}
		Map<String, String> params1 = new HashMap<String, String>();
		JSONObject json = new JSONObject();
		json.put("memberId", userId);
		// MD5Util.getParams turns the JSON text, for example {"memberId":"42"} for user id 42,
		// into the form map that is posted.
		Map<String, String> params = MD5Util.getParams(json.toJSONString());
		String url = Contants.DO_SIGN_IN;
		OkHttpUtils.post().params(params).url(url).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						Log.i("请求失败", "请求失败");
						cancle(mActivity);
						Toast.makeText(mActivity, "请求失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, int id) {
						// Called first, before the body is examined, so it runs whether the
						// sign-in succeeds or fails.
						cancle(mActivity);
						Tool.longLog("签到response=", response);
						Tool.longLog("签到url=", Contants.DO_SIGN_IN);
						try {
							org.json.JSONObject o = new org.json.JSONObject(response);

							// getInt throws JSONException when the body is not a JSON object or
							// has no int "ret". The success UI below then runs only for such a
							// body when ret is 1.
							int ret = o.getInt("ret");
							if (ret != 1) {
								Toast.makeText(getApplicationContext(), "签到失败",
										Toast.LENGTH_SHORT).show();
								return;
							}

							Toast.makeText(getApplicationContext(), "签到成功",
									Toast.LENGTH_SHORT).show();
							System.out.println("签到成功");
							// Hiding and disabling iv_sign keeps this screen from posting a second
							// sign-in; getData then reloads the streak and points from the server.
							iv_sign.setVisibility(View.GONE);
							iv_sign.setClickable(false);
							iv_sign2.setVisibility(View.VISIBLE);
							getData();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void getData() {

		// Same network guard as postData, so getData does nothing while offline.
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(), getResources()
					.getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}
		Map<String, String> params1 = new HashMap<String, String>();
		JSONObject json = new JSONObject();
		json.put("memberId", userId);
		Map<String, String> params = MD5Util.getParams(json.toJSONString());
		String url = Contants.SIGN_IN;
		OkHttpUtils.post().params(params).url(url).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						Log.i("请求失败", "请求失败");
						cancle(mActivity);
						Toast.makeText(mActivity, "请求失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, int id) {
						cancle(mActivity);
						Tool.longLog("签到response=", response);
						Tool.longLog("签到url=", Contants.SIGN_IN);
						SignInBean2 bean2 = new SignInBean2();
						Gson gson = new Gson();
						// Gson maps the reply onto SignInBean2. Only ret 1 replaces signInBean
						// with its data; any other ret shows the server's msg and keeps the
						// previous status.
						bean2 = gson.fromJson(response, SignInBean2.class);
						if (bean2.getRet() == 1) {
							signInBean = new SignInBean();
							signInBean = bean2.getData();
							setData();
						} else {
							Toast.makeText(mActivity, bean2.getMsg(),
									Toast.LENGTH_SHORT).show();
						}

					}

				});
	}

	private void setData() {
		int aa = signInBean.getIsAlreadySign();
		// Only 0 and 1 switch the images; any other value leaves their visibility as it was.
		if (aa == 0) {
			System.out.println("未签到");
			iv_sign.setVisibility(View.VISIBLE);
			iv_sign2.setVisibility(View.GONE);
		} else if (aa == 1) {
			System.out.println("已签到");
			iv_sign.setVisibility(View.GONE);
			iv_sign2.setVisibility(View.VISIBLE);
		}
		// The 7-day streak length is fixed here while both point values come from the bean;
		// points1 5 and points2 20 give "签到一次5积分，连续签到7天获赠额外20积分".
		tv1.setText("签到一次" + signInBean.getPoints1() + "积分，连续签到"
				+ 7 + "天获赠额外" + signInBean.getPoints2() + "积分");

		tv_time.setText(signInBean.getContinueDays() + "");
		tv_point.setText(signInBean.getMemberPoints() + "");
		// The point total is saved as text under userIntegral, so 120 is stored as "120".
		PreferencesUtils.setStringPreferences(getApplicationContext(),
				"userIntegral", signInBean.getMemberPoints() + "");
	}

}
