package com.sytanix.gj.image;

/**
 * View tag for a load with a callback: the URL wanted and who gets the bitmap.
 */
public class DownloadImageMode {
	private String imageUrl;
	private DownloadImage.ImageCallback callback;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public DownloadImage.ImageCallback getCallback() {
		return callback;
	}

	public void setCallback(DownloadImage.ImageCallback callback) {
		this.callback = callback;
	}
}
