/*
 * Loads bitmaps into views in the background. addTask tags a view with its URL, or with a
 * DownloadImageMode that carries a callback. It serves a memory-cache hit at once; otherwise it
 * queues the view in taskMap. doTask submits one worker per queued view to a thread pool. Each
 * worker tries the file cache, then HTTP, fills both caches and posts the bitmap to a TaskHandler.
 * The handler delivers the bitmap only if the view's tag still names the same URL, then removes
 * the view from taskMap.
 */
package com.sytanix.gj.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sytanix.gj.utils.MyLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步下载图片
 * 
 */
public class DownloadImage {
	/**
	 * The pool holds processors × 5 threads, e.g. 4 cores give 20.
	 */
	private int POOL_SIZE = 5; // 线程池大小
	private ExecutorService executorService = Executors.newFixedThreadPool(Runtime
			.getRuntime().availableProcessors() * POOL_SIZE);
	private ImageMemoryCache imageMemoryCache;
	private ImageFileCache imageFileCache;
	private DownloadImageMode downloadImageMode;

	/**
	 * Holds pending views keyed by the decimal string of view.hashCode(). addTask and doTask lock
	 * on it while they use it.
	 */
	private Map<String, View> taskMap;

	public DownloadImage() {
		imageMemoryCache = new ImageMemoryCache();
		imageFileCache = new ImageFileCache();
		downloadImageMode = new DownloadImageMode();
		taskMap = new HashMap<String, View>();
	}

	/**
	 * 添加任务
	 */
	public void addTask(String pageIndex, ImageView imageView) {
		addTask(pageIndex, imageView, null);
	}

	public void addTask(String pageIndex, View view, ImageCallback callback) {
		if (view == null)
		{
			return;
		}
		if (TextUtils.isEmpty(pageIndex)) {
			return;
		}
		// A new DownloadImageMode is built on each call, so every view's tag carries its own URL
		// and callback through to TaskHandler.
		if (callback != null) {
			downloadImageMode = new DownloadImageMode();
			downloadImageMode.setCallback(callback);
			downloadImageMode.setImageUrl(pageIndex);
			view.setTag(downloadImageMode);
		} else {
			view.setTag(pageIndex);
		}
		// 优先从内存缓存中获取图片
		Bitmap cacheBitMap = imageMemoryCache
				.getBitmapFromCache(pageIndex);
		// A memory hit is delivered at once, and no download is queued.
		if (cacheBitMap != null) {
			if (callback != null) {
				callback.imageLoaded(cacheBitMap, downloadImageMode);
			} else {
				if (view instanceof ImageView) {
					((ImageView) view).setImageBitmap(cacheBitMap);
				}
			}
		} else {
			if (taskMap != null) {
				synchronized (taskMap) {
					// A view is queued only once. doTask reads the view's current tag, so a view
					// re-tagged before it runs loads only its latest URL.
					if (!taskMap.containsKey(Integer.toString(view.hashCode()))) {
						taskMap.put(Integer.toString(view.hashCode()), view);
					}
				}
			}
		}
	}

	/**
	 * width, height and oDeal apply to every queued view. Entries leave taskMap only in
	 * TaskHandler, so a second doTask before results arrive submits the same views again.
	 */
	public void doTask(int width, int height, String oDeal) {
		if (taskMap == null) {
			return;
		}

		synchronized (taskMap) {
			for (View view : taskMap.values()) {
				if (view != null) {
					Object object = view.getTag();
					String url = "";
					if (object instanceof DownloadImageMode) {
						url = ((DownloadImageMode) object).getImageUrl();

					} else {
						// Any tag that is neither a DownloadImageMode nor a String throws
						// ClassCastException here.
						url = (String) object;
					}
					if (!TextUtils.isEmpty(url)) {
						loadImage(url, view, width, height, oDeal);

					}
				}
			}
		}

	}

	/**
	 * 显示
	 */
	private void loadImage(String url, View view, int width, int height, String oDeal) {
		try {
			loadImage(url, view, null, width, height, oDeal);
		} catch (Exception e) {

		} catch (OutOfMemoryError e) {

		}
	}

