/*
 * Shows one record passed in by MyTxjlActivity under the intent extra "bean". onCreate sets up the
 * title and back button, then initView fills the number, amount, bank name, bank number, bank
 * user, creation date and payment state once.
 */
package com.sytanix.gj.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.gj.R;
import com.sytanix.gj.bean.TxjlItemBean;
import com.sytanix.gj.utils.PriceCalculationTool;

import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;

public class MyTxjlDetailActivity extends BaseActicity implements
		View.OnClickListener
{
	private TextView mTitleTextView;
	private ImageView mBackButton;
	TextView tv_num;
	TextView tv_je;
	TextView tv_bank;
	TextView tv_name;
	TextView tv_create_time;
	TextView tv_state;
	TextView tv_bankno;
	private Activity mActivity = null;
	TxjlItemBean bean;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_txjl_detail);
		mActivity = this;
		appManager.addActivity(mActivity);
		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("提现详情");
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);
		initView();
	}

	private void initView()
	{
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_je = (TextView) findViewById(R.id.tv_je);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_bankno = (TextView) findViewById(R.id.tv_bankno);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_create_time = (TextView) findViewById(R.id.tv_create_time);
		tv_state = (TextView) findViewById(R.id.tv_state);
		// The extra must be present, because every field below dereferences it straight away.
		bean = (TxjlItemBean) getIntent().getSerializableExtra("bean");
		tv_num.setText(bean.getPdc_sn());
		GregorianCalendar c = new GregorianCalendar();
		// Converts seconds to milliseconds as the list rows do, but this format keeps only the
		// day, without hour and minute.
		c.setTimeInMillis(bean.getPdc_add_time() * (long) 1000);
		SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
		tv_create_time.setText(mFormat.format(c.getTime()));
		// Uses the same priceFormat call and suffix as the list row, so both screens show the
		// amount identically.
		tv_je.setText(PriceCalculationTool.priceFormat(bean.getPdc_amount())
				+ "元");
		tv_bank.setText(bean.getPdc_bank_name());
		tv_bankno.setText(bean.getPdc_bank_no());
		tv_name.setText(bean.getPdc_bank_user());
		// Same rule as the list: exactly "1" gives the first status text, and anything else gives
		// the second.
		if(bean.getPdc_payment_state().equals("1"))
		{
			tv_state.setText("提现成功");
		}
		else
		{
			tv_state.setText("未支付");
		}
	}

	@Override
	public void onClick(View arg0)
	{
		// The base class handles the click first; the back button then leaves through
		// exitActivity.
		super.onClick(arg0);
		switch (arg0.getId())
		{
			case R.id.top_back_button:
				exitActivity();
				break;
			default:
				break;
		}
	}

}
