/*
 * All values go into one private preferences file, and a missing key returns the caller's default.
 */
package com.velravan.goodparking.util;

import android.content.Context;

/**
 * Small text values kept in the app's preferences file.
 */
public class SharedPreferencesUitls {
	private static final String FILE_NAME = "goodparking";

	public static void saveString(Context context, String key, String value) {
		// commit writes the value synchronously before returning. Its boolean result is not used.
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}
}
