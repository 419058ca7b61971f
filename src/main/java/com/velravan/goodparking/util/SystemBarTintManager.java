/*
 * It keeps an enabled flag for one activity and applies a colour resource to that activity's
 * window.
 */
package com.velravan.goodparking.util;

import android.app.Activity;
import android.os.Build;

/**
 * Colours the status bar of an activity.
 */
public class SystemBarTintManager {
	private final Activity mActivity;
	private boolean mStatusBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		mActivity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintEnabled = enabled;
	}

	/** Gives the status bar the colour resource, where the system lets apps colour it. */
	public void setStatusBarTintResource(int colorRes) {
		// Nothing happens unless setStatusBarTintEnabled(true) was called first and the device
		// runs API 21 or later, where Window.setStatusBarColor exists.
		if (mStatusBarTintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mActivity.getWindow().setStatusBarColor(mActivity.getResources().getColor(colorRes));
		}
	}
}
