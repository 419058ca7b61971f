/*
 * Starts one stub server for the whole JVM, points the app's gateway constants at it, and drives
 * the app's asynchronous requests to an end by pumping Robolectric's main looper. Each test's
 * setUp must call start first, because it rewrites the gateway URLs that an earlier test may have
 * changed. login and then bindPlates build on it and keep the session in AppData; that order is
 * needed because binding reads the user id and key that login stores. await, run, runUntil and
 * settle all sleep briefly and idle the main looper, so that answers posted from worker threads
 * reach Answer objects and screens.
 */
package com.velravan.goodparking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.config.ConstConfig;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.ParkService;
import com.velravan.goodparking.protocol.data.PlateNo;
import com.velravan.goodparking.protocol.response.UserLoginRes;
import com.velravan.goodparking.util.StringUtils;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The replacement server, started once, with the app's gateways pointed at it; and the wait for a
 * request's answer on the main looper.
 */
public final class TestServer {
	/**
	 * Shared by every test in the JVM; it is created lazily under the class lock in start and is
	 * never stopped or replaced.
	 */
	private static StubServer sServer;

	public static synchronized StubServer start() throws IOException {
		// Only the first call creates and starts the server. Later calls reuse it but still
		// rewrite the gateway URLs below, which is how a test that pointed GATEWAY_URL_2 elsewhere
		// gets it back.
		if (sServer == null) {
			sServer = new StubServer(0);
			sServer.start();
		}
		// All three gateways come from one base URL: the first with /park.do, the new one bare,
		// the second with /gateway.do.
		ConstConfig.GATEWAY_URL = sServer.getBaseUrl() + "/park.do";
		ConstConfig.GATEWAY_URL_NEW = sServer.getBaseUrl();
		ConstConfig.GATEWAY_URL_2 = sServer.getBaseUrl() + "/gateway.do";
		// the fast-click guard keeps the last click of an earlier test, whose clock ran on from the same start
		ReflectionHelpers.setStaticField(StringUtils.class, "lastClickTime", -1000000L);
		return sServer;
	}

	/**
	 * Registers the phone with the captcha the server sent, logs in with the password and keeps
	 * the login as the app does, with Hangzhou on the map.
	 */
	public static UserLoginRes login(String phone) throws Exception {
		// Each request waits for its Answer before the next one goes out. Registration needs the
		// code the server recorded for the captcha request, and the login needs the registered
		// password.
		DataService ds = DataService.instance();
		Answer captcha = new Answer();
		ds.getMobileCaptcha(phone, "1", captcha);
		assertEquals(200, await(captcha));
		Answer register = new Answer();
		// start() returns the same running server here, so its sms record holds the code that the
		// captcha request above just produced.
		ds.userRegister(phone, "secret1", phone, start().sms().lastCode(phone), "", "", "dev-" + phone, "1", register);
		assertEquals(register.msg, 200, await(register));
		Answer login = new Answer();
		ds.userLogin(phone, "1", " ", "secret1", "0", "dev-" + phone, "1", "model", "15", login);
		assertEquals(login.msg, 200, await(login));
		// mUserLoginRes is read off the DataService singleton, so it holds this login's result
		// only because await returned for this login's answer.
		UserLoginRes user = ds.mUserLoginRes;
		AppData.setLoginStatus(true);
		AppData.setLoginUserId(user.userId);
		AppData.setLoginKey(user.loginKey);
		AppData.setLoginPhone(phone);
		AppData.setUserAccount(phone);
		AppData.setCurrentCityData("{\"cityCode\":\"330100\",\"cityName\":\"杭州市\"}");
		return user;
	}

	/** Binds the plates to the logged-in user, the first as the default, and keeps them as the login does. */
	public static void bindPlates(String... plates) throws Exception {
		// Needs at least one plate, since plates[0] is read at the end. Plates are bound one
		// request at a time; index 0 gets isDefault 1 and the rest 0, so bindPlates("A", "B")
		// makes A the default.
		DataService ds = DataService.instance();
		for (int i = 0; i < plates.length; i++) {
			PlateNo plate = new PlateNo(plates[i]);
			plate.isDefault = i == 0 ? 1 : 0;
			Answer bind = new Answer();
			ds.userBindPlateNoList3(AppData.getLoginUserId(), AppData.getLoginKey(), 1, plate, bind);
			assertEquals(bind.msg, 200, await(bind));
		}
		// The list is fetched back after binding so that AppData keeps the server's own list, as
		// DataService stored it in mGetPlateNoRes.
		Answer list = new Answer();
		ds.getBindPlateNoList(AppData.getLoginUserId(), AppData.getLoginKey(), list);
		assertEquals(list.msg, 200, await(list));
		AppData.setBindPlateNoList(ds.mGetPlateNoRes);
		AppData.setBindPlateNoDefault(plates[0]);
	}

