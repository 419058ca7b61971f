// Stand-in for the crop library (it can't be had here): hears how taking or picking a photo ended.
package org.crop.library;

import android.content.Intent;
import android.net.Uri;

public interface CropHandler {
	void onPhotoCropped(Uri uri);

	void onCompressed(Uri uri);

	void onCancel();

	void onFailed(String message);

	void handleIntent(Intent intent, int requestCode);

	CropParams getCropParams();
}
