/*
 * Application object that records itself and the main thread's id in onCreate for static access,
 * creates the two key-value tables of goodparking.db, and keeps a list of screens for exit() to
 * finish together. Screens must register through addActivity for exit() to reach them, and the
 * list keeps them until exit() clears it.
 */
package com.velravan.goodparking;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.config.KeyValueDb;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: opens the app's KeyValueDb, knows the main thread's id (its Handler is
 * Context.getMainThreadHandler()), and keeps the open screens and the usage counts of this run.
 */
public class App extends Application {
	private static App sInstance;
	private static int sMainThreadId;

	/** How often the user opened these parts in this run. */
	public static int payCount, msgUseCount, personalInfoCount, setupCount, bookCount;

	private final List<Activity> mActivities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// instance() returns null until this line has run, so static callers must not run before
		// Application.onCreate.
		sInstance = this;
		sMainThreadId = android.os.Process.myTid();
		// Creates both tables at every start; the calls chain because createKeyValueTable returns
		// an object that takes the next call.
		new KeyValueDb(this, "goodparking.db").createKeyValueTable("Entry").createKeyValueTable(AppData.TABLE_NAME);
	}

	public static App instance() {
		return sInstance;
	}

	/** The Linux thread id of the main thread, as Process.myTid() gives it. */
	public static int getMainThreadId() {
		return sMainThreadId;
	}

	public void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	/** Closes every screen opened so far. */
	public void exit() {
		for (Activity activity : mActivities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing after the loop drops every reference, so a second exit() has nothing left to
		// finish.
		mActivities.clear();
	}

	public String getAppVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Gives an empty string, not null, when the package info cannot be read.
			return "";
		}
	}

	/** What identifies this device to the server. */
	public String getIdentityCode() {
		return AppData.getDeviceID();
	}
}
