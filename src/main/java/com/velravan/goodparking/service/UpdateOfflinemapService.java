package com.velravan.goodparking.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.velravan.goodparking.util.LogUtil;

/**
 * Keeps the offline map of the city in the extra "cityName" up to date; the map screen starts it
 * on Wi-Fi when the user turned automatic updates on. The map in this build (the stand-in of the
 * AMap SDK) has no offline maps, so there is nothing to fetch: it stops at once.
 */
public class UpdateOfflinemapService extends Service {
	public static final String EXTRA_CITY_NAME = "cityName";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String cityName = intent == null ? null : intent.getStringExtra(EXTRA_CITY_NAME);
		if (!TextUtils.isEmpty(cityName)) {
			LogUtil.logI("UpdateOfflinemapService", "no offline map to update for " + cityName);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
