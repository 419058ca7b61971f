// Stand-in for the AMap navigation SDK (Arm-only native code, which can't run here): answers whether a drive route can be calculated; no guidance.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A route is calculated when there is at least one start and one end point; the listeners hear
 * success or failure on the main thread.
 */
public class AMapNavi {
	public static final int DrivingDefault = 0;

	/** The failure code for missing start or end points. */
	private static final int ERROR_NO_POINTS = 2;

	private static AMapNavi instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();

	private AMapNavi() {
	}

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	/** Adds a listener; every listener set hears every answer. */
	public void setAMapNaviListener(AMapNaviListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Drops one listener; the others still hear every answer. */
	public void removeAMapNaviListener(AMapNaviListener listener) {
		listeners.remove(listener);
	}

	/** Returns whether the request was accepted; the answer follows through the listeners. */
	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
			int strategy) {
		// wayPoints and strategy are ignored in this stub; the AMap navigator routes through the
		// way points under the chosen strategy.
		final boolean accepted = hasPoints(from) && hasPoints(to);
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener listener : new ArrayList<AMapNaviListener>(listeners)) {
					if (accepted) {
						listener.onCalculateRouteSuccess();
					} else {
						listener.onCalculateRouteFailure(ERROR_NO_POINTS);
					}
				}
			}
		});
		return accepted;
	}

	/** There is no guidance to stop. */
	public void stopNavi() {
	}

	/** Drops the listeners; the next getInstance makes a new navigator. */
	public void destroy() {
		synchronized (AMapNavi.class) {
			listeners.clear();
			handler.removeCallbacksAndMessages(null);
			if (instance == this) {
				instance = null;
			}
		}
	}

	private static boolean hasPoints(List<NaviLatLng> points) {
		if (points == null || points.isEmpty()) {
			return false;
		}
		for (NaviLatLng point : points) {
			if (point == null) {
				return false;
			}
		}
		return true;
	}
}
