/*
 * Every access to the shared list holds the class lock, including the callback that restores
 * records. upload copies and clears the list before the call, so records added meanwhile join the
 * next upload. On a network error the sent batch is put back at the front, which keeps time order.
 */
package com.velravan.goodparking.statistics;

import android.text.TextUtils;

import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.request.Statistic;

import java.util.ArrayList;

/**
 * The usage path of this run: the screens shown (by name, with start and stay seconds) and the
 * clicks counted (by id, with their time), kept until upload sends them to the server. Records
 * an upload could not deliver (no reply) are kept for the next one.
 */
public class StatisticsUpload {
	private static final ArrayList<Statistic> sPaths = new ArrayList<Statistic>();

	private StatisticsUpload() {
	}

	/**
	 * Records a screen (page, with handleId "") or a click (handleId, with page ""); times are
	 * epoch seconds, stayTime "" for a click.
	 */
	public static synchronized void addPath(String page, String handleId, String triggerTime, String stayTime) {
		// A click uses its id as the handle. A screen, with handleId empty, uses its page name. If
		// both are empty, nothing is stored.
		String handle = TextUtils.isEmpty(handleId) ? page : handleId;
		if (!TextUtils.isEmpty(handle)) {
			sPaths.add(new Statistic(handle, triggerTime, stayTime));
		}
	}

	/** Sends what was recorded since the last upload, for the logged-in user (or none). */
	public static synchronized void upload() {
		if (sPaths.isEmpty()) {
			return;
		}
		// Copied because the batch goes to an asynchronous call while sPaths keeps changing.
		final ArrayList<Statistic> paths = new ArrayList<Statistic>(sPaths);
		sPaths.clear();
		String userId = AppData.getLoginStatus() ? AppData.getLoginUserId() : "";
		DataService.instance().uploadStatistics(userId, paths, new DataService.IResult() {
			@Override
			public void onResult(int code, String msg) {
				if (code == DataService.CODE_NETWORK_ERROR) {
					synchronized (StatisticsUpload.class) {
						// Inserted at index 0, so the older records stay ahead of those added
						// after the copy.
						sPaths.addAll(0, paths);
					}
				}
			}
		});
	}
}
