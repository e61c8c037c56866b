/*
 * Lets the signed-in user redeem a code. The user id is read once at creation. Tapping the
 * activate button checks that the field is filled and that the network is up, then builds a JSON
 * body with the code and member id, signs it through MD5Util.getParams and posts it with
 * HttpClient to Contants.EXCHANGE_COUPON. The outcome comes back through jobCallback, which turns
 * it into a message for handler. The handler closes the progress dialog opened before the request
 * and shows the result; on success it also clears the field and posts a FirstEventBus event.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.FirstEventBus;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ExchangeCouponActivity extends BaseActicity implements View.OnClickListener {
    private TextView mTitleTextView;
    private ImageView mBackButton;
    private EditText et_num;
    private Button btn_active;
    private Activity mActivity;
    private String userId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_exchange_coupon);
        mActivity=this;
        // Registers this screen with the appManager inherited from BaseActicity.
        appManager.addActivity(mActivity);//注入当前的上下文
        // Read once here and reused for every request, so each post carries the value stored when
        // the screen opened.
        userId = PreferencesUtils.getStringPreferences(mActivity, "userId");

        System.out.println("userid=="+userId);
        initView();
        initEvent();
    }

    private void initView() {
        mTitleTextView = (TextView) findViewById(R.id.top_title_text);
        mTitleTextView.setText("兑换中心");
        mBackButton = (ImageView) findViewById(R.id.top_back_button);
        mBackButton.setVisibility(View.VISIBLE);

        et_num=(EditText)findViewById(R.id.et_num);
        btn_active=(Button)findViewById(R.id.btn_active);

    }
    private void initEvent() {
        mBackButton.setOnClickListener(this);

        btn_active.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Lets BaseActicity see the click first, then handles the back and activate ids here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.top_back_button:
                this.finish();
                break;
            case R.id.btn_active:
                System.out.println("userid=="+userId);
                postData();
                break;
        }
    }

    private void postData() {
        // The input is trimmed before the check, so "   " counts as empty and gives only a toast,
        // with no dialog and no request.
        if (TextUtils.isEmpty(et_num.getText().toString().trim())) {
            Toast.makeText(mActivity,"请输入兑换码", Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog opens before the network check, so the no-network branch must call cancle
        // itself before returning.
        show(mActivity, "正在兑换");
        if (!Tool.getNetworkState(ExchangeCouponActivity.this)) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT)
                    .show();
            cancle(mActivity);
            return;
        }
        HttpClient httpClient = new HttpClient();

        Map<String, String> map3 = new HashMap<>();
        JSONObject object = new JSONObject();
        object.put("redeemCode", et_num.getText().toString().trim());
        object.put("memberId", userId);
        // For a code ABC and user 42 the signed JSON is {"redeemCode":"ABC","memberId":"42"},
        // turned into form parameters by MD5Util.getParams.
        Map<String, String> params = MD5Util.getParams(object.toJSONString());
        // Returns without waiting; the result comes later through jobCallback.
        httpClient.postRequest(jobCallback, params,
                Contants.EXCHANGE_COUPON);
    }
    /************************************************************* 异步请求 *************************************************************************/
    private JobCallback jobCallback = new JobCallback() {
        // Does not touch views itself: it forwards the outcome to handler as a message code, 500
        // when isSuccess is set, otherwise 502 with errorMsg attached.
        @Override
        public void asyncJobForResult(BaseJob baseJob) {
            if (baseJob.isSuccess) {
                try {

                    Message msg = handler.obtainMessage(500);
                    msg.sendToTarget();


                } catch (Exception e) {
                    e.printStackTrace();

                    Message msg = handler.obtainMessage(503);
                    msg.sendToTarget();
                }
            }
            else {

                Message msg = handler.obtainMessage(502);
                msg.obj = baseJob.errorMsg;
                msg.sendToTarget();
            }
        }
    };
    /**
     * Built with no Looper argument, so it binds to the looper of the thread that creates the
     * activity and runs handleMessage there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 500:

                    cancle(mActivity);

                    Toast.makeText(getApplicationContext(),"兑换成功",Toast.LENGTH_SHORT).show();
                    // Clears the field after a successful redemption, so the next one starts
                    // empty.
                    et_num.setText("");
                    // Published on the default EventBus carrying the same success text, for any
                    // subscriber elsewhere in the app.
                    EventBus.getDefault().post(new FirstEventBus("兑换成功"));
                    break;

                case 502:
                    // msg.obj holds the job's errorMsg, cast to String for display.
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    cancle(mActivity);
                    break;

            }
        }

    };
}
