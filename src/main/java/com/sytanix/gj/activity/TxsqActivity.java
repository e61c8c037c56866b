/*
 * Withdrawal request screen. Each time it resumes it fetches the withdrawal threshold from the
 * server into limitMoney. When the submit button is pressed it validates the amount and bank
 * fields, checks the amount against that threshold, then posts the request. Server replies arrive
 * on jobCallback or jobCallback2, which pass codes to handler on the thread that created the
 * activity. handler dismisses the progress dialog and either shows the server's error text or, on
 * success, closes this screen and opens TxjdActivity.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.AACom;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.PriceCalculationTool;
import com.sytanix.gj.utils.Tool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现申请页面
 */
public class TxsqActivity extends BaseActicity implements View.OnClickListener {
	
	private TextView mTitleTextView;
	private ImageView mBackButton;
	private Button mOtherButton;
	private Activity mActivity = null;
	private Button btn_sqtx;
	/**
	 * Assigned in initView, so onCreate must call initView before it sets the hint on this field.
	 */
	EditText et_money;
	
	/** 数据加载 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Only 502 and 500 are acted on; 502 carries the server's error text in msg.obj.
			switch (msg.what) {
			case 502:

				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				// Dismisses the dialog opened by show in postData, so a failed submission does not
				// leave it on screen.
				cancle(mActivity);

				break;

			case 500:
				cancle(mActivity);
				
				// 成功
				finish();
				// finish only marks this activity to close, so startActivity still runs;
				// TxjdActivity opens and this form is not left behind it on the back stack.
				startActivity(new Intent(TxsqActivity.this,TxjdActivity.class));
				
				break;
			
			}
		}
	};
	/**
	 * Null until the first successful limit fetch, and holds the raw response body unparsed.
	 * onClick reads it as an integer, where 0 means withdrawals are closed, and as a double
	 * threshold.
	 */
	private String limitMoney;
	
	/**
	 * Receives the result of the submission made in postData and only forwards a code to handler,
	 * which does the UI work.
	 */
	private JobCallback jobCallback = new JobCallback() {
		@Override
		public void asyncJobForResult(BaseJob baseJob) {
			if (baseJob.isSuccess) {
				try {
					Message msg = handler.obtainMessage(500);
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.obtainMessage(503).sendToTarget();
				}
			} else {
				Message msg = handler.obtainMessage(502);
				msg.obj = baseJob.errorMsg;
				msg.sendToTarget();
			}
		}
	};
	
	private JobCallback jobCallback2 = new JobCallback() {
		@Override
		public void asyncJobForResult(BaseJob baseJob) {
			if (baseJob.isSuccess) {
					try {
						Log.i("aaa", "aaaaaaaaaa");
						// The whole response body is kept as the limit text; no JSON parsing is
						// done here.
						limitMoney = baseJob.jsonString;
						Log.i("jsonString=", limitMoney);
						
						handler.obtainMessage(291).sendToTarget();
						
					} catch (Exception e) {
						e.printStackTrace();
						handler.obtainMessage(503).sendToTarget();
					}
				
			} else {
				Message msg = handler.obtainMessage(502);
				msg.obj = baseJob.errorMsg;
				msg.sendToTarget();
			}

		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.txsq_activity);
		mActivity = this;
		appManager.addActivity(mActivity);
		
		mTitleTextView = (TextView) findViewById(R.id.top_title_text);
		mTitleTextView.setText("提现申请");
		mBackButton = (ImageView) findViewById(R.id.top_back_button);
		mBackButton.setVisibility(View.VISIBLE);
		mBackButton.setOnClickListener(this);// 返回
		
		mOtherButton = (Button) findViewById(R.id.top_other_button);
		btn_sqtx = (Button) findViewById(R.id.btn_sqtx);
		mOtherButton.setVisibility(View.VISIBLE);
		mOtherButton.setOnClickListener(this);// 提现记录
		btn_sqtx.setOnClickListener(this);
		
		mOtherButton.setText("提现记录");
		initView();
		// Double.parseDouble throws on null or non-numeric text, so this line needs userBalance to
		// have been stored as a number before this screen opens.
		et_money.setHint("当前可用金额：" + PriceCalculationTool.priceFormat(Double.parseDouble(PreferencesUtils.getStringPreferences(mActivity, "userBalance"))) + "元");
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The limit is fetched again on every resume, so returning from the record screen
		// refreshes it.
		postData2();
	}

