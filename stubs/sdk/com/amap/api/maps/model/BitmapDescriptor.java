// Stand-in for the AMap map SDK (its renderer is native code and can't run here): a marker image, from a drawable resource or a bitmap.
package com.amap.api.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
	private final int resId;
	private Bitmap bitmap;

	BitmapDescriptor(int resId, Bitmap bitmap) {
		this.resId = resId;
		this.bitmap = bitmap;
	}

	/** The image, decoded from the resource the first time; null when it can't be had. */
	Bitmap bitmap(Resources resources) {
		if (bitmap == null && resId != 0) {
			bitmap = BitmapFactory.decodeResource(resources, resId);
		}
		return bitmap;
	}

	/** Two descriptors of one resource are equal; a bitmap descriptor equals only itself. */
	@Override
	public boolean equals(Object other) {
		return other == this || (resId != 0 && other instanceof BitmapDescriptor && ((BitmapDescriptor) other).resId == resId);
	}

	@Override
	public int hashCode() {
		return resId != 0 ? resId : System.identityHashCode(this);
	}
}
