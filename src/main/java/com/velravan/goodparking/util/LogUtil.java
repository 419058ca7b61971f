/*
 * It writes error, info and debug lines to android.util.Log. A blank tag falls back to the app
 * tag, and e uses the app tag directly.
 */
package com.velravan.goodparking.util;

/**
 * Writes to the Android log. {@link Log} forwards here.
 */
public class LogUtil {
	private static final String TAG = "goodparking";
	private static final LogUtil instance = new LogUtil();

	public static LogUtil getInstance() {
		return instance;
	}

	public static void logE(String tag, String msg) {
		// String.valueOf writes a null message as the text "null".
		android.util.Log.e(tagOf(tag), String.valueOf(msg));
	}

	public static void logI(String tag, String msg) {
		android.util.Log.i(tagOf(tag), String.valueOf(msg));
	}

	public static void logD(String tag, String msg) {
		android.util.Log.d(tagOf(tag), String.valueOf(msg));
	}

	public static void e(String msg) {
		logE(TAG, msg);
	}

	private static String tagOf(String tag) {
		// A null, empty or blank tag is replaced by TAG.
		return StringUtils.isNotBlank(tag) ? tag : TAG;
	}
}
