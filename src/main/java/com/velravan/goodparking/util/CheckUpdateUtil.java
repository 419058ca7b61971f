/*
 * It passes tell as false to the shared DownLoadApkUtil, which keeps both a failed check and the
 * up-to-date case silent.
 */
package com.velravan.goodparking.util;

import android.app.Activity;

/**
 * The update check the map screen runs at start: it speaks only when there is a newer version.
 */
public class CheckUpdateUtil {

	private CheckUpdateUtil() {
	}

	public static void checkUpgrade(Activity activity) {
		DownLoadApkUtil.getInstance().checkUpgradeV2(activity, false);
	}
}
