/*
 * Performs a GET through HttpClientUtil.get when the queue executes this job, then translates the
 * status and body into the inherited isSuccess, jsonString, resultJsonString, userId and errorMsg
 * fields.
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

public class RequestGetManager extends AsyncJob {

	private static final String TAG = "RequestManager";

	Map<String, String> params = new HashMap<String, String>();

	
	private String url;

	public RequestGetManager(JobCallback callback,
			Map<String, String> params, String urlString) {
		super(callback);
		this.url = urlString;
		this.params = params;
	}



	@Override
	public void execute() {
		super.execute();

		// 执行请求
		new HttpClientUtil();
		
		ResultBean rb = HttpClientUtil.get(url,
				params, "UTF-8");
		MyLog.i(TAG, "response:" + rb.getResponse());
		MyLog.i(TAG, "jsonStr:" + rb.getJsonStr());
		jsonString = rb.getJsonStr();
		
		Log.d("jsonString", "jsonString=="+jsonString);
		// errorMsg is preset to the generic failure text and replaced only when the server sends
		// success false with a message.
		errorMsg = "操作失败";
		// 判断返回结果
		if (rb.getResponse() == 200) {
			// A 200 body of "yes" or "no" decides the outcome directly. Any other body is parsed
			// as JSON, and an object without a "success" key leaves isSuccess untouched.
			if(jsonString.equals("yes")){
				isSuccess = true;
			} else if(jsonString.equals("no")){
				isSuccess = false;
			} else {
			
				try {
					
					JSONObject jsonObject = new JSONObject(jsonString);
					if (jsonObject.has("success")) {
						if (jsonObject.getBoolean("success")) {
							isSuccess = true;
							
							if (jsonObject.has("userId"))
								userId = jsonObject.getString("userId");
							if (jsonObject.has("result")) {
								
								// For {"success":true,"result":{"a":1}}, jsonString becomes
								// {"a":1} and resultJsonString gets the same text; a non-object
								// result replaces jsonString only.
								jsonString=jsonObject.getString("result");
								if(jsonString.startsWith("{")){
									resultJsonString=jsonObject.getString("result");
									
								}
							
							}
							
						} else {
							isSuccess = false;
							errorMsg = jsonObject.getString("message");
						}
					
					}
				} catch (JSONException e) {
					e.printStackTrace();
					isSuccess = false;
				}
			}
		} else {
			isSuccess = false;
		}
	}
}
