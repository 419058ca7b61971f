// Stand-in for the crop library (it can't be had here): where a picked photo goes, and whether to compress it.
package org.crop.library;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class CropParams {
	public boolean enable;
	public boolean compress;

	final Context context;
	/** The file the camera writes, or the picked photo is copied, to. */
	Uri uri;

	public CropParams(Context context) {
		this.context = context.getApplicationContext();
		CropHelper.cacheDir = new File(this.context.getCacheDir(), "crop");
		refreshUri();
	}

	/** A new file for the next photo. */
	public void refreshUri() {
		CropHelper.cacheDir.mkdirs();
		uri = Uri.fromFile(new File(CropHelper.cacheDir, "crop_" + System.currentTimeMillis() + ".jpg"));
	}
}
