/*
 * Reports the connection kind as a number from 0 to 3. It scans every network the
 * ConnectivityManager lists and stops at the first connected Wi-Fi or mobile one, skipping
 * connected networks of other types. A missing manager or network list yields 0.
 */
package com.velravan.goodparking.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 判断网络类型
 */
public class NetWorkUtil {
	// 网络状态 0:未联网  1:WIFI联网  2:WAP联网 3:NET联网
	public static int isNetworkAvailable(Context context) {
		int result = 0;
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (manager != null) {
			NetworkInfo[] info = manager
					.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						NetworkInfo netWorkInfo = info[i];
						if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
							result =  1;
							break;
						} else if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
							String extraInfo = netWorkInfo.getExtraInfo();
							// A connected mobile network counts as WAP (2) only when its extra
							// info matches cmwap or cmwap:gsm, ignoring case. Anything else,
							// including a null extra info, gives 3.
							if (!CMWAP.equalsIgnoreCase(extraInfo) && !CMWAPS.equalsIgnoreCase(extraInfo)) {
								result =  3;
								break;
							}
							// wap
							result =  2;
							break;
						}
					}
				}
			}
		}
		return result;
	}

	private static final String CMWAPS = "cmwap:gsm";

	private static final String CMWAP = "cmwap";
}
