// Stand-in for the AMap search SDK (its web service can't be had here): answers a reverse geocode with an address made from the query's point.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

/**
 * The address lies in the city of the system property "goodparking.city" (default 杭州市, the
 * replacement server's seeded city) and the province of "goodparking.province" (default 浙江省);
 * the rest of it is the query's point. The answer comes on the main thread with code 0.
 */
public class GeocodeSearch {
	public static final String AMAP = "autonavi";

	private static final int CODE_SUCCESS = 0;

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int code);

		void onRegeocodeSearched(RegeocodeResult result, int code);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * The query's radius and coordinate type are ignored in this stub, while AMap's reverse
	 * geocode uses them.
	 */
	public void getFromLocationAsyn(final RegeocodeQuery query) {
		String province = System.getProperty("goodparking.province", "浙江省");
		String city = System.getProperty("goodparking.city", "杭州市");
		String place = String.format(Locale.US, "北纬%.5f东经%.5f", query.point.getLatitude(), query.point.getLongitude());
		// The district is always empty here; AMap fills it from the address found.
		final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(province, city, "", province + city + place));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, CODE_SUCCESS);
				}
			}
		});
	}
}
