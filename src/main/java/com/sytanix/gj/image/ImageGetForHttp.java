/*
 * Downloads the whole response into memory, then decodes it once, or, when asked for, twice: first
 * a bounds-only pass to learn the image size, then a sampled decode. A status other than 200, or
 * any exception along the way, gives null, and the connection is closed in every case.
 */
package com.sytanix.gj.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sytanix.gj.utils.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image over HTTP. With oDeal "yes" the bitmap is sampled down to about width x height.
 */
public class ImageGetForHttp {

	public static Bitmap downloadBitmap(String url, int width, int height, String oDeal) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1; ) {
				out.write(buf, 0, n);
			}
			byte[] data = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			if ("yes".equals(oDeal) && width > 0 && height > 0) {
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				int sample = 1;
				// The sample size doubles only while halving again would still cover both target
				// sides. For a 2000x1500 image and a 400x300 target, the loop goes 1 to 2
				// (1000x750), then 2 to 4 (500x375), then stops because 250 is less than 400, so
				// the bitmap is decoded at 500x375.
				while (options.outWidth / (sample * 2) >= width
						&& options.outHeight / (sample * 2) >= height) {
					sample *= 2;
				}
				// This has to be reset, or the second decode would also return only bounds and no
				// bitmap.
				options.inJustDecodeBounds = false;
				options.inSampleSize = sample;
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			MyLog.e("ImageGetForHttp", "download failed: " + url);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
