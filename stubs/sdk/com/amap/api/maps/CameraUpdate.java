// Stand-in for the AMap map SDK (its renderer is native code and can't run here): a change of the camera, made by CameraUpdateFactory.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
	private final LatLng target;
	private final Float zoom;
	private final Float bearing;

	/** A null part leaves that part of the camera as it is. */
	CameraUpdate(LatLng target, Float zoom, Float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.bearing = bearing;
	}

	CameraPosition applyTo(CameraPosition camera) {
		return new CameraPosition(target != null ? target : camera.target, zoom != null ? zoom : camera.zoom,
				bearing != null ? bearing : camera.bearing);
	}
}
