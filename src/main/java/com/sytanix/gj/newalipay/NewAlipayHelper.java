package com.sytanix.gj.newalipay;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.sytanix.gj.alipay.PayResult;

/**
 * Alipay payment off the main thread: payV2 hands the signed order info to Alipay's PayTask and
 * tells the handler how it ended, what 0 when paid (resultStatus 9000), 1 otherwise, with the
 * PayResult as obj.
 */
public class NewAlipayHelper {

	private final Activity activity;
	private final Handler handler;

	public NewAlipayHelper(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void payV2(final String orderInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayResult result = new PayResult(new PayTask(activity).pay(orderInfo, true));
				handler.obtainMessage(TextUtils.equals(result.getResultStatus(), "9000") ? 0 : 1, result).sendToTarget();
			}
		}).start();
	}
}
