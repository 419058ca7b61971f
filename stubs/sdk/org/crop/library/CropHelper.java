// Stand-in for the crop library (it can't be had here): camera and gallery intents, and their results handed to a CropHandler (no cropping step).
package org.crop.library;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A camera result (request 128) is the photo in the params' file; a gallery result (request 127)
 * is copied into that file. Either goes to onPhotoCropped with the file's URI, and, when the
 * params say compress, a compressed copy to onCompressed.
 */
public class CropHelper {
	static final int REQUEST_GALLERY = 127;
	static final int REQUEST_CAMERA = 128;

	/** Where the photos are kept; set by the first CropParams. */
	static File cacheDir;

	private CropHelper() {
	}

	public static Intent buildCameraIntent(CropParams params) {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
	}

	public static Intent buildGalleryIntent(CropParams params) {
		return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
	}

	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		if (handler == null || (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)) {
			return;
		}
		if (resultCode == Activity.RESULT_CANCELED) {
			handler.onCancel();
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			handler.onFailed("result code " + resultCode);
			return;
		}
		CropParams params = handler.getCropParams();
		try {
			if (requestCode == REQUEST_GALLERY) {
				if (data == null || data.getData() == null) {
					handler.onFailed("no photo picked");
					return;
				}
				copy(params, data.getData());
			}
			handler.onPhotoCropped(params.uri);
			if (params.compress) {
				handler.onCompressed(compress(params));
			}
		} catch (IOException e) {
			handler.onFailed(e.getMessage());
		}
	}

	/** Deletes the kept photos. */
	public static void clearCacheDir() {
		File[] files = cacheDir == null ? null : cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private static void copy(CropParams params, Uri from) throws IOException {
		InputStream in = params.context.getContentResolver().openInputStream(from);
		if (in == null) {
			throw new IOException("can't read " + from);
		}
		try {
			OutputStream out = new FileOutputStream(params.uri.getPath());
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	private static Uri compress(CropParams params) throws IOException {
		Bitmap bitmap = BitmapUtil.decodeUriAsBitmap(params.context, params.uri);
		if (bitmap == null) {
			throw new IOException("can't decode " + params.uri);
		}
		File file = new File(cacheDir, "compressed_" + System.currentTimeMillis() + ".jpg");
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			out.close();
		}
		return Uri.fromFile(file);
	}
}
