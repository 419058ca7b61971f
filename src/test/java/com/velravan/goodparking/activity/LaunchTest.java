package com.velravan.goodparking.activity;

import static com.velravan.goodparking.TestServer.run;
import static com.velravan.goodparking.TestServer.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.velravan.goodparking.R;
import com.velravan.goodparking.Screens;
import com.velravan.goodparking.TestServer;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.config.KeyValueDb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The launch job from the manifest's launcher, as README's start command runs it: the splash (and the guide
 * on a first start) leads to the map, which shows the seeded parks around the device's position.
 * Each screen reached is written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	private MapActivity mapFrom(SplashActivity splash) throws Exception {
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull("the splash leads on", next);
		assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
		MapActivity map = Robolectric.buildActivity(MapActivity.class, next).setup().get();
		final Map<?, ?> markers = ReflectionHelpers.getField(map, "mMarkers");
		runUntil("the map shows the parks around the device", () -> !markers.isEmpty());
		return map;
	}

	@Test
	public void aFirstStartGoesThroughTheGuideAndASecondThroughTheSplash() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		SplashActivity splash = (SplashActivity) Robolectric
				.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
				.setup().get();
		Screens.save(splash, "1-splash");
		run(3000);
		ViewPager guide = (ViewPager) splash.findViewById(R.id.vp_guide);
		assertNotNull("a first start shows the guide", guide);
		assertFalse("the device has its id", AppData.getDeviceID().isEmpty());
		Screens.save(splash, "2-guide");
		guide.setCurrentItem(2);
		run(500);
		splash.findViewById(R.id.enter_app).performClick();
		MapActivity map = mapFrom(splash);
		Screens.save(map, "3-map");
		map.findViewById(R.id.head).performClick();
		run(500);
		assertTrue("the drawer lists its entries", ((ViewGroup) map.findViewById(R.id.left_drawer)).getChildCount() > 0);
		Screens.save(map, "4-drawer");

		assertEquals("the guide is done", 1, KeyValueDb.getLastInstance().getValueAsInteger("Entry", "GuideFinish", 0));
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		run(3000);
		assertTrue("no guide the second time", again.findViewById(R.id.vp_guide) == null);
		mapFrom(again);
	}
}
