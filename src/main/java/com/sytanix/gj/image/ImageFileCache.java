/*
 * Caches bitmaps as PNG files in a folder under external storage. On construction, if the ".cache"
 * files total over 10 MB or free space is under 10 MB, it deletes the oldest 40 percent or so of
 * files. getImage refreshes a file's modified time on each read, so files in use sort as newest
 * and outlast trimming. saveBmpToSd writes only when at least 10 MB is free and never replaces an
 * existing file.
 */
package com.sytanix.gj.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 从本地存储里读取缓存图片
 * 
 */
public class ImageFileCache {
	private static final String CACHDIR = "sytanix/.image";
	private static final String WHOLESALE_CONV = ".cache";

	private int MB = 1024 * 1024;

	/**
	 * Megabytes. It also serves as the free-space floor in removeCache.
	 */
	private static final int CACHE_SIZE = 10;
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;

	public ImageFileCache() {
		removeCache(getDirectory());
	}

	private boolean removeCache(String dirPath) {
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		// listFiles returns null when the folder doesn't exist, so there is nothing to trim.
		if (files == null) {
			return true;
		}

		if (!android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return false;
		}

		// Only names containing ".cache" count toward the size limit.
		int dirSize = 0;
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().contains(WHOLESALE_CONV)) {
				dirSize += files[i].length();
			}
		}

		if (dirSize > MB * CACHE_SIZE
				|| FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
			// The count comes from all files, e.g. 12 files give (int)(4.8 + 1) = 5. Only those
			// among the 5 oldest whose names contain ".cache" are deleted.
			int removeFactor = (int) ((0.4 * files.length) + 1);
			Arrays.sort(files, new FileLastModifSort());
			for (int i = 0; i < removeFactor && i < files.length; i++) {
				if (files[i].getName().contains(WHOLESALE_CONV)) {
					files[i].delete();
				}
			}
		}

		// Returns false when 10 MB or less is free after trimming. The constructor ignores the
		// result.
		if (freeSpaceOnSd() <= CACHE_SIZE) {
			return false;
		}

		return true;
	}

	public Bitmap getImage(final String pageIndex) {
		final String path = getDirectory() + "/" + pageIndex;
		File file = new File(path);
		if (file.exists()) {
			try {
				Bitmap bmp = BitmapFactory.decodeFile(path);
				// An undecodable file is deleted and null is returned, so the caller downloads
				// again.
				if (bmp == null) {
					file.delete();
				} else {
					updateFileTime(path);
					return bmp;
				}
			} catch (OutOfMemoryError err) {
				err.printStackTrace();
			}
		}
		return null;
	}

	private String getDirectory() {
		return getSDPath();
	}

	/**
	 * Creates the folder if needed and names the file after the last '/' segment of path. It
	 * writes a PNG at quality 100 only when no file of that name exists. Errors are printed, not
	 * thrown.
	 */
	public void getSdCardPath(String path, Bitmap bmp) {
		Log.i("lOG", "保存到本地-----------》");
		try {
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);

			if (sdCardExist) {
				String filePath = getSDPath();
				File dirFile = new File(filePath);
				if (!dirFile.exists()) {
					Log.i("lOG", "创建-----------》");
					dirFile.mkdirs();
				}

				String sFileName;
				if (path.contains("/")) {
					String[] aUrl = path.split("/");
					sFileName = aUrl[aUrl.length - 1];
				} else {
					sFileName = path;
				}
				File file = new File(filePath + "/" + sFileName);

				if (!file.exists()) {
					try {
						file.createNewFile();
						OutputStream outStream = new FileOutputStream(file);
						bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);

						outStream.flush();
						outStream.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取文件缓存路径
	 * 
	 * @return
	 */
	public String getSDPath() {
		File sdDir = null;
		String one = null;

		sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		one = sdDir.getParent();
		String two = sdDir.getName();
		String three = one + "/" + two;
		// Builds parent + "/" + name of the storage root + "/sytanix/.image".
		String four = three + "/" + CACHDIR;
		return four;
	}

	private String convertUrlToFileName(String url) {
		String[] parts = url.split("/");
		// Uses the last segment, so ".../a/b.jpg" becomes "b.jpg", matching the saved file name.
		return parts[parts.length - 1];
	}

	public void updateFileTime(String path) {

		File file = new File(path);
		long newModifiedTime = System.currentTimeMillis();
		file.setLastModified(newModifiedTime);
	}

	public void saveBmpToSd(Bitmap bitmap, String url) {
		if (bitmap == null) {
			return;
		}
		if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
			return;
		} else {
			getSdCardPath(url, bitmap);
		}
	}

	/**
	 * 计算sdcard上的剩余空间
	 * 
	 * @return
	 */
	private int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Available blocks × block size ÷ 1 MB, truncated, e.g. 2,560 blocks × 4,096 bytes = 10.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
				.getBlockSize()) / MB;
		return (int) sdFreeMB;
	}

	/**
	 * 根据文件的最后修改时间进行排序
	 * 
	 */
	private class FileLastModifSort implements Comparator<File> {
		/**
		 * Orders by ascending modified time, so the oldest files come first.
		 */
		public int compare(File arg0, File arg1) {
			if (arg0.lastModified() > arg1.lastModified()) {
				return 1;
			} else if (arg0.lastModified() == arg1.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	public boolean deleteImage(final String pageIndex) {
		// Reduces a URL to its last segment. Returns true only if that file existed and was
		// deleted.
		final String path = getDirectory() + "/" + convertUrlToFileName(pageIndex);
		File file = new File(path);
		if (file.exists()) {
			return file.delete();
		} 
		return false;
	}

}
