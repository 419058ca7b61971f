/*
 * Checks that paths queued with StatisticsUpload.addPath reach the stub server under the logged-in
 * user, in the order they were added. A record is either a screen, with its name and stay seconds,
 * or a click, with a handle id. A failed upload must keep its queued records so that the next
 * upload sends them as well. awaitRecords polls the server's records for one user, idling the main
 * looper between reads.
 */
package com.velravan.goodparking.statistics;

import static com.velravan.goodparking.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velravan.goodparking.TestServer;
import com.velravan.goodparking.TestServer.Answer;
import com.velravan.goodparking.config.ConstConfig;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.response.UserLoginRes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import stubserver.Usage;

/** The usage path the screens record reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsUploadTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@Test
	public void screensAndClicksReachTheServerForTheUser() throws Exception {
		UserLoginRes user = TestServer.login("13800000301");
		// as BaseActivity.onDestroy and MapActivity's marker click record them
		StatisticsUpload.addPath("ParkRecordListActivity", "", "1700000000", "42");
		StatisticsUpload.addPath("", "13", "1700000010", "");
		StatisticsUpload.upload();

		// Expects the screen record first, carrying its stay seconds, and the click record second.
		List<Usage.Record> got = awaitRecords(user.userId, 2);
		assertEquals("ParkRecordListActivity", got.get(0).handleId);
		assertEquals("42", got.get(0).staySec);
		assertEquals("13", got.get(1).handleId);
	}

	@Test
	public void whatAFailedUploadHeldIsSentByTheNext() throws Exception {
		UserLoginRes user = TestServer.login("13800000302");
		StatisticsUpload.addPath("SettingActivity", "", "1700000100", "7");
		String gateway = ConstConfig.GATEWAY_URL_2;
		// Binding port 0 picks a free port. Closing the socket at once leaves a port with no
		// listener, so the upload cannot connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			ConstConfig.GATEWAY_URL_2 = "http://127.0.0.1:" + closed.getLocalPort() + "/gateway.do";
		}
		try {
			StatisticsUpload.upload();
			// requests run in order: once this one has failed, so has the upload
			Answer after = new Answer();
			DataService.instance().getCityList(after);
			// The city list request is queued after the upload. Its non-200 result therefore means
			// the upload attempt has already run and failed.
			assertNotEquals(200, await(after));
		} finally {
			// Restores the gateway even when an assertion fails, so later requests reach the stub
			// server again.
			ConstConfig.GATEWAY_URL_2 = gateway;
		}
		StatisticsUpload.addPath("", "10", "1700000200", "");
		StatisticsUpload.upload();

		List<Usage.Record> got = awaitRecords(user.userId, 2);
		assertEquals("SettingActivity", got.get(0).handleId);
		assertEquals("10", got.get(1).handleId);
	}

	/** The user's records, once count of them have come (or ten seconds have passed). */
	private List<Usage.Record> awaitRecords(String userId, int count) throws InterruptedException {
		List<Usage.Record> mine = new ArrayList<Usage.Record>();
		for (long end = System.currentTimeMillis() + 10000; mine.size() < count && System.currentTimeMillis() < end;) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
			// The list is rebuilt on every pass, so it holds only the latest snapshot and never
			// repeats records from earlier reads.
			mine.clear();
			for (Usage.Record r : server.usage().records()) {
				if (r.userId.equals(userId)) {
					mine.add(r);
				}
			}
		}
		// On timeout this can return fewer than count records, and the callers' indexed assertions
		// then fail.
		return mine;
	}
}
