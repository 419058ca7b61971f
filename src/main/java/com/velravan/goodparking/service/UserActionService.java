/*
 * Reads and resets App's static counters before the call, so uses counted while the upload is in
 * flight start a new batch and are not sent twice. On CODE_NETWORK_ERROR the sent values are added
 * back rather than assigned, which keeps any counts made in the meantime. The service stops itself
 * in the result callback, or at once when there is nothing to send.
 */
package com.velravan.goodparking.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velravan.goodparking.App;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.util.DateUtil;

import java.util.Date;

/**
 * Sends App's usage counters of this run to the server, for this device, user and day, and sets
 * them back to 0; counters an upload could not deliver (no reply) are kept for the next start.
 * Does nothing when every counter is 0.
 */
public class UserActionService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// Copied into finals so the callback can restore exactly what this upload carried.
		final int personalInfo = App.personalInfoCount, pay = App.payCount, book = App.bookCount,
				msgUse = App.msgUseCount, setup = App.setupCount;
		if (personalInfo + pay + book + msgUse + setup == 0) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		App.personalInfoCount = App.payCount = App.bookCount = App.msgUseCount = App.setupCount = 0;
		// An empty user id when logged out, so the counts are still sent under the device alone.
		String userId = AppData.getLoginStatus() ? AppData.getLoginUserId() : "";
		// The day is taken when the upload is sent, not when the uses were counted.
		String day = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
		// Nothing counts wallet use or searches.
		DataService.instance().commitUserAction(AppData.getDeviceID(), userId, day, personalInfo, 0, pay, book, msgUse,
				setup, 0, new DataService.IResult() {
					@Override
					public void onResult(int code, String msg) {
						if (code == DataService.CODE_NETWORK_ERROR) {
							App.personalInfoCount += personalInfo;
							App.payCount += pay;
							App.bookCount += book;
							App.msgUseCount += msgUse;
							App.setupCount += setup;
						}
						stopSelf(startId);
					}
				});
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
