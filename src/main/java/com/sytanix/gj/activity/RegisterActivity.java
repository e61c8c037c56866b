/*
 * Drives one screen that serves either account registration (launch extra "from" equal to 1) or
 * password reset (equal to 3). That value picks the visible fields and labels in initViews, the
 * endpoint in register, and the "type" sent with the SMS code request. An image code string is
 * fetched from the server on start and on each refresh, then drawn locally as a bitmap. getCode
 * checks the typed image code against it, starts a countdown on the send button and requests an
 * SMS code, keeping the response body; register checks the image code, SMS code and password
 * against these stored values before posting. Network callbacks store responses in fields and,
 * except for a successful SMS code request, post numbered messages to handler, which does the UI
 * work.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.UserBean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.AASharedPre;
import com.sytanix.gj.utils.CodeUtils;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.GetIP2;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册页面
 * */
public class RegisterActivity extends BaseActicity implements View.OnClickListener {
    private ImageView imgFinish;

    private TextView titleTv;
    /**
     * Screen mode read from the launching intent's "from" extra, defaulting to 0: 1 means register
     * and 3 means password reset. Other values leave the layout's default labels and send no
     * request from register.
     */
    private int mFrom;

    private ImageView ivLogon;
    private ImageView ivShowPass;
    private ImageView ivHidePass;
    private EditText usernamePhone;
    private Button codeSendButton;
    private EditText codeEdittext;
    private EditText pswEdittext;
    private RelativeLayout relativeLayoutEmail;
    private EditText emailEdittext;
    // 邀请码
    private RelativeLayout relativeLayoutInviteCode;
    private EditText invite_code_edittext;
    private LinearLayout agreementLinearlayout;
    private LinearLayout hasLoginLinearlayout;
    private Button btn;
    private TextView tvLogin;
    // 刷新手机验证码
    private int mCountDownTime = 60;
    /**
     * Runs countDownRunnable on the thread that built the activity, so the button text can be
     * changed from the ticks; onDestroy removes pending ticks.
     */
    Handler mCcountDownHandler = new Handler();
    /** 图形验证码输入框 */
    private EditText et_iv_code;
    /** 图形验证码图片 */
    private ImageView iv_code;

    private CodeUtils codeUtils; // 图片验证码生成
    /**
     * Trimmed image code last read from et_iv_code; getCode sends it to the server with the SMS
     * request.
     */
    private String codeStr;//输入的图形验证码
    private Activity mActivity = null;
    /**
     * Set true by message 504 when a code request fails, so the next countdown tick unlocks the
     * send button early; getCode clears it before each new attempt.
     */
    private boolean isStop;
    private String imei;//手机唯一标识
    /**
     * Only the hide-icon branch of onClick sets this, and it does so just before testing it.
     */
    private boolean isShow = false;
    private String ipAddress;

    @Override
    protected void onCreate(Bundle arg0) {
        // Must come before setContentView, since a window feature can no longer be requested once
        // content is installed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(arg0);
        setContentView(R.layout.activity_register);
        mActivity = this;
        appManager.addActivity(mActivity);
        // Read before initViews, which uses it to choose between the registration and reset
        // layouts.
        mFrom = getIntent().getIntExtra("from", 0);
        initViews();
        initEvents();
        // Fetches the first image code; getCode and register reject input until its response has
        // filled imagecode.
        getImageCode1();
        ipAddress= GetIP2.getIPAddress(mActivity);
        System.out.println("ip=="+ipAddress);
    }

    /**
     * 点击事件
     */
    private void initEvents() {

        iv_code.setOnClickListener(this);
        imgFinish.setOnClickListener(this);
        codeSendButton.setOnClickListener(this);// 验证码
        btn.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        agreementLinearlayout.setOnClickListener(this);
        ivShowPass.setOnClickListener(this);
        ivHidePass.setOnClickListener(this);
    }

    /**
     * 获取图片验证码
     * */
    private void getImageCode(String code) {
        // Turns the code string returned by the server into a bitmap locally. The image is only
        // redrawn when handler receives message 0x1234.
        codeUtils=CodeUtils.getInstance();
        Bitmap bitmap = codeUtils.createBitmap(code);// 获取图形验证码
        iv_code.setImageBitmap(bitmap);// 设置图形验证码
    }

