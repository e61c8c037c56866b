/*
 * Sends a caller-built multipart entity with its own DefaultHttpClient instead of the shared
 * helpers, so it sets the charset and timeouts itself, reads the whole body as UTF-8 and shuts the
 * client down after every run. A 200 reply is judged by a plain yes or no body or by a JSON status
 * field, where 0 means success and also exposes data and filename through inherited AsyncJob
 * fields. Timeouts and other I/O failures are caught and turned into isSuccess false with a short
 * errorMsg.
 */
package com.sytanix.gj.http;

import android.util.Log;

import com.sytanix.gj.asyncjob.AsyncJob;
import com.sytanix.gj.asyncjob.JobCallback;
import com.sytanix.gj.bean.ResultBean;
import com.sytanix.gj.utils.MyLog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestPostMultipartManager extends AsyncJob {
    private static final String TAG = "RequestManager";

    Map<String, String> params = new HashMap<String, String>();

    private String url;
    private MultipartEntity mulentity;

    public RequestPostMultipartManager(JobCallback callback,
                                       MultipartEntity mulentity, String url) {

        super(callback);
        this.url = url;
        this.mulentity = mulentity;
    }

    @Override
    public void execute() {
        super.execute();
        ResultBean resultBean = new ResultBean();
        HttpClient httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(
                "http.protocol.content-charset", "UTF-8");
        HttpParams httpParams = httpClient.getParams();
        // One value, 30000 milliseconds or 30 seconds, is used for both the connection timeout and
        // the read timeout below.
        Integer timeout = 30000;

        // 连接超时
        httpParams.setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
        // 读取超时
        httpClient.getParams().setParameter(
                CoreConnectionPNames.SO_TIMEOUT, timeout);
        HttpPost httpPost = new HttpPost(url);
        httpPost.setEntity(mulentity);
        try {
            HttpResponse httpResponse = httpClient.execute(httpPost);

            // 获取JSONString
            String back = EntityUtils.toString(httpResponse.getEntity(),
                    "utf-8");

            resultBean.setResponse(httpResponse.getStatusLine().getStatusCode());
            resultBean.setJsonStr(back);

            MyLog.i(TAG, "response:" + resultBean.getResponse());
            MyLog.i(TAG, "jsonStr:" + resultBean.getJsonStr());
            jsonString = resultBean.getJsonStr();
            Log.d("jsonString", "jsonString==" + jsonString);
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
                        if (jsonObj.has("status")) {
                            // This reply uses status rather than ret, and any non-zero value fails
                            // the call. If message is absent, getString throws, the catch keeps
                            // isSuccess false and errorMsg stays the default set above.
                            if (jsonObj.getInt("status") != 0) {
                                isSuccess = false;
                                errorMsg = jsonObj.getString("message");
                            } else {
                                isSuccess = true;

                                if (jsonObj.has("data")) {
                                    jsonString = jsonObj.getString("data");
                                    if (jsonString.startsWith("{")) {
                                        resultJsonString = jsonObj
                                                .getString("data");
                                    }

                                }
                                // filename is read independently of data, so a reply may supply
                                // either, both or neither.
                                if (jsonObj.has("filename")) {
                                    filename = jsonObj.getString("filename");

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
        } catch (ConnectTimeoutException e) {
            isSuccess = false;
            errorMsg = "网络超时";
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            isSuccess = false;
            errorMsg = "网络超时";
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            isSuccess = false;
            errorMsg = "异常";
        } catch (IOException e) {
            e.printStackTrace();
            isSuccess = false;
            errorMsg = "异常";
        } finally {
            // Runs on every path, including the failures above, so the client built for this call
            // releases its connections however execute ends.
            httpClient.getConnectionManager().shutdown();
        }

    }

}
