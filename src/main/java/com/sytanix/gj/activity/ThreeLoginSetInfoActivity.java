/*
 * Completes a member's profile after a third-party login, using the UserBean passed as the "bean"
 * extra and letting the user enter a new password and an email. login posts these with the member
 * id to Contants.THREE_USERLOGIN_SET_INFO, and jobCallback forwards the outcome to handler. On
 * success handler stores the bean in preferences, sends the FINISH_LOGIN, LoginSuccessRefresh and
 * COUPON_REFRESH broadcasts and exits. top_other_button does the same saving and broadcasting with
 * no request. A receiver registered on the Application for FINISH_LOGIN closes this screen, and
 * onDestroy unregisters it.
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
import android.view.KeyEvent;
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
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;

import java.util.HashMap;
import java.util.Map;

/*
 * 第三方登录，完善资料
 */

public class ThreeLoginSetInfoActivity extends BaseActicity implements View.OnClickListener {

    /**
     * Trimmed password and email from the last login call. The success handler reads email again.
     */
    private String password;
    private String email;
    private boolean isShow = false;
    private ImageView imgFinish;
    private ImageView ivLogon;
    private ImageView ivShowPass;
    private ImageView ivHidePass;
    private String username;
    private EditText et_email;
    private EditText et_password;
    private TextView et_username;
    private MyBroadcastReciver receiver;
    private Button btnLogin;
    /**
     * The user passed in the "bean" intent extra. Views and requests read it, so onCreate expects
     * that extra to be present.
     */
    private UserBean mBean;
    private Button topOtherButton;

