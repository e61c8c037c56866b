/*
 * Turns a Uri into a file path case by case. On KitKat and later, document Uris are split up by
 * their provider authority. Other content Uris are queried for their data column, and file Uris
 * give their path directly. getDataColumn does every resolver lookup and turns any failure into
 * null.
 */
package com.sytanix.gj.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * File path of an image picked from the gallery or a file manager.
 */
public class AAImageUtil {

	/**
	 * The absolute file path behind a file:// or content:// Uri (also the document Uris of the
	 * system picker: external storage, downloads and media). Null when it cannot be found.
	 */
	public static String getImageAbsolutePath(Context context, Uri imageUri) {
		if (context == null || imageUri == null) {
			return null;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, imageUri)) {
			String authority = imageUri.getAuthority();
			String docId = DocumentsContract.getDocumentId(imageUri);
			if ("com.android.externalstorage.documents".equals(authority)) {
				// A document id such as "primary:DCIM/a.jpg" becomes the external storage
				// directory plus "/DCIM/a.jpg". Ids of other volumes fall through to the null at
				// the end.
				String[] split = docId.split(":");
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				try {
					// Here the document id is a number that is appended to the public downloads
					// Uri. An id that is not a number gives null.
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
					return getDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// An id such as "image:42" selects the images table and looks up the row whose _id
				// is 42.
				String[] split = docId.split(":");
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				// A media type other than image, video or audio, or an id with nothing after the
				// colon, gives null.
				if (contentUri == null || split.length < 2) {
					return null;
				}
				return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
			}
			// A document Uri from any other provider is not resolved.
			return null;
		}
		if ("content".equalsIgnoreCase(imageUri.getScheme())) {
			return getDataColumn(context, imageUri, null, null);
		}
		if ("file".equalsIgnoreCase(imageUri.getScheme())) {
			return imageUri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		String column = MediaStore.MediaColumns.DATA;
		try {
			// Only the DATA column is requested, and only the first row is read.
			cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(column));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
