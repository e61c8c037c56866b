/*
 * Shows the member's invite code, which is the stored userId, in a banner sized from the screen
 * width, together with a fixed rules text, and shares an invitation message carrying that same
 * code. onCreate sets the layout, registers the activity and calls initView; onClick handles the
 * share and back buttons.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytanix.gj.R;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.ShareUtil;

public class MyInviteCodeActivity extends BaseActicity implements View.OnClickListener {
    private ImageView mBackButton;
    private TextView mTitleTextView;
    private Button mbtnShare;
    EditText moneryEdittext;
    private TextView mruleTextview;
    private TextView mrechargeMoneryTextview;
    private PopupWindow popupWindowRecharge;
    View view;
    private Activity mActivity = null;
    Button cancel_button = null;
    Button sure_button = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_invite_code);
        mActivity = this;
        appManager.addActivity(mActivity);
        initView();
    }

    private void initView() {
        mTitleTextView = (TextView) findViewById(R.id.top_title_text);
        mTitleTextView.setText("我的邀请码");

        mBackButton = (ImageView) findViewById(R.id.top_back_button);
        mBackButton.setVisibility(View.VISIBLE);
        mBackButton.setOnClickListener(this);
        mrechargeMoneryTextview = (TextView) findViewById(R.id.recharge_monery_textview);
        mruleTextview = (TextView) findViewById(R.id.rule_textview);
        mbtnShare = (Button) findViewById(R.id.btn);
        mbtnShare.setOnClickListener(this);
        // Banner height is 5/9 of mScreenWith; for a width of 1080 that is 1080 × 5.0 / 9.0 =
        // 600.0, cast to 600.
        mrechargeMoneryTextview.setLayoutParams(new LinearLayout.LayoutParams(mScreenWith, (int) ((mScreenWith * 5.0 / 9.0))));
        // The code shown here and the one in the share text both come from the "userId"
        // preference, so they always match.
        mrechargeMoneryTextview.setText(PreferencesUtils.getStringPreferences(mActivity, "userId"));
        mruleTextview.setText("活动规则：\n1、每天首次分享成功将获得5积分；\n2、每成功邀请一位好友可获取100积分；\n3、同一登录账户、同一手机号、同一终端设备号、同一支付账户、同一收货地址、同一IP或其他合理显示为同一用户的情形，均视为同一用户；\n4、通过不正当手段（包括但不限于侵犯第三人合法权益、作弊、扰乱系统、实施网络攻击、批量注册、用机器注册账户、用机器模拟客户端）获得的奖励，班列购有权撤销奖励及相关交易订单。");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int i = view.getId();
        if (i == R.id.btn) {
            // Passes null as the second argument, an invitation text containing the code, and the
            // value 2.
            ShareUtil.showShare(mActivity, null,
                    "欢迎使用班列购，注册时填写邀请码："+PreferencesUtils.getStringPreferences(mActivity,"userId")+"，即可获得积分奖励。",
                    2);
        } else if (i == R.id.top_back_button) {
            finish();

        }
    }
}
