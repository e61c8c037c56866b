package com.sytanix.gj.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

/**
 * Photo helpers. dip2px is Tool.dip2px.
 */
public class AAMethod3 extends Tool {

	/**
	 * Copies file s to file t through file channels. Errors are logged.
	 */
	public static void fileChannelCopy(File s, File t) {
		FileInputStream fi = null;
		FileOutputStream fo = null;
		FileChannel in = null;
		FileChannel out = null;
		try {
			fi = new FileInputStream(s);
			fo = new FileOutputStream(t);
			in = fi.getChannel();
			out = fo.getChannel();
			in.transferTo(0, in.size(), out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fi != null) fi.close();
				if (in != null) in.close();
				if (fo != null) fo.close();
				if (out != null) out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Has the media scanner (re)read the files, so the gallery shows new photos and drops
	 * deleted ones.
	 */
	public static void updateGallery(Context context, String[] paths) {
		MediaScannerConnection.scanFile(context, paths, null, null);
	}
}
