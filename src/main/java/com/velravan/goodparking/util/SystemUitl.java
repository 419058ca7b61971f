/*
 * It holds helpers for the push red dot flag, notifications and the running-process list.
 */
package com.velravan.goodparking.util;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;

import com.velravan.goodparking.broadcastreceiver.PushDemoReceiver;

import java.util.List;

public class SystemUitl {

	/** "1" while a pushed message is unread (the red dot), else "0". */
	public static String getPushNotifyState(Context context) {
		// It reads the flag from SharedPreferencesUitls. "0" is returned when the flag was never
		// saved.
		return SharedPreferencesUitls.getString(context, PushDemoReceiver.ISREDDOT, "0");
	}

	/** Removes the app's notifications. */
	public static void cacelNotifyCation(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	/** Whether no screen of this app is in front. */
	public static boolean isApplicationBroughtToBackground(Context context) {
		ActivityManager.RunningAppProcessInfo process = processOf(context, context.getPackageName());
		// The process whose name equals the package name is checked. If that process is not found,
		// the app counts as in the background.
		return process == null || process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}

	/** Whether the package's process runs. */
	public static boolean isAppAlive(Context context, String packageName) {
		return processOf(context, packageName) != null;
	}

	private static ActivityManager.RunningAppProcessInfo processOf(Context context, String processName) {
		List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Processes are matched by their exact name. getRunningAppProcesses can return
				// null, and that case falls through to null as well.
				if (processName.equals(process.processName)) {
					return process;
				}
			}
		}
		return null;
	}
}
