/*
 * Shows the user's available and frozen balance and lets them top up through Alipay or WeChat Pay
 * or start a withdrawal. onCreate first shows the balances cached in preferences. It then fetches
 * the withdrawal threshold into limitMoney, and fetches payment types only when none are cached. A
 * top-up goes from btn_pay to the popup's sure_button, then payData posts the order, and the
 * server's data goes to goAliPay or goWxPay. A payment found successful (Alipay status 9000 in
 * payhandler, or the "pay_success_weixin" broadcast) calls getMydata. jobCallback then parses a
 * MyBean and passes it through handler to setData, which rewrites the preference keys and the two
 * balance views. payType, limitMoney, payTypeList and the lazily built popup views are state
 * shared by these steps.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.sytanix.gj.R;
import com.sytanix.gj.alipay.PayResult;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.MyBean;
import com.sytanix.gj.bean.PayTypeBean;
import com.sytanix.gj.fragment.Frag_Alert_Bind_Phone;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的余额页面
 */
public class MyBalanceActivity extends BaseActicity implements View.OnClickListener {

    /**
     * Listens for "pay_success_weixin". It is registered on the application context in onCreate
     * and unregistered from that same context in onDestroy.
     */
    private MyBroadcastReciver receiver;

    private TextView mTitleTextView;
    private ImageView mBackButton;
    private Button mOtherButton;
    private TextView tv_txjl;

    /**
     * Set to this in onCreate and used as the Context inside network callbacks, handlers and the
     * receiver.
     */
    private Activity mActivity = null;
    /**
     * Starts as the "bean" intent extra and is overwritten by jobCallback when the balance is
     * reloaded.
     */
    private MyBean mMyBean;
    private TextView mFrozenFundTextview;
    private TextView mUsefulTextview;
    private Button btn_sqtx;

    /**
     * Both windows are built on first use and then reused: the first by showRechargeWindow (the
     * amount form), the second by showpop (pop_text).
     */
    private PopupWindow popupWindowRecharge, popupWindowRecharge2;
    private Button mBtnPay;
    Button cancel_button = null,
            sure_button = null;
    RadioGroup radiogroup = null;
    EditText moneryEdittext;
    RadioButton radiogroupAlipay, radiogroupWx;
    /**
     * The last amount in yuan that passed the checks in sure_button, i.e. between 0.01 and 20000.
     */
    private double mMonery;
    /**
     * Being an int field, it starts at 0, so Alipay is used unless the WeChat radio button has
     * been checked. payData and both response paths branch on it.
     */
    private int payType;// 支付类型 0 alipay 1 wxpay
    /**
     * Created and registered in onCreate; goWxPay needs it already set, because it sends the
     * PayReq through it.
     */
    private IWXAPI api;
    /**
     * The raw "data" string from the withdrawal-limit request. It stays null until that response
     * arrives with ret 1. The withdraw branch parses it as an int for the zero check and as a
     * double for the comparison; with "50", a balance of 49.99 is refused.
     */
    private String limitMoney;

