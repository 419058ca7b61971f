/*
 * Loads a user image on a new background thread: it tries the URL first, and on success writes the
 * bitmap to the local path as JPEG and shows it. When the download gives no bitmap, it decodes the
 * file at that path instead. Each ImageView update is posted to App's main-thread handler, because
 * the worker thread must not touch views. ratio is a separate helper that decodes a stream
 * downsampled toward a requested size.
 */
package com.velravan.goodparking.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.velravan.goodparking.App;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UserImageLoader {

	/**
	 * Decode options shared by every loadFromLocal call.
	 */
	private static BitmapFactory.Options mOptions;

	static {
		mOptions = new BitmapFactory.Options();
		mOptions.inDither = false;
		mOptions.inPurgeable = true;
		mOptions.inInputShareable = true;
	}

	public static void loadImage(final ImageView imageView, final String url, final String path) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The file at path acts as a fallback cache: it is rewritten after each successful
				// download and read only when the download fails.
				Bitmap bitmap = getImageFromNet(url);
				if (bitmap != null) {
					saveBitmapToLocal(bitmap, path);
					setImageView(imageView, bitmap);
				} else {
					bitmap = loadFromLocal(path);
					// If the file is also missing or unreadable, bitmap is null and the ImageView
					// is cleared.
					setImageView(imageView, bitmap);
				}
			}

			
		}).start();
	}

	public static void setImageView(final ImageView imageView, final Bitmap bitmap) {
		App.instance().getMainThreadHandler().post(new Runnable() {
			@Override
			public void run() {
				imageView.setImageBitmap(bitmap);
			}
		});
	}

	public static Bitmap getImageFromNet(final String url) {
		URL picurl = null;
		Bitmap img = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			picurl = new URL(url);
			conn = (HttpURLConnection) picurl.openConnection();
			// Waits up to 6 seconds to connect; any exception, or data BitmapFactory cannot
			// decode, leaves the result null.
			conn.setConnectTimeout(6000);// 设置超时
			conn.setDoInput(true);
			conn.setUseCaches(false);// 不缓存
			conn.connect();
			is = conn.getInputStream();// 获得图片的数据流
			img = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			IOUtils.close(is);
			if (conn != null)
				conn.disconnect();
		}
		return img;
	}

	private static Bitmap loadFromLocal(String path) {
		Bitmap bitmap = null;
		FileInputStream fileInput = null;
		try {
			fileInput = new FileInputStream(new File(path));
			if (fileInput != null) {
				bitmap = BitmapFactory.decodeFileDescriptor(fileInput.getFD(), null, mOptions);
			}
		} catch (Exception e) {
			LogUtil.getInstance().logE("", e.toString());
		} finally {
			IOUtils.close(fileInput);
		}
		return bitmap;
	}

	private static void saveBitmapToLocal(Bitmap bitmap, String path) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Re-encodes as JPEG at quality 60 in memory before writing, so the saved file overwrites
		// any earlier one; write errors are only printed.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
		File filePath = new File(path);
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(filePath);
			outputStream.write(baos.toByteArray());
			outputStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.close(outputStream);
		}
	}

	/**
	 * Reads the bounds first, then goes back to the start of the stream and decodes again with a
	 * power-of-two inSampleSize. For example, 4000x3000 with a request of 1000x750 gives scale 4,
	 * which is 1000x750.
	 */
	public static Bitmap ratio(InputStream is, float requestWidth, float requestHight) {

		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		is = new BufferedInputStream(is);
		// The mark lets reset() rewind to the start after the bounds pass; the buffered stream
		// keeps everything read so far in memory to allow it.
		is.mark(Integer.MAX_VALUE);
		BitmapFactory.decodeStream(is, null, newOpts);

		int width = newOpts.outWidth;
		int height = newOpts.outHeight;
		int scale = 1;

		// 计算缩放比
		if (height > requestHight || width > requestWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / scale) >= requestHight && (halfWidth / scale) >= requestWidth) {
				scale *= 2;
			}
		}

		// 设置好缩放比例后，加载图片进内容，需要制定新的缩放比例
		newOpts.inSampleSize = scale;
		newOpts.inJustDecodeBounds = false;

		try {
			// If the stream cannot be rewound, null is returned instead of a bitmap.
			is.reset();
		} catch (IOException e) {
			return null;
		}
		return BitmapFactory.decodeStream(is, null, newOpts);

	}

}
