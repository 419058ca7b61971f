// Stand-in for the Umeng share SDK (it can't be had here): takes the share chooser's result back to the share that opened it.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
	private static UMShareAPI instance;
	/** The share whose chooser is open. */
	static ShareAction pending;

	private UMShareAPI() {
	}

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	/** The activity passes on its results here; the chooser's result ends the pending share. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results of other requests are dropped here; Umeng hands them to the platform's own
		// handler.
		if (requestCode == ShareAction.REQUEST_CODE && pending != null) {
			ShareAction action = pending;
			pending = null;
			action.finish(resultCode);
		}
	}
}
