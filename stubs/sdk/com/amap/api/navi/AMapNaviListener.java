// Stand-in for the AMap navigation SDK (Arm-only native code, which can't run here): hears the navigator; the stand-in only ever calls the route answers.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

public interface AMapNaviListener {
	void onInitNaviFailure();

	void onInitNaviSuccess();

	void onStartNavi(int type);

	void onTrafficStatusUpdate();

	void onLocationChange(AMapNaviLocation location);

	void onGetNavigationText(int type, String text);

	void onEndEmulatorNavi();

	void onArriveDestination();

	void onArrivedWayPoint(int index);

	void onCalculateRouteSuccess();

	void onCalculateRouteFailure(int errorCode);

	void onReCalculateRouteForYaw();

	void onReCalculateRouteForTrafficJam();

	void onGpsOpenStatus(boolean enabled);

	void onNaviInfoUpdate(NaviInfo info);

	void onNaviInfoUpdated(AMapNaviInfo info);
}
