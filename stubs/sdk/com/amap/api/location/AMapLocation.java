// Stand-in for the AMap location SDK (a positioning device, which can't run here): a fix, with the city it lies in.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final String city;

	AMapLocation(String city) {
		super("amap");
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	/** 0, a located fix: the stand-in reports a failure as a null fix. */
	public int getErrorCode() {
		return 0;
	}
}