    /**
     * 初始化view
     */
    private void initViews() {
        imgFinish = (ImageView) findViewById(R.id.finish_img);
        titleTv = (TextView) findViewById(R.id.title_tv);
        ivLogon = (ImageView) findViewById(R.id.iv_logon);
        // Sizes the logo from the screen width while keeping its 653:204 aspect ratio. With a
        // width of 1080: 1080*97/160 gives 654, then 654*204/653 gives 204 after integer
        // truncation.
        int ivLogonW = (int) (mScreenWith * 97 / 160);
        int ivLogonH = (int) (ivLogonW * 204 / 653);
        ivLogon.setLayoutParams(new LinearLayout.LayoutParams(ivLogonW,
                ivLogonH));

        usernamePhone = (EditText) findViewById(R.id.phone_edittext);// 手机号
        codeSendButton = (Button) findViewById(R.id.code_button);// 短信验证码
        codeEdittext = (EditText) findViewById(R.id.code_edittext);
        pswEdittext = (EditText) findViewById(R.id.psw_edittext);
        ivShowPass = (ImageView) findViewById(R.id.iv_show);
        ivHidePass = (ImageView) findViewById(R.id.iv_hide);

        // The password starts masked, so only the hide icon is shown; tapping it swaps the icons
        // and unmasks the field.
        ivShowPass.setVisibility(View.GONE);
        ivHidePass.setVisibility(View.VISIBLE);

        relativeLayoutEmail = (RelativeLayout) findViewById(R.id.relativeLayout_email);
        emailEdittext = (EditText) findViewById(R.id.email_edittext);
        // 邀请码
        relativeLayoutInviteCode = (RelativeLayout) findViewById(R.id.relativeLayout_invite_code);
        invite_code_edittext = (EditText) findViewById(R.id.invite_code_edittext);

        agreementLinearlayout = (LinearLayout) findViewById(R.id.agreement_linearlayout);

        hasLoginLinearlayout = (LinearLayout) findViewById(R.id.has_login_linearlayout);
        btn = (Button) findViewById(R.id.btn);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        et_iv_code = (EditText) findViewById(R.id.image_code_edittext);//图形验证码输入框
        iv_code = (ImageView) findViewById(R.id.image_code);//显示验证码图片

        // Mode 1 shows the invite code, agreement and "already have an account" rows, and mode 3
        // hides them. Both modes hide the email row, so register usually reads an empty email.
        if (mFrom == 1) {
            titleTv.setText("注册");
            btn.setText("注册");
            relativeLayoutEmail.setVisibility(View.GONE);
            relativeLayoutInviteCode.setVisibility(View.VISIBLE);
            agreementLinearlayout.setVisibility(View.VISIBLE);
            hasLoginLinearlayout.setVisibility(View.VISIBLE);
        } else if (mFrom == 3) {
            titleTv.setText("找回密码");
            btn.setText("确定");
            relativeLayoutEmail.setVisibility(View.GONE);
            relativeLayoutInviteCode.setVisibility(View.GONE);
            agreementLinearlayout.setVisibility(View.GONE);
            hasLoginLinearlayout.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // One listener handles every clickable view set up in initEvents, dispatching on the view
        // id.
        switch (v.getId()) {
            case R.id.finish_img:
                exitActivity();
                break;
            case R.id.btn:
                //注册
                register();
                break;
            case R.id.code_button:
                //获取验证码
                getCode();
                break;
            case R.id.tv_login:
                finish();
                break;
            case R.id.agreement_linearlayout:
                intent = new Intent(getApplicationContext(), WapActivity.class);
                // The value 2 is passed on to WapActivity, which decides what it shows from it.
                intent.putExtra("from", 2);
                startActivity(intent);
                break;
            case R.id.image_code:
                getImageCode1();//获取图形验证码
                break;
            case R.id.iv_show:
                //密码隐藏
                pswEdittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivShowPass.setVisibility(View.GONE);
                ivHidePass.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_hide:
                isShow = true;
                //密码明文
                if (isShow) {
                    pswEdittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ivShowPass.setVisibility(View.VISIBLE);
                    ivHidePass.setVisibility(View.GONE);
                } else {
                    pswEdittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivShowPass.setVisibility(View.GONE);
                    ivHidePass.setVisibility(View.VISIBLE);
                    isShow = false;
                }
                break;
        }
    }

    /**
     * 从服务器获取图片验证码
     */
    private void getImageCode1() {
        // 判断网络是否可用
        if (!Tool.getNetworkState(this)) {
            // When there is no network, the request is skipped and any progress dialog is
            // dismissed.
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.nonetwork),
                    Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }
        HttpClient hc = new HttpClient();
        HashMap<String, String> userMap = new HashMap<String, String>();
        JSONObject params1 = new JSONObject();
        // The image code request has no fields of its own; MD5Util.getParams wraps the empty JSON
        // object into the form parameters posted.
        Map<String, String> params = MD5Util.getParams(params1.toJSONString());
        hc.postRequest(imageCodeJobCallback, params,Contants.GET_IMAGE_CODE);
    }


