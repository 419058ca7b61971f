// Stand-in for the AMap map SDK (its renderer is native code and can't run here): the corners of the map the view shows.
package com.amap.api.maps.model;

/**
 * Lacks the SDK's nearRight corner.
 */
public final class VisibleRegion {
	public final LatLng nearLeft;
	public final LatLng farLeft;
	public final LatLng farRight;
	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLng nearLeft, LatLng farLeft, LatLng farRight, LatLngBounds latLngBounds) {
		this.nearLeft = nearLeft;
		this.farLeft = farLeft;
		this.farRight = farRight;
		this.latLngBounds = latLngBounds;
	}
}
