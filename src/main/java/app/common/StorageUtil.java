/*
 * Locates the external storage root and the app directory below it, and reports free space there
 * in whole megabytes, or 0 when storage is not mounted.
 */
package app.common;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtil {

	public static long getAvailableMegabytes() {

		long freeBytes = 0;
		if (getExternalStoragePath() == null
				|| getExternalStoragePath().equals("")) {
			return freeBytes;
		}
		StatFs statFs = new StatFs(getExternalStoragePath());
		// The long cast before the multiply keeps blocks × block size from overflowing int.
		// Integer division drops any partial megabyte, so 1,500,000 bytes give 1.
		freeBytes = (long) statFs.getAvailableBlocks() * statFs.getBlockSize()
				/ 1024 / 1024;

		return freeBytes;
	}

	/* 检查外部存储是否可用 */
	public static boolean isExternalStorageMounted() {

		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED))
			return true;

		return false;
	}

	public static String getExternalStoragePath() {
		if (isExternalStorageMounted())
			return Environment.getExternalStorageDirectory().getPath();
		return null;
	}

	public static void ensureAppDir() {
		File dir = new File(appDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * Set once when the class loads, from the storage root, and it ends in a slash so file names
	 * can be appended directly.
	 */
	public static String appDir = getExternalStoragePath() + "/weitaixin/";

}
