/*
 * Passes the caller's tag and message unchanged to android.util.Log, and logs only while
 * Contants.ISLOG is true.
 */
package com.sytanix.gj.utils;

import android.util.Log;

public class MyLog {

	public static void i(String TAG, String msg) {
		if (Contants.ISLOG) {
			Log.i(TAG, msg); 
		}
	}

	public static void v(String TAG, String msg) {
		if (Contants.ISLOG) {
			Log.v(TAG, msg);
		}
	}

	public static void d(String TAG, String msg) {
		if (Contants.ISLOG) {
			Log.d(TAG, msg);
		}
	}

	public static void w(String TAG, String msg) {
		if (Contants.ISLOG) {
			Log.w(TAG, msg);
		}
	}

	public static void e(String TAG, String msg) {
		if (Contants.ISLOG) {
			Log.e(TAG, msg);
		}
	}
}