	/** Runs the main looper until the answer has arrived, and gives its code; fails after ten seconds. */
	public static int await(Answer answer) throws InterruptedException {
		// The deadline uses real time, because idle() runs only tasks already due and does not
		// move the looper clock forward. The 5 ms sleep gives the worker thread time to post its
		// result.
		long end = System.currentTimeMillis() + 10000;
		// code stays null until onResult runs, so any result, an error code included, ends the
		// wait.
		while (answer.code == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no answer");
			}
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return answer.code;
	}

	/** Runs the main looper (and its clock) for the given time, letting the workers answer in between. */
	public static void run(long millis) throws InterruptedException {
		// Steps of 100 ms, so the clock moves by millis rounded up to a multiple of 100: run(250)
		// takes steps at t 0, 100 and 200, 300 ms in all. The 2 ms real sleep in each step lets
		// workers post between idles.
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(2);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/**
	 * Lets the requests on their way answer in this test (DataService sends one at a time, in order),
	 * so that none lands in the next test's screens.
	 */
	public static void settle() throws InterruptedException {
		// DataService sends in order, so once this extra request has answered, every earlier one
		// has answered too. run(200) then lets the screens handle what those answers posted.
		Answer last = new Answer();
		DataService.instance().getCityList(last);
		await(last);
		run(200);
	}

	/**
	 * Runs the main looper until the condition holds; fails once ten seconds have passed both on
	 * its clock and in real time (a slow machine's server still gets its ten seconds).
	 */
	public static void runUntil(String what, Callable<Boolean> condition) throws Exception {
		// The deadline is in real time; the step count below supplies the looper-clock side.
		long end = System.currentTimeMillis() + 10000;
		// The loop goes on while fewer than 100 steps (10 s of looper clock at 100 ms each) have
		// run, or real time is before the deadline. It stops at once when the condition holds, so
		// it gives up only when both limits have passed.
		for (int i = 0; (i < 100 || System.currentTimeMillis() < end) && !condition.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Checked once more because the last idle step may have made the condition true.
		if (!condition.call()) {
			throw new AssertionError("never: " + what);
		}
	}

	/** The next service of this class the app started (those of other classes before it are passed by), or null. */
	public static Intent startedService(Class<? extends Service> service) {
		// getNextStartedService removes each intent from the shadow's queue, so intents of other
		// classes passed over here are gone for later calls too.
		Intent started;
		do {
			started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (started != null && !service.getName().equals(started.getComponent().getClassName()));
		return started;
	}

	/**
	 * Pulls the list down past its start (a refresh) or, with fromEnd, up past its end (the next
	 * page), as a finger would, after scrolling it to that end; then lets the answer arrive.
	 */
	public static void pull(PullToRefreshBase<?> list, boolean fromEnd) throws InterruptedException {
		// The inner view is first brought to the end being pulled, so the gesture below counts as
		// a pull past that end. An AbsListView is moved by selection; any other view is moved by a
		// scroll far larger than its content.
		View inner = list.getRefreshableView();
		if (inner instanceof AbsListView) {
			((AbsListView) inner).setSelection(fromEnd ? ((AbsListView) inner).getCount() - 1 : 0);
		} else {
			inner.scrollBy(0, fromEnd ? 100000 : -100000);
		}
		run(100);
		long t = SystemClock.uptimeMillis();
		// A pull down drags from y 20 to 300, a pull up from 300 to 20: 280 px of travel in two
		// moves, at x 50.
		float from = fromEnd ? 300 : 20, to = fromEnd ? 20 : 300;
		// All four events share the down time t and are spaced 50 ms apart, so they read as one
		// continuous drag.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, (from + to) / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, to, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, to, 0));
		// 500 ms lets the refresh or next-page request go out and its answer be shown.
		run(500);
	}

	/** What a request's IResult was given. */
	public static class Answer implements DataService.IResult, ParkService.IResult {
		/**
		 * Boxed so that null can mean "no answer yet"; await polls it on the test thread while
		 * onResult fills it in.
		 */
		public Integer code;
		public String msg;

		@Override
		public void onResult(int code, String msg) {
			this.code = code;
			this.msg = msg;
		}
	}
}
