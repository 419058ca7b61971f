/*
 * Hands out one shared location helper whose AMap client is built on the first startSingleLocate
 * and released by onDestroy. Each start turns the client on and the first callback turns it off
 * again, so every request delivers one result to the single listener. Set the listener before
 * starting; a later setOnLocationGetListener replaces it for every caller.
 */
package com.velravan.goodparking.map;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * The device's position, one fix per startSingleLocate, for the map screens. Each fix becomes
 * MapAssistant.mCurrentLocation and goes to the listener as a PositionEntity (null when locating
 * failed).
 */
public class LocationWapper implements AMapLocationListener {
	private static LocationWapper sInstance;

	private final Context mContext;
	private AMapLocationClient mClient;
	private OnMapGetListener mListener;

	private LocationWapper(Context context) {
		mContext = context;
	}

	public static synchronized LocationWapper getInstance(Context context) {
		if (sInstance == null) {
			// The application context outlives any screen, so the shared instance holds no
			// Activity.
			sInstance = new LocationWapper(context.getApplicationContext() != null ? context.getApplicationContext()
					: context);
		}
		return sInstance;
	}

	/** The listener of the next fixes; null hears none. */
	public void setOnLocationGetListener(OnMapGetListener listener) {
		mListener = listener;
	}

	/** Asks for one fix. */
	public void startSingleLocate() {
		// Options and listener are set only when the client is made; later starts reuse them.
		if (mClient == null) {
			mClient = new AMapLocationClient(mContext);
			AMapLocationClientOption option = new AMapLocationClientOption();
			option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mClient.setLocationOption(option);
			mClient.setLocationListener(this);
		}
		mClient.startLocation();
	}

	/** Drops a fix asked for but not come yet. */
	public void stopLocate() {
		if (mClient != null) {
			mClient.stopLocation();
		}
	}

	/** Releases the location client; startSingleLocate makes a new one. */
	public void onDestroy() {
		if (mClient != null) {
			mClient.stopLocation();
			mClient.onDestroy();
			mClient = null;
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Stopping at once turns the client's stream of fixes into one fix per start.
		stopLocate();
		PositionEntity entity = null;
		// A null fix or a non-zero error code leaves MapAssistant.mCurrentLocation at its last
		// good value.
		if (location != null && location.getErrorCode() == 0) {
			MapAssistant.mCurrentLocation = location;
			// The fix names its city but no street address.
			entity = new PositionEntity(location.getLatitude(), location.getLongitude(), "", location.getCity());
		}
		if (mListener != null) {
			mListener.onLocationGet(entity);
		}
	}
}
