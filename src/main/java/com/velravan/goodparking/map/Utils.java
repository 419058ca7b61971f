package com.velravan.goodparking.map;

import com.amap.api.maps.model.LatLng;

/**
 * Map constants.
 */
public class Utils {
	/** Where a map starts before the first fix: the centre of 杭州市, as the map screens use. */
	public static final LatLng DEFAULT_LOCATION = new LatLng(30.258773, 120.156433);
}
