/*
 * Holds what is needed to place one park marker on a map and turns its coordinates into LatLng
 * values.
 */
package com.velravan.goodparking.protocol;

import com.amap.api.maps.model.LatLng;

public class MarkerEntity {
	public String icon;
	public double latitude;
	public double longitude;
	public double extendCenterLatitude;
	public double extendCenterLongitude;
	public String parkType;
	public String parkId;
	public String busyDesc;
	public String cityCode;
	/**
	 * Both counts default to -1 until they are set.
	 */
	public int parkCount = -1;
	public double lowestParkFee = -1;

	public LatLng getLatLng() {
		return new LatLng(latitude, longitude);
	}

	public LatLng getExtendLatLng() {
		return new LatLng(extendCenterLatitude, extendCenterLongitude);
	}

	/**
	 * For example, latitude 30.5, longitude 120.1 and parkCount 3 give "30.5*120.1*3"; the other
	 * fields do not affect the key.
	 */
	public String getKey() {
		return String.valueOf(latitude) + "*" + longitude + "*" + parkCount;
	}

}
