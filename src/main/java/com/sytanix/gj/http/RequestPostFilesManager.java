/*
 * Posts form fields together with a list of files through HttpFileUpTool.postFiles, then turns the
 * reply into inherited result fields. On HTTP 200 a literal yes or no body settles isSuccess;
 * otherwise the body is parsed as JSON and its ret value, 1 meaning success, is stored in ret.
 */
package com.sytanix.gj.http;

import com.sytanix.gj.asyncjob.AsyncJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.ResultBean;
import com.sytanix.gj.utils.MyLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestPostFilesManager extends AsyncJob
{
	private static final String TAG = "RequestManager";

	Map<String, String> params = new HashMap<String, String>();
	List<File> files = new ArrayList<File>();

	private String url;

	public RequestPostFilesManager(JobCallback callback,
			Map<String, String> params, List<File> files, String url)
	{
		super(callback);
		this.url = url;
		this.params = params;
		this.files = files;
	}

	@Override
	public void execute()
	{
		super.execute();
		HttpFileUpTool client = new HttpFileUpTool();
		// A failed upload only prints the IOException, and this pre-built bean is then what the
		// status check inspects.
		ResultBean resultBean = new ResultBean();
		try {

			MyLog.d(TAG, "params:" + this.url + "   " + this.params.toString());
			resultBean = client.postFiles(this.url, params, files);
		} catch (IOException e) {
			e.printStackTrace();
		}
		MyLog.i(TAG, "response:" + resultBean.getResponse());
		MyLog.i(TAG, "jsonStr:" + resultBean.getJsonStr());
		jsonString = resultBean.getJsonStr();
		errorMsg = "操作失败";
		if (resultBean.getResponse() == 200)
		{
			// equals is called on jsonString, so the body must not be null once the status is 200.
			if (jsonString.equals("yes"))
			{
				isSuccess = true;
			}
			else if (jsonString.equals("no"))
			{
				isSuccess = false;
			}
			else
			{
				JSONObject jsonObj;
				try
				{
					jsonObj = new JSONObject(jsonString);
					if (jsonObj.has("ret"))
					{
						ret = jsonObj.getInt("ret");
						// Any ret other than 1, such as 0 or -1, fails the call and replaces the
						// default errorMsg with msg when the reply has one.
						if (jsonObj.getInt("ret") != 1)
						{
							isSuccess = false;
							if (jsonObj.has("msg"))
							{
								errorMsg = jsonObj.getString("msg");
							}
						}
						else
						{
							isSuccess = true;
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					isSuccess = false;
				}
			}
		}
		else
		{
			isSuccess = false;
		}
	}

}
