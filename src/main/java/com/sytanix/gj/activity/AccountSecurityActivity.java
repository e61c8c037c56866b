/*
 * A screen that either closes itself or opens the set-payment-password or change-payment-password
 * screen, depending on which view is tapped. onCreate inflates the layout, registers the activity
 * with the shared appManager and then wires the back icon and both rows to the single onClick
 * dispatcher.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sytanix.gj.R;

public class AccountSecurityActivity extends BaseActicity implements View.OnClickListener {
	private Activity mActivity = null;
	private ImageView iv_back;
	private RelativeLayout rl_pay_password, rl_change_pay_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_security);
		mActivity = this;
		appManager.addActivity(mActivity);
		initView();
	}

	private void initView() {
		iv_back = (ImageView) this.findViewById(R.id.back_iv);
		rl_pay_password = (RelativeLayout) findViewById(R.id.rl_payment_password);
		rl_change_pay_pwd = (RelativeLayout) findViewById(R.id.rl_change_payment_password);
		iv_back.setOnClickListener(this);
		rl_pay_password.setOnClickListener(this);
		rl_change_pay_pwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is built for each click, and only the two navigation cases give it a target
		// class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		case R.id.rl_payment_password:
			intent.setClass(mActivity, SetupPayPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_change_payment_password:
			intent.setClass(mActivity, ChangePayPwdActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

}
