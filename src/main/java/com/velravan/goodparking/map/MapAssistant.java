/*
 * Holds the context, map and LocationWapper and offers one camera move; the static
 * mCurrentLocation is not set here.
 */
package com.velravan.goodparking.map;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;

public class MapAssistant {
	public final Context mContext;
	public final LocationWapper mLocationWapper;
	public AMap mAMap;
	public static AMapLocation mCurrentLocation  = null;
	public MapAssistant(Context context,AMap aMap,LocationWapper locationWapper){
		mContext = context;
		mAMap = aMap;
		mLocationWapper = locationWapper;
	}
	
	/**
	 * Replaces the stored map with the one passed in, then animates to the point at a fixed zoom
	 * of 18.5.
	 */
	public void animateCamera(AMap aMap,double lat, double lng) {
		mAMap = aMap; 
		mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat,
				lng), 18.5F));
	}
}
