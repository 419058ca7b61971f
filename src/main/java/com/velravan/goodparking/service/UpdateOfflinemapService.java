/*
 * Runs on the main thread and stops itself with its own startId once the check is done. A city
 * that has not been downloaded is never fetched; it can only be updated.
 */
package com.velravan.goodparking.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;

/**
 * Updates the offline map of the city in the extra "cityName" when it is downloaded, then stops;
 * the map screen starts it when the user turned automatic updates on.
 */
public class UpdateOfflinemapService extends Service {
	public static final String EXTRA_CITY_NAME = "cityName";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String cityName = intent == null ? null : intent.getStringExtra(EXTRA_CITY_NAME);
		if (!TextUtils.isEmpty(cityName)) {
			OfflineMapManager manager = new OfflineMapManager(this, null);
			// The name must match a downloaded city exactly, so a spelling that differs from the
			// map library's finds nothing.
			for (OfflineMapCity city : manager.getDownloadOfflineMapCityList()) {
				if (cityName.equals(city.getCity())) {
					manager.updateOfflineCityByName(cityName);
				}
			}
		}
		stopSelf(startId);
		// Not sticky, so a service that is killed is not restarted with a null intent.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
