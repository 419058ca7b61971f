// Stand-in for the AMap map SDK (its renderer is native code and can't run here): the area between a south-west and a north-east corner.
package com.amap.api.maps.model;

public final class LatLngBounds {
	private final LatLng southwest;
	private final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public boolean contains(LatLng point) {
		return point != null
				&& point.latitude >= southwest.latitude && point.latitude <= northeast.latitude
				&& point.longitude >= southwest.longitude && point.longitude <= northeast.longitude;
	}
}