    // 获取短信验证码
    private void getCode() {
        // Clears any stop flag left by an earlier failure, so the new countdown runs to its end
        // unless this request also fails.
        isStop = false;
        String phone = usernamePhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getApplicationContext(), "手机号不能为空",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Tool.isMobileNO(phone)) {
            Toast.makeText(getApplicationContext(), "手机号格式错误",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        //图形验证码输入框
         codeStr = et_iv_code.getText().toString().trim();
        Log.e("codeStr",codeStr);
        // After getText().toString() codeStr is never null, so the emptiness test is the check
        // that matters.
        if (codeStr == null || TextUtils.isEmpty(codeStr)) {
            Toast.makeText(this, "请输入图形验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Compares case-insensitively with the last code the server returned. If no code has
        // arrived yet, or the input is wrong, a new image is requested so each guess needs a fresh
        // code.
        if (imagecode == null || !imagecode.equalsIgnoreCase(codeStr)) {
            Toast.makeText(this, "图形验证码错误", Toast.LENGTH_SHORT).show();
            getImageCode1();// 刷新图形验证码
            return;
        }
        // 判断网络是否可用
        if (!Tool.getNetworkState(this)) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.nonetwork),
                    Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }
        // Starts the countdown before the request is posted, so the button locks at once. A failed
        // request posts 504, which sets isStop, and the next tick unlocks it.
        mCcountDownHandler.post(countDownRunnable);
        HttpClient hc = new HttpClient();
        HashMap<String, String> userMap = new HashMap<String, String>();
        JSONObject params1 = new JSONObject();
        params1.put("phone", phone);
        // The server gets the screen mode as "type", so it can tell a registration code from a
        // reset code.
        params1.put("type", mFrom);
        params1.put("code", codeStr);
        params1.put("logIp", ipAddress);

        Map<String, String> params = MD5Util.getParams(params1.toJSONString());
        hc.postRequest(jobCallback, params, Contants.GET_CODE);
    }

    /**
     * Ticks once a second while mCountDownTime is above zero. Starting from 60, the first tick
     * shows 59 and the 59th shows 1; the 60th reaches 0, unlocks the button, fetches a new image
     * code and resets the counter to 60, so the button stays locked about 59 seconds.
     */
    Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // An early stop does the same reset as running out, so the next getCode starts again
            // from 60.
            if (isStop) {
                codeSendButton.setText(R.string.refresh_code);
                codeSendButton.setClickable(true);
                getImageCode1();
                mCountDownTime = 60;
                return;
            }
            mCountDownTime--;
            if (mCountDownTime > 0) {
                codeSendButton.setText(getString(R.string.refresh_code1, mCountDownTime));
                codeSendButton.setClickable(false);
                mCcountDownHandler.postDelayed(this, 1000);
            } else {
                codeSendButton.setText(R.string.refresh_code);
                codeSendButton.setClickable(true);
                getImageCode1();
                mCountDownTime = 60;
            }
        }
    };

    // 定义回调函数
    private JobCallback jobCallback = new JobCallback() {
        // On success the response body is only stored, and no message is posted, so nothing on
        // screen changes beyond the countdown. On failure, 504 shows the error and stops the
        // countdown.
        @Override
        public void asyncJobForResult(BaseJob job) {
            if (job.isSuccess) {
                try {
                    // register compares the user's SMS code with this value exactly, so the
                    // request must have succeeded before the form can be sent.
                    mgetcode = job.jsonString;

                    System.out.println("短信码=" + mgetcode + "-" + job.jsonString);

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(503).sendToTarget();
                }
            } else {
                Message msg = handler.obtainMessage(504);
                msg.obj = job.errorMsg;
                msg.sendToTarget();
            }
        }
    };
    /**
     * Null until an SMS code request succeeds, so register's "code error" check fails until then.
     */
    private String mgetcode;

    /**
     * Written on the callback's thread and read on the UI thread by getCode, register and message
     * 0x1234.
     */
    private String imagecode;//保存请求到的图片验证码
    private JobCallback imageCodeJobCallback = new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob job) {
            if (job.isSuccess) {
                try {
                    // Stores the code before posting 0x1234, so the handler draws the new value. A
                    // failure posts 504, which also sets isStop and so ends a running SMS
                    // countdown on its next tick.
                    imagecode = job.jsonString;
                    handler.obtainMessage(0x1234).sendToTarget();
                    System.out.println(imagecode);

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(503).sendToTarget();
                }
            } else {
                Message msg = handler.obtainMessage(504);
                msg.obj = job.errorMsg;
                msg.sendToTarget();
            }
        }
    };

    // 定义注册、找回密码的回调函数
    private JobCallback registerjobCallback = new JobCallback() {
        // Shared by registration and password reset. Success in either mode posts 500; a server
        // error posts 502 with its message; a parse failure posts 503.
        @Override
        public void asyncJobForResult(BaseJob job) {
            if (job.isSuccess) {
                try {
                    UserBean bean = new UserBean();
                    Gson gson = new Gson();
                    // Parses resultJsonString into a UserBean, which is saved to preferences only
                    // in registration mode; reset mode parses it but does not use it.
                    bean = gson.fromJson(job.resultJsonString, UserBean.class);

                    if (mFrom == 1) {// 注册
                        saveUserInfo(bean);
                    } else if (mFrom == 3) {// 忘记密码
                    }

                    handler.obtainMessage(500).sendToTarget();

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(503).sendToTarget();

                }
            } else {
                Message msg = handler.obtainMessage(502);
                msg.obj = job.errorMsg;
                msg.sendToTarget();
            }

        }
    };
    /**
     * Set by register from the input fields; psw holds the trimmed password that is sent.
     */
    private String email;
    private String psw;
