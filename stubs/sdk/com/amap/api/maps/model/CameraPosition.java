// Stand-in for the AMap map SDK (its renderer is native code and can't run here): where the camera looks, how near, and its turn.
package com.amap.api.maps.model;

/**
 * Lacks the SDK's tilt.
 */
public final class CameraPosition {
	public final LatLng target;
	public final float zoom;
	public final float bearing;

	public CameraPosition(LatLng target, float zoom, float bearing) {
		this.target = target;
		this.zoom = zoom;
		this.bearing = bearing;
	}
}
