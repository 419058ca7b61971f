/*
 * There is one shared instance. checkUpgradeV2 sends this build's version code to DataService. Its
 * callback reads the reply from DataService's mUpdateApkRes field, compares the versions and
 * passes a newer one to offer. offer shows UpdateDialog, and its confirm passes the package URL to
 * download.
 */
package com.velravan.goodparking.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.velravan.goodparking.App;
import com.velravan.goodparking.R;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.response.UpdateApkRes;
import com.velravan.goodparking.view.UpdateDialog;

/**
 * The update check: asks the server for the newest version and, when it is newer than this one,
 * offers it; the system's download manager fetches the package. A forced update can't be put
 * off: its dialog has no way out but updating, which also closes the app.
 */
public class DownLoadApkUtil {
	/** This app, for the server. */
	private static final String APP_TYPE = "11";
	private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

	private static final DownLoadApkUtil sInstance = new DownLoadApkUtil();

	private DownLoadApkUtil() {
	}

	public static DownLoadApkUtil getInstance() {
		return sInstance;
	}

	/**
	 * Checks for a newer version; tell also says when there is none or the check failed.
	 */
	public void checkUpgradeV2(final Activity activity, final boolean tell) {
		// A version code that cannot be parsed counts as 0.
		final int version = StringUtils.toInt(StringUtils.getVersionCode(activity), 0);
		// The map icon package is not installed by this app: version 0.
		DataService.instance().checkUpdate(version, 0, APP_TYPE, new DataService.IResult() {
			@Override
			public void onResult(int code, String msg) {
				// The reply can arrive after the screen has started closing. Returning here keeps
				// toasts and dialogs off a finishing activity.
				if (activity.isFinishing()) {
					return;
				}
				// The reply is read from the field that DataService fills, not from onResult's
				// arguments. A failed code and a missing reply are both treated as a failed check.
				UpdateApkRes res = DataService.instance().mUpdateApkRes;
				if (code != DataService.CODE_OK || res == null) {
					if (tell) {
						ToastUtils.show(activity, TextUtils.isEmpty(msg) ? "检查更新失败" : msg);
					}
				} else if (StringUtils.toInt(res.appVersion, 0) <= version) {
					if (tell) {
						ToastUtils.show(activity, "已是最新版本");
					}
				} else {
					offer(activity, res);
				}
			}
		});
	}

	private void offer(final Activity activity, final UpdateApkRes res) {
		// Only the exact text "1" forces the update. Null or any other value makes it optional.
		final boolean force = "1".equals(res.isForce);
		UpdateDialog.getInstance().updateForceDialog(activity, "发现新版本", res.appDes, "以后再说", "立即更新", force, true,
				new UpdateDialog.UpdateListener() {
					@Override
					public void comfirm() {
						download(activity, res.appDownloadUrl);
						// The download is queued before the app exits, so a forced update still
						// starts fetching the package.
						if (force) {
							App.instance().exit();
						}
					}

					@Override
					public void cancel() {
					}
				});
	}

	/** Hands the package to the download manager, which shows its progress and where it is. */
	private static void download(Context context, String url) {
		// A null or empty URL queues nothing.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(context.getString(R.string.app_name));
		request.setMimeType(APK_MIME_TYPE);
		// The notification stays visible while downloading and after completion.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// The file is saved as goodparking.apk in the Downloads folder under the app's external
		// files directory.
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "goodparking.apk");
		((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
	}
}