// 定义异步回调的Handler

    /**
     * 0x1234 图片验证码
     * */
    private Handler handler = new Handler() {
        // Built on the activity's thread, so every branch here runs on the UI thread whichever
        // thread the callbacks use.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x1234:
                    getImageCode(imagecode);//获取图形验证码
                    break;
                // 注册或找回密码成功
                case 500:
                    // Dismisses the progress dialog that register opened before posting.
                    cancle(mActivity);
                    if (mFrom == 1) {
                        Toast.makeText(getApplicationContext(), "注册成功",
                                Toast.LENGTH_SHORT).show();
                        // Broadcasts "FINISH_LOGIN" after a registration so receivers of that
                        // action can react, then closes this screen.
                        sendBroadcast(new Intent().setAction("FINISH_LOGIN"));
                        exitActivity();
                    } else if (mFrom == 3) {
                        Toast.makeText(getApplicationContext(), "密码成功找回",
                                Toast.LENGTH_SHORT).show();
                        exitActivity();
                    }
                    break;

                case 503:
                    cancle(mActivity);
                    Toast.makeText(getApplicationContext(), "请求失败",
                            Toast.LENGTH_SHORT).show();
                    break;
                // Server error from register or reset: shows its text and dismisses the progress
                // dialog. Unlike 504, it does not touch the countdown.
                case 502:
                    String errorString = (String) msg.obj;
                    Toast.makeText(getApplicationContext(), errorString,
                            Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
                case 504:
                    // Error from an SMS or image code request: stops the countdown and shows the
                    // message. No dialog is open at that point, so none is dismissed.
                    isStop = true;
                    String errorString1 = (String) msg.obj;
                    Toast.makeText(getApplicationContext(), errorString1,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Checks run in this order: phone, image code, SMS code, password length and format, network.
     * The first failure shows a toast and returns before any request; a wrong image code also
     * fetches a new one.
     */
    @SuppressLint("NewApi")
    public void register() {

        // 手机号
        String phone = usernamePhone.getText().toString();
        email = emailEdittext.getText().toString();
        // 验证码
        String code = codeEdittext.getText().toString();
        // A blank invite code is sent as "0" rather than omitted.
        String invite_code = invite_code_edittext.getEditableText().toString();
        if (TextUtils.isEmpty(invite_code)) {
            invite_code = "0";
        }

        // Only the password is trimmed, so surrounding spaces never reach the server; the phone
        // and SMS code are used as typed.
        psw = pswEdittext.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Tool.isMobileNO(phone)) {
            Toast.makeText(getApplicationContext(), "手机号格式错误", Toast.LENGTH_SHORT).show();
            return;
        }
         codeStr = et_iv_code.getText().toString().trim();
        // The image code is checked again here, so a code that expired or changed after the SMS
        // request blocks sending the form.
        if (imagecode != null && imagecode.equalsIgnoreCase(codeStr)) {

            if (TextUtils.isEmpty(code)) {
                Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Exact match with the stored SMS response: no trimming and no case folding.
            if (!code.equals(mgetcode)) {
                Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
                return;
            }

            if (TextUtils.isEmpty(psw)) {
                Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // A five-character password stops here; longer ones still go through
            // Tool.passwordFormat.
            if (psw.length() < 6) {
                Toast.makeText(getApplicationContext(), "密码不能小于6个字符", Toast.LENGTH_SHORT).show();
                return;
            }
            // 判断密码是否字母、数字、特殊符号组成
            if (!Tool.passwordFormat(psw)) {
                Toast.makeText(getApplicationContext(), "密码是6-20位字母、数字、特殊符号", Toast.LENGTH_SHORT).show();
                return;
            }
            // The progress dialog opens before the network check, which is why that failure path
            // calls cancle.
            if (mFrom == 1) {
                show(mActivity, "正在注册");
            } else if (mFrom == 3) {
                show(mActivity, "正在找回密码");
            }
            // 判断网络是否可用
            if (!Tool.getNetworkState(this)) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork),
                        Toast.LENGTH_SHORT).show();
                cancle(mActivity);
                return;
            }
            HttpClient hc = new HttpClient();
            HashMap<String, String> map = new HashMap<String, String>();

            // Registration posts name, password, email, invite code and a stored "RegistrationId"
            // value; reset posts only the mobile number and new password. Both use
            // registerjobCallback.
            if (mFrom == 1) {
                JSONObject params1 = new JSONObject();
                params1.put("memberName", phone);
                params1.put("memberPasswd", psw);
                params1.put("memberEmail", email);
                params1.put("inviterId", invite_code);// 邀请码
                params1.put("clientId", AASharedPre.getStrFrTemp(mActivity, "RegistrationId"));// 极光推送唯一标识码
                Map<String, String> params = MD5Util
                        .getParams(params1.toJSONString());
                hc.postRequest(registerjobCallback, params, Contants.REGISTER);
            } else if (mFrom == 3) {
                JSONObject params1 = new JSONObject();
                params1.put("mobile", phone);
                params1.put("memberPasswd", psw);
                Map<String, String> params = MD5Util
                        .getParams(params1.toJSONString());
                hc.postRequest(registerjobCallback, params, Contants.FORGET_PSW);

            }


        } else {
            Toast.makeText(this, "图形验证验证码错误", Toast.LENGTH_SHORT).show();
            getImageCode1();// 刷新图形验证码

        }
    }


    @Override
    protected void onDestroy() {
        // Removes pending ticks so the runnable does not touch the button after the activity is
        // gone.
        mCcountDownHandler.removeCallbacks(countDownRunnable);
        super.onDestroy();
    }

    /**
     * 注册成功，保存用户相关信息
     */
    private void saveUserInfo(UserBean bean) {

        // Marks the user as logged in and copies the account fields from the registration response
        // into preferences under fixed keys.
        PreferencesUtils.setBooleanPreferences(getApplicationContext(),
                "islogin", true);
        PreferencesUtils.setStringPreferences(getApplicationContext(), "userId",
                bean.getMember_id());

        PreferencesUtils.setStringPreferences(getApplicationContext(), "userName",
                bean.getMember_name());

        PreferencesUtils.setStringPreferences(getApplicationContext(), "userPhone",
                bean.getMember_mobile());
        PreferencesUtils.setStringPreferences(getApplicationContext(),
                "userEmail", bean.getMember_email());
        PreferencesUtils.setStringPreferences(getApplicationContext(),
                "userBalance", bean.getAvailable_predeposit());
        PreferencesUtils.setStringPreferences(getApplicationContext(),
                "userBalanceFreeze",bean.getFreeze_predeposit());
        PreferencesUtils.setStringPreferences(getApplicationContext(),
                "userIntegral", bean.getMember_points());
        PreferencesUtils.setStringPreferences(getApplicationContext(),
                "userRechargeCard", bean.getAvailable_rc_balance());
        PreferencesUtils.setStringPreferences(getApplicationContext(),
                "userRechargeCardFreeze", bean.getFreeze_rc_balance());
        // The stored picture value is the two avatar fields joined end to end.
        PreferencesUtils.setStringPreferences(getApplicationContext(),
                "userPic", bean.getMemberAvatar()
                        + bean.getMember_avatar());
        PreferencesUtils.setStringPreferences(getApplicationContext(),
                "userImagePath", "");
        PreferencesUtils.setStringPreferences(getApplicationContext(),
                "userSex", bean.getMember_sex());
        PreferencesUtils.setStringPreferences(getApplicationContext(),
                "userNick", bean.getMember_truename());
        // The shopping cart count is the only field stored as an int.
        PreferencesUtils.setIntPreferences(getApplicationContext(),
                "userShopingCarCount", bean.getShopCartCount());

    }

}
