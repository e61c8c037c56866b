package com.sytanix.gj.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;

/**
 * Shared Gson and helpers for reading input fields by id.
 */
public class AACom {
	private static Gson gson;

	public static Gson getGson() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}

	/**
	 * The trimmed text of the field with the given id in the activity.
	 */
	public static String getStrFrEdit(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString().trim();
	}

	/**
	 * True when the field holds nothing but spaces.
	 */
	public static boolean isEditEmpty(Activity activity, int id) {
		return TextUtils.isEmpty(getStrFrEdit(activity, id));
	}
}
