/*
 * Runs the first step of changing the payment password, in which the user proves control of the
 * stored phone number. On creation it registers with EventBus and fetches an image captcha, whose
 * text is kept in imagecode and drawn with CodeUtils. getCode checks the phone and the captcha,
 * starts a 60-second resend countdown and requests an SMS code; the response string is kept in
 * mgetCode. commit compares the typed code with mgetCode and opens ChangePayPwdActivity2. Network
 * callbacks report through handler, and a FirstEventBus event from the second step makes this
 * screen finish.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.sytanix.gj.utils.CodeUtils;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.FirstEventBus;
import com.sytanix.gj.utils.GetIP2;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangePayPwdActivity extends BaseActicity implements View.OnClickListener {
    private EditText et_phonenum, et_code;
    private TextView tv_title;
    private Button btn_commit, btn_code;
    private ImageView iv_back;
    /**
     * Drives the resend countdown by re-posting getCodeRunnable; onDestroy removes any pending
     * post.
     */
    Handler mGetCodeHandler = new Handler();
    /**
     * Length of the resend countdown in seconds, and the value mGetCodeTime is reset to.
     */
    private static final int NUMBER = 60;
    private String phoneNum;
    /**
     * SMS code as returned by the server in codejobCallback; commit requires the typed code to
     * match it exactly.
     */
    private String mgetCode;
    private boolean isStop;
    private Activity mActivity;
    /**
     * Stored payment password, read in onStart; getCode refuses to request a code while it is an
     * empty string.
     */
    private String ishavepwd;
    private ImageView iv_code;
    private EditText et_iv_code;
    /**
     * Captcha text from the server, drawn by getImageCode and compared with the typed captcha in
     * getCode, ignoring case.
     */
    private String imagecode;
    private CodeUtils codeUtils;
    private String codeStr;
    private String ipAddress;
    private String imei;

    private String TAG = ChangePayPwdActivity.class.getSimpleName();


    /**
     * Turns network results into UI work: 4660 draws the fetched captcha, 502 and 504 show the
     * error text in msg.obj, and 291 closes the screen. Other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4660:
                    getImageCode(imagecode);
                    break;
                case 502:
                case 504:
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 291:
                    finish();
                default:
                    break;
            }
        }
    };

    /**
     * Receives the FirstEventBus event that ChangePayPwdActivity2 posts after a successful change.
     * With POSTING it runs on the poster's thread, so it hands off to handler with code 291 to
     * finish this screen.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserEvent(FirstEventBus messageEvent) {

        Log.d("demo_dev", "onEventMainThread收到了消息：" + messageEvent.getMsg());
        Message message = new Message();
        message.obj = message;
        message.what = 291;
        handler.sendMessage(message);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_change_pay_password);
        mActivity = this;
        appManager.addActivity(mActivity);
        tv_title = (TextView) findViewById(R.id.top_title_text);
        tv_title.setText("修改支付密码");

        // The isRegistered guard avoids registering twice, which EventBus rejects with an
        // exception; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        // Requests the first captcha as soon as the screen opens.
        getImageCode1();
        initView();
        ipAddress = GetIP2.getIPAddress(mActivity);
    }
    @Override
    protected void onStart() {
        // Read on every start rather than once, so a password set or changed on another screen is
        // seen on return here.
        ishavepwd= PreferencesUtils.getStringPreferences(mActivity, "memberPaypwd");
        System.out.println("======================"+ TAG);

        System.out.println("========" + TAG);

        super.onStart();

    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.top_back_button);
        btn_code = (Button) findViewById(R.id.code_button);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        et_phonenum = (EditText) findViewById(R.id.phone_edittext);
        et_code = (EditText) findViewById(R.id.code_edittext);
        iv_code = (ImageView) findViewById(R.id.image_code);
        et_iv_code = (EditText) findViewById(R.id.image_code_edittext);
        iv_code.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        btn_code.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back_button:
                finish();
                break;
            case R.id.code_button:
                getCode();
                break;
            case R.id.btn_commit:
                commit();
                break;
            // Tapping the captcha image fetches a fresh one.
            case R.id.image_code:
                getImageCode1();
            default:
                break;
        }
    }

    /**
     * Draws the captcha from the imagecode field; the argument is not read.
     */
    private void getImageCode(String imagecode2) {
        codeUtils = CodeUtils.getInstance();
        Bitmap bitmap = codeUtils.createBitmap(imagecode);
        iv_code.setImageBitmap(bitmap);
    }

    /**
     * On success keeps the raw response body as the captcha text and asks handler (4660) to draw
     * it; on failure sends 504 with the error text for a toast.
     */
    private JobCallback imageCodeJobCallback = new JobCallback() {

        public void asyncJobForResult(BaseJob baseJob) {
            if (baseJob.isSuccess) {
                try {
                    imagecode = baseJob.jsonString;

                    handler.obtainMessage(4660).sendToTarget();
                    System.out.println(imagecode);

                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(503).sendToTarget();
                }
            } else {
                Message message = handler.obtainMessage(504);
                message.obj = baseJob.errorMsg;
                message.sendToTarget();
            }

        }

    };

    /**
     * Without a network it shows a toast, calls cancle and returns without sending anything.
     * Otherwise it posts an empty JSON object, turned into request parameters by
     * MD5Util.getParams, to the captcha endpoint.
     */
    private void getImageCode1() {
        if (!Tool.getNetworkState(this)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT)
                    .show();
            cancle(mActivity);
            return;
        }

        HttpClient httpClient = new HttpClient();
        Map<String, String> map = new HashMap<>();

        JSONObject jsonObject = new JSONObject();

        String str = jsonObject.toJSONString();
        map = MD5Util.getParams(str);
        httpClient.postRequest(imageCodeJobCallback, map, Contants.GET_IMAGE_CODE);
    }

    /**
     * Counts down once per second on the button. Example: mGetCodeTime starts at 60; the first run
     * lowers it to 59, shows it and disables the button. When it reaches 0, the button shows
     * refresh_code again, becomes clickable, and the count resets to 60. If isStop is set, the
     * next run ends the count.
     */
    Runnable getCodeRunnable = new Runnable() {

        @Override
        public void run() {
            if (isStop) {
                btn_code.setText(R.string.refresh_code);
                btn_code.setClickable(true);
                mGetCodeTime = NUMBER;
                return;
            }
            mGetCodeTime--;
            if (mGetCodeTime > 0) {
                btn_code.setText(getString(R.string.refresh_code1,
                        mGetCodeTime));
                btn_code.setClickable(false);
                mGetCodeHandler.postDelayed(this, 1000);
            } else {
                btn_code.setText(R.string.refresh_code);
                btn_code.setClickable(true);
                mGetCodeTime = NUMBER;
            }
        }
    };
    /**
     * Seconds left on the resend countdown; getCodeRunnable lowers it and resets it to NUMBER.
     */
    private int mGetCodeTime = NUMBER;

    /**
     * Stops at the first failed check, in this order: phone not empty, valid mobile format, equal
     * to the stored userPhone, a payment password already stored, captcha typed, and captcha equal
     * to imagecode ignoring case. A wrong captcha also fetches a new image, so the same one can't
     * be tried again.
     */
    private void getCode() {
        isStop = false;
        phoneNum = et_phonenum.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (!Tool.isMobileNO(phoneNum)) {
            Toast.makeText(getApplicationContext(), "手机号格式错误", Toast.LENGTH_SHORT).show();
            return;
        }

        else if (!phoneNum.equals(PreferencesUtils.getStringPreferences(mActivity, "userPhone"))) {
            Toast.makeText(getApplicationContext(), "手机号不一致", Toast.LENGTH_SHORT).show();
            return;
        }else if (ishavepwd.equals("")) {
            Toast.makeText(getApplicationContext(), "请先设置支付密码", Toast.LENGTH_SHORT).show();
            return;

        }
        codeStr = ((EditText) et_iv_code).getText().toString().trim();
        Log.e("codeStr", codeStr);

        if (codeStr == null || TextUtils.isEmpty(codeStr)) {
            Toast.makeText(this, "请输入图形验证码", Toast.LENGTH_SHORT).show();
        } else {
            Log.e("code", String.valueOf(imagecode));
            if (codeStr.equalsIgnoreCase(imagecode)) {

                if (!Tool.getNetworkState(this)) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork),
                            Toast.LENGTH_SHORT).show();
                    cancle(mActivity);

                    return;
                }

                // The countdown starts before the request is sent, so the button is disabled even
                // if the request later fails.
                mGetCodeHandler.post(getCodeRunnable);

                HttpClient httpClient = new HttpClient();
                Map<String, String> map = new HashMap<>();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone", phoneNum);
                jsonObject.put("type", 6);
                jsonObject.put("code", codeStr);
                jsonObject.put("logIp", ipAddress);

                String str = jsonObject.toJSONString();
                map = MD5Util.getParams(str);
                httpClient.postRequest(codejobCallback, map, Contants.GET_CODE);

            } else {
                Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
                getImageCode1();

            }

        }

    }

    /**
     * Keeps the response body as the expected SMS code; a failed request sends 502 so the error
     * text is shown.
     */
    private JobCallback codejobCallback = new JobCallback() {

        public void asyncJobForResult(BaseJob baseJob) {
            if (baseJob.isSuccess) {
                try {

                    mgetCode = baseJob.jsonString;
                    handler.obtainMessage(500);

                } catch (Exception e) {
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
     * Repeats the phone checks from getCode, then requires the typed SMS code to equal mgetCode
     * exactly. If no code was fetched, mgetCode is null, equals returns false, and the code is
     * reported as wrong.
     */
    private void commit() {
        String phone = et_phonenum.getText().toString();
        String code = et_code.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (!Tool.isMobileNO(phone)) {
            Toast.makeText(getApplicationContext(), "手机号格式错误", Toast.LENGTH_SHORT).show();
            return;
        }
        else if (!phone.equals(PreferencesUtils.getStringPreferences(mActivity, "userPhone"))) {
            Toast.makeText(getApplicationContext(), "手机号不一致", Toast.LENGTH_SHORT).show();
            return;
        }else if (TextUtils.isEmpty(code)) {
            Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (!code.equals(mgetCode)) {
            Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
            return;
        }
        // Clears the typed code so it is not still filled in if the user comes back to this
        // screen.
        et_code.getText().clear();
        // Zero ends a running countdown: the next tick lowers it to -1, which is not above zero,
        // so the button is re-enabled and the count is reset to NUMBER.
        mGetCodeTime= 0;
        Intent intent = new Intent();
        intent.setClass(mActivity, ChangePayPwdActivity2.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending countdown tick so it can't touch the button after the screen is gone.
        mGetCodeHandler.removeCallbacks(getCodeRunnable);
        EventBus.getDefault().unregister(this);
    }
}
