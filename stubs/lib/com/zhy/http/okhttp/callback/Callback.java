// Stand-in for okhttputils' com.zhy.http.okhttp.callback.Callback (not served by any registry):
// what a request hands its outcome to. parseNetworkResponse turns the reply into T off the main
// thread; onResponse and onError are called on the main thread (see request.RequestCall).
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
