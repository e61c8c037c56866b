/*
 * Collects a new account's username, password, optional invite code and agreement consent for a
 * phone number passed in by the caller, and posts them to the register endpoint. onCreate builds
 * the views with initViews, then initEvents wires clicks to onClick. The register button runs
 * register, which checks the inputs in order and stops at the first failure, then posts the
 * request. On a success reply, saveUserInfo stores the returned member in preferences, an event
 * and a broadcast are sent, and the screen exits. The handler and jobCallback drive a
 * message-based path that shows results on the thread that owns the handler.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.sytanix.gj.bean.UserBean2;
import com.sytanix.gj.utils.AASharedPre;
import com.sytanix.gj.utils.CodeUtils;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.FirstEventBus;
import com.sytanix.gj.utils.GetIP2;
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
 * Each clickable control routes to the single onClick below, which switches on the view id.
 */
public class RegisterActivity2 extends BaseActicity implements
        View.OnClickListener {

    /**
     * Start value for mCountDownTime, in the same units as that counter.
     */
    private static final int NUMBER = 60;
    private Button codeSendButton;
    private EditText codeEdittext, pswEdittext, pswEdittext1, emailEdittext, invite_code_edittext, etCodeIV;
    private CodeUtils codeUtils;
    private String codeStr;
    /**
     * mgetcode receives the raw JSON text of a finished job through jobCallback.
     */
    private String mgetcode, imagecode;
    private String phoneNum, userName, psw, psw1, email;
    private LinearLayout agreementLinearlayout, rl_yinsixieyi,
            hasLoginLinearlayout;
    /**
     * Read from the "from" intent extra, which defaults to 0 when absent.
     */
    private int mFrom;
    private Button btn;
    private int mCountDownTime = NUMBER;
    Handler mCcountDownHandler = new Handler();
    private TextView titleTv, tvLogin;
    private EditText et_username;
    private ImageView iv_code;
    private String ipAddress;

    private RelativeLayout relativeLayoutEmail, relativeLayoutInviteCode;
    private ImageView ivShowPass, ivShowPass1, ivHidePass, ivHidePass1;
    /**
     * Set to true only by handler message 504, which jobCallback sends when a job fails.
     */
    private boolean isStop;
    private Activity mActivity = null;
    private CheckBox cb_yinsi;
    /**
     * Flags for the two password fields; the hide-icon handlers set them to true before using
     * them.
     */
    private boolean isShow = false, isShow1 = false;
    private ImageView imgFinish, ivLogon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is added, so this
        // must stay ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register2);
        this.mActivity = this;
        // Registers this screen with the shared appManager so it can be tracked alongside other
        // open activities.
        appManager.addActivity(mActivity);

        mFrom = getIntent().getIntExtra("from", 0);
        // The caller must supply this extra, because it is used directly below with no null check.
        phoneNum = getIntent().getStringExtra("phone");

        System.out.println("手机号=" + phoneNum);

        // initEvents must run after initViews, because it attaches listeners to fields that
        // initViews assigns.
        initViews();
        initEvents();
        // Requires a phone string of at least 11 characters; a shorter or missing one throws here
        // before the username is filled in.
        String phoneshort = phoneNum.substring(7, 11);
        System.out.println("默认用户名=" + phoneshort);
        // Prefills the username with the whole phone number, while the four-character slice above
        // is only printed.
        et_username.setText(phoneNum);
        // Captures the device IP once at creation; it is only printed here and is not sent with
        // the register request.
        ipAddress = GetIP2.getIPAddress(mActivity);
        System.out.println("ip==" + ipAddress);
    }

    /**
     * 给事件控件设置点击事件
     */
    private void initEvents() {
        imgFinish.setOnClickListener(this);
        btn.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        agreementLinearlayout.setOnClickListener(this);
        ivShowPass.setOnClickListener(this);
        ivHidePass.setOnClickListener(this);
        ivHidePass1.setOnClickListener(this);
        ivShowPass1.setOnClickListener(this);
    }

    /**
     * 初始化布局控件
     */
    private void initViews() {
        imgFinish = (ImageView) findViewById(R.id.finish_img);
        titleTv = (TextView) findViewById(R.id.title_tv);
        ivLogon = (ImageView) findViewById(R.id.iv_logon);
        // Sizes the logo from mScreenWith, keeping a 653:204 aspect ratio. For example, a width of
        // 1080 gives 1080*97/160 = 654.75, cast to 654. The height is then 654*204/653 ≈ 204.3,
        // cast to 204.
        ivLogon.setLayoutParams(new LinearLayout.LayoutParams(
                (int) (mScreenWith * 97d / 160d), (int) ((int) (mScreenWith * 97d / 160d) * 204d / 653d)));
        et_username = (EditText) findViewById(R.id.et_username);
        pswEdittext = (EditText) findViewById(R.id.psw_edittext);
        pswEdittext1 = (EditText) findViewById(R.id.psw_edittext1);
        ivShowPass1 = (ImageView) findViewById(R.id.iv_show1);
        ivHidePass1 = (ImageView) findViewById(R.id.iv_hide1);

        ivShowPass = (ImageView) findViewById(R.id.iv_show);
        ivHidePass = (ImageView) findViewById(R.id.iv_hide);
        // Both password fields start masked: only the hide icon shows, and tapping it reveals the
        // text.
        ivShowPass.setVisibility(View.GONE);
        ivHidePass.setVisibility(View.VISIBLE);

        ivShowPass1.setVisibility(View.GONE);
        ivHidePass1.setVisibility(View.VISIBLE);

        relativeLayoutEmail = (RelativeLayout) findViewById(R.id.relativeLayout_email);
        emailEdittext = (EditText) findViewById(R.id.email_edittext);
        cb_yinsi = (CheckBox) findViewById(R.id.cb_yinsi);
        relativeLayoutInviteCode = (RelativeLayout) findViewById(R.id.relativeLayout_invite_code);
        invite_code_edittext = (EditText) findViewById(R.id.invite_code_edittext);
        agreementLinearlayout = (LinearLayout) findViewById(R.id.agreement_linearlayout);
        rl_yinsixieyi = (LinearLayout) findViewById(R.id.rl_yinsixieyi);
        rl_yinsixieyi.setOnClickListener(this);
        hasLoginLinearlayout = (LinearLayout) findViewById(R.id.has_login_linearlayout);
        btn = (Button) findViewById(R.id.btn);
        tvLogin = (TextView) findViewById(R.id.tv_login);

        titleTv.setText("注册");
        btn.setText("注册");

        // The email row stays hidden, so register always reads whatever text the hidden email
        // field holds, normally empty.
        relativeLayoutEmail.setVisibility(View.GONE);
        relativeLayoutInviteCode.setVisibility(View.VISIBLE);
        agreementLinearlayout.setVisibility(View.VISIBLE);
        hasLoginLinearlayout.setVisibility(View.VISIBLE);

    }


    /**
     * 点击屏幕上的控件触发的事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_img:
                exitActivity();
                break;
            case R.id.tv_login:
                // Closes this screen first, then posts an event carrying a text tag for any
                // EventBus subscriber.
                this.finish();
                EventBus.getDefault().post(new FirstEventBus("关闭界面"));
                break;
            case R.id.iv_show:
                // The show icon re-masks the field and swaps the icons back, undoing the iv_hide
                // case.
                pswEdittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivShowPass.setVisibility(View.GONE);
                ivHidePass.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_hide:
                isShow = true;
                if (isShow) {
                    // Setting a new input type switches the field to plain visible text; the icons
                    // then swap, so the next tap lands on iv_show.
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
            case R.id.iv_show1:
                // Same masking toggle as iv_show, but for the confirm-password field.
                pswEdittext1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivShowPass1.setVisibility(View.GONE);
                ivHidePass1.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_hide1:
                isShow1 = true;
                if (isShow1) {
                    pswEdittext1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ivShowPass1.setVisibility(View.VISIBLE);
                    ivHidePass1.setVisibility(View.GONE);
                } else {
                    pswEdittext1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivShowPass1.setVisibility(View.GONE);
                    ivHidePass1.setVisibility(View.VISIBLE);
                    isShow1 = false;
                }
                break;
            case R.id.btn:// 注册
                register();
                break;
            case R.id.agreement_linearlayout:
                // Both agreement rows open WapActivity, and the "from" extra (2 or 5) selects
                // which page it shows.
                Intent agreementIntent = new Intent(getApplicationContext(), WapActivity.class);
                agreementIntent.putExtra("from", 2);//2-注册协议
                startActivity(agreementIntent);
                break;
            case R.id.rl_yinsixieyi:
                //隐私协议
                Intent loginintent = new Intent(getApplicationContext(), WapActivity.class);
                loginintent.putExtra("from", 5);
                startActivity(loginintent);
                break;

            default:
                break;
        }
    }

    /**
     * 注册
     */
    @SuppressLint("NewApi")
    public void register() {


        userName = et_username.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(getApplicationContext(), "用户名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        email = emailEdittext.getText().toString();// 获取邮箱
        //邀请码不必填
        String invite_code = invite_code_edittext.getEditableText().toString();
        if (TextUtils.isEmpty(invite_code)) {
            invite_code = "0";
        }
        // Both passwords are trimmed, so leading or trailing spaces neither count toward the
        // length nor take part in the match.
        psw = pswEdittext.getText().toString().trim();// 获取密码
        psw1 = pswEdittext1.getText().toString().trim();// 获取第二次输入的密码
        if (TextUtils.isEmpty(psw)) {
            Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }

        // The length check runs before Tool.passwordFormat, so a 5-character password gets the
        // "too short" message rather than the format message.
        if (psw.length() < 6) {
            Toast.makeText(getApplicationContext(), "密码不能小于6个字符", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Tool.passwordFormat(psw)) {
            Toast.makeText(getApplicationContext(), "密码是6-20位字母、数字、特殊符号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(psw1)) {
            Toast.makeText(getApplicationContext(), "请再次输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!psw.equals(psw1)) {
            Toast.makeText(getApplicationContext(), "两次输入密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }

        // Consent is checked last among the input checks, so it is only enforced once the
        // passwords are valid.
        if (!cb_yinsi.isChecked()) {
            Toast.makeText(mActivity, "请勾选班列购注册协议与隐私协议", Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog opened here has to be closed on every later exit: the no-network return,
        // onError and onResponse each call cancle.
        show(mActivity, "正在注册");

        if (!Tool.getNetworkState(this)) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        JSONObject object = new JSONObject();
        object.put("memberName", userName);
        object.put("memberPasswd", psw);
        object.put("memberMobile", phoneNum);
        object.put("memberEmail", email);
        object.put("inviterId", invite_code);
        object.put("clientId", AASharedPre.getStrFrTemp(mActivity, "RegistrationId"));
        // 分享者邀请码
        if (PreferencesUtils.getStringPreferences(mActivity, "shareId") != null) {
            object.put("shareId", PreferencesUtils.getStringPreferences(mActivity, "shareId"));
            Log.d("推广测试分享者==", "" + PreferencesUtils.getStringPreferences(mActivity, "shareId"));
        }

        // The whole JSON body is passed to MD5Util.getParams as one string, and the map it returns
        // becomes the POST form parameters.
        Map rsmap = MD5Util.getParams(object.toJSONString());
        OkHttpUtils
                .post()
                .params(rsmap)
                .url(Contants.REGISTER)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call arg0, Exception arg1, int arg2) {
                        Log.i("请求失败", "请求失败");
                        // On a transport failure the dialog is closed and a generic toast is
                        // shown; no state is changed and the user can tap register again.
                        cancle(mActivity);
                        Toast.makeText(mActivity, "请求失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String responStr, int arg1) {
                        // The dialog is closed before the reply is parsed, so it goes away whether
                        // the server accepted the registration or not.
                        cancle(mActivity);
                        Tool.longLog("注册response=", responStr);
                        Tool.longLog("注册url=", Contants.REGISTER);
                        UserBean2 userBean = new UserBean2();
                        Gson gson = new Gson();
                        // The UserBean2 created above is replaced by the Gson result; only ret ==
                        // 1 counts as success, and any other value shows the server's msg.
                        userBean = gson.fromJson(responStr, UserBean2.class);
                        if (userBean.getRet() == 1) {
                            // 存储登录信息
                            saveUserInfo(userBean.getData());
                            Toast.makeText(getApplicationContext(), "注册成功",
                                    Toast.LENGTH_SHORT).show();
                            // 关闭界面
                            EventBus.getDefault().post(new FirstEventBus("关闭界面1"));
                            // A broadcast with action FINISH_LOGIN goes to any receiver registered
                            // for that action.
                            sendBroadcast(new Intent().setAction("FINISH_LOGIN"));//关闭登录界面
                            exitActivity();
                        } else {
                            // 注册失败
                            Toast.makeText(getApplicationContext(),
                                    userBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    /**
     * 设置session
     *
     * @param result
     */
    private void saveUserInfo(UserBean result) {

        PreferencesUtils.setBooleanPreferences(getApplicationContext(),
                "islogin", true);// 是否登录
        PreferencesUtils.setStringPreferences(getApplicationContext(), "userId",
                result.getMember_id()); // 用户ID
        PreferencesUtils.setStringPreferences(getApplicationContext(),
                "userName", result.getMember_name()); // 用户账号
        PreferencesUtils.setStringPreferences(getApplicationContext(),
                "userPhone", result.getMember_mobile()); // 用户手机号
        PreferencesUtils.setStringPreferences(getApplicationContext(),
                "userEmail", result.getMember_email()); // 用户邮箱
        PreferencesUtils.setStringPreferences(getApplicationContext(),
                "userBalance", result.getAvailable_predeposit()); // 可用预存款
        PreferencesUtils.setStringPreferences(getApplicationContext(),
                "userBalanceFreeze", result.getFreeze_predeposit()); // 冻结预存款
        // The pay password and the local image path are reset to empty strings rather than taken
        // from the reply, clearing values left from any earlier session.
        PreferencesUtils.setStringPreferences(getApplicationContext(),
                "memberPaypwd", ""); // 支付密码
        PreferencesUtils.setStringPreferences(getApplicationContext(),
                "userIntegral", result.getMember_points()); // 可用积分
        PreferencesUtils.setStringPreferences(getApplicationContext(),
                "userRechargeCard", result.getAvailable_rc_balance()); // 可用充值卡余额
        PreferencesUtils.setStringPreferences(getApplicationContext(),
                "userRechargeCardFreeze", result.getFreeze_rc_balance()); // 冻结充值卡余额
        PreferencesUtils.setStringPreferences(getApplicationContext(),
                "userPic", result.getMemberAvatar() + result.getMember_avatar()); // 用户上传头像路径
        PreferencesUtils.setStringPreferences(getApplicationContext(),
                "userImagePath", ""); // 用户选择本地图片路径
        PreferencesUtils.setStringPreferences(getApplicationContext(),
                "userSex", result.getMember_sex()); // 用户性别
        PreferencesUtils.setStringPreferences(getApplicationContext(),
                "userNick", result.getMember_truename()); // 用户昵称
        // Stored as an int preference, unlike the string fields above.
        PreferencesUtils.setIntPreferences(getApplicationContext(),
                "userShopingCarCount", result.getShopCartCount());// 购物车数量

    }


    /**
     * Created while the activity is constructed on the main thread, so this handler runs messages
     * on that thread's looper. Message codes: 500 repeats the successful register exit, 502 shows
     * msg.obj and closes the dialog, and 504 sets isStop and shows msg.obj. Any other code is
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Performs the same steps as the success branch in onResponse, in the same order.
                case 500:
                    cancle(mActivity);
                    Toast.makeText(getApplicationContext(), "注册成功",
                            Toast.LENGTH_SHORT).show();
                    // 关闭界面
                    EventBus.getDefault().post(new FirstEventBus("关闭界面1"));
                    sendBroadcast(new Intent().setAction("FINISH_LOGIN"));//关闭登录界面
                    exitActivity();
                    break;
                case 502:
                    Toast.makeText(getApplicationContext(), (String) msg.obj,
                            Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
                case 504:
                    // Unlike 502, this case leaves the loading dialog open.
                    isStop = true;
                    Toast.makeText(getApplicationContext(), (String) msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }

        }
    };

    // 获取验证码的回调
    private JobCallback jobCallback = new JobCallback() {
        @Override
        public void asyncJobForResult(BaseJob job) {
            if (job.isSuccess) {
                try {
                    mgetcode = job.jsonString;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Code 503 has no case in handleMessage, so this message falls to default and
                    // does nothing.
                    handler.obtainMessage(503).sendToTarget();
                }
            } else {
                // The message is filled from the handler's pool and carries the error text in obj,
                // which case 504 casts to String.
                Message msg = handler.obtainMessage(504);
                msg.obj = job.errorMsg;
                msg.sendToTarget();
            }
        }
    };


}
