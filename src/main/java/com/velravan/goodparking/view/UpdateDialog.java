/*
 * Builds and shows an AlertDialog from the given texts, and calls the listener's comfirm or cancel
 * from the matching button. The shared instance holds no state, so every caller gets the same
 * plain builder.
 */
package com.velravan.goodparking.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A notice with a confirm button and, unless forced, a cancel button (update and hint dialogs). */
public class UpdateDialog {
	private static UpdateDialog sInstance;

	public static synchronized UpdateDialog getInstance() {
		if (sInstance == null) {
			sInstance = new UpdateDialog();
		}
		return sInstance;
	}

	/**
	 * A forced dialog has only the confirm button and can't be dismissed; otherwise cancelable
	 * says whether Back or a tap outside may dismiss it without an answer.
	 */
	public void updateForceDialog(Context context, String title, String message, String cancelText,
			String confirmText, boolean force, boolean cancelable, final UpdateListener listener) {
		// With force true the dialog is never cancelable, whatever cancelable says. When it is
		// cancelable and dismissed by Back or a tap outside, neither listener method runs.
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(!force && cancelable)
				.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.comfirm();
					}
				});
		// Without the negative button, a forced dialog can only end through comfirm.
		if (!force) {
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					listener.cancel();
				}
			});
		}
		builder.show();
	}

	public interface UpdateListener {
		void comfirm();

		void cancel();
	}
}
