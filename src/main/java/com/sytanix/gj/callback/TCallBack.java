/*
 * Parses the response body as JSON and returns the "data" string only when "ret" equals 1 and that
 * string starts with "{"; every other shape returns null.
 */
package com.sytanix.gj.callback;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class TCallBack extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        JSONObject json=new JSONObject(response.body().string());
        if(json.has("ret")) {
            int ret=json.getInt("ret");
            // Any ret other than 1, such as 0, returns null before data is looked at.
            if(ret!=1)
                return null;
            else {
                if(json.has("data"))
                {
                    if(json.getString("data").startsWith("{")) {
                        return json.getString("data");
                    }
                }
            }
        }
        return null;
    }
}
