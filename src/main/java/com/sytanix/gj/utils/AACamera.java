package com.sytanix.gj.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;

/**
 * Runtime permissions for storage, phone calls and the camera, and the camera start.
 * Storage and phone are asked for with request code 1, the camera with 5: its answer arrives in
 * onRequestPermissionsResult with code 5, where the screens start the camera (or scanner) again.
 */
public class AACamera {
	/**
	 * Asks for storage read/write when not granted yet.
	 */
	public static void checkStoragePer(Activity activity) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
		}
	}

	/**
	 * Asks for the phone-call permission when not granted yet.
	 */
	public static void checkCallPhone(Activity activity) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 1);
		}
	}

	/**
	 * True when the camera may be used. Otherwise the permission is asked for (request code 5)
	 * and false is returned.
	 */
	public static boolean checkMyPer(Activity activity) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 5);
		return false;
	}

	/**
	 * Starts the camera for a result with requestCode; the photo is written to path. Without the
	 * camera permission it is asked for instead (request code 5).
	 */
	public static void cameraMethod(Activity activity, int requestCode, String path) {
		if (!checkMyPer(activity)) {
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		activity.startActivityForResult(intent, requestCode);
	}
}