    private Activity mActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_three_login_set_info);
        mActivity = this;
        appManager.addActivity(mActivity);

        // Must run before initViews, which reads mBean's member name.
        mBean = (UserBean) getIntent().getSerializableExtra("bean");

        // Registered before the views are set up, so a FINISH_LOGIN broadcast closes this screen
        // from then on.
        registerBroadcast("FINISH_LOGIN");
        initViews();
        initEvents();

    }

    private void initEvents() {
        imgFinish.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        ivShowPass.setOnClickListener(this);
        ivHidePass.setOnClickListener(this);
        topOtherButton.setOnClickListener(this);
    }

    private void initViews() {
        ivLogon = (ImageView) findViewById(R.id.iv_logon);
        // Logo width is 97/160 of mScreenWith, and the height keeps a 653:204 ratio. For 1080 that
        // gives 654 wide and 204 high after int truncation.
        int logonWidth = (int) (mScreenWith * 97.0 / 160.0);
        ivLogon.setLayoutParams(new LinearLayout.LayoutParams(logonWidth,
                (int) (logonWidth * 204.0 / 653.0)));
        ivShowPass = (ImageView) findViewById(R.id.iv_show);
        ivHidePass = (ImageView) findViewById(R.id.iv_hide);
        et_username = (TextView) findViewById(R.id.et_input_username);
        et_password = (EditText) findViewById(R.id.et_input_password);
        et_email = (EditText) findViewById(R.id.et_input_email);
        imgFinish = (ImageView) findViewById(R.id.finish_img);
        btnLogin = (Button) findViewById(R.id.btn_login);
        topOtherButton = (Button) findViewById(R.id.top_other_button);

        // The password starts masked, with the show icon hidden and the hide icon visible,
        // matching the iv_show branch of onClick.
        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ivShowPass.setVisibility(View.GONE);
        ivHidePass.setVisibility(View.VISIBLE);
        et_username.setText(mBean.getMember_name());
    }

    public void registerBroadcast(String str) {
        receiver = new MyBroadcastReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(str);
        // Registered on the Application context, so onDestroy has to unregister from that same
        // context.
        getApplication().registerReceiver(receiver, filter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.finish_img:
                exitActivity();
                break;
            case R.id.iv_show:
                // Tapping iv_show masks the password again and swaps the icons back.
                et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivShowPass.setVisibility(View.GONE);
                ivHidePass.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_hide:
                // isShow is set just before the check, so a tap here switches the field to plain
                // visible text and shows the iv_show icon.
                isShow = true;
                if (isShow) {
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ivShowPass.setVisibility(View.VISIBLE);
                    ivHidePass.setVisibility(View.GONE);
                } else {
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivShowPass.setVisibility(View.GONE);
                    ivHidePass.setVisibility(View.VISIBLE);
                    isShow = false;
                }
                break;
            case R.id.btn_login: {
                login();
                break;
            }
            // Skipping the form saves the bean as received, so the stored email is whatever the
            // bean already holds. The FINISH_LOGIN sent here also reaches this screen's own
            // receiver, which sends COUPON_REFRESH and calls exitActivity as well.
            case R.id.top_other_button: {
                //完成
                sendBroadcast(new Intent().setAction("FINISH_LOGIN"));
                saveUserInfo(mBean);
                Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                sendBroadcast(new Intent().setAction("LoginSuccessRefresh"));
                sendBroadcast(new Intent().setAction("COUPON_REFRESH"));
                exitActivity();
                break;
            }
        }
    }

    @SuppressLint("NewApi")
    public void login() {
        // Both fields are trimmed, but only the password is required. An empty email is sent as it
        // is.
        password = et_password.getText().toString().trim();
        email = et_email.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog opens before the network check, so the no-network branch has to close it
        // itself.
        show(mActivity, "正在登录");
        if (!Tool.getNetworkState(this)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork),
                    Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }
        HttpClient client = new HttpClient();
        Map<String, String> map = new HashMap<String, String>();
        JSONObject jsontPram = new JSONObject();
        // Request body keys are memberId, newPassword and email. fastjson's toJSONString
        // serialises them, and MD5Util.getParams turns the result into the posted map.
        jsontPram.put("memberId", mBean.getMember_id());
        jsontPram.put("newPassword", password);
        jsontPram.put("email", email);
        Map<String, String> postMap = MD5Util.getParams(jsontPram.toJSONString());
        client.postRequest(jobCallback, postMap, Contants.THREE_USERLOGIN_SET_INFO);
    }

    /**
     * Shared callback for the login request. It does not touch views and only posts to handler:
     * 500 on success, or 502 with job.errorMsg on failure.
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
                Message message = handler.obtainMessage(502);
                message.obj = job.errorMsg;
                message.sendToTarget();
            }
        }
    };


    /**
     * The default Handler constructor binds it to the thread that creates the activity, so the
     * dialog, toasts and broadcasts run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 500: {
                    cancle(mActivity);
                    sendBroadcast(new Intent().setAction("FINISH_LOGIN"));
                    // Copies the submitted email into the bean first so saveUserInfo writes it to
                    // the "userEmail" preference. The new password is not stored.
                    mBean.setMember_email(email);
                    saveUserInfo(mBean);
                    Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                    sendBroadcast(new Intent().setAction("LoginSuccessRefresh"));
                    sendBroadcast(new Intent().setAction("COUPON_REFRESH"));
                    exitActivity();
                    break;
                }
                case 502:
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
            }
        }
    };

    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes this screen on FINISH_LOGIN after sending COUPON_REFRESH, including for the
            // FINISH_LOGIN this activity sends itself.
            if (intent.getAction().equals("FINISH_LOGIN")) {
                sendBroadcast(new Intent().setAction("COUPON_REFRESH"));
                exitActivity();
            }
        }

    }

    /**
     * 保存用户登陆信息
     */
    private void saveUserInfo(UserBean bean) {
        // 保存用户信息
        PreferencesUtils.setBooleanPreferences(getApplicationContext(), "islogin", true);
        // Each field goes under a fixed preference key. "userId" is the same key
        // TeamCompositionActivity reads for memberId.
        PreferencesUtils.setStringPreferences(getApplicationContext(), "userId", bean.getMember_id());
        PreferencesUtils.setStringPreferences(getApplicationContext(), "memberPaypwd", bean.getMember_paypwd());
        PreferencesUtils.setStringPreferences(getApplicationContext(), "userName", bean.getMember_name());
        PreferencesUtils.setStringPreferences(getApplicationContext(), "userPhone", bean.getMember_mobile());
        PreferencesUtils.setStringPreferences(getApplicationContext(), "userEmail", bean.getMember_email());
        // 余额
        PreferencesUtils.setStringPreferences(getApplicationContext(), "userBalance", bean.getAvailable_predeposit());
        // 冻结余额
        PreferencesUtils.setStringPreferences(getApplicationContext(), "userBalanceFreeze", bean.getFreeze_predeposit());
        // 积分
        PreferencesUtils.setStringPreferences(getApplicationContext(), "userIntegral", bean.getMember_points());
        // 充值卡余额(预存款券)
        PreferencesUtils.setStringPreferences(getApplicationContext(), "userRechargeCard", bean.getAvailable_rc_balance());
        // 充值卡冻结余额（预存款券）
        PreferencesUtils.setStringPreferences(getApplicationContext(), "userRechargeCardFreeze",
                bean.getFreeze_rc_balance());
        // 头像
        PreferencesUtils.setStringPreferences(getApplicationContext(), "userPic", bean.getMemberAvatar() + bean.getMember_avatar());
        // The image path preference is reset to an empty string on every save.
        PreferencesUtils.setStringPreferences(getApplicationContext(), "userImagePath", "");
        // 性别
        PreferencesUtils.setStringPreferences(getApplicationContext(), "userSex", bean.getMember_sex());
        // 昵称
        PreferencesUtils.setStringPreferences(getApplicationContext(), "userNick", bean.getMember_truename());
        // The shopping-cart count is stored as an int, unlike the string fields above.
        PreferencesUtils.setIntPreferences(getApplicationContext(), "userShopingCarCount", bean.getShopCartCount());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key sends exit_refresh and calls exitActivity. Every key is then passed to
        // the base class as well.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            sendBroadcast(new Intent().setAction("exit_refresh"));
            exitActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcast, unregistering from the same Application context the
        // receiver was registered on.
        getApplication().unregisterReceiver(receiver);
    }

}
