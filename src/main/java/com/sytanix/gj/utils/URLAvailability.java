package com.sytanix.gj.utils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks whether a web address answers before a page is opened.
 */
public class URLAvailability {

	/**
	 * True when the address answers with HTTP 200 within 5 seconds. A null, malformed or
	 * unreachable address gives false.
	 */
	public boolean isConnect(String urlStr) {
		if (urlStr == null || urlStr.length() <= 0) {
			return false;
		}
		try {
			URL url = new URL(urlStr);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(5000);
			con.setReadTimeout(5000);
			int state;
			try {
				state = con.getResponseCode();
			} finally {
				con.disconnect();
			}
			return state == 200;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
