package com.sytanix.gj.utils;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its photos: <external storage>/sytanix/photo/.
 */
public class AAPath {

	/**
	 * Full path of a photo with the given file name; the folder is created when missing.
	 */
	public static String getPathPhoto(String name) {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/sytanix/photo/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + "/" + name;
	}
}
