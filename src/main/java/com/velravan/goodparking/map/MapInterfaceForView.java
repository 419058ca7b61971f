package com.velravan.goodparking.map;

import com.amap.api.maps.model.Marker;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * Receives reverse-geocode results for the map centre from AmapManager; rCode is the result code.
 */
public interface MapInterfaceForView {
		public void onRegeocodeSearched(RegeocodeResult regeocodeResult,int rCode);
		boolean onMarkerClick(Marker marker);
}
