package com.sytanix.gj.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date strings for display and for file names.
 */
public class AADate {

	/**
	 * Month, day, hour and minute of a time in milliseconds, e.g. "07月14日 10:40".
	 */
	public String getMDHM(long time) {
		return new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(time));
	}

	/**
	 * The current time as a file-name stem, e.g. "20170714104000".
	 */
	public static String getDateStrName() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}
}
