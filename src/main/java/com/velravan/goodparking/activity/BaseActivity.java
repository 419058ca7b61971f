/*
 * The base class for the app's activities. onCreate registers each activity with App, hides the
 * action bar, tints the status bar and prepares a title bar builder. It provides a reusable
 * progress dialog tied to a static processing id, slide animations for starting and finishing, and
 * helpers for the keyboard, toasts and web view links. For usage statistics, each activity records
 * its stay time when destroyed. An upload, plus UserActionService, runs when an activity stops
 * while the app is not in the foreground.
 */
package com.velravan.goodparking.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.velravan.goodparking.App;
import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.config.ConstConfig;
import com.velravan.goodparking.service.UserActionService;
import com.velravan.goodparking.statistics.StatisticsUpload;
import com.velravan.goodparking.util.SystemBarTintManager;

import java.util.List;
import java.util.Timer;

/**
 * 父类，每个Activity父类，实现了对原Activity方法添加以及对所有activity的管理
 * 
 * 
 */
@SuppressLint("NewApi")
public class BaseActivity extends Activity {
	/**
	 * Created on first show and reused for later calls in the same activity.
	 */
	private ProgressDialog progDialog = null;

	/**
	 * Static, so it is shared by every activity. Showing a dialog makes it positive and adds one,
	 * and cancelling negates it. Example: 3 shows as 4, a cancel makes -4, and the next show gives
	 * 5.
	 */
	protected static long sProcessingId = 0;// 正数有效ID,负数取消ID

	/**
	 * Dialogs ignore outside touches, so this fires only on other cancels such as back, passing
	 * the current id.
	 */
	private DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			onCancelProgressDialog(sProcessingId);
		}
	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Start time in seconds. onDestroy uses it to compute the stay time.
		startTime = System.currentTimeMillis() / 1000;
		try {
			// Any Throwable is ignored, so an activity without an action bar still starts.
			getActionBar().hide();
		} catch (Throwable e) {
		}
		App.instance().addActivity(this);
		initSystemBar(this);

		// Subclasses call the display methods after setContentView, as AddPlateNoAct does.
		titleBar = new HeaderBuilder(); // 父级标题栏

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private HeaderBuilder titleBar;

	/**
	 * Cuts Object.toString text between the last '.' and '@'. Example: "a.b.MapActivity@1f" gives
	 * "MapActivity". A toString without '@' makes substring throw.
	 */
	public String getActivityName() {
		String contextString = this.toString();
		return contextString.substring(contextString.lastIndexOf(".") + 1, contextString.indexOf("@"));
	}

	protected void displayBackTitleBar(String title) {
		titleBar.createTitleBarView(this).setIv_arrow(true).setTv_header(title);
		titleBar.setLeftOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseActivity.this.onBackPressed();
			}
		});
	}

	/**
	 * Style 1 only creates the bar. Other styles set the right text from resId and attach onclick
	 * only when it is non-null.
	 */
	protected void displayRtButtonTitleBar(int resId, int style, View.OnClickListener onclick) {
		titleBar.createTitleBarView(this);
		if (style != 1) {
			titleBar.setTv_right(getString(resId));
			if (onclick != null) {
				titleBar.setRightOnclick(onclick);
			}
		}
	}

	/**
	 * Init system tint bar
	 */
	public static void initSystemBar(Activity activity) {

		// The translucent status flag is set only on KitKat or newer, but the tint manager is
		// applied on every version.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(activity, true);
		}

		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.theme_blue);// 通知栏所需颜色
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setTranslucentStatus(Activity activity, boolean on) {
		Window win = activity.getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private long startTime;
	private long endTime;
	private long stayTime;

	@Override
	protected void onStop() {
		super.onStop();
		// Only when no foreground process matches the package does this record a path entry
		// stamped in seconds, upload it and start UserActionService.
		if (!isAppOnForeground()) {
			StatisticsUpload.addPath("", "5", String.valueOf(System.currentTimeMillis() / 1000), "");
			StatisticsUpload.upload();
			// 启动上传服务
			Intent userActionIntent = new Intent(BaseActivity.this, UserActionService.class);
			startService(userActionIntent);
		}

	}

	/**
	 * Returns true only if a running process named after the package has IMPORTANCE_FOREGROUND. A
	 * null process list gives false.
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		boolean result = false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 显示进度条对话框
	 */
	public void showProgressDialog(String title, String msg) {
		// The reused dialog is reconfigured on each call. An empty or null msg falls back to
		// R.string.loading.
		if (progDialog == null) {
			progDialog = new ProgressDialog(this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.setOnCancelListener(mOnCancelListener);
		progDialog.setTitle(title);
		progDialog.setMessage(TextUtils.isEmpty(msg) ? this.getString(R.string.loading) : msg);
		progDialog.show();

		if (tDismiss == null) {
			tDismiss = new Timer();
		}

		// Restores a cancelled (negative) id before advancing it, so each show gets a new positive
		// id.
		if (sProcessingId < 0) {
			sProcessingId = -sProcessingId;
		}
		++sProcessingId;

	}

	private Timer tDismiss;

	/**
	 * 关闭进度条对话框
	 */
	public void dismissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * Flips the shared id to negative whatever processId is given. Subclasses may override this to
	 * react to a cancel.
	 */
	protected void onCancelProgressDialog(long processId) {
		sProcessingId = -sProcessingId;

	}

	@Override
	protected void onDestroy() {
		// Stay time is the end minus the start in seconds. Every activity adds a path entry, but
		// only one named "MapActivity" uploads here.
		super.onDestroy();
		dismissProgressDialog();
		if (tDismiss != null) {
			tDismiss.cancel();
		}
		endTime = System.currentTimeMillis() / 1000;
		stayTime = endTime - startTime;
		String activityName = getActivityName();
		StatisticsUpload.addPath(activityName, "", String.valueOf(startTime), String.valueOf(stayTime));
		// 销毁时上传
		if (activityName.equals("MapActivity")) {
			StatisticsUpload.upload();
		}
	}

	/**
	 * activity返回动画
	 */
	@Override
	public void finish() {
		// Hides the keyboard and plays the right-push animation on every finish, including the
		// back arrow's.
		super.finish();
		hideInputMethod();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * activity开启动画
	 */
	@Override
	public void startActivity(Intent intent) {
		// Activity's two-argument startActivityForResult delegates to the three-argument override
		// below, so those calls also get the left-push animation.
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		super.startActivityForResult(intent, requestCode, options);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/** Only the app's own pages stay in a bridged web view; other links open outside. */
	protected void loadOwnPage(WebView view, String url) {
		// The prefix includes "/", so base + "/page" loads in the view while the bare base URL
		// opens outside. If no app can handle the link, the exception is swallowed and nothing
		// happens.
		if (url.startsWith(ConstConfig.GATEWAY_URL_NEW + "/")) {
			view.loadUrl(url);
		} else {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
			}
		}
	}

	public void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View v = getCurrentFocus();
		// Does nothing when no view has focus, since the window token comes from the focused view.
		if (v != null && imm != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@SuppressLint("ShowToast")
	protected Toast getToast(String str) {
		// Returns a long toast centred on screen, built from the application context. The caller
		// must call show().
		Toast toast = Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}
}
