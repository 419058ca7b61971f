// Stand-in for the Umeng share SDK (it can't be had here): the image of a share, a drawable resource or an image URL.
package com.umeng.socialize.media;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

public class UMImage {
	private final Uri uri;

	public UMImage(Context context, int resId) {
		uri = new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
				.authority(context.getPackageName()).appendPath(String.valueOf(resId)).build();
	}

	public UMImage(Context context, String url) {
		uri = Uri.parse(url);
	}

	/** Where the image is, for the share intent. */
	public Uri toUri() {
		return uri;
	}
}
