// Stand-in for the Umeng share SDK (it can't be had here): its settings; the dialog is kept, never shown.
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
	public static Dialog dialog;

	private Config() {
	}
}
