/*
 * Drives the app under Robolectric against a stub server started fresh before each test. It checks
 * what the map does once it opens, how usage records reach the server when the app leaves the
 * front or ends, and how push broadcasts become a red dot, a notification and a detail screen.
 * Every test opens the map through openMap, which waits until the map's marker table has filled,
 * so later checks meet a screen that has finished its first server round trips. Dialogs are looked
 * up by title among every dialog shown so far. The background state is faked by replacing the
 * process list that the activity manager reports.
 */
package com.velravan.goodparking.jobs;

import static com.velravan.goodparking.TestServer.run;
import static com.velravan.goodparking.TestServer.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velravan.goodparking.R;
import com.velravan.goodparking.Screens;
import com.velravan.goodparking.TestServer;
import com.velravan.goodparking.activity.H5UserMessageDetailActivity;
import com.velravan.goodparking.activity.MapActivity;
import com.velravan.goodparking.activity.WebViewActivity;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.offlinemap.OfflineMapActivity;
import com.velravan.goodparking.protocol.response.UserLoginRes;
import com.velravan.goodparking.service.AdvertIntentService;
import com.velravan.goodparking.service.UserActionService;
import com.velravan.goodparking.util.DateUtil;
import com.velravan.goodparking.util.SharedPreferencesUitls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubserver.Seed;
import stubserver.StubServer;
import stubserver.Usage;

