// Stand-in for okhttputils (com.zhy.http.okhttp.OkHttpUtils), which no registry serves.
// Only the entry point the app's files in the build call: post() starts a request builder; the
// request itself goes through the served okhttp3 (see request.RequestCall).
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {

    private OkHttpUtils() {
    }

    /** A form POST: the params become the request body. */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
