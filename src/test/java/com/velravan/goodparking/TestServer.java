package com.velravan.goodparking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.config.ConstConfig;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.ParkService;
import com.velravan.goodparking.protocol.response.UserLoginRes;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * The replacement server, started once, with the app's gateways pointed at it; and the wait for a
 * request's answer on the main looper.
 */
public final class TestServer {
	private static StubServer sServer;

	public static synchronized StubServer start() throws IOException {
		if (sServer == null) {
			sServer = new StubServer(0);
			sServer.start();
		}
		ConstConfig.GATEWAY_URL = sServer.getBaseUrl() + "/park.do";
		ConstConfig.GATEWAY_URL_NEW = sServer.getBaseUrl();
		ConstConfig.GATEWAY_URL_2 = sServer.getBaseUrl() + "/gateway.do";
		return sServer;
	}

	/**
	 * Registers the phone with the captcha the server sent, logs in with the password and keeps
	 * the login as the app does, with Hangzhou on the map.
	 */
	public static UserLoginRes login(String phone) throws Exception {
		DataService ds = DataService.instance();
		Answer captcha = new Answer();
		ds.getMobileCaptcha(phone, "1", captcha);
		assertEquals(200, await(captcha));
		Answer register = new Answer();
		ds.userRegister(phone, "secret1", phone, start().sms().lastCode(phone), "", "", "dev-" + phone, "1", register);
		assertEquals(register.msg, 200, await(register));
		Answer login = new Answer();
		ds.userLogin(phone, "1", " ", "secret1", "0", "dev-" + phone, "1", "model", "15", login);
		assertEquals(login.msg, 200, await(login));
		UserLoginRes user = ds.mUserLoginRes;
		AppData.setLogStatus(true);
		AppData.setLoginUserId(user.userId);
		AppData.setLoginKey(user.loginKey);
		AppData.setLoginPhone(phone);
		AppData.setUserAccount(phone);
		AppData.setCurrentCityData("{\"cityCode\":\"330100\",\"cityName\":\"杭州市\"}");
		return user;
	}

	/** Runs the main looper until the answer has arrived, and gives its code; fails after ten seconds. */
	public static int await(Answer answer) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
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
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(2);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void runUntil(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100 && !condition.call(); i++) {
			run(100);
		}
		if (!condition.call()) {
			throw new AssertionError("never: " + what);
		}
	}

	/** What a request's IResult was given. */
	public static class Answer implements DataService.IResult, ParkService.IResult {
		public Integer code;
		public String msg;

		@Override
		public void onResult(int code, String msg) {
			this.code = code;
			this.msg = msg;
		}
	}
}
