package com.sytanix.gj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sytanix.gj.utils.Contants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果: WeChat hands the result of a PayReq to this activity (the SDK looks it up by this
 * name). A paid result is broadcast as "pay_success_weixin", which the pay screens wait for; the
 * activity shows nothing and closes either way.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Contants.APP_ID);
		handle(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handle(intent);
	}

	/** An intent that is not a WeChat result brings no callback, so it closes here. */
	private void handle(Intent intent) {
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// errCode 0 支付成功, -1 错误, -2 用户取消
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			sendBroadcast(new Intent().setAction(Contants.PAY_SUCCESS_WEIXIN));
		}
		finish();
	}
}
