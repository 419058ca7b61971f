// Stand-in for the Getui push SDK (it can't be had here): initialize only records the context; the app's push receivers take the service's broadcasts directly.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	private Context context;

	private PushManager() {
	}

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		this.context = context.getApplicationContext();
	}
}