/** What the map does by itself at start (A2), the usage statistics (A3) and push (A4). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartupJobsTest {
	/**
	 * Broadcasts, system services and the application's started-activity queue are all reached
	 * through this one application context.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private StubServer server;
	/**
	 * Kept so tests can drive pause, stop and destroy after opening the map; each openMap call
	 * replaces it and map with a new activity.
	 */
	private ActivityController<MapActivity> controller;
	private MapActivity map;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	/** The map as the splash opens it, once it shows the parks around the device. */
	private void openMap() throws Exception {
		controller = Robolectric.buildActivity(MapActivity.class, new Intent(app, MapActivity.class)).setup();
		map = controller.get();
		// The private marker table is read by reflection, so the field name must match
		// MapActivity's. Holding the reference lets the lambda poll the same live map instance.
		final Map<?, ?> markers = ReflectionHelpers.getField(map, "mMarkers");
		runUntil("the parks around the device", () -> !markers.isEmpty());
	}

	/** The last dialog shown with this title ("": none). */
	private static AlertDialog dialog(String title) {
		// The loop does not stop at the first match, so the most recently shown dialog with the
		// title wins; null comes back when nothing matches.
		AlertDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				found = (AlertDialog) d;
			}
		}
		return found;
	}

	/** Home screen, another app in front: our process is no longer in the foreground. */
	private void toBackground() {
		// A single entry for our own package and pid, marked cached, becomes the only running
		// process, so any foreground check that reads this list sees the app as not in front.
		// Activity lifecycle is not touched here.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName(), android.os.Process.myPid(), null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
	}

	@Test
	public void a2TheMapRefreshesItsTitleAndAdAndOffersTheDaysTopicAnUpdateAndOfflineMaps() throws Exception {
		// Scans every seeded parameter for APP_VERSION, the last one with that name winning; if
		// none is seeded, version stays null and the next line throws.
		Seed.Param version = null;
		for (Seed.Param p : server.seed().params) {
			version = "APP_VERSION".equals(p.name) ? p : version;
		}
		String seeded = version.value;
		// The seed is changed in place and restored in finally, so later tests against the same
		// seed see the original value even if the wait below times out.
		version.value = "2|1|/download/app-2.apk|新版本"; // a newer version, not forced
		try {
			openMap();
			// Both must be up: the update offer and the untitled dialog that is later clicked as
			// the topic's picture.
			runUntil("the update offered", () -> dialog("发现新版本") != null && dialog("") != null);
		} finally {
			version.value = seeded;
		}
		TextView title = (TextView) map.findViewById(R.id.tv_title);
		runUntil("the city's title", () -> "杭州市停车".equals(title.getText().toString()));
		Intent ad = TestServer.startedService(AdvertIntentService.class);
		assertTrue(ad.getStringExtra(AdvertIntentService.EXTRA_IMAGE_URL).endsWith("/h5/2.3/ad.png"));
		Screens.save(map, "a2-map");

		// The offline-map hint is looked up only after the update dialog has been dismissed.
		dialog("发现新版本").getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 以后再说
		AlertDialog offline = dialog("温馨提示");
		offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 去看看
		// Gives the click handler time to start the offline-map screen before the started-activity
		// queue is read.
		run(100);
		assertEquals(OfflineMapActivity.class.getName(),
				shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		// Accepting the hint stores "1"; the second opening below shows that the hint is then not
		// offered again.
		assertEquals("1", AppData.getHintOfflinemapDialog());
		shadowOf(dialog("")).getView().performClick(); // the topic's picture
		Intent topic = shadowOf(map).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), topic.getComponent().getClassName());
		assertTrue(topic.getStringExtra("url").endsWith("/h5/2.3/topic.html"));

		// Opening the map again the same day must add no dialog at all, so both the topic and the
		// hint stay away.
		int shown = ShadowDialog.getShownDialogs().size();
		openMap(); // later the same day
		run(1000);
		assertEquals("no topic nor hint again", shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void a3UsageIsUploadedWhenTheAppGoesToTheBackgroundAndOnExit() throws Exception {
		UserLoginRes user = TestServer.login("13900009031");
		// The device id is part of the key the counters are read back under, together with the
		// user id and today's date.
		AppData.setDeviceID("dev-13900009031"); // as the first start keeps it
		openMap();
		map.findViewById(R.id.head).performClick(); // the drawer
		map.findViewById(R.id.ll_usercenter).performClick(); // the personal page
		// The process is marked as background before pause and stop, so the app sees itself out of
		// front while it stops.
		toBackground();
		controller.pause().stop();
		TestServer.settle();
		// containsAll ignores order and extra records, so handles left by earlier visits or tests
		// do not break the wait.
		runUntil("the path uploaded", () -> handles(user.userId).containsAll(java.util.Arrays.asList("10", "5")));
		// Robolectric only records startService calls, so the recorded intent is replayed by hand:
		// create, then one start command with start id 1.
		Robolectric.buildService(UserActionService.class, TestServer.startedService(UserActionService.class))
				.create().startCommand(0, 1);
		TestServer.settle();
		String today = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
		runUntil("the counters uploaded", // personal page opened (once here, maybe in earlier tests of this run too)
				() -> server.usage().actions("dev-13900009031", user.userId, today)[0] >= 1);

		// Destroying the map ends the app; its stay is then expected as a record whose handle is
		// the activity's simple name.
		controller.destroy(); // the app ends
		TestServer.settle();
		runUntil("the map's stay uploaded", () -> handles(user.userId).contains("MapActivity"));
	}

	/**
	 * Handle ids of this user's usage records in the order the stub returns them, duplicates kept;
	 * an unknown user gives an empty list.
	 */
	private List<String> handles(String userId) {
		List<String> handles = new ArrayList<String>();
		for (Usage.Record r : server.usage().records()) {
			if (r.userId.equals(userId)) {
				handles.add(r.handleId);
			}
		}
		return handles;
	}

	/** A broadcast as the push service sends it. */
	private void push(Bundle extras) throws Exception {
		// Setting the package limits delivery to this app's receivers; the 200 ms run lets the
		// receiver and the work it posts finish before assertions.
		app.sendBroadcast(new Intent("com.igexin.sdk.action.goodparking").setPackage(app.getPackageName())
				.putExtras(extras));
		run(200);
	}

	private void pushMessage(String payload) throws Exception {
		Bundle extras = new Bundle();
		// Message broadcasts carry action 10001 and the payload as UTF-8 bytes.
		extras.putInt("action", 10001);
		extras.putByteArray("payload", payload.getBytes("UTF-8"));
		push(extras);
	}

	@Test
	public void a4APushedMessageShowsAsRedDotOrNotificationAndOpensItsDetail() throws Exception {
		UserLoginRes user = TestServer.login("13900009041");
		openMap();
		Bundle cid = new Bundle();
		// The client-id broadcast carries action 10002 and the id as a string.
		cid.putInt("action", 10002);
		cid.putString("clientid", "cid-13900009041");
		push(cid);
		TestServer.settle();
		runUntil("the client id bound", () -> "cid-13900009041".equals(SharedPreferencesUitls.getString(app, "pushcid", "")));
		// The id must reach the server's account as well as local preferences, since the stub
		// addresses pushes by it.
		assertEquals("cid-13900009041", server.accounts().user(user.userId).clientId);

		String messageId = server.messages().send(user.userId, "停车提醒", "您的车辆已入场").messageId;
		// Each recorded push is the client id, one space, then the payload; only the newest one is
		// taken and split at the first space.
		String sent = server.messages().pushes().get(server.messages().pushes().size() - 1);
		assertTrue(sent.startsWith("cid-13900009041 "));
		String payload = sent.substring(sent.indexOf(' ') + 1);
		pushMessage(payload); // the app in front
		// With the app in front, the message appears only as the red dot.
		assertEquals(View.VISIBLE, map.findViewById(R.id.dot_haspush).getVisibility());
		Screens.save(map, "a4-red-dot");

		toBackground();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		pushMessage("1&1"); // a payload cut short is dropped
		// No notification for the shortened payload; the full payload then gives exactly one.
		assertEquals(0, shadowOf(notifications).size());
		pushMessage(payload);
		assertEquals(1, shadowOf(notifications).size());
		Notification n = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("停车提醒", shadowOf(n).getContentTitle());
		// Sending the notification's pending intent starts two activities; the queue hands back
		// the detail screen before the map, and it is empty after both.
		n.contentIntent.send();
		run(200);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the last one first
		assertEquals(H5UserMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(messageId, detail.getStringExtra("messageId"));
		Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), back.getComponent().getClassName());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
