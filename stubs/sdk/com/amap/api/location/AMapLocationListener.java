// Stand-in for the AMap location SDK (a positioning device, which can't run here): hears the client's fixes.
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
