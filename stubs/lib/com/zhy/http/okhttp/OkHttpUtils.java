// Stand-in for okhttputils (com.zhy.http.okhttp.OkHttpUtils), which no registry serves.
// Only the entry points the app calls: post() and get() start a request builder; the request
// itself goes through the served okhttp3 (see request.RequestCall).
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {

    private OkHttpUtils() {
    }

    /** A form POST: the params become the request body. */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** A GET: the params are appended to the URL. */
    public static GetBuilder get() {
        return new GetBuilder();
    }
}
