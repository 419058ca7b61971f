/*
 * Drives the map screen under Robolectric the way the splash opens it, by touching the real
 * MapView and clicking its buttons. It then reads back the private marker map, toasts, started
 * intents and the camera. openMap must run first in each test, because the helpers read the
 * controller and map fields it sets. Several tests change a seeded park on the server to reach an
 * edge case and then put the value back. Screens the map starts are caught as intents on its
 * shadow and built as separate activities when a test continues in them.
 */
package com.velravan.goodparking.jobs;

import static com.velravan.goodparking.TestServer.run;
import static com.velravan.goodparking.TestServer.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velravan.goodparking.R;
import com.velravan.goodparking.Screens;
import com.velravan.goodparking.TTSController;
import com.velravan.goodparking.TestServer;
import com.velravan.goodparking.activity.H5ParkingInfoActivity;
import com.velravan.goodparking.activity.LoginActivity;
import com.velravan.goodparking.activity.MapActivity;
import com.velravan.goodparking.activity.SearchPoiActivity;
import com.velravan.goodparking.activity.SimpleNaviActivity;
import com.velravan.goodparking.activity.SubsActivity;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.MarkerEntity;
import com.velravan.goodparking.service.UserActionService;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import stubserver.Seed;

/** The map jobs (B5–B11) from the map the splash opens, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapJobsTest {
	/**
	 * Kept so a test can deliver a new intent to the same map instance, as the bookable list test
	 * does.
	 */
	private ActivityController<MapActivity> controller;
	private MapActivity map;

	@Before
	public void setUp() throws Exception {
		// The returned server is not kept; tests that change seed data call TestServer.start again
		// to reach it.
		TestServer.start();
	}

	/** The map as the splash opens it, once it shows the parks around the device. */
	private void openMap() throws Exception {
		// The explicit intent mirrors the splash's launch; waiting for markers means the first
		// answer about nearby parks has arrived.
		controller = Robolectric.buildActivity(MapActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)).setup();
		map = controller.get();
		runUntil("the parks around the device", () -> !markers().isEmpty());
	}

	private Map<String, Marker> markers() {
		// Reads MapActivity's private mMarkers map, which holds the markers the map currently
		// keeps, clusters included.
		return ReflectionHelpers.getField(map, "mMarkers");
	}

	private Marker marker(String parkId) {
		for (Marker m : markers().values()) {
			// Each marker's object is its MarkerEntity; the method returns null when no marker of
			// that park is on the map.
			if (parkId.equals(((MarkerEntity) m.getObject()).parkId)) {
				return m;
			}
		}
		return null;
	}

	/** The user's finger on the map: a press and release at the marker's point. */
	private void tap(Marker marker) throws Exception {
		MapView view = (MapView) map.findViewById(R.id.map);
		// The marker's LatLng goes through the map's projection to screen pixels, and the touch
		// lands 10 pixels above that point.
		Point p = view.getMap().getProjection().toScreenLocation(marker.getPosition());
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same spot 50 ms apart make a tap; run(300) then lets the map
		// handle it.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 10, 0));
		run(300);
	}

	/** Pinch or drag: the camera moves to the point and zoom. */
	private void moveTo(double lat, double lon, float zoom) throws Exception {
		AMap amap = ((MapView) map.findViewById(R.id.map)).getMap();
		// moveCamera jumps without animation; run(500) lets the app react to the camera change,
		// for example by asking for the parks of the new view.
		amap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), zoom));
		run(500);
	}

	private String text(int id) {
		return ((TextView) map.findViewById(id)).getText().toString();
	}

	private boolean visible(String parkId) {
		// Reads the Marker's private visible field, which the park-type buttons change.
		return ReflectionHelpers.getField(marker(parkId), "visible");
	}

	private CameraPosition camera() {
		return ((MapView) map.findViewById(R.id.map)).getMap().getCameraPosition();
	}

	/** The card of the park whose marker the user tapped. */
	private void openCard(String parkId) throws Exception {
		tap(marker(parkId));
		// Waits for the card layout to become visible; a tapped cluster leaves it hidden.
		runUntil("the park's card", () -> map.findViewById(R.id.ll_subspark_marker).getVisibility() == View.VISIBLE);
	}

	private Intent next(Class<?> screen) {
		// Consumes the next started intent, so consecutive calls check screens in the order they
		// were started; the assertions fail if nothing was started or the intent targets another
		// class.
		Intent next = shadowOf(map).getNextStartedActivity();
		assertNotNull(screen.getSimpleName() + " opens", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void b5TheMapShowsTheParksOfItsRegionByTypeWithTheCentresAddressAndVoice() throws Exception {
		AppData.setTTsState("0"); // the settings' voice switch is on
		openMap();
		// The centre's address text here is the device's latitude and longitude, written to five
		// decimals.
		runUntil("the address of the centre", () -> text(R.id.tv_location_addr).equals("北纬30.27630东经120.16455"));
		TextToSpeech tts = ReflectionHelpers.getField(TTSController.getInstance(map), "mTts");
		// The TTS engine's init is fired by hand; on success the app speaks the count of nearby
		// parks and of bookable ones, one each here.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("您当前位置周边停车场1个，可预约停车场1个", shadowOf(tts).getLastSpokenText());

		moveTo(30.273, 120.1658, 14);
		// At zoom 14 the view around this point holds three parks.
		runUntil("the three parks of the region", () -> markers().size() == 3);
		// The park-type button toggles: the first click keeps off-street parks 1001 and 1003, the
		// second switches to on-street park 1002, and iv_parktype_all shows all three again.
		map.findViewById(R.id.iv_parklot).performClick();
		assertTrue("off-street only", visible("1001") && visible("1003") && !visible("1002"));
		map.findViewById(R.id.iv_parklot).performClick();
		assertTrue("on-street only", !visible("1001") && visible("1002"));
		Screens.save(map, "b5-on-street");
		map.findViewById(R.id.iv_parktype_all).performClick();
		assertTrue("all again", visible("1001") && visible("1002") && visible("1003"));

		map.findViewById(R.id.ib_mylocat).performClick();
		// My-location recentres exactly on the device position, so the exact double comparison
		// holds.
		runUntil("back at the device", () -> camera().target.latitude == 30.2763 && camera().target.longitude == 120.16455);
	}

	@Test
	public void b6ATappedParkShowsItsCardAndAClusterZoomsIn() throws Exception {
		openMap();
		openCard("1001");
		Screens.save(map, "b6-card");
		assertEquals("武林广场地下停车场", text(R.id.tv_subspark_parkname));
		assertEquals("总泊位：", text(R.id.tv_berth_idle));
		assertEquals("320", text(R.id.tv_berth_idle_count));
		assertEquals("12", text(R.id.tv_subs_count));
		assertEquals("较忙", text(R.id.tv_busy_desc));

		Seed.Park park = TestServer.start().parking().parks().park("1001");
		String remain = park.remainBookableNum;
		// The card is closed and reopened after the change so that the booking button meets the
		// new value and shows the no-berths toast.
		park.remainBookableNum = "0"; // all its bookable berths are taken
		try {
			map.findViewById(R.id.ib_subspark_marker_close).performClick();
			openCard("1001");
			map.findViewById(R.id.ll_subs_park_bookable_button).performClick();
			assertEquals("暂无可预约泊位", ShadowToast.getTextOfLatestToast());
		} finally {
			// Restored even when an assertion fails, so later steps see the seeded value.
			park.remainBookableNum = remain;
		}

		moveTo(30.30, 120.20, 11);
		// At zoom 11, nearby parks merge into one marker whose MarkerEntity has a parkCount above
		// 1.
		runUntil("a cluster of parks", () -> cluster() != null);
		Screens.save(map, "b6-clusters");
		Marker cluster = cluster();
		// The entity is read before the tap because its extendCenterLatitude is where the camera
		// should end up.
		MarkerEntity entity = (MarkerEntity) cluster.getObject();
		tap(cluster);
		// Tapping a cluster zooms to DEFAULF_ZOOM_LEVEL on that centre and opens no card.
		runUntil("zoomed in on the cluster", () -> camera().zoom == MapActivity.DEFAULF_ZOOM_LEVEL
				&& camera().target.latitude == entity.extendCenterLatitude);
		assertEquals(View.GONE, map.findViewById(R.id.ll_subspark_marker).getVisibility());
		// the app asks for the parks of the new view: one of the cluster's parks shows on it
		MapView view = (MapView) map.findViewById(R.id.map);
		// At least one of parks 1001, 1002 and 1003 must have a visible marker inside the
		// zoomed-in view's bounds.
		runUntil("a park of the cluster on the zoomed-in map", () -> {
			for (String parkId : new String[] { "1001", "1002", "1003" }) {
				if (marker(parkId) != null && visible(parkId)
						&& view.getMap().getProjection().getVisibleRegion().latLngBounds.contains(marker(parkId).getPosition())) {
					return true;
				}
			}
			return false;
		});
		Screens.save(map, "b6-cluster-zoomed");
	}

	private Marker cluster() {
		// Returns any marker standing for more than one park, or null while the map shows single
		// parks only.
		for (Marker m : markers().values()) {
			if (((MarkerEntity) m.getObject()).parkCount > 1) {
				return m;
			}
		}
		return null;
	}

	@Test
	public void b7TheBookableListRefreshesAndARowShowsItsParkOrBooks() throws Exception {
		openMap();
		// the list opens for a map intent marked "isSubPark" (meant for a push; nothing in the app sends one yet)
		controller.newIntent(new Intent(map, MapActivity.class).putExtra("isSubPark", "isSubPark"));
		PullToRefreshListView sheet = (PullToRefreshListView) map.findViewById(R.id.lv_subs_park);
		ListView list = sheet.getRefreshableView();
		// Two bookable parks, with 1001 first as the nearest to the device.
		runUntil("the bookable parks, nearest first", () -> list.getChildCount() == 2);
		assertEquals("可预约停车场(2)", text(R.id.tv_subspark_title_text));
		assertEquals("武林广场地下停车场", ((TextView) list.getChildAt(0).findViewById(R.id.tv_park_name)).getText());
		Screens.save(map, "b7-bookable");

		Seed.Park park = TestServer.start().parking().parks().park("1003");
		String remain = park.remainBookableNum;
		// Lowering park 1003's bookable count on the seed means a refresh with pull(sheet, false)
		// must show 29 in the second row.
		park.remainBookableNum = "29"; // somebody booked one meanwhile
		try {
			TestServer.pull(sheet, false);
			runUntil("the list anew", () -> list.getChildCount() == 2 && "29".equals(
					((TextView) list.getChildAt(1).findViewById(R.id.tv_idle_count)).getText().toString()));
		} finally {
			park.remainBookableNum = remain;
		}
		// Pulling with true asks for the next page, and the count stays at 2.
		TestServer.pull(sheet, true); // one page only: no more to load
		assertEquals(2, list.getAdapter().getCount());

		list.getChildAt(0).findViewById(R.id.btn_subspark).performClick();
		next(LoginActivity.class); // booking needs a login
		// The row's info area centres the map on park 1003 at latitude 30.2836 and opens its card.
		list.getChildAt(1).findViewById(R.id.ll_show_info).performClick();
		runUntil("the map on the park, its card open",
				() -> "西湖文化广场停车场".equals(text(R.id.tv_subspark_parkname)) && camera().target.latitude == 30.2836);
	}

	@Test
	public void b8NavigationStartsFromTheDevicesPosition() throws Exception {
		openMap();
		openCard("1001");
		map.findViewById(R.id.ll_subs_park_navigation_button).performClick();
		// getBooleanExtra defaults to true here, so false means the intent explicitly sets
		// EXTRA_IS_EMULATOR to false.
		assertFalse(next(SimpleNaviActivity.class).getBooleanExtra(SimpleNaviActivity.EXTRA_IS_EMULATOR, true));

		System.setProperty("goodparking.location", ""); // the device can't locate itself
		try {
			// The map is rebuilt after the property is set, so this instance starts without a
			// device location.
			controller = Robolectric.buildActivity(MapActivity.class).setup();
			map = controller.get();
			// Panning brings park 1001 into view, since this map cannot centre itself on the
			// device.
			moveTo(30.2763, 120.16455, MapActivity.DEFAULF_ZOOM_LEVEL); // the user pans there
			runUntil("the park", () -> marker("1001") != null);
			openCard("1001");
			map.findViewById(R.id.ll_subs_park_navigation_button).performClick();
			assertEquals("定位失败，无法启用导航", ShadowToast.getTextOfLatestToast());
			// The navigation button only toasts and starts no screen.
			assertNull(shadowOf(map).getNextStartedActivity());
		} finally {
			// Cleared in finally, so a failure leaves no location override behind.
			System.clearProperty("goodparking.location");
		}
	}

	@Test
	public void b9ASearchedParkPansTheMap() throws Exception {
		openMap();
		map.findViewById(R.id.search_bar).performClick();
		// The intent the search bar started is replayed into a real SearchPoiActivity.
		SearchPoiActivity search = Robolectric.buildActivity(SearchPoiActivity.class, next(SearchPoiActivity.class))
				.setup().get();
		// An empty query only shows a toast.
		search.findViewById(R.id.tv_search).performClick();
		assertEquals("请输入停车场名称或地址", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.edtPointOfInterest)).setText("西湖");
		search.findViewById(R.id.tv_search).performClick();
		ListView results = (ListView) search.findViewById(R.id.lstSearchResultView);
		runUntil("the park found", () -> results.getChildCount() == 1);
		Screens.save(search, "b9-search");
		assertEquals("西湖文化广场停车场", ((TextView) results.getChildAt(0).findViewById(R.id.tv_poi)).getText());
		// Picking the result finishes the search screen, and the map then centres on park 1003.
		results.performItemClick(results.getChildAt(0), 0, 0);
		assertTrue(search.isFinishing());
		runUntil("the map on the park", () -> camera().target.latitude == 30.2836 && marker("1003") != null);
	}

	@Test
	public void b10BackTwiceLeavesTheAppAndKeepsThePosition() throws Exception {
		openMap();
		// The first back press only warns with a toast; the second one finishes the map.
		map.onBackPressed();
		assertEquals("再次点击返回键退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(map.isFinishing());
		map.onBackPressed();
		assertTrue(map.isFinishing());
		// On leaving, the device position is stored as "latitude,longitude".
		assertEquals("30.2763,120.16455", AppData.getLastLocation());
		// Leaving also starts UserActionService.
		assertNotNull("the counters go up", TestServer.startedService(UserActionService.class));
	}

	@Test
	public void b11TheParkPageShowsTheDetailAndOpensTheBooking() throws Exception {
		openMap();
		openCard("1001");
		map.findViewById(R.id.ll_subs_park_info_button).performClick();
		H5ParkingInfoActivity page = Robolectric
				.buildActivity(H5ParkingInfoActivity.class, next(H5ParkingInfoActivity.class)).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webview);
		// The page is parkingInfo.html, and its script reaches the activity through the "$$"
		// bridge.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/h5/2.3/parkingInfo.html"));
		H5ParkingInfoActivity bridge = (H5ParkingInfoActivity) shadowOf(web).getJavascriptInterface("$$");
		Seed.Park park = TestServer.start().parking().parks().park("1001");
		String address = park.address;
		// The apostrophe in the changed address checks that the detail survives being quoted into
		// a javascript: URL; the seed is reset once the page has the detail.
		park.address = address + " (People's Square)";
		bridge.showDetail();
		runUntil("the detail on the page", () -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:showDetail("));
		park.address = address;
		// the page's argument, as its JavaScript reads it
		String shown = new JSONArray("[" + shadowOf(web).getLastLoadedUrl().replaceAll("^javascript:showDetail\\(|\\)$", "") + "]").getString(0);
		// The detail is one string of &-separated fields: id, name, an empty field, address, then
		// 2 and further fields.
		assertTrue(shown, shown.startsWith("1001&武林广场地下停车场&&杭州市下城区武林广场1号 (People's Square)&2&"));
		// toSubs opens the booking screen with the park's code and name as extras.
		bridge.toSubs();
		Intent booking = shadowOf(page).getNextStartedActivity();
		assertEquals(SubsActivity.class.getName(), booking.getComponent().getClassName());
		assertEquals("330100P1001", booking.getSerializableExtra("parkCode"));
		assertEquals("武林广场地下停车场", booking.getSerializableExtra("parkName"));
	}
}
