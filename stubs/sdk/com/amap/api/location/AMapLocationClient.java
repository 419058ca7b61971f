// Stand-in for the AMap location SDK (a positioning device, which can't run here): after startLocation it delivers the set position to its listener; geofence alerts are kept.
package com.amap.api.location;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The position is the system property "goodparking.location" ("latitude,longitude"; default a point
 * in 杭州市, the replacement server's seeded city, by its park 1001) in the city of "goodparking.city"
 * (default 杭州市). Each startLocation delivers one fix, on the main thread; set to "" the device can't
 * locate and the listener hears null.
 */
public class AMapLocationClient {
	private static final String DEFAULT_LOCATION = "30.276300,120.164550";
	private static final String DEFAULT_CITY = "杭州市";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<GeoFence> geoFences = new ArrayList<GeoFence>();
	private AMapLocationClientOption option;
	private AMapLocationListener listener;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onLocationChanged(currentLocation());
			}
		}
	};

	public AMapLocationClient(Context context) {
	}

	/**
	 * Only stored: the fix is never repeated, while the SDK keeps locating every interval until
	 * stopLocation.
	 */
	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		handler.removeCallbacks(deliver);
		handler.post(deliver);
	}

	public void stopLocation() {
		handler.removeCallbacks(deliver);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
		geoFences.clear();
	}

	/** Kept only: the stand-in position never moves, so no alert is ever sent. */
	public void addGeoFenceAlert(String fenceId, double latitude, double longitude, float radius, long expiration,
			PendingIntent intent) {
		geoFences.add(new GeoFence(fenceId, latitude, longitude, radius, expiration, intent));
	}

	private static AMapLocation currentLocation() {
		if (System.getProperty("goodparking.location", DEFAULT_LOCATION).isEmpty()) {
			return null;
		}
		double latitude;
		double longitude;
		try {
			String[] parts = System.getProperty("goodparking.location", DEFAULT_LOCATION).split(",");
			latitude = Double.parseDouble(parts[0].trim());
			longitude = Double.parseDouble(parts[1].trim());
		} catch (RuntimeException e) {
			String[] parts = DEFAULT_LOCATION.split(",");
			latitude = Double.parseDouble(parts[0]);
			longitude = Double.parseDouble(parts[1]);
		}
		// The city comes from a property, not from the position, so the two can disagree; the SDK
		// derives it from the fix.
		AMapLocation location = new AMapLocation(System.getProperty("goodparking.city", DEFAULT_CITY));
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(10);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	private static final class GeoFence {
		final String fenceId;
		final double latitude;
		final double longitude;
		final float radius;
		final long expiration;
		final PendingIntent intent;

		GeoFence(String fenceId, double latitude, double longitude, float radius, long expiration, PendingIntent intent) {
			this.fenceId = fenceId;
			this.latitude = latitude;
			this.longitude = longitude;
			this.radius = radius;
			this.expiration = expiration;
			this.intent = intent;
		}
	}
}
