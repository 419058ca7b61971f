/*
 * Runs on the IntentService worker thread, one intent at a time, so downloads never overlap. The
 * image is first written to a .part file and is renamed over the kept file only after a full HTTP
 * 200 download, so the splash screen never sees a half-written image. On any IOException the
 * partial file is deleted and the error is logged.
 */
package com.velravan.goodparking.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.util.IOUtils;
import com.velravan.goodparking.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the splash ad image named by the extra "imageUrl" into the app's files, then keeps
 * its path (AppData.getAdAddress, which the splash screen shows) and its URL
 * (AppData.getMainAdAddress, so the map screen fetches it only once). A failed download changes
 * neither.
 */
public class AdvertIntentService extends IntentService {
	public static final String EXTRA_IMAGE_URL = "imageUrl";
	private static final String FILE_NAME = "splash_ad";

	public AdvertIntentService() {
		super("AdvertIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String imageUrl = intent == null ? null : intent.getStringExtra(EXTRA_IMAGE_URL);
		if (TextUtils.isEmpty(imageUrl)) {
			return;
		}
		File file = new File(getFilesDir(), FILE_NAME);
		File part = new File(getFilesDir(), FILE_NAME + ".part");
		try {
			download(imageUrl, part);
			// A false return is turned into an IOException, so the stored path and URL are left as
			// they were.
			if (!part.renameTo(file)) {
				throw new IOException("cannot keep " + file);
			}
			AppData.setAdAddress(file.getAbsolutePath());
			// Set after the path, so the URL is recorded only once the file is in place.
			AppData.setMainAdAddress(imageUrl);
		} catch (IOException e) {
			part.delete();
			LogUtil.logE("AdvertIntentService", imageUrl + ": " + e);
		}
	}

	private static void download(String url, File to) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Allows 30 s to connect and 20 s between reads. A timeout surfaces as an IOException and
		// is handled like any other failed download.
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(20000);
		InputStream in = null;
		OutputStream out = null;
		try {
			// Only 200 counts. Any other status, such as 404, ends with an IOException before the
			// output file is opened.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			in = connection.getInputStream();
			out = new FileOutputStream(to);
			IOUtils.copy(in, out);
		} finally {
			// Runs on every path, so both streams and the connection are released even when the
			// download fails.
			IOUtils.close(in);
			IOUtils.close(out);
			connection.disconnect();
		}
	}
}
