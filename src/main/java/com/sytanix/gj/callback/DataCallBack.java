/*
 * Turns a JSON response body into the string stored under "data". It returns that string only when
 * "ret" is 1 and the value begins with "{"; a missing key, any other ret, or data that is not an
 * object all give null.
 */
package com.sytanix.gj.callback;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class DataCallBack extends Callback<String>
{

    @Override

    public String parseNetworkResponse(Response response, int id) throws Exception {
        JSONObject json=new JSONObject(response.body().string());
        if(json.has("ret")) {
            int ret=json.getInt("ret");
            if(ret!=1)
                return null;
            else {
                if(json.has("data"))
                {
                    // only a JSON object counts as valid data
                    if(json.getString("data").startsWith("{")) {
                        return json.getString("data");
                    }
                }
            }
        }
        return null;
    }
}