	private void initView() {
		et_money = (EditText) findViewById(R.id.et_money);
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_sqtx:

			// Checks run in order: amount, bank, account, name, then limit. The first failure
			// shows a toast and stops, so postData is reached only when all pass.
			if(AACom.isEditEmpty(this, R.id.et_money)){
				Toast.makeText(this, "提现金额不能为空", Toast.LENGTH_SHORT).show();
				return;
			}else {
				try {
					// Text that is not a number, such as "12a", throws and lands in the catch
					// below. A value such as "0" or "-5" fails the greater-than-zero check.
					double doudouble = Double.parseDouble(AACom.getStrFrEdit(this, R.id.et_money));
					if(doudouble<=0){
						Toast.makeText(this, "提现金额必须大于0", Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "请输入正确的提现金额", Toast.LENGTH_SHORT).show();
					return;
				}
				
				
			}
			if(AACom.isEditEmpty(this, R.id.et_bankname)){
				Toast.makeText(this, "收款银行不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(AACom.isEditEmpty(this, R.id.et_bankno)){
				Toast.makeText(this, "收款帐号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if(AACom.isEditEmpty(this, R.id.et_name)){
				Toast.makeText(this, "开户人姓名不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// If the limit has not arrived yet, the fetch is retried and the user is asked to try
			// again instead of submitting without a threshold.
			if(limitMoney == null){
				Toast.makeText(this, "正在获取提现限额，请稍后再试", Toast.LENGTH_SHORT).show();
				postData2();
				return;
			}
			// Example: with limitMoney "100", an amount of 50 is below 100 and shows "满100元可以提现！".
			// An amount of 100 passes on to postData.
			if(Integer.parseInt(limitMoney) == 0){
				Toast.makeText(this, "提现暂未开启！", Toast.LENGTH_SHORT).show();
				return;
			} else {
				if(Double.parseDouble(AACom.getStrFrEdit(this, R.id.et_money)) < Double.parseDouble(limitMoney)){
					Toast.makeText(this, "满"+limitMoney + "元可以提现！", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			postData();
			break;
		case R.id.top_back_button:
			finish();
			break;
		case R.id.top_other_button:
			startActivity(new Intent(this, MyTxjlActivity.class));
			break;
		default:
			break;
	}
}

	@SuppressLint("NewApi")
	public void postData() {
		// The dialog is shown before the network check, so the no-network branch must dismiss it
		// itself. On a sent request, handler dismisses it.
		show(mActivity, "正在提交");
		if (!Tool.getNetworkState(TxsqActivity.this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork),
					Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		} else {
			try {
				HttpClient httpClient = new HttpClient();
				Map<String, String> params = new HashMap<String, String>();
				
				
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("memberId", PreferencesUtils.getStringPreferences(mActivity, "userId"));
				// The amount is sent as the text the user typed, not as the parsed double checked
				// in onClick.
				jsonObject.put("pdcAmount", AACom.getStrFrEdit(this, R.id.et_money));
				jsonObject.put("pdcBankName", AACom.getStrFrEdit(this, R.id.et_bankname));
				jsonObject.put("pdcBankNo", AACom.getStrFrEdit(this, R.id.et_bankno));
				jsonObject.put("pdcBankUser", AACom.getStrFrEdit(this, R.id.et_name));
				
				
				
				
				String jsonStr = jsonObject.toString();
				// MD5Util.getParams builds the post parameters from the JSON text; its result
				// replaces the empty map made above.
				params = MD5Util.getParams(jsonStr);
				httpClient.postRequest(jobCallback, params, Contants.MY_SQTX);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Fetches the withdrawal threshold. It shows no dialog of its own, and its reply goes to
	 * jobCallback2, which stores it in limitMoney.
	 */
	private void postData2() {
		if (!Tool.getNetworkState(TxsqActivity.this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork),
					Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		} else {
				HttpClient httpClient = new HttpClient();
				Map<String, String> params = new HashMap<String, String>();
				
				JSONObject jsonObject = new JSONObject();
				
				// No fields are added, so the request carries the empty object "{}".
				String jsonStr = jsonObject.toString();
				params = MD5Util.getParams(jsonStr);
				httpClient.postRequest(jobCallback2, params, Contants.GET_TX_LIMIT_MONEY);
			
		}
		
	}
	
}
