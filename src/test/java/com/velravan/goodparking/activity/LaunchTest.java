/*
 * Drives the launcher activity through three starts against the stub server and checks what each
 * start leaves behind. mapFrom is shared by the first two starts: it follows the intent the splash
 * started into a MapActivity and waits for its parks. The first start also checks the kept system
 * params and gateways, and runs the ad service by hand. The third start is left with back during
 * the ad, and nothing may be started after it.
 */
package com.velravan.goodparking.activity;

import static com.velravan.goodparking.TestServer.run;
import static com.velravan.goodparking.TestServer.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velravan.goodparking.R;
import com.velravan.goodparking.Screens;
import com.velravan.goodparking.TestServer;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.config.KeyValueDb;
import com.velravan.goodparking.config.SystemParamsConfig;
import com.velravan.goodparking.service.AdvertIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

/**
 * The launch job from the manifest's launcher, as README's start command runs it: the splash (and the guide
 * on a first start) leads to the map, which shows the seeded parks around the device's position and
 * fetches the splash ad that the next start shows with its countdown. Each screen reached is written
 * to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		// Run before each test so the gateways point at the stub server even if an earlier test
		// changed them.
		TestServer.start();
	}

	private MapActivity mapFrom(SplashActivity splash) throws Exception {
		// getNextStartedActivity removes the intent it returns, which is why the test can check
		// afterwards that no second map was started.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull("the splash leads on", next);
		assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
		MapActivity map = Robolectric.buildActivity(MapActivity.class, next).setup().get();
		// mMarkers is read once by reflection and then polled, so the map must fill that same map
		// object as the parks arrive.
		final Map<?, ?> markers = ReflectionHelpers.getField(map, "mMarkers");
		runUntil("the map shows the parks around the device", () -> !markers.isEmpty());
		return map;
	}

	@Test
	public void aFirstStartGoesThroughTheGuideAndASecondThroughTheSplash() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent is resolved from the manifest instead of naming SplashActivity, so the
		// cast below also checks that the launcher is the splash.
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		SplashActivity splash = (SplashActivity) Robolectric
				.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		Screens.save(splash, "1-splash");
		// Three seconds of looper time let a first start get the device id and show the guide.
		run(3000);
		ViewPager guide = (ViewPager) splash.findViewById(R.id.vp_guide);
		assertNotNull("a first start shows the guide", guide);
		assertFalse("the device has its id", AppData.getDeviceID().isEmpty());
		Screens.save(splash, "2-guide");
		// enter_app is clicked on page 2; run(500) lets the pager settle there first.
		guide.setCurrentItem(2);
		run(500);
		splash.findViewById(R.id.enter_app).performClick();
		run(1000); // the splash's poll would open the map once more
		MapActivity map = mapFrom(splash);
		assertNull("the map opens once", shadowOf(splash).getNextStartedActivity());
		Screens.save(map, "3-map");
		// AD_SHOW_TIME of "3" sets the countdown checked later: it shows 03 and reads 02 one
		// second on.
		assertEquals("the system params are kept", "3", SystemParamsConfig.getSystemParams("AD_SHOW_TIME"));
		assertEquals("the gateways found", TestServer.start().getBaseUrl() + "/park.do", AppData.getGateWayUrl());
		assertEquals(TestServer.start().getBaseUrl(), AppData.getGateWayUrl2());
		Intent ad = TestServer.startedService(AdvertIntentService.class);
		assertNotNull("the map fetches the splash ad", ad);
		// Robolectric does not run started services, so the intent service handles the intent by
		// hand. After it, the ad file that AppData names exists for the next start.
		Robolectric.buildIntentService(AdvertIntentService.class, ad).create().handleIntent();
		assertTrue(new File(AppData.getAdAddress()).exists());
		map.findViewById(R.id.head).performClick();
		run(500);
		assertTrue("the drawer lists its entries", ((ViewGroup) map.findViewById(R.id.left_drawer)).getChildCount() > 0);
		Screens.save(map, "4-drawer");

		// GuideFinish set to 1 is the stored flag the second start is checked against: it shows no
		// guide.
		assertEquals("the guide is done", 1, KeyValueDb.getLastInstance().getValueAsInteger("Entry", "GuideFinish", 0));
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		final TextView countdown = (TextView) again.findViewById(R.id.tv_countime);
		runUntil("the ad counts down", () -> countdown.getVisibility() == View.VISIBLE);
		assertEquals("03 跳过", countdown.getText().toString());
		run(1000);
		assertEquals("02 跳过", countdown.getText().toString());
		Screens.save(again, "5-ad");
		// Clicking the countdown skips the rest of the ad and opens the map at once.
		again.findViewById(R.id.rl_countime).performClick();
		assertTrue("no guide the second time", again.findViewById(R.id.vp_guide) == null);
		mapFrom(again);

		// A third start is backed out of and destroyed during the countdown. run(5000) passes more
		// than the three seconds the ad lasts, and no activity may have been started.
		ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
		final View counting = left.get().findViewById(R.id.tv_countime);
		runUntil("the ad counts down", () -> counting.getVisibility() == View.VISIBLE);
		left.get().onBackPressed();
		left.pause().stop().destroy();
		run(5000);
		assertNull("back during the ad leaves the app", shadowOf(left.get()).getNextStartedActivity());
	}
}
