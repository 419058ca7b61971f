// Stand-in for the AMap navigation SDK (Arm-only native code, which can't run here): a position during guidance, which the stand-in never gives.
package com.amap.api.navi.model;

public class AMapNaviLocation {
	private AMapNaviLocation() {
	}
}
