/*
 * Runs CheckUpdateUtil.checkUpgrade against the stub server with its APP_VERSION parameter
 * replaced so that the update is forced. It then checks the dialog that appears: it cannot be
 * cancelled, it has no negative button, and its positive button queues one download and finishes
 * the activity. The seeded value is restored in a finally block so the change does not outlast the
 * check.
 */
package com.velravan.goodparking.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.velravan.goodparking.App;
import com.velravan.goodparking.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Seed;

/** The update check the map screen runs, with the server's force flag. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	@Test
	public void aForcedUpdateCanOnlyBeTakenAndClosesTheApp() throws Exception {
		Seed.Param appVersion = null;
		for (Seed.Param p : TestServer.start().seed().params) {
			// Keeps the last parameter named APP_VERSION. If there is none, appVersion stays null
			// and the next line throws.
			appVersion = "APP_VERSION".equals(p.name) ? p : appVersion;
		}
		String seeded = appVersion.value;
		// this build is version 1; below the minimum 2 the server forces the update
		appVersion.value = "2|2|/download/app-2.apk|必须更新";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Registering the activity with App lets the app's close path finish it, which the last
		// assertion checks.
		App.instance().addActivity(activity);
		try {
			CheckUpdateUtil.checkUpgrade(activity);
			long end = System.currentTimeMillis() + 10000;
			// Polls for up to ten seconds for the dialog, idling the main looper so the response
			// callback can run.
			while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
				Thread.sleep(5);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			appVersion.value = seeded;
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no update offered", dialog);
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

		// The click should queue exactly one DownloadManager request and leave the registered
		// activity finishing.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		assertTrue(activity.isFinishing());
	}
}
