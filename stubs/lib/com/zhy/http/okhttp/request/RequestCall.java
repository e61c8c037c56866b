// Stand-in for okhttputils' com.zhy.http.okhttp.request.RequestCall (not served by any
// registry). execute(Callback) enqueues the request on one OkHttpClient shared by the whole app
// and hands the outcome to the callback on the main thread, with id 0:
// - a transport failure (or a cancelled call) goes to onError with okhttp's IOException;
// - a reply that is not 2xx goes to onError with an IOException naming the status code;
// - otherwise the callback's parseNetworkResponse runs on okhttp's thread, and its result goes to
//   onResponse, or the exception it throws goes to onError.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private static final int ID = 0;
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(callback, call,
                                new IOException("request failed, response code is " + response.code()));
                        return;
                    }
                    T result = callback.parseNetworkResponse(response, ID);
                    deliverResult(callback, result);
                } catch (Exception e) {
                    deliverError(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliverError(final Callback<T> callback, final Call call, final Exception e) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, ID);
            }
        });
    }

    private static <T> void deliverResult(final Callback<T> callback, final T result) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, ID);
            }
        });
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
