/*
 * Collects a name, a card number, a bank and a bank address for a bank-card withdrawal of the
 * amount passed in the launching intent under "accountMoney", and sends them as one request. A tap
 * on ll_sure checks the four fields. postData then builds a JSON object with cashtype 3, turns it
 * into a parameter map through MD5Util.getParams and posts it with jobCallback. jobCallback reads
 * the reply into a SettlementSuccess2Bean and passes the result as a Message to handler. handler
 * re-enables the button and, on success, shows the serial, posts an EventBus refresh event and
 * opens a pop-up whose button closes the screen.
 */
package com.sytanix.gj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.sytanix.gj.R;
import com.sytanix.gj.asyncjob.BaseJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.MessageEventBean;
import com.sytanix.gj.bean.SettlementSuccess2Bean;
import com.sytanix.gj.http.HttpClient;
import com.sytanix.gj.utils.Contants;
import com.sytanix.gj.utils.MD5Util;
import com.sytanix.gj.utils.PreferencesUtils;
import com.sytanix.gj.utils.Tool;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SettlementNetSilverActivity extends BaseActicity implements View.OnClickListener {
	private LinearLayout ll_sure;
	/**
	 * These hold the fields that are read on each tap on ll_sure; the input boxes themselves get
	 * no click listener.
	 */
	private EditText et_input_name,et_input_card_number,et_input_bank,et_input_bank_address;
	private ImageView top_back_button;
	/**
	 * The trimmed values from the last tap, the amount from the intent, and the serial returned by
	 * the last successful reply.
	 */
	private String input_name,input_card_number,input_bank,input_bank_address,unaccount,applySn;
	private View view;
	private Button btn_sure;
	private PopupWindow popupWindow;
	private Activity mActivity;
	/**
	 * Sent as a number, unlike the Alipay screen, which sends its type as the string "2" to the
	 * same address.
	 */
	private int cashtype = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_settlement_net_silver);
		mActivity = this;
		// The amount comes only from the intent and is sent unchanged as fxcAmount.
		unaccount = getIntent().getStringExtra("accountMoney");
		Log.i("待结算的金额=",unaccount);
		initView();
	}

	public void initView() {
		top_back_button = (ImageView) findViewById(R.id.top_back_button);//返回按钮
		top_back_button.setOnClickListener(this);
		et_input_name = (EditText) findViewById(R.id.et_input_name);//姓名输入框
		et_input_card_number = (EditText) findViewById(R.id.et_input_card_number);//卡号输入框
		et_input_bank = (EditText) findViewById(R.id.et_input_bank);//银行输入框
		et_input_bank_address = (EditText) findViewById(R.id.et_input_bank_address);//银行地址
		ll_sure = (LinearLayout) findViewById(R.id.ll_sure);//确定提交按钮
		ll_sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_back_button:
				finish();
				break;
			case R.id.ll_sure:
				 // Trimming first means input made only of spaces fails the emptiness checks
				 // below.
				 input_name = et_input_name.getText().toString().trim();//姓名输入框
				 input_card_number = et_input_card_number.getText().toString().trim();//卡号输入框
				 input_bank = et_input_bank.getText().toString().trim();//银行输入框
				 input_bank_address = et_input_bank_address.getText().toString().trim();//银行地址输入框
				// The checks run in name, card, bank, address order and return at the first empty
				// field, so one tap shows at most one toast.
				if (TextUtils.isEmpty(input_name)){
					Toast.makeText(getApplicationContext(),"姓名不能为空！！！",Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(input_card_number)){
					Toast.makeText(getApplicationContext(),"卡号不能为空！！！",Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(input_bank)){
					Toast.makeText(getApplicationContext(),"银行不能为空！！！",Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(input_bank_address)){
					Toast.makeText(getApplicationContext(),"银行地址不能为空！！！",Toast.LENGTH_SHORT).show();
					return;
				}
				// postData only queues the request; the pop-up shows and the dashboard is told to
				// refresh once it succeeds.
				postData();

				break;
			default:
				break;
		}
	}
	@SuppressLint("NewApi")
	public void postData() {
		// With no network nothing is sent, and ll_sure is never disabled.
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.nonetwork), Toast.LENGTH_SHORT).show();
			cancle(mActivity);
			return;
		}

		HttpClient httpClient = new HttpClient();
		Map<String, String> requestParams = new HashMap<String, String>();
		JSONObject param = new JSONObject();
		param.put("fxcAmount", unaccount);
		param.put("fxcBankNo", input_card_number);
		param.put("memberId", PreferencesUtils.getStringPreferences(this, "userId"));
		param.put("fxcBankName", input_bank);
		Log.i("======",input_bank );
		param.put("bankAddress", input_bank_address);
		// JSONObject stores the int as a number, so the JSON text carries 3 without quotes.
		param.put("cashtype", cashtype);
		param.put("fxcBankUser", input_name);

		// Only the map returned by MD5Util.getParams from the JSON text is posted; the HashMap
		// created above is discarded.
		requestParams = MD5Util.getParams(param.toJSONString());
		// Enabled again when the reply is handled, so a second tap cannot send a second request.
		ll_sure.setEnabled(false);
		httpClient.postRequest(jobCallback, requestParams, Contants.SUBMIT_TO_ALIPAY);
	}

	/**
	 * Sends exactly one message per finished job: SUCCESS with the parsed bean, FAILURE_JSON with
	 * no payload when Gson throws, or FAILURE with job.errorMsg when the job failed.
	 */
	private JobCallback jobCallback = new JobCallback() {

		@Override
		public void asyncJobForResult(BaseJob job) {

			if (job.isSuccess) {
				// 解析json

				try {
					Gson gson = new Gson();
					SettlementSuccess2Bean netSilverBean = gson.fromJson(job.resultJsonString, SettlementSuccess2Bean.class);
					Log.i("=========",job.resultJsonString);
					//提交成功后，发送Message给handler处理
					Message message = handler.obtainMessage(SUCCESS);
					message.obj = netSilverBean;
					message.sendToTarget();
				}catch (Exception e){
					e.printStackTrace();
					handler.obtainMessage(FAILURE_JSON).sendToTarget();
				}
			} else {
				//提交失败，给handler发送Message，不能在此直接处理 UI
				Message message = handler.obtainMessage(FAILURE);
				message.obj = job.errorMsg;
				message.sendToTarget();
			}
		}
	};
	private final static int SUCCESS = 500;
	private final static int FAILURE = 502;
	private final static int FAILURE_JSON = 503;
	/**
	 * Created without a Looper argument while the activity's fields are set up, so it runs on the
	 * main thread and may update views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// This runs before the switch, so every reply, successful or not, makes the button
			// usable again.
			ll_sure.setEnabled(true);
			switch (msg.what) {
				case SUCCESS:
					cancle(mActivity);
					SettlementSuccess2Bean netSilverBean = (SettlementSuccess2Bean) msg.obj;
					// Joining with an empty string makes the serial text; a null value becomes
					// "null" instead of throwing.
					applySn = ""+netSilverBean.getFxcSn();
					Log.i("TAG===",applySn);
					Toast.makeText(SettlementNetSilverActivity.this, "申请提交成功：申请号为:"+applySn, Toast.LENGTH_LONG).show();
					// Posted before the finishing check, so the refresh event goes out even if
					// this screen is already closing.
					EventBus.getDefault().post(new MessageEventBean("刷新小店后台"));
					// A screen left while the request ran has no window to show on, and the
					// pop-up's button only closes the screen.
					if (!isFinishing() && !isDestroyed()) {
						popupWindow(ll_sure);
					}
					break;
				case FAILURE:
					Toast.makeText(mActivity,(String)msg.obj,Toast.LENGTH_SHORT).show();
					cancle(mActivity);
					break;
				case FAILURE_JSON:
					// A reply that came back but could not be parsed gives a long toast saying the
					// outcome is unknown and asking the user to check the application records
					// later.
					Toast.makeText(mActivity,"提交结果未知，请稍后查看申请记录",Toast.LENGTH_LONG).show();
					cancle(mActivity);
					break;
			}
		}
	};

	private void popupWindow(View v) {
		// The layout and window are built only on the first success; later calls reuse
		// popupWindow, view and btn_sure.
		if (popupWindow == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mLayoutInflater.inflate(R.layout.activity_settlement_success,
					null, true);
			btn_sure = (Button) view.findViewById(R.id.btn_sure);
			/***
			 * 点击弹窗内容区域以外时关闭弹窗
			 */
			view.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The bounds of pop_success are measured from its parent, and the touch
					// position from view.
					int height = view.findViewById(R.id.pop_success).getTop();
					int y = (int) event.getY();
					int bottom = view.findViewById(R.id.pop_success).getBottom();
					int left = view.findViewById(R.id.pop_success).getLeft();
					int right = view.findViewById(R.id.pop_success).getRight();
					int x = (int) event.getX();
					// Only a release is tested. With pop_success spanning x 100 to 600, a release
					// at x 50 fails the left test and dismisses; one at x 300 within the vertical
					// span leaves the pop-up open.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							popupWindow.dismiss();
						}
						if (y > bottom) {
							popupWindow.dismiss();
						}
						if (x < left) {
							popupWindow.dismiss();
						}
						if (x> right) {
							popupWindow.dismiss();
						}

					}
					// Every touch is consumed, so the down event is kept and the matching release
					// reaches this listener.
					return true;
				}
			});
			// A full-screen window makes the root catch touches around pop_success, which the
			// listener above uses to dismiss.
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// An empty background is set because PopupWindow on older platform versions reacts to
			// outside touches and Back only when a background is present.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		// The listener is replaced on each call; it finishes the activity first and then dismisses
		// the pop-up.
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				popupWindow.dismiss();
			}
		});
	}


	}
