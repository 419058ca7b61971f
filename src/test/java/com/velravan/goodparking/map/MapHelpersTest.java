/*
 * Checks the map helpers under Robolectric. A single locate reads its coordinates from a system
 * property, reaches the registered OnMapGetListener and is kept as MapAssistant.mCurrentLocation.
 * Marker icon names map to drawable descriptors. MapFenceUtil keeps one geofence receiver until it
 * is destroyed. Tests that locate idle the main looper so the posted callbacks run before the
 * assertions.
 */
package com.velravan.goodparking.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.velravan.goodparking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The map screens' position and marker icons. */
@RunWith(RobolectricTestRunner.class)
public class MapHelpersTest {

	@Test
	public void aFixReachesTheListenerAndBecomesTheCurrentLocation() {
		// The property gives the position as "latitude,longitude". It is cleared in finally so
		// later tests in the same JVM don't see it.
		System.setProperty("goodparking.location", "30.1,120.2");
		// A one-element array lets the anonymous listener hand the entity out, since captured
		// locals must be effectively final.
		final PositionEntity[] got = new PositionEntity[1];
		LocationWapper wapper = LocationWapper.getInstance(RuntimeEnvironment.getApplication());
		wapper.setOnLocationGetListener(new OnMapGetListener() {
			@Override
			public void onLocationGet(PositionEntity entity) {
				got[0] = entity;
			}

			@Override
			public void onRegecodeGet(PositionEntity entity) {
			}
		});
		try {
			wapper.startSingleLocate();
			// The result is delivered through the main looper, so idling it runs the callback now
			// and got[0] is set before the assertions.
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.clearProperty("goodparking.location");
			// This runs even when locating throws, so the shared instance from getInstance is
			// always shut down before the next test.
			wapper.onDestroy();
		}
		assertEquals(30.1, got[0].latitue, 1e-9);
		assertEquals(120.2, got[0].longitude, 1e-9);
		assertEquals("杭州市", got[0].city);
		// mCurrentLocation is static, so after one locate the listener's entity and this shared
		// field must agree.
		assertEquals(30.1, MapAssistant.mCurrentLocation.getLatitude(), 1e-9);
		assertEquals("杭州市", MapAssistant.mCurrentLocation.getCity());
	}

	@Test
	public void markerIconsTellFreeFromBusyAndTheChosenPark() {
		MarkerIconUtil icons = new MarkerIconUtil(RuntimeEnvironment.getApplication());
		// The L or M prefix picks the size and green or red picks the drawable. The third argument
		// true picks the _click variant. The "M_sub_" name resolves to the same drawable as the
		// plain M lot.
		assertIcon(R.drawable.ic_park_point_green_l, icons.getMarkerIconFor2("L_ic_park_point_green", 1, false, -1, false));
		assertIcon(R.drawable.ic_park_point_red_l, icons.getMarkerIconFor2("L_ic_park_point_red", 1, false, -1, false));
		assertIcon(R.drawable.ic_park_point_red_l_click, icons.getMarkerIconFor2("L_ic_park_point_red", 1, true, -1, false));
		assertIcon(R.drawable.ic_park_lot_green_m, icons.getMarkerIconFor2("M_sub_ic_park_lot_green", 1, false, -1, false));
		assertIcon(R.drawable.ic_park_lot_red_m_click, icons.getMarkerIconFor2("M_ic_park_lot_red", 1, true, -1, false));
		// With the third argument false, the values 500 and true in the last two slots still give
		// the plain large red lot icon.
		assertIcon(R.drawable.ic_park_lot_red_l, icons.getMarkerIconFor2("L_ic_park_lot_red", 1, false, 500, true));
	}

	@Test
	public void fenceUtilLocatesWithAGivenClientAndHoldsOneReceiverUntilDestroyed() {
		Application app = RuntimeEnvironment.getApplication();
		AMapLocationClient client = new AMapLocationClient(app);
		// The client is passed in, so the test can attach its own listener to the same client the
		// util starts.
		MapFenceUtil fences = new MapFenceUtil(app, client);
		fences.startLocateMulti();
		final AMapLocation[] fix = new AMapLocation[1];
		// A listener set after startLocateMulti still gets the first result, because nothing is
		// delivered until the looper is idled below.
		client.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				fix[0] = location;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		fences.fence("1001", fix[0]);
		// A repeated fence call for the same park code must not register a second receiver, so the
		// count below stays at 1.
		fences.fence("1001", fix[0]);
		Intent alert = new Intent(MapFenceUtil.GEOFENCE_BROADCAST_ACTION);
		assertEquals(1, shadowOf(app).getReceiversForIntent(alert).size());
		fences.onDestroy();
		assertEquals(0, shadowOf(app).getReceiversForIntent(alert).size());
	}

	/**
	 * Compares by equals, so two descriptors built from the same resource must compare equal.
	 */
	private static void assertIcon(int drawable, BitmapDescriptor icon) {
		assertEquals(BitmapDescriptorFactory.fromResource(drawable), icon);
	}
}
