/*
 * It sums and clears both the internal and the external cache folder. The external folder is null
 * when shared storage is not available, and it is then skipped.
 */
package com.velravan.goodparking.util;

import android.content.Context;

import java.io.File;

import zq.library.java.utils.FileUtils;
import zq.library.java.utils.StringUtils;

/**
 * The app's cache folders: their size and their clearing.
 */
public class DataCleanManage {

	private static File[] cacheDirs(Context context) {
		return new File[] { context.getCacheDir(), context.getExternalCacheDir() };
	}

	/** The size of the cache, e.g. "1.500KB". */
	public static String getTotalCacheSize(Context context) throws Exception {
		// The size is a long, so totals above 2 GB do not overflow.
		long size = 0;
		for (File dir : cacheDirs(context)) {
			if (dir != null) {
				size += FileUtils.getSize(dir);
			}
		}
		return StringUtils.toUnitString(size, StringUtils.SIZE_UNITS, 1024);
	}

	public static void clearAllCache(Context context) {
		for (File dir : cacheDirs(context)) {
			if (dir != null) {
				FileUtils.deleteContent(dir);
			}
		}
	}
}
