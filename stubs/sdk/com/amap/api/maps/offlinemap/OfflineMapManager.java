// Stand-in for the AMap offline-map SDK (its map data can't be had here): it fetches no map data, and keeps on the device which cities are downloaded and when each was last fetched.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * A city's offline map is its name in the app's preferences "amap_offlinemap", with the time it was
 * downloaded or last updated; both end at once and tell the listener, on the caller's thread.
 */
public class OfflineMapManager {
	/** OfflineMapStatus.SUCCESS of the SDK. */
	private static final int SUCCESS = 4;

	private final SharedPreferences store;
	private final OfflineMapDownloadListener listener;

	/**
	 * The SDK's listener also has onCheckUpdate and onRemove; this one has only onDownload.
	 */
	public interface OfflineMapDownloadListener {
		void onDownload(int status, int completeCode, String downName);
	}

	public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
		this.store = context.getApplicationContext().getSharedPreferences("amap_offlinemap", Context.MODE_PRIVATE);
		this.listener = listener;
	}

	public void downloadByCityName(String cityName) {
		fetch(cityName);
	}

	/** Fetches the city's map again; a city not downloaded stays so. */
	public void updateOfflineCityByName(String cityName) {
		// Always refetches a downloaded city, where the SDK first checks for a newer map.
		if (store.contains(cityName)) {
			fetch(cityName);
		}
	}

	/** The downloaded cities, by name. */
	public ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
		ArrayList<OfflineMapCity> cities = new ArrayList<OfflineMapCity>();
		for (Map.Entry<String, ?> city : new TreeMap<String, Object>(store.getAll()).entrySet()) {
			cities.add(new OfflineMapCity(city.getKey(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
					.format(new Date((Long) city.getValue()))));
		}
		return cities;
	}

	private void fetch(String cityName) {
		store.edit().putLong(cityName, System.currentTimeMillis()).commit();
		if (listener != null) {
			listener.onDownload(SUCCESS, 100, cityName);
		}
	}
}
