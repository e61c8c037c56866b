package com.sytanix.gj.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Strings kept in the "temp" preferences, apart from the user data in PreferencesUtils.
 */
public class AASharedPre {
	private static final String NAME = "temp";

	public static String getStrFrTemp(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return preferences.getString(key, "");
	}

	public static void setStrToTemp(Context context, String key, String value) {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		preferences.edit().putString(key, value).commit();
	}
}
