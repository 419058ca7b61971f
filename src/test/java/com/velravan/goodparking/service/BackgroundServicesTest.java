/*
 * Checks two background services against the stub server that setUp starts before each test. The
 * advert service downloads an image to a local file and records both the image URL and the file
 * path in AppData. The user action service sends the usage counters held in App to the server. The
 * counter upload completes asynchronously, so that test polls the server and idles the main looper
 * until the count arrives.
 */
package com.velravan.goodparking.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velravan.goodparking.App;
import com.velravan.goodparking.TestServer;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.response.UserLoginRes;
import com.velravan.goodparking.util.DateUtil;
import com.velravan.goodparking.util.IOUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

import stubserver.StubServer;

/** The background services the map screen and BaseActivity start. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@Test
	public void theAdServiceKeepsTheImageFileAndItsUrl() throws Exception {
		String url = server.getBaseUrl() + "/h5/2.3/ad.png";
		// fetchAd calls onHandleIntent directly, so the download runs on the test thread and has
		// finished before the assertions below.
		fetchAd(url);

		assertEquals(url, AppData.getMainAdAddress());
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/h5/2.3/ad.png")) {
			IOUtils.copy(in, served);
		}
		// Compares the saved file byte for byte with the resource the stub server serves for the
		// same path.
		assertArrayEquals(served.toByteArray(), Files.readAllBytes(Paths.get(AppData.getAdAddress())));
	}

	@Test
	public void usageCountersGoToTheServerOnceForDeviceUserAndDay() throws Exception {
		UserLoginRes user = TestServer.login("13800000303");
		AppData.setDeviceID("dev-counters");
		App.payCount = 2;
		App.setupCount = 1;
		// Two separate service instances are started. The server must still hold pay as 2 and
		// setup as 1 for this device, user and day, so the counts are not doubled.
		Robolectric.buildService(UserActionService.class).create().startCommand(0, 1);
		Robolectric.buildService(UserActionService.class).create().startCommand(0, 2);

		String day = DateUtil.formatDate(new Date(), "yyyy-MM-dd");
		long end = System.currentTimeMillis() + 10000;
		// Waits up to ten seconds for the pay counter, which is index 2 in the order listed below,
		// to become nonzero. Idling the main looper lets posted callbacks run.
		while (server.usage().actions("dev-counters", user.userId, day)[2] == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// personalInfo, walletUse, pay, book, msgUse, setup, search
		assertArrayEquals(new long[] { 0, 0, 2, 0, 0, 1, 0 }, server.usage().actions("dev-counters", user.userId, day));
		// Once the upload succeeds, the pay counter in App is back at zero.
		assertEquals(0, App.payCount);
	}

	private static void fetchAd(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertIntentService.class);
		intent.putExtra("imageUrl", url);
		// Handling the intent synchronously bypasses the IntentService worker thread; the
		// controller is used only to create the service.
		Robolectric.buildIntentService(AdvertIntentService.class, intent).create().get().onHandleIntent(intent);
	}
}
