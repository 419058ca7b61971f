// Stand-in for the AMap navigation SDK (Arm-only native code, which can't run here): guidance information, which the stand-in never gives.
package com.amap.api.navi.model;

public class NaviInfo {
	private NaviInfo() {
	}
}
