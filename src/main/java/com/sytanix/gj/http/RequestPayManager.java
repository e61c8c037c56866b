/*
 * Sends one GET through HttpClientUtil and counts the call as successful only when the status is
 * 200 and the body is non-empty; the body is stored in jsonString but never parsed.
 */
package com.sytanix.gj.http;

import android.text.TextUtils;
import android.util.Log;

import com.sytanix.gj.asyncjob.AsyncJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.ResultBean;
import com.sytanix.gj.utils.MyLog;

import java.util.HashMap;
import java.util.Map;

public class RequestPayManager extends AsyncJob
{
	private static final String TAG = "RequestManager";

	Map<String, String> params = new HashMap<String, String>();

	private String url;

	public RequestPayManager(JobCallback callback,
			Map<String, String> params, String url)
	{
		super(callback);
		this.url = url;
		this.params = params;
	}

	@Override
	public void execute()
	{
		super.execute();
		HttpClientUtil client = new HttpClientUtil();

		ResultBean resultBean = client.get(this.url, params, "UTF-8");
		MyLog.i(TAG, "response:" + resultBean.getResponse());
		Log.d(TAG, "jsonStr:" + resultBean.getJsonStr());
		jsonString = resultBean.getJsonStr();
		// Set on every run, even a successful one, so isSuccess must be checked before errorMsg is
		// shown.
		errorMsg = "操作失败";
		if (resultBean.getResponse() == 200)
		{
			if(TextUtils.isEmpty(jsonString))
			{
				isSuccess = false;
			}
			else
			{
				isSuccess = true;
			}
		}
		else
		{
			isSuccess = false;
		}
	}

}