    /**
     * Root views of the two popups, inflated once together with their windows.
     */
    View view, view2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_balance);
        mActivity = this;
        // Registers this screen with the activity manager held by the base class.
        appManager.addActivity(mActivity);
        // The WeChat API object is created and registered here, before any pay click can reach
        // goWxPay.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");

        receiver = new MyBroadcastReciver();
        // Registered before any payment starts, so the WeChat success broadcast can reach this
        // screen.
        registerBroadcast("pay_success_weixin", receiver);

        mMyBean = (MyBean) getIntent().getSerializableExtra("bean");
        mTitleTextView = (TextView) findViewById(R.id.top_title_text);
        mTitleTextView.setText("账户余额");
        mBackButton = (ImageView) findViewById(R.id.top_back_button);
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(this);

        mOtherButton = (Button) findViewById(R.id.top_other_button);
        mOtherButton.setVisibility(View.VISIBLE);
        mOtherButton.setOnClickListener(this);

        mOtherButton.setText("充值明细");
        mFrozenFundTextview = (TextView) findViewById(R.id.frozen_fund_textview);
        mUsefulTextview = (TextView) findViewById(R.id.useful_textview);
        btn_sqtx = (Button) findViewById(R.id.btn_sqtx);
        mBtnPay = (Button) findViewById(R.id.btn_pay);
        mBtnPay.setOnClickListener(this);
        btn_sqtx.setOnClickListener(this);

        tv_txjl = (TextView) findViewById(R.id.tv_txjl);
        tv_txjl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
        tv_txjl.getPaint().setAntiAlias(true);// 抗锯齿
        tv_txjl.setOnClickListener(this);
        // Both labels show the cached "userBalance" and "userBalanceFreeze" preferences until
        // setData refreshes them after a payment.
        mUsefulTextview
                .setText(PriceCalculationTool.priceFormat(Double.parseDouble(PreferencesUtils
                        .getStringPreferences(mActivity,
                                "userBalance"))) + "元");
        mFrozenFundTextview.setText("冻结金额："
                + PriceCalculationTool.priceFormat(Double.parseDouble(PreferencesUtils
                .getStringPreferences(mActivity,
                        "userBalanceFreeze"))) + "元");
        // The request is asynchronous, so a withdraw tap before its response finds limitMoney null
        // and reports withdrawal as not open.
        postData2();

        // Payment types are fetched only when no "pay_type" string is cached. Once one is stored,
        // this screen never refetches it.
        if (TextUtils.isEmpty(PreferencesUtils.getStringPreferences(mActivity,
                "pay_type"))) {
            getPayTypeData();
        }
    }

    /**
     * Routes the clicks from back, the top "充值明细" button, recharge, withdraw and the
     * withdrawal-record link registered in onCreate.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.top_back_button:
                this.finish();
                break;
            case R.id.top_other_button:
                Intent intent = new Intent();
                intent.setClass(mActivity, MyBalanceRechargeDetailsActivity.class);
                startActivity(intent);

                break;
            case R.id.btn_pay:
                // The list is re-read on every recharge tap; showRechargeWindow uses it to decide
                // which payment radio buttons to show.
                payTypeList = Tool.getPayType(mActivity);
                if (payTypeList.size() > 0) {
                    showRechargeWindow(mBtnPay);
                } else {
                    Toast.makeText(mActivity, "暂时没有在线支付方式", Toast.LENGTH_SHORT)
                            .show();
                }

                break;
            case R.id.btn_sqtx:// 提现
                String userPhone = PreferencesUtils.getStringPreferences(
                        getApplicationContext(), "userPhone");
                // Withdrawal checks run in this order: formatted balance "0.00" or empty, then no
                // bound phone, then a limit that is empty or zero, then a balance below the limit.
                // Only when all pass does PhoneBindActivity open. Example: balance 30 and limit
                // "50" give "账户余额满50元可以提现！".
                if (PriceCalculationTool.priceFormat(Double.parseDouble(PreferencesUtils
                        .getStringPreferences(mActivity,
                                "userBalance"))).equals("0.00")
                        || PriceCalculationTool.priceFormat(
                        Double.parseDouble(PreferencesUtils
                                .getStringPreferences(mActivity,
                                        "userBalance"))).equals("")) {
                    Toast.makeText(this, "账户余额为0，不能提现", Toast.LENGTH_SHORT).show();
                } else {
                    if (userPhone.equals("")) {// 未绑定手机先绑定手机号
                        new Frag_Alert_Bind_Phone().show(getFragmentManager(),
                                "Frag_Alert_Bind_Phone");
                    } else {// 绑定手机号，不能提现条件：
                        // 提现是否开启：是否余额大于可提现限定值
                        if (TextUtils.isEmpty(limitMoney) || Integer.parseInt(limitMoney) == 0) {
                            Toast.makeText(this, "提现暂未开启！", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (Double
                                .parseDouble(PreferencesUtils
                                        .getStringPreferences(mActivity,
                                                "userBalance")) < Double
                                .parseDouble(limitMoney)) {
                            Toast.makeText(this,
                                    "账户余额满" + limitMoney + "元可以提现！",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent1 = new Intent(this,
                                PhoneBindActivity.class);
                        // A stored phone number is known at this point, so the next screen is told
                        // so through the "hasphone" extra.
                        intent1.putExtra("hasphone", true);
                        startActivity(intent1);

                    }

                }

                break;
            case R.id.tv_txjl:
                startActivity(new Intent(this, MyTxjlActivity.class));
                break;
        }
    }

    /**
     * Reacts to the WeChat success broadcast with the same three steps as Alipay status 9000 in
     * payhandler: reload the balance, toast, and broadcast "PAY_SUCCESS".
     */
    private class MyBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {// 刷新页面

            if (intent.getAction().equals("pay_success_weixin")) {
                getMydata();
                Toast.makeText(mActivity, "充值成功", Toast.LENGTH_SHORT).show();
                sendBroadcast(new Intent().setAction("PAY_SUCCESS"));

            }
        }
    }

    public void registerBroadcast(String action, MyBroadcastReciver reciver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        // The receiver is registered on the application context, not the activity, so it must be
        // removed from that same context, as onDestroy does.
        getApplicationContext().registerReceiver(reciver, filter); // 注册广播监听器
    }

    // 显示弹窗
    private void showRechargeWindow(View v) {
        // Views and the window are created only on the first call; later calls reuse them and
        // reset their state below.
        if (popupWindowRecharge == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = mLayoutInflater.inflate(R.layout.pop_recharge, null, true);
            moneryEdittext = (EditText) view
                    .findViewById(R.id.monery_edittext);
            cancel_button = (Button) view.findViewById(R.id.cancel_button);
            sure_button = (Button) view.findViewById(R.id.sure_button);
            radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup);
            radiogroupAlipay = (RadioButton) view
                    .findViewById(R.id.radiogroup_alipay);
            radiogroupWx = (RadioButton) view
                    .findViewById(R.id.radiogroup_wx);
            popupWindowRecharge = new PopupWindow(view,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Alipay is shown for the exact code "alipay", WeChat for any code starting with "wxpay".
        // Buttons are only ever made visible here, so one shown once stays shown on later
        // openings.
        for (int i = 0; i < payTypeList.size(); i++) {
            if (payTypeList.get(i).getPayment_code().equals("alipay")) {
                radiogroupAlipay.setVisibility(View.VISIBLE);
            } else if (payTypeList.get(i).getPayment_code().startsWith("wxpay")) {
                radiogroupWx.setVisibility(View.VISIBLE);
            }
        }

        // Clears the amount from the previous opening.
        moneryEdittext.setText("");
        popupWindowRecharge.setFocusable(true);// 设置此参数获得焦点，否则无法点击
        popupWindowRecharge.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so that a tap outside can
        // dismiss the popup.
        popupWindowRecharge.setBackgroundDrawable(new BitmapDrawable());
        popupWindowRecharge.showAtLocation(v, Gravity.CENTER, 0, 0);

        // Listeners are re-set on every opening, replacing the previous ones on the reused views.
        radiogroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        // payType changes only when the checked button changes; opening the popup
                        // again keeps the previous choice.
                        if (checkedId == R.id.radiogroup_alipay) {
                            payType = 0;

                        } else if (checkedId == R.id.radiogroup_wx) {
                            payType = 1;

                        }
                    }
                });
        cancel_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (popupWindowRecharge != null) {
                    popupWindowRecharge.dismiss();
                }
            }

        });
        sure_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The checks run in order: empty, below 0.01, above 20000. "0.00" parses to 0.0
                // and is refused with "最小1分"; "20000.01" is refused as too large.
                if (TextUtils.isEmpty(moneryEdittext.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "请填写充值金额",
                            Toast.LENGTH_SHORT).show();

                    return;
                }
                if (Double
                        .parseDouble(moneryEdittext.getText().toString()) < 0.01) {
                    Toast.makeText(getApplicationContext(), "充值金额最小1分",
                            Toast.LENGTH_SHORT).show();

                    return;
                }
                if (Double
                        .parseDouble(moneryEdittext.getText().toString()) > 20000) {
                    Toast.makeText(getApplicationContext(), "充值金额不能超过20000",
                            Toast.LENGTH_SHORT).show();

                    return;
                }
                mMonery = Double.parseDouble(moneryEdittext
                        .getText().toString());
                // The popup stays open until the server answers ret 1 in payData's response.
                payData(mMonery);
            }

        });
        // 限制金额输入格式：最多两位小数，"."前补0，不允许以多余的0开头
        moneryEdittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Cuts input to two decimals: "12.345" becomes "12.34" with the cursor at the end.
                // setText fires this watcher again, and that second pass finds nothing left to
                // change.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        moneryEdittext.setText(s);
                        moneryEdittext.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0.", and the cursor is placed after it at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    moneryEdittext.setText(s);
                    moneryEdittext.setSelection(2);
                }

                // A leading zero followed by anything other than "." is cut back to that zero:
                // typing "05" leaves "0", while "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        moneryEdittext.setText(s.subSequence(0, 1));
                        moneryEdittext.setSelection(1);
                        return;
                    }
                }
            }

            // No action is needed before the change; all the shaping happens in onTextChanged.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Left empty because onTextChanged already rewrites the text.
            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    /**
     * Filled by the recharge click just before showRechargeWindow, which iterates it, so it must
     * be set before the popup opens.
     */
    private ArrayList<PayTypeBean> payTypeList;// 支付类型列表

    /* 充值提示 */
    private void showpop(Button anchorv) {
        // Inflates pop_text into a full-screen window only on the first call, anchored to the
        // bottom of anchorv.
        if (popupWindowRecharge2 == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view2 = mLayoutInflater.inflate(R.layout.pop_text, null, true);
            popupWindowRecharge2 = new PopupWindow(view2,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindowRecharge2
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindowRecharge2.setFocusable(true);// 设置此参数获得焦点，否则无法点击
            popupWindowRecharge2.setOutsideTouchable(true);
            popupWindowRecharge2.setBackgroundDrawable(new BitmapDrawable());
            popupWindowRecharge2.showAtLocation(anchorv, Gravity.BOTTOM, 0, 0);
        }
        // Re-applies the window settings and shows the window on every call, including calls where
        // it already exists.
        popupWindowRecharge2
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindowRecharge2.setFocusable(true);// 设置此参数获得焦点，否则无法点击
        popupWindowRecharge2.setOutsideTouchable(true);
        popupWindowRecharge2.setBackgroundDrawable(new BitmapDrawable());
        popupWindowRecharge2.showAtLocation(anchorv, Gravity.BOTTOM, 0, 0);
    }

    @SuppressLint("NewApi")
    public void payData(double moneey) {
        // Shows the progress dialog. Each exit below (no network, error, response) calls cancle to
        // close it.
        show(mActivity, "正在提交");
        if (!Tool.getNetworkState(this)) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.nonetwork),
                    Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        JSONObject object1 = new JSONObject();
        try {
            // Request body: member id and name from preferences, type "2", payment code and name
            // chosen by payType, and the amount in yuan as a number. For 12.5 via WeChat it holds
            // "pdrPaymentCode":"wxpay","pdrAmount":12.5.
            object1.put("memberId",
                    PreferencesUtils.getStringPreferences(mActivity,
                            "userId"));
            object1.put("memberName",
                    PreferencesUtils.getStringPreferences(mActivity,
                            "userName"));
            object1.put("type", "2");
            if (payType == 0) {
                object1.put("pdrPaymentCode", "alipay");
                object1.put("pdrPaymentName", "支付宝");
            } else if (payType == 1) {
                object1.put("pdrPaymentCode", "wxpay");
                object1.put("pdrPaymentName", "微信");
            }

            object1.put("pdrAmount", moneey);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON text is turned into form parameters by MD5Util.getParams before posting to
        // Contants.PAY.
        Map<String, String> params = MD5Util.getParams(object1.toString());
        OkHttpUtils.post().params(params).url(Contants.PAY).build()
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
                        cancle(mActivity);
                        // 结果展示
                        Tool.longLog("支付response=", response);
                        Tool.longLog("支付url=", Contants.PAY);

                        try {
                            JSONObject dataJson = new JSONObject(
                                    response);
                            int ret = dataJson.getInt("ret");
                            // Only ret 1 proceeds. Any other ret, or a body without "ret", only
                            // closes the dialog; a parse failure is printed.
                            if (ret == 1) {
                                String data = dataJson
                                        .getString("data");
                                if (popupWindowRecharge != null) {
                                    popupWindowRecharge.dismiss();
                                }

                                // payType is read when the response arrives. "data" is the Alipay
                                // order string or the WeChat JSON that goWxPay parses.
                                if (payType == 0) {
                                    goAliPay(data);
                                } else if (payType == 1) {
                                    goWxPay(data);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                });
    }

    /**
     * Message code for Alipay results in payhandler; it is distinct from the 500, 502 and 503 job
     * codes.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. Its result string
     * is handed to payhandler, which runs on the main thread.
     */
    private void goAliPay(final String payInfo) {
        // 完整的符合支付宝参数规范的订单信息
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // payhandler was created on the main thread, so the result is handled there, where
                // toasts and views can be used.
                payhandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Turns a BaseJob result into payhandler messages: 500 with jsonString on success, 503 if
     * building that message throws, 502 with errorMsg on failure. Code 500 then starts the payment
     * the same way payData's response does.
     */
    private JobCallback payjobCallback = new JobCallback() {

        @Override
        public void asyncJobForResult(BaseJob job) {
            if (job.isSuccess) {
                try {
                    Message message = payhandler.obtainMessage(500);
                    message.obj = job.jsonString;
                    message.sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    payhandler.obtainMessage(503).sendToTarget();
                }
            } else {
                Message msg = payhandler.obtainMessage(502);
                msg.obj = job.errorMsg;
                msg.sendToTarget();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler payhandler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // 支付宝支付
                case SDK_PAY_FLAG: {
                    // Status "9000" counts as paid and reloads the balance; "8000" only reports
                    // that confirmation is pending; any other status is dropped with no message.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        getMydata();
                        Toast.makeText(mActivity, "充值成功", Toast.LENGTH_SHORT).show();
                        sendBroadcast(new Intent().setAction("PAY_SUCCESS"));
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(mActivity, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                }
                break;
                // Same steps as a ret 1 answer in payData: close the popup, then hand the payload
                // to the SDK chosen by payType.
                case 500:
                    if (popupWindowRecharge != null) {
                        popupWindowRecharge.dismiss();
                    }
                    if (payType == 0) {
                        goAliPay((String) msg.obj);
                    } else if (payType == 1) {
                        goWxPay((String) msg.obj);
                    }
                    cancle(mActivity);
                    break;
                // The job's error text is shown as is, and the progress dialog is closed.
                case 502:
                    Toast.makeText(getApplicationContext(), (String) msg.obj,
                            Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;
            }
        }

        ;
    };

    /**
     * Builds a WeChat PayReq from the server JSON. A body containing "retcode" is skipped without
     * any message. If a required key is missing, getString throws, which is caught, so no request
     * is sent. Success is reported later through the "pay_success_weixin" broadcast.
     */
    public void goWxPay(String sign) {
        PayReq req = new PayReq();
        try {
            JSONObject json = new JSONObject(sign);
            if (null != json && !json.has("retcode")) {
                req.appId = json.getString("appid");
                req.partnerId = json.getString("partnerid");
                req.prepayId = json.getString("prepayid");
                req.nonceStr = json.getString("noncestr");
                req.timeStamp = json.getString("timestamp");
                req.packageValue = json.getString("package");
                req.sign = json.getString("sign");
                req.extData = "app data"; // optional
                // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                api.sendReq(req);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 余额的请求
    @SuppressLint("NewApi")
    public void getMydata() {
        // 先判断网络
        if (!Tool.getNetworkState(mActivity)) {
            Toast.makeText(mActivity, getResources().getString(R.string.nonetwork),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // 先判断登录状体

        HttpClient client = new HttpClient();
        // The body carries only memberId. The request is sent only when a userId is stored, and
        // its result goes to jobCallback.
        Map<String, String> map = new HashMap<String, String>();
        JSONObject object = new JSONObject();
        try {
            object.put("memberId", PreferencesUtils.getStringPreferences(mActivity,
                    "userId"));
            Map<String, String> params = MD5Util.getParams(object.toString());
            if (!TextUtils.isEmpty(PreferencesUtils.getStringPreferences(
                    mActivity, "userId"))) {
                client.postRequest(jobCallback, params, Contants.MY);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses resultJsonString into a MyBean with Gson and posts it to handler as code 500. A parse
     * error posts 503, and a failed job posts 502 with its error text.
     */
    private JobCallback jobCallback = new JobCallback() {

        @Override
        public void asyncJobForResult(BaseJob job) {
            if (job.isSuccess) {
                try {
                    mMyBean = new MyBean();
                    Gson gson = new Gson();
                    mMyBean = gson.fromJson(job.resultJsonString, MyBean.class);
                    Message message = handler.obtainMessage(500);
                    message.obj = mMyBean;
                    message.sendToTarget();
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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches registerBroadcast, which registered on the application context; unregistering
        // through the activity would not find the receiver.
        getApplicationContext().unregisterReceiver(receiver);

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 500:
                    MyBean mMyBean = (MyBean) msg.obj;
                    setData(mMyBean);
                    break;
                case 502:
                    Toast.makeText(mActivity, (String) msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Writes five preference keys as strings, e.g. a predeposit of 12.5 is stored as "12.5". It
     * then re-reads "userBalance" and "userBalanceFreeze" to refresh both labels, so the cached
     * values and the screen stay in step.
     */
    public void setData(MyBean mMyBean) {
        PreferencesUtils.setStringPreferences(mActivity, "userRechargeCard",
                mMyBean.getAvailable_rc_balance() + "");

        PreferencesUtils.setStringPreferences(mActivity, "userRechargeCardFreeze",
                mMyBean.getFreeze_rc_balance() + "");
        PreferencesUtils.setStringPreferences(mActivity, "userBalance",
                mMyBean.getAvailable_predeposit() + "");
        PreferencesUtils.setStringPreferences(mActivity, "userBalanceFreeze",
                mMyBean.getFreeze_predeposit() + "");
        PreferencesUtils.setStringPreferences(mActivity, "userIntegral",
                mMyBean.getMember_points() + "");
        mUsefulTextview
                .setText(PriceCalculationTool.priceFormat(Double.parseDouble(PreferencesUtils
                        .getStringPreferences(mActivity,
                                "userBalance"))) + "元");
        mFrozenFundTextview.setText("冻结金额："
                + PriceCalculationTool.priceFormat(Double.parseDouble(PreferencesUtils
                .getStringPreferences(mActivity,
                        "userBalanceFreeze"))) + "元");

    }

    // 可提现金额的请求
    private void postData2() {
        // Without a network, limitMoney stays null, so withdrawal is reported as not open.
        if (!Tool.getNetworkState(this)) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.nonetwork),
                    Toast.LENGTH_SHORT).show();
            cancle(mActivity);
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        JSONObject object = new JSONObject();

        // The parameters are built from an empty JSON object, so the request carries no member
        // fields.
        Map<String, String> params = MD5Util.getParams(object.toString());

        OkHttpUtils.post().params(params).url(Contants.GET_TX_LIMIT_MONEY).build()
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
                        cancle(mActivity);
                        // 结果展示
                        Tool.longLog("提现金额response=", response);
                        Tool.longLog("提现金额url=", Contants.GET_TX_LIMIT_MONEY);
                        try {
                            JSONObject dataJson = new JSONObject(
                                    response);
                            int ret = dataJson.getInt("ret");
                            // limitMoney changes only on ret 1; any other answer leaves the
                            // earlier value, which is null on first load.
                            if (ret == 1) {
                                String data = dataJson
                                        .getString("data");
                                Log.i("金额=", data);
                                limitMoney = data;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                });
    }

    // 获取支付方式
    @SuppressLint("NewApi")
    public void getPayTypeData() {
        Log.i("获取支付方式", "获取支付方式");
        // Without a network, code 505 goes to handler, which has no case for it, so nothing is
        // shown.
        if (!Tool.getNetworkState(mActivity)) {
            handler.obtainMessage(505).sendToTarget();
            return;
        }

        HttpClient client = new HttpClient();
        Map<String, String> map = new HashMap<String, String>();
        JSONObject object = new JSONObject();

        Map<String, String> params = MD5Util.getParams(object.toString());
        client.postRequest(new JobCallback() {
            @Override
            public void asyncJobForResult(BaseJob job) {
                if (job.isSuccess) {
                    try {
                        // The raw response string is cached under "pay_type". onCreate checks this
                        // key to skip the fetch, and a failed job stores nothing, so the next
                        // launch tries again.
                        PreferencesUtils.setStringPreferences(mActivity,
                                "pay_type", job.jsonString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, params, Contants.GET_PAY_TYPE);
    }
}
