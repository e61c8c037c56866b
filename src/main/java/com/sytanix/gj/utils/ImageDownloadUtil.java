/*
 * Static helpers that each create a fresh DownloadImage, queue one URL for one ImageView with a
 * callback, and then start it with doTask. When the download yields a bitmap, the callback paints
 * it onto the view: on the background, or on the image source in getImageSrc. getRoundImage first
 * rounds its corners, and getScaleImage first resizes the view to the bitmap's aspect ratio.
 * Without a bitmap the callback falls back to a default image if one was given. Each helper's two
 * callback overloads mirror each other, so a change to one usually belongs in both.
 */
package com.sytanix.gj.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytanix.gj.R;
import com.sytanix.gj.image.DownloadImage;
import com.sytanix.gj.image.DownloadImageMode;

/**
 * 图片拉取工具
 *
 */
public class ImageDownloadUtil {

	/**
	 * 加载圆角图片
	 * @param imageView
	 * @param url
	 * @param screenWidth
	 * @param defid
	 */
	public static void getRoundImage(final ImageView imageView, String url, final int screenWidth, final int screenHeight, final int defid, final float conners){
		// A zero width returns before any DownloadImage exists, so nothing is queued and the view
		// keeps whatever it already shows.
		if (screenWidth == 0) {
			return;
		}
		DownloadImage mDownloadImage = new DownloadImage();
		mDownloadImage
				.addTask(url, imageView, new DownloadImage.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap bitmap, String url) {
						if (bitmap != null) {
							// The float corner radius is truncated to an int before it reaches
							// Tool.makeRoundCorner, so 7.9 is passed as 7.
							Bitmap valbit = Tool.makeRoundCorner(bitmap, (int) conners);
							// The background is reset to the transparent colour first, clearing
							// any earlier background before the new drawable goes on.
							imageView.setBackgroundResource(R.color.transparent);
							BitmapDrawable bd = new BitmapDrawable(valbit);
							imageView.setBackgroundDrawable(bd);
						} else if (defid > 0) {
							// This fallback runs only when no bitmap arrived and defid is
							// positive; with a defid of 0 or less the view is left unchanged.
							imageView.setBackgroundResource(R.color.transparent);
							imageView.setBackgroundResource(defid);
						}
					}

					@Override
					public void imageLoaded(Bitmap bitmap, DownloadImageMode mode) {
						if (bitmap != null) {
							Bitmap valbit = Tool.makeRoundCorner(bitmap, (int) conners);
							imageView.setBackgroundResource(R.color.transparent);
							BitmapDrawable bd = new BitmapDrawable(valbit);
							imageView.setBackgroundDrawable(bd);
						} else if (defid > 0) {
							imageView.setBackgroundResource(R.color.transparent);
							imageView.setBackgroundResource(defid);
						}
					}
				});
		// Runs after addTask has registered the URL, view and callback, and passes the literal
		// "yes" where getScaleImage passes its caller's str.
		mDownloadImage.doTask(screenWidth, screenHeight, "yes");
	}

	/**
	 * 加载图片，有默认图，无固定比例
	 * @param imageView
	 * @param url
	 * @param screenWidth
	 * @param defid
	 */
	public static void getImage(final ImageView imageView, String url, final int screenWidth, final int screenHeight, final int defid){
		if (screenWidth == 0) {
			return;
		}
		DownloadImage mDownloadImage = new DownloadImage();
		mDownloadImage.addTask(url, imageView, new DownloadImage.ImageCallback() {
            @Override
            public void imageLoaded(Bitmap bitmap, String url) {
                if (bitmap != null) {
                    imageView.setBackgroundResource(R.color.transparent);
                    BitmapDrawable bd = new BitmapDrawable(bitmap);
                    imageView.setBackgroundDrawable(bd);
                } else if (defid > 0) {
                    imageView.setBackgroundResource(R.color.transparent);
                    imageView.setBackgroundResource(defid);
                }
            }

            @Override
            public void imageLoaded(Bitmap bitmap, DownloadImageMode mode) {
                // Unlike the String overload, this path sets the drawable without first resetting
                // the background to transparent.
                if (bitmap != null) {
                    BitmapDrawable bd = new BitmapDrawable(bitmap);
                    imageView.setBackgroundDrawable(bd);
                } else if (defid > 0) {
                    imageView.setBackgroundResource(R.color.transparent);
                    imageView.setBackgroundResource(defid);
                }
            }
        });
		mDownloadImage.doTask(screenWidth, screenHeight, "yes");
	}


	/**
	 * 加载图片，有默认图，无固定比例
	 * @param imageView
	 * @param url
	 * @param screenWidth
	 * @param defid
	 */
	public static void getImageSrc(final ImageView imageView, String url, final int screenWidth, final int screenHeight, final int defid){
		if (screenWidth == 0) {
			return;
		}
		DownloadImage mDownloadImage = new DownloadImage();
		mDownloadImage.addTask(url, imageView, new DownloadImage.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String url) {
				if (bitmap != null) {
					// Works on the image source instead of the background, so the ImageView's
					// scaleType governs how the bitmap is fitted.
					imageView.setImageResource(R.drawable.transparent);
					BitmapDrawable bd = new BitmapDrawable(bitmap);
					imageView.setImageDrawable(bd);
				} else if (defid > 0) {
					imageView.setImageResource(R.drawable.transparent);
					imageView.setImageResource(defid);
				}
			}

			@Override
			public void imageLoaded(Bitmap bitmap, DownloadImageMode mode) {
				if (bitmap != null) {
					BitmapDrawable bd = new BitmapDrawable(bitmap);
					imageView.setImageDrawable(bd);
				} else if (defid > 0) {
					// This overload resets with R.color.transparent, while the String overload
					// above resets with R.drawable.transparent.
					imageView.setImageResource(R.color.transparent);
					imageView.setImageResource(defid);
				}
			}
		});
		mDownloadImage.doTask(screenWidth, screenHeight, "yes");
	}

	/**
	 * 下载图片(等比例缩放)
	 * @param imageView           目标imageview
	 * @param url                 图片的网络地址
	 * @param width               目标宽度
	 * @param screenHeight        目标高度
	 * @param defaultBitmap       默认图片
	 * @param context
	 * @param str
	 */
	public static void getScaleImage(final ImageView imageView, String url, final int width, final int screenHeight, final Bitmap defaultBitmap, final Context context, final String str) {
		// A zero target width returns before any download is queued; later the width is also the
		// base for the height calculation.
		if (width == 0) {
			return;
		}
		DownloadImage mDownloadImage = new DownloadImage();
		mDownloadImage.addTask(url, imageView, new DownloadImage.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String url) {
				if (bitmap != null) {
					double f = bitmap.getWidth();
					double h = bitmap.getHeight();
					double tmasize = width;

					// The MATCH_PARENT and WRAP_CONTENT defaults are overwritten just below by an
					// explicit pixel width and height.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

					// a is the bitmap's width-to-height ratio and s the height that keeps it at
					// the target width. For example, an 800x400 bitmap gives a = 2.0, and with
					// width 720 the view becomes 720x360; the int cast drops any fraction.
					double a = f / h;
					double s = tmasize / a;

					lp.height = (int) s;
					lp.width = width;
					imageView.setLayoutParams(lp);
					imageView.setBackgroundResource(R.color.transparent);
					BitmapDrawable bd = new BitmapDrawable(bitmap);
					imageView.setBackgroundDrawable(bd);
				} else if (defaultBitmap != null) {
					// 不存在对应图片， 采用默认图
					imageView.setBackgroundResource(R.color.transparent);
					// The default bitmap is shown as is, with no resize of the view's layout
					// params.
					BitmapDrawable bd = new BitmapDrawable(defaultBitmap);
					imageView.setBackgroundDrawable(bd);
				}
			}

			@Override
			public void imageLoaded(Bitmap bitmap, DownloadImageMode mode) {
				if (bitmap != null) {
					double f = bitmap.getWidth();
					double h = bitmap.getHeight();
					double tmasize = width;

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

					double a = f / h;
					double s = tmasize / a;

					lp.height = (int) s;
					lp.width = width;
					imageView.setLayoutParams(lp);
					imageView.setBackgroundResource(R.color.transparent);
					BitmapDrawable bd = new BitmapDrawable(bitmap);
					imageView.setBackgroundDrawable(bd);
				} else if (defaultBitmap != null) {
					// 不存在对应图片， 采用默认图
					imageView.setBackgroundResource(R.color.transparent);
					BitmapDrawable bd = new BitmapDrawable(defaultBitmap);
					imageView.setBackgroundDrawable(bd);
				}
			}
		});

		// Unlike the other helpers, the caller's str goes to doTask in place of the fixed "yes".
		mDownloadImage.doTask(width, screenHeight, str);
	}

}
