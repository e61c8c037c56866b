/*
 * Runs one GET through HttpClientUtil and stores the reply in inherited AsyncJob fields. The
 * top-level msg and ret decide isSuccess and errorMsg, and when ret is 1 the fields of the data
 * object are copied out, with Traces kept as text.
 */
package com.sytanix.gj.http;

import android.util.Log;

import com.sytanix.gj.asyncjob.AsyncJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.ResultBean;
import com.sytanix.gj.utils.MyLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestGetManagerkuaidi extends AsyncJob
{
	private static final String TAG = "RequestManager";

	Map<String, String> params = new HashMap<String, String>();

	private String url;

	public RequestGetManagerkuaidi(JobCallback callback,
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
		MyLog.d(TAG, "params:" + this.url + "   " + this.params.toString());
		ResultBean resultBean = client.get(this.url, params, "UTF-8");
		MyLog.i(TAG, "response:" + resultBean.getResponse());
		MyLog.i(TAG, "jsonStr:" + resultBean.getJsonStr());
		jsonString = resultBean.getJsonStr();
		Log.e("shuai", "jsonString==" + jsonString);
		// This default message stays unless the server refuses with its own msg (ret not 1).
		errorMsg = "连接失败";

		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			// msg is read before ret, so a reply without msg throws here and ends with isSuccess
			// false and the default errorMsg.
			msg = jsonObj.getString("msg");
			if (jsonObj.getInt("ret") == 1) {
				// isSuccess becomes true before data is read; if a data key below is missing the
				// catch sets it back to false, but fields already copied keep their values.
				isSuccess = true;
				Log.e("shuai", "进入到了isSuccess==true1，" + isSuccess);
				JSONObject jsonObj2 = jsonObj.getJSONObject("data");
				Log.e("shuai", "进入到了isSuccess==true2，" + isSuccess);
				LogisticCode = jsonObj2.getString("LogisticCode");
				ShipperCode = jsonObj2.getString("ShipperCode");
				Log.e("shuai", "进入到了isSuccess==true3，" + isSuccess);
				State  = jsonObj2.getString("State");
				EBusinessID  = jsonObj2.getString("EBusinessID");
				Success  = jsonObj2.getBoolean("Success");
				Log.e("shuai", "进入到了isSuccess==true4，" + isSuccess);
				if (jsonObj2.has("Traces")) {
					jsonString = jsonObj2.getString("Traces");
					// jsonString takes Traces in any form, but a Traces array starting with "["
					// leaves resultJsonString untouched.
					if (jsonString.startsWith("{")) {
						resultJsonString = jsonObj2.getString("Traces");
					}
					Log.e("shuai", "进入到了isSuccess==true5，"+ isSuccess);
				}

			} else {
				errorMsg = msg;
			}

		} catch (JSONException e) {
			e.printStackTrace();
			isSuccess = false;
		}
		Log.e("shuai", "进入到了isSuccess==true6，" + isSuccess);
	
	}

}
