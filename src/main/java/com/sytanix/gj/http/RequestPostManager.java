/*
 * Posts form parameters with HttpClientUtil and maps the reply onto inherited AsyncJob fields. A
 * timeout ends the job early as a connection failure. Otherwise the raw body is kept in json and
 * jsonString, and a 200 reply is judged by a plain yes or no body or by a JSON ret value, where
 * ret 1 also exposes userId and the data payload.
 */
package com.sytanix.gj.http;

import android.util.Log;

import com.sytanix.gj.asyncjob.AsyncJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.ResultBean;
import com.sytanix.gj.utils.MyLog;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestPostManager extends AsyncJob {
    private static final String TAG = "RequestManager";

    Map<String, String> params = new HashMap<String, String>();

    private String url;

    public RequestPostManager(JobCallback callback,
                              Map<String, String> params, String url) {
        super(callback);
        this.url = url;
        this.params = params;
    }

    @Override
    public void execute() {
        super.execute();
        HttpClientUtil client = new HttpClientUtil();
        // Stays null only when a timeout is caught, and both catch blocks return, so the lines
        // after the try never see null.
        ResultBean resultBean = null;
        try {
            MyLog.d(TAG, "params:" + this.url + "   " + this.params.toString());
            resultBean = client.post(this.url, params, "UTF-8");
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            errorMsg = "连接失败";
            isSuccess = false;
            return;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            errorMsg = "连接失败";
            isSuccess = false;
            return;
        }
        MyLog.i(TAG, "response:" + resultBean.getResponse());
        MyLog.i(TAG, "jsonStr:" + resultBean.getJsonStr());
        jsonString = resultBean.getJsonStr();
        Log.e("jsonString", "jsonString==" + jsonString);
        // json keeps the raw body because jsonString may be replaced by the data field further
        // down.
        json = jsonString;
        // Reset to the default here, after both timeout branches have already returned with their
        // own message.
        errorMsg = "连接失败";
        if (resultBean.getResponse() == 200) {
            if (jsonString.equals("yes")) {
                isSuccess = true;
            } else if (jsonString.equals("no")) {
                isSuccess = false;
            } else {
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(jsonString);
                    if (jsonObj.has("ret")) {
                        ret = jsonObj.getInt("ret");
                        if (jsonObj.getInt("ret") != 1) {
                            isSuccess = false;
                            if (jsonObj.has("msg")) {
                                errorMsg = jsonObj.getString("msg");
                            }
                        } else {
                            isSuccess = true;
                            if (jsonObj.has("userId")) {
                                userId = jsonObj.getString("userId");
                            }
                            if (jsonObj.has("data")) {
                                // getString gives the text form of data whatever its JSON type,
                                // but only object text starting with "{" also reaches
                                // resultJsonString. So {"ret":1,"data":[1,2]} leaves jsonString as
                                // [1,2] and resultJsonString unchanged.
                                jsonString = jsonObj.getString("data");
                                if (jsonString.startsWith("{")) {
                                    resultJsonString = jsonObj
                                            .getString("data");
                                }
                            }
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
