/*
 * Forwards every call to android.util.Log under the single tag "LogUtils" and prefixes the
 * caller's tag with "-->" in front of the message, so all output can be filtered by one tag.
 * LOGGER is a compile-time constant that turns all logging on or off.
 */
package com.sytanix.gj.utils;

import android.util.Log;

public class LogUtils {

    private static final boolean LOGGER = true;
    private static final String TAG = "LogUtils";

    public static void v(String TAG, String msg) {
        if (LOGGER) {
            // The parameter named TAG shadows the field, so LogUtils.TAG is needed to reach the
            // class constant.
            Log.v(LogUtils.TAG, TAG + "-->" + msg);
        }
    }

    public static void d(String TAG, String msg) {
        if (LOGGER) {
            Log.d(LogUtils.TAG, TAG + "-->" + msg);
        }
    }

    public static void i(String TAG, String msg) {
        if (LOGGER) {
            Log.i(LogUtils.TAG, TAG + "-->" + msg);
        }
    }

    public static void w(String TAG, String msg) {
        if (LOGGER) {
            Log.w(LogUtils.TAG, TAG + "-->" + msg);
        }
    }

    public static void e(String TAG, String msg) {
        if (LOGGER) {
            Log.e(LogUtils.TAG, TAG + "-->" + msg);
        }
    }

    public static void e(String TAG, String msg, Throwable throwable) {
        if (LOGGER) {
            Log.e(LogUtils.TAG, TAG + "-->" + msg, throwable);
        }

    }

}
