package com.velravan.goodparking;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velravan.goodparking.config.ConstConfig;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.ParkService;

import java.io.IOException;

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
