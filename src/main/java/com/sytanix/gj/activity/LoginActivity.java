/*
 * Runs the sign-in screen. Account login posts the trimmed name and password to the user-login
 * endpoint. The QQ, Weibo and WeChat icons clear any cached ShareSDK authorization and ask for the
 * platform user's profile. ShareSDK callbacks are passed through handler to the main thread, which
 * fills the shared fields uid, openid, unionid and resjson before threeLogin posts them to the
 * third-party login endpoint. Successful replies on both paths cache the member through
 * saveUserInfo, broadcast refreshes and close the page, except that a first third-party login
 * opens ThreeLoginSetInfoActivity. A FINISH_LOGIN broadcast, registered in onCreate and released
 * in onDestroy, also closes the page.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.MessageEventBean;
import com.sytanix.gj.bean.UserBean;
import com.sytanix.gj.bean.UserBean2;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.AASharedPre;
import com.sytanix.gj.utils.CodeUtils;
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

import org.greenrobot.eventbus.EventBus;

/**
 * Implements PlatformActionListener so that authorize can register this activity as the listener
 * for ShareSDK's onComplete, onError and onCancel results.
 */
public class LoginActivity extends BaseActicity implements View.OnClickListener,
		PlatformActionListener {

	private ImageView ivQQLogin, ivWeiXinLogin, ivWeiboLogin, ivShowPass,
			ivHidePass, ivLogon;
	private EditText et_username, et_password, et_iv_code;
	private ImageView iv_code;
	private CodeUtils codeUtils;
	private String password;
	private String username;
	private ImageView imgFinish;
	private Button btnLogin;
	private TextView tvRegister, tvForgetPassword;
	private String ipAddress;
	/** true表示展示密码，false表示隐藏密码 */
	private boolean isShow = false;
	/**
	 * Assigned in onCreate and used afterwards as the context for progress dialogs, toasts and
	 * receiver unregistration, so it is null before onCreate runs.
	 */
	private Activity mActivity = null;
	/**
	 * Kept in a field so that onDestroy can unregister the same instance that registerBroadcast
	 * created.
	 */
	private MyBroadcastReciver receiver;
	/**
	 * What codes for handler; threehandler uses its own literal codes 500, 502 and 503.
	 */
	private static final int MSG_AUTH_CANCEL = 2;

	private static final int MSG_AUTH_ERROR = 3;

	private static final int MSG_AUTH_COMPLETE = 4;
	/** 标示1为qq登陆，2为新浪登陆,3为微信登录 */
	private int mType;
	/** 来源页面，==2时登录成功后刷新优惠券 */
	private int mFrom;
	/**
	 * Shared between the ShareSDK handler, getQQUnionid and threeLogin. Each must be set by the
	 * handler or by getQQUnionid before threeLogin reads it for the matching mType.
	 */
	private String uid, resjson, openid, unionid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);

		mActivity = this;
		// Defaults to 0 when the extra is absent. Only the value 2 adds a COUPON_REFRESH broadcast
		// on success or when FINISH_LOGIN arrives.
		mFrom = getIntent().getIntExtra("from", 0);

		appManager.addActivity(mActivity);
		// Paired with unregisterReceiver in onDestroy, so each onCreate registers exactly one
		// receiver that is later released.
		registerBroadcast("FINISH_LOGIN");
		initViews();
		initEvents();
	}

	private void initEvents() {
		imgFinish.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		tvRegister.setOnClickListener(this);
		tvForgetPassword.setOnClickListener(this);
		ivWeiXinLogin.setOnClickListener(this);
		ivQQLogin.setOnClickListener(this);
		ivWeiboLogin.setOnClickListener(this);
		ivShowPass.setOnClickListener(this);
		ivHidePass.setOnClickListener(this);
	}

	private void initViews() {
		ivLogon = (ImageView) findViewById(R.id.iv_logon);
		// The logo width is 97/160 of the screen width, and the height keeps a 653:204 ratio. For
		// example, a 1080-pixel screen gives r = 104760/160 = 654 after truncation and a height of
		// 654*204/653 = 204.
		int r = (int) (mScreenWith * 97.0 / 160.0);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(r, (int) (r * 204.0 / 653));
		ivLogon.setLayoutParams(lp);
		ivShowPass = (ImageView) findViewById(R.id.iv_show);
		ivHidePass = (ImageView) findViewById(R.id.iv_hide);
		et_username = (EditText) findViewById(R.id.et_input_username);
		et_password = (EditText) findViewById(R.id.et_input_password);
		imgFinish = (ImageView) findViewById(R.id.finish_img);
		btnLogin = (Button) findViewById(R.id.btn_login);
		tvRegister = (TextView) findViewById(R.id.tv_register);
		tvForgetPassword = (TextView) findViewById(R.id.tv_forgetPassword);
		ivWeiXinLogin = (ImageView) findViewById(R.id.iv_weixinLogin);
		ivQQLogin = (ImageView) findViewById(R.id.iv_qqLogin);
		ivWeiboLogin = (ImageView) findViewById(R.id.iv_weiboLogin);
		// The password starts masked, with the hide icon showing. This matches the state that the
		// iv_show branch of onClick restores.
		et_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		ivShowPass.setVisibility(View.GONE);
		ivHidePass.setVisibility(View.VISIBLE);
	}

	/**
	 * @Title: registerBroadcast
	 * @Description: 注册广播接收器
	 * @param @param action void
	 */
	public void registerBroadcast(String action) {
		receiver = new MyBroadcastReciver();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(action);
		registerReceiver(receiver, mIntentFilter);
	}

	/**
	 * @ClassName: MyBroadcastReciver
	 * @Description: 收到FINISH_LOGIN广播时关闭本页面
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();
			if (intentAction.equals("FINISH_LOGIN")) {
				if (mFrom == 2) {
					sendBroadcast(new Intent().setAction("COUPON_REFRESH"));
				}
				// Closes this page when another screen broadcasts FINISH_LOGIN. When the page was
				// opened with from == 2, it first asks the coupon screen to refresh.
				exitActivity();
			}
		}
	};

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.finish_img:
			// Closing with the finish icon broadcasts exit_refresh, the same broadcast the back
			// key sends in onKeyDown.
			sendBroadcast(new Intent().setAction("exit_refresh"));
			exitActivity();
			break;
		case R.id.tv_register:
			Intent intentRegister = new Intent(this, RegisterActivity1.class);
			// 1.从登陆界面进入的注册
			intentRegister.putExtra("from", 1);
			enterActivity(intentRegister);
			break;
		case R.id.tv_forgetPassword:
			Intent intentForgetPassword = new Intent(this,
					ForgetPwdActivity.class);
			// 3. 忘记密码
			intentForgetPassword.putExtra("from", 3);
			enterActivity(intentForgetPassword);
			break;
		case R.id.iv_show:
			et_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
			ivShowPass.setVisibility(View.GONE);
			ivHidePass.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_hide:
			// Tapping the hide icon switches the field to visible text and swaps the icons. The
			// iv_show branch above reverses this.
			isShow = true;
			if (isShow) {
				et_password
						.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				ivShowPass.setVisibility(View.VISIBLE);
				ivHidePass.setVisibility(View.GONE);
			} else {
				et_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
				ivShowPass.setVisibility(View.GONE);
				ivHidePass.setVisibility(View.VISIBLE);
				isShow = false;
			}
			break;
		case R.id.iv_qqLogin:
			// mType is set before authorization starts. The handler and threeLogin read it later
			// to choose which platform fields to send, so it has to stay the same until the
			// platform replies.
			mType = 1;
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			// 移除授权状态和本地缓存，下次授权会重新授权
			if (qq.isAuthValid()) {
				qq.removeAccount(true);
			}
			authorize(qq);
			break;
		case R.id.iv_weiboLogin:
			mType = 2;
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			// 移除授权状态和本地缓存，下次授权会重新授权
			if (weibo.isAuthValid()) {
				weibo.removeAccount(true);
			}
			authorize(weibo);
			break;
		case R.id.iv_weixinLogin:
			mType = 3;
			System.out.println("-------------------");
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			System.out.println("==========================");
			/** 移除授权状态和本地缓存，下次授权会重新授权支持 */
			if (wechat.isAuthValid()) {
				wechat.removeAccount(true);
			}
			authorize(wechat);
			System.out.println("0000000000000000000000");
			break;
		}

	}

	/** 功能描述: 授权操作 */
	private void authorize(Platform plat) {
		plat.setPlatformActionListener(this);
		// QQ is configured with SSOSetting(false) and every other platform with true.
		// showUser(null) then asks ShareSDK for the signed-in user's own profile, and the result
		// comes back to onComplete, onError or onCancel.
		if (plat.getName().equals(QQ.NAME)) {
			plat.SSOSetting(false);
		} else {
			plat.SSOSetting(true);
		}
		plat.showUser(null);
	}

	/** 功能描述: 普通登录 */
	@SuppressLint("NewApi")
	public void login() {
		// Input is trimmed, so a name or password made only of spaces counts as empty and stops
		// the login with a toast.
		username = et_username.getText().toString().trim();
		password = et_password.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(getApplicationContext(), "用户名不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}
		CodeUtils.getInstance();
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(getApplicationContext(), "密码不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The progress dialog is shown before the network check, so the no-network branch has to
		// cancel it before returning.
		show(mActivity, "正在登录");
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.nonetwork),
					Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}

		HashMap<String, String> map = new HashMap<String, String>();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("memberName", username);
		jsonObject.put("memberPasswd", password);
		// The clientId comes from the temporary preference RegistrationId. The third-party login
		// request sends the same value.
		jsonObject.put("clientId",
				AASharedPre.getStrFrTemp(mActivity, "RegistrationId"));
		// The JSON body is not posted as-is. It goes through MD5Util.getParams, and the map that
		// call returns becomes the form parameters.
		Map<String, String> params = MD5Util.getParams(jsonObject
				.toJSONString());
		Log.i("param=", params + "");

		OkHttpUtils.post().params(params).url(Contants.USERLOGIN).build()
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
						// The dialog is cancelled first, so every reply dismisses it, including
						// unparsable ones.
						cancle(mActivity);
						Tool.longLog("登陆response=", response);
						Tool.longLog("登陆url=", Contants.USERLOGIN);
						UserBean2 bean = new UserBean2();
						Gson gson = new Gson();
						try {
							// A malformed reply makes Gson throw. The catch turns that into a null
							// bean, which shows the generic failure toast.
							bean = gson.fromJson(response, UserBean2.class);
						} catch (Exception e) {
							bean = null;
						}
						if (bean == null) {
							Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT)
									.show();
							return;
						}
						// ret == 1 means success, and the nested data is cached. Any other value
						// shows the server's msg and leaves the page open for another try.
						if (bean.getRet() == 1) {
							// 登录成功,动作：缓存
							saveUserInfo(bean.getData());
							Toast.makeText(getApplicationContext(), "登录成功",
									Toast.LENGTH_SHORT).show();
							sendBroadcast(new Intent()
									.setAction("LoginSuccessRefresh"));
							// 判断从代金券页进入的登录成功刷新代金券
							if (mFrom == 2) {
								sendBroadcast(new Intent()
										.setAction("COUPON_REFRESH"));
							}
							exitActivity();
							// The EventBus post runs after exitActivity, so subscribers hear about
							// the login even though this page is closing.
							EventBus.getDefault().post(
									new MessageEventBean("刷新我的页面"));
							String mobile = PreferencesUtils
									.getStringPreferences(
											getApplicationContext(),
											"userPhone");
							System.out.println("用户手机号==" + mobile);
						} else {
							Toast.makeText(getApplicationContext(),
									bean.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void getQQUnionid(final HashMap<String, Object> map) {
		HttpClient httpClient = new HttpClient();
		final Map<String, String> qqmap = new HashMap<String, String>();
		// The accesstoken key is not part of the raw profile. The QQ branch of handler adds it to
		// the map before calling this method.
		qqmap.put("access_token", (String) map.get("accesstoken"));
		qqmap.put("unionid", "1");
		httpClient.postRequest(new JobCallback() {
			@Override
			public void asyncJobForResult(BaseJob job) {
				System.out.println("job.jsonstring==" + job.jsonString);
				// 取响应中最后一个字段的字符串值作为uid
				String[] uidjson1 = job.jsonString.split(":");
				String[] uidjson2 = uidjson1[uidjson1.length - 1].split("\"");
				uid = uidjson2.length > 1 ? uidjson2[1] : null;
				if (!TextUtils.isEmpty(uid)) {
					System.out.println("+++++++++++++");
					threeLogin(map);
				}
				System.out.println("uid===" + uid);
			}
		}, qqmap, Contants.GET_UNIONID);

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		Log.d("ddd", "res==" + res.toString());
		Log.d("ddd", "action==" + action);
		// 8: 获取用户信息的回调
		if (action == 8) {
			Message msg = new Message();
			// ShareSDK may call back off the main thread. Posting a message lets handler show
			// toasts and start requests on the thread that created the activity.
			msg = handler.obtainMessage(MSG_AUTH_COMPLETE);
			msg.obj = new Object[] { platform.getName(), res };
			msg.sendToTarget();
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Log.d("ddd", "action==" + action);
		if (action == 8) {
			handler.obtainMessage(MSG_AUTH_ERROR).sendToTarget();
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Log.d("ddd", "action==" + action);
		if (action == 8) {
			handler.obtainMessage(MSG_AUTH_CANCEL).sendToTarget();
		}
	}

	/**
	 * This Handler is created as a field with no Looper argument, so it binds to the thread that
	 * builds the activity. Its cases react to ShareSDK results, and MSG_AUTH_COMPLETE begins the
	 * third-party login.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_AUTH_CANCEL: {
				Toast.makeText(mActivity, R.string.auth_cancel,
						Toast.LENGTH_SHORT).show();

			}
				break;
			case MSG_AUTH_ERROR: {
				Toast.makeText(mActivity, R.string.auth_error,
						Toast.LENGTH_SHORT).show();
			}
				break;
			case MSG_AUTH_COMPLETE: {
				System.out.println("55555555555555555555555555555");

				@SuppressWarnings("unchecked")
				Object[] objs = (Object[]) msg.obj;
				String platform = (String) objs[0];
				@SuppressWarnings("unchecked")
				HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
				Log.i("转化成map之前的res=", msg.obj + "");

				// resjson is serialized before any branch adds keys. The WeChat info string
				// therefore holds only the profile returned by ShareSDK, without the openid added
				// below.
				resjson = new Gson().toJson(res);
				Log.i("resmap转化成json=", resjson);

				/** 标示1为qq登陆，2为新浪登陆，3为微信登录 */
				if (mType == 1) {
					// 调用这个是为了用保存的Token获取unionid
					Platform qq = ShareSDK.getPlatform(QQ.NAME);
					String accesstoken = qq.getDb().getToken();
					String qqopenid = qq.getDb().getUserId();
					String qqunionid = qq.getDb().get("unioid");
					String username = qq.getDb().getUserName();

					res.put("accesstoken", accesstoken);
					res.put("QQopenid", qqopenid);
					res.put("QQunionid", qqunionid);
					// QQ needs one more request. getQQUnionid fetches uid and calls threeLogin
					// only if a value comes back, while Weibo and WeChat call threeLogin directly.
					getQQUnionid(res);
				} else if (mType == 2) {
					// 调用这个是为了用保存的Token获取openid
					Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
					String accessToken = weibo.getDb().getToken();
					String openid = weibo.getDb().getUserId();
					String username = weibo.getDb().getUserName();
					res.put("openid", openid);
					threeLogin(res);
				} else if (mType == 3) {
					// 调用这个是为了用保存的Token获取unionid和openid
					Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
					// These values go into fields rather than the map because threeLogin reads
					// unionid and openid from the fields for mType 3.
					unionid = wechat.getDb().get("unionid");
					openid = wechat.getDb().get("openid");
					Log.i("WXopenid=", openid);
					Log.i("WXunionid=", unionid);
					res.put("openid", openid);
					threeLogin(res);
				}

			}
				break;
			case 502:
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;

			}
		}

	};

	@SuppressLint("NewApi")
	public void threeLogin(HashMap<String, Object> res) {

		show(mActivity, "正在加载");
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.nonetwork),
					Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}

		HttpClient httpClient = new HttpClient();
		HashMap<String, String> map = new HashMap<String, String>();
		JSONObject jsonObject = new JSONObject();
		// type is always sent. For an mType outside 1 to 3, no branch matches and only type and
		// clientId are posted.
		jsonObject.put("type", mType);
		if (mType == 1) {
			jsonObject.put("name", res.get("nickname"));
			// For QQ, the openid sent is the uid extracted by getQQUnionid, not the QQopenid put
			// into the map.
			jsonObject.put("openid", uid);
			jsonObject.put("type", mType);
			jsonObject.put("avatar", res.get("figureurl_qq_1"));
			// QQ and Weibo send the map's toString form as info, while WeChat sends the Gson JSON
			// held in resjson.
			jsonObject.put("info", res.toString());

		} else if (mType == 2) {
			jsonObject.put("name", res.get("name"));
			jsonObject.put("openid", res.get("openid"));
			jsonObject.put("type", mType);
			jsonObject.put("avatar", res.get("avatar_large"));
			jsonObject.put("info", res.toString());

		} else if (mType == 3) {
			jsonObject.put("name", res.get("nickname"));
			jsonObject.put("openid", unionid);
			jsonObject.put("unionId", openid);
			Log.i("openid存成unionID=", unionid);
			jsonObject.put("type", mType);
			jsonObject.put("avatar", res.get("headimgurl"));
			jsonObject.put("info", resjson);
			Log.i("resmap转化成json==", resjson);

		}

		jsonObject.put("clientId",
				AASharedPre.getStrFrTemp(mActivity, "RegistrationId"));
		Log.i("jsonobjecgt=", jsonObject.toString());
		Map<String, String> params = MD5Util.getParams(jsonObject
				.toJSONString());
		Log.i("登陆的params=", params.toString());
		// The reply is handled by threejobCallback, which forwards it to threehandler. The
		// progress dialog shown above stays up until threehandler cancels it.
		httpClient.postRequest(threejobCallback, params,
				Contants.THREE_USERLOGIN);

	}

	private JobCallback threejobCallback = new JobCallback() {
		@Override
		public void asyncJobForResult(BaseJob job) {
			// Outcomes map to message codes. 500 carries the parsed UserBean, 503 means a null
			// result or a parse exception, and 502 carries the job's error message.
			if (job.isSuccess) {
				try {
					UserBean data = new UserBean();
					Gson gson = new Gson();
					data = gson.fromJson(job.resultJsonString, UserBean.class);
					Log.i("三方登陆=", job.resultJsonString);
					if (data == null) {
						threehandler.obtainMessage(503).sendToTarget();
						return;
					}
					Message msg = threehandler.obtainMessage(500);
					msg.obj = data;
					msg.sendToTarget();

				} catch (Exception e) {
					e.printStackTrace();
					threehandler.obtainMessage(503)
							.sendToTarget();
				}
			} else {
				Message msg = threehandler.obtainMessage(502);
				msg.obj = job.errorMsg;
				msg.sendToTarget();

			}

		}
	};

	/**
	 * Runs third-party login outcomes on the main thread. Every case cancels the progress dialog
	 * that threeLogin opened.
	 */
	private Handler threehandler = new Handler() {
		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 500:
				cancle(mActivity);
				UserBean data = (UserBean) msg.obj;
				// When getFirstLogin() is 1, nothing is cached and this page stays open while
				// ThreeLoginSetInfoActivity receives the bean. Any other value is treated as a
				// finished login.
				if (data.getFirstLogin() == 1) {
					Intent intent = new Intent(
							LoginActivity.this,
							ThreeLoginSetInfoActivity.class);
					intent.putExtra("bean", data);
					enterActivity(intent);
				} else {
					// 登录成功,动作：缓存
					saveUserInfo(data);
					Toast.makeText(getApplicationContext(), "登录成功",
							Toast.LENGTH_SHORT).show();
					sendBroadcast(new Intent()
							.setAction("LoginSuccessRefresh"));
					// 判断从代金券页进入的登录成功刷新代金券
					if (mFrom == 2) {
						sendBroadcast(new Intent().setAction("COUPON_REFRESH"));
					}
					exitActivity();
				}
				break;

			case 503:
				cancle(mActivity);
				Toast.makeText(LoginActivity.this.getApplicationContext(),
						"请求失败", Toast.LENGTH_SHORT).show();
				break;

			case 502:
				String strerror = (String) msg.obj;
				Toast.makeText(LoginActivity.this.getApplicationContext(),
						strerror, Toast.LENGTH_SHORT).show();
				cancle(mActivity);
				break;
			}
		}

	};

	/**
	 * @Title: saveUserInfo 保存用户信息
	 * @param userInfo
	 *            void
	 */
	private void saveUserInfo(UserBean userInfo) {
		// The islogin flag is written first, then each member field is copied into preferences
		// under fixed keys that other screens read, such as userPhone, which login reads back.
		PreferencesUtils.setBooleanPreferences(getApplicationContext(),
				"islogin", true);
		/** 缓存用户资料---- */
		PreferencesUtils.setStringPreferences(getApplicationContext(),
				"userId", userInfo.getMember_id());
		PreferencesUtils.setStringPreferences(getApplicationContext(),
				"memberPaypwd", userInfo.getMember_paypwd());
		PreferencesUtils.setStringPreferences(getApplicationContext(),
				"userName", userInfo.getMember_name());
		PreferencesUtils.setStringPreferences(getApplicationContext(),
				"userPhone", userInfo.getMember_mobile());
		/** 用户邮箱 */
		PreferencesUtils.setStringPreferences(getApplicationContext(),
				"userEmail", userInfo.getMember_email());
		/** 可用预存款余额 */
		PreferencesUtils.setStringPreferences(getApplicationContext(),
				"userBalance", userInfo.getAvailable_predeposit());
		/** 冻结预存款 */
		PreferencesUtils.setStringPreferences(getApplicationContext(),
				"userBalanceFreeze", userInfo.getFreeze_predeposit());
		/** 一卡闪 */
		PreferencesUtils.setStringPreferences(getApplicationContext(),
				"userOneCardBalance", userInfo.getBalance());
		/** 一卡闪卡号 */
		PreferencesUtils.setStringPreferences(getApplicationContext(),
				"cardno", userInfo.getCardno());
		/** 用户积分 */
		PreferencesUtils.setStringPreferences(getApplicationContext(),
				"userIntegral", userInfo.getMember_points());
		/** 可用充值卡余额 */
		PreferencesUtils.setStringPreferences(getApplicationContext(),
				"userRechargeCard", userInfo.getAvailable_rc_balance());
		/** 冻结卡存款 */
		PreferencesUtils.setStringPreferences(getApplicationContext(),
				"userRechargeCardFreeze",
				userInfo.getFreeze_rc_balance());
		/** 用户头像地址 */
		PreferencesUtils.setStringPreferences(getApplicationContext(),
				"userPic",
				userInfo.getMemberAvatar() + userInfo.getMember_avatar());
		/** 用户头像本地路径 */
		PreferencesUtils.setStringPreferences(getApplicationContext(),
				"userImagePath", "");
		/** 用户性别 */
		PreferencesUtils.setStringPreferences(getApplicationContext(),
				"userSex", userInfo.getMember_sex());
		/** 用户昵称 */
		PreferencesUtils.setStringPreferences(getApplicationContext(),
				"userNick", userInfo.getMember_truename());
		/** 购物车数量 */
		PreferencesUtils.setIntPreferences(getApplicationContext(),
				"userShopingCarCount", userInfo.getShopCartCount());
	}

	/**
	 * The back key broadcasts exit_refresh and calls exitActivity, then still returns the
	 * superclass result, so the default back handling runs as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			sendBroadcast(new Intent().setAction("exit_refresh"));
			exitActivity();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters through mActivity the receiver that onCreate registered. The two calls must
		// stay paired.
		mActivity.unregisterReceiver(receiver);
	}

	private void getImageCode() {
	}

}
