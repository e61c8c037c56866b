/*
 * Typed get and set wrappers over one private SharedPreferences file named "sytanix", fetched from
 * the given Context on every call. Each setter writes a single key and commits at once. Each
 * getter returns a fixed default when the key is absent: "", 0, 0L, 0.0f or false. A stored zero,
 * empty string or false therefore reads the same as a missing key.
 */
package com.sytanix.gj.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 工具类，用来get/set SharedPreferences
 */
public class PreferencesUtils {
    private static final String NAME = "sytanix";

    public static void setStringPreferences(Context content, String key, String value) {
        SharedPreferences preferences = content.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread and returns whether it succeeded, a
        // result ignored here.
        editor.commit();
    }

    public static String getStringPreferences(Context content, String key) {
        SharedPreferences preferences = content.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // A missing key yields "" rather than null.
        return preferences.getString(key, "");
    }


    public static void setIntPreferences(Context content, String key, int value) {
        SharedPreferences preferences = content.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getIntPreferences(Context content, String key) {
        SharedPreferences preferences = content.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // A missing key reads as 0, and a key stored with a different type makes SharedPreferences
        // throw ClassCastException.
        return preferences.getInt(key, 0);
    }

    public static void setLongPreferences(Context content, String key, long value) {
        SharedPreferences preferences = content.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long getLongPreferences(Context content, String key) {
        SharedPreferences preferences = content.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return preferences.getLong(key, 0);
    }

    public static void setFloatPreferences(Context content, String key, Float value) {
        SharedPreferences preferences = content.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The boxed Float is unboxed for putFloat, so a null value throws NullPointerException
        // before anything is written.
        editor.putFloat(key, value);
        editor.commit();
    }

    public static Float getFloatPreferences(Context content, String key) {
        SharedPreferences preferences = content.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return preferences.getFloat(key, 0.0f);
    }

    public static void setBooleanPreferences(Context content, String key, boolean value) {
        SharedPreferences preferences = content.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBooleanPreferences(Context content, String key) {
        SharedPreferences preferences = content.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }
}