	/**
	 * The Handler is created on the calling thread, so handleMessage runs on that thread's Looper.
	 * That thread must have one. Submission failures are swallowed.
	 */
	private void loadImage(String url, View image, ImageCallback callback, int width, int height, String oDeal) {
		try {
			executorService.submit(new TaskWithResult(new TaskHandler(url,
					image, callback), url, width, height, oDeal));
		} catch (Exception e) {

		} catch (OutOfMemoryError e) {

		}
	}

	private class TaskHandler extends Handler {
		private View img;
		private ImageCallback callback;
		private String url;

		public TaskHandler(String url, View img, ImageCallback callback) {
			this.url = url;
			this.img = img;
			this.callback = callback;
		}

		@Override
		public void handleMessage(Message message) {
			Object object = img.getTag();
			if (object instanceof DownloadImageMode) {
				DownloadImageMode mode = (DownloadImageMode) object;
				// A view reused for another URL has a different tag, so a late result is dropped.
				if (url.equals(mode.getImageUrl())) {
					mode.getCallback()
							.imageLoaded((Bitmap) message.obj, mode);
				}

				if(taskMap != null) {
					taskMap.remove(Integer.toString(img.hashCode()));
				}
			} else if (object instanceof String) {
				// An explicit callback receives the bitmap, possibly null, without the URL check.
				if(callback != null) {
					callback.imageLoaded((Bitmap) message.obj, url);
				} else {
					if (((String) object).equals(url)) {
						// A null result, from a failed load, leaves the view unchanged.
						if (message.obj != null) {
							Bitmap bitmap = (Bitmap) message.obj;
							if (bitmap != null) {
								if (img instanceof ImageView) {
									((ImageView) img).setImageBitmap(bitmap);
								}
							}
						}
					}
				}

				if(taskMap != null) {
					taskMap.remove(Integer.toString(img.hashCode()));
				}

			}
		}
	}

	private class TaskWithResult implements Callable<String> {
		private String url;
		private Handler handler;
		private int width;
		private int height;
		private String oDeal;

		public TaskWithResult(Handler handler, String url, int width,
				int height, String oDeal) {
			this.url = url;
			this.handler = handler;
			this.width = width;
			this.height = height;
			this.oDeal = oDeal;
		}

		public String call() {

			// getBitmap runs on the pool thread. Its result, which may be null, travels as
			// message.obj with what = 0.
			Message message = handler
					.obtainMessage(0, getBitmap(url, width, height, oDeal));
			handler.sendMessage(message);
			return url;
		}
	}

	private Bitmap getBitmap(String url, int width, int height, String oDeal) {
		int aUrl = url.length();
		Bitmap bitmap = null;
		try {
			MyLog.i("lOG", "从本地缓存中得到图片内容");
			// 获取图片名称
			String filename = url.substring(39);
			bitmap = imageFileCache.getImage(filename);
			if (bitmap == null) {
				MyLog.i("lOG", "从网络中得到图片内容");
				// 本地没有图片缓存
				bitmap = ImageGetForHttp.downloadBitmap(url, width, height, oDeal);
				if (bitmap != null) {
					// 缓存图片
					imageMemoryCache.addBitmapToCache(url, bitmap);
					imageFileCache.saveBmpToSd(bitmap, filename);
				}
			} else {
				// A file-cache hit is also copied into memory under the full URL.
				imageMemoryCache.addBitmapToCache(url, bitmap);
			}
		} catch (Exception e) {
			
		} catch (OutOfMemoryError e) {
			
		}

		return bitmap;
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable, DownloadImageMode mode);

		public void imageLoaded(Bitmap imageDrawable, String imageUrl);
	}
	
	public void deleteImageCache(String sImageUrl) {
		
		// The file cache looks up the URL's last path segment, not the index-39 suffix.
		imageMemoryCache.deleteBitmapFromCache(sImageUrl);
		imageFileCache.deleteImage(sImageUrl);
	}
}
