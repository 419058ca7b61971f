/*
 * getCache returns one shared instance. getBitmap checks the in-memory LRU map first and goes to
 * UserImageLoader only on a miss, so an image is fetched again only after it has been evicted.
 */
package com.velravan.goodparking.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Images fetched by URL, kept in memory while there is room. getBitmap fetches, so it runs off
 * the main thread.
 */
public class BitmapCache {
	private static BitmapCache sCache;

	/**
	 * The limit is an eighth of the maximum heap in bytes. sizeOf returns each bitmap's byte
	 * count, so both sides are measured in bytes.
	 */
	private final LruCache<String, Bitmap> mBitmaps = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	public static synchronized BitmapCache getCache(Context context) {
		if (sCache == null) {
			sCache = new BitmapCache();
		}
		return sCache;
	}

	/** The image at url, or null when it can't be had. */
	public Bitmap getBitmap(String url) {
		Bitmap bitmap = mBitmaps.get(url);
		if (bitmap == null) {
			// Only non-null images are stored, so a failed fetch is tried again on the next call.
			bitmap = UserImageLoader.getImageFromNet(url);
			if (bitmap != null) {
				mBitmaps.put(url, bitmap);
			}
		}
		return bitmap;
	}
}
