/*
 * Robolectric tests for the settings screen and for feedback, run against a fresh StubServer for
 * each test. Most tests open settings from the map's drawer, press a row, and check AppData flags,
 * toasts, started activities, files and the server's records. WebView pages are driven through
 * their JavaScript bridge with EngagementJobsTest.page and lastUrl. The voice test reads the
 * speech engine through spoken(). The offline-map test switches the shadow ConnectivityManager to
 * Wi-Fi before a new map starts its update service.
 */
package com.velravan.goodparking.jobs;

import static com.velravan.goodparking.TestServer.run;
import static com.velravan.goodparking.TestServer.runUntil;
import static com.velravan.goodparking.Screens.drawer;
import static com.velravan.goodparking.jobs.EngagementJobsTest.lastUrl;
import static com.velravan.goodparking.Screens.next;
import static com.velravan.goodparking.jobs.EngagementJobsTest.page;
import static com.velravan.goodparking.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.velravan.goodparking.R;
import com.velravan.goodparking.Screens;
import com.velravan.goodparking.TTSController;
import com.velravan.goodparking.TestServer;
import com.velravan.goodparking.activity.H5AboutUsActivity;
import com.velravan.goodparking.activity.H5CityListActivity;
import com.velravan.goodparking.activity.H5RetroactionActivity;
import com.velravan.goodparking.activity.MapActivity;
import com.velravan.goodparking.activity.RetroactionActivity;
import com.velravan.goodparking.activity.SettingActivity;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.offlinemap.OfflineMapActivity;
import com.velravan.goodparking.service.UpdateOfflinemapService;

import com.amap.api.maps.AMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Feedback;
import stubserver.StubServer;

/** Issue 14: the settings (voice, city, offline map, cache, update, about) and feedback, from the map's drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	/** What the app's voice has said; the speech engine is ready from now on. */
	private static List<String> spoken() {
		// Reads the engine from the TTSController instance's mTts field. Calling onInit(SUCCESS)
		// on every call is harmless, and callers compare the list's size before and after, so only
		// growth counts.
		TextToSpeech tts = ReflectionHelpers.getField(TTSController.getInstance(RuntimeEnvironment.getApplication()), "mTts");
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return shadowOf(tts).getSpokenTextList();
	}

	private static void parksShown(MapActivity map) throws Exception {
		// Any marker shows that the map's park request has answered, which is when the voice
		// speaks.
		final Map<?, ?> markers = ReflectionHelpers.getField(map, "mMarkers");
		runUntil("the map shows the parks", () -> !markers.isEmpty());
	}

	@Test
	public void g48VoiceSwitchSilencesTheMapAndTheChosenCityMovesIt() throws Exception {
		MapActivity map = drawer();
		parksShown(map);
		// With voice on, the first map speaks the nearby-parks line.
		assertTrue("the voice is on at first", spoken().toString().contains("您当前位置周边停车场"));
		row(map, "设置").performClick();
		SettingActivity settings = next(map, SettingActivity.class);
		// Turning the switch stores "1" as the TTS state; a new map after that adds nothing to the
		// spoken list.
		settings.findViewById(R.id.sw_nav).performClick();
		assertEquals("1", AppData.getTTsState());
		int said = spoken().size();
		parksShown(Robolectric.buildActivity(MapActivity.class).setup().get());
		assertEquals("switched off, the map says nothing", said, spoken().size());

		settings.findViewById(R.id.ll_switchcity).performClick();
		H5CityListActivity cities = next(settings, H5CityListActivity.class);
		assertTrue(lastUrl(cities), lastUrl(cities).endsWith("/h5/2.3/cityList.html"));
		H5CityListActivity js = page(cities, H5CityListActivity.class);
		// initData answers with a javascript:view(...) call that lists the cities.
		js.initData();
		runUntil("the page gets the cities", () -> lastUrl(cities).startsWith("javascript:view("));
		assertTrue(lastUrl(cities), lastUrl(cities).contains("宁波市") && lastUrl(cities).contains("温州市"));
		// The property is cleared in finally so it cannot leak into later tests.
		System.setProperty("goodparking.city", "宁波市"); // where the geocoder stand-in places the map's centre
		try {
			// Choosing a city moves the original map's camera to the given coordinates, starts
			// MapActivity and finishes the list.
			js.selectCity("宁波市", 29.874556, 121.550357);
			run(500);
		} finally {
			System.clearProperty("goodparking.city");
		}
		AMap amap = ReflectionHelpers.getField(map, "mAmap");
		assertEquals(29.874556, amap.getCameraPosition().target.latitude, 1e-6);
		assertEquals(121.550357, amap.getCameraPosition().target.longitude, 1e-6);
		assertEquals(MapActivity.class.getName(), shadowOf(cities).getNextStartedActivity().getComponent().getClassName());
		assertTrue(cities.isFinishing());
		// A new settings screen shows the chosen city, so the choice is stored rather than kept in
		// the old screen.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("宁波市", ((TextView) again.findViewById(R.id.tv_city)).getText().toString());
		Screens.save(again, "14-g48-settings");
	}

	@Test
	public void g48SettingsRowsClearTheCacheCheckTheVersionAndOpenAbout() throws Exception {
		SettingActivity settings = Screens.fromDrawer("设置", SettingActivity.class);
		// Writes 1536 bytes into the cache directory; 1536 / 1024 = 1.5, shown with three decimals
		// as 1.500KB. Settings is rebuilt so the size is read again.
		File junk = new File(settings.getCacheDir(), "tiles.bin");
		FileOutputStream out = new FileOutputStream(junk);
		out.write(new byte[1536]);
		out.close();
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView size = (TextView) settings.findViewById(R.id.tv_cachesize);
		assertEquals("1.500KB", size.getText().toString());
		// Clearing deletes the file, shows a toast, and resets the label to 0B.
		settings.findViewById(R.id.rl_clearcache).performClick();
		assertEquals("已清除缓存", ShadowToast.getTextOfLatestToast());
		assertFalse(junk.exists());
		assertEquals("0B", size.getText().toString());

		settings.findViewById(R.id.llUpdateApk).performClick();
		// The server answers the version check with the already-latest toast.
		runUntil("the check answers", () -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		settings.findViewById(R.id.ll_about_us).performClick();
		H5AboutUsActivity about = next(settings, H5AboutUsActivity.class);
		assertTrue(lastUrl(about), lastUrl(about).endsWith("/h5/2.3/aboutus.html"));
	}

	/** Each city of the offline-map screen with the state its row shows. */
	private static Map<String, String> offlineMaps(OfflineMapActivity screen) throws Exception {
		// Waits for the three city rows, then maps each city name to its status text.
		// LinkedHashMap keeps the row order for the equality checks below.
		ListView list = (ListView) screen.findViewById(R.id.province_download_list);
		runUntil("the cities", () -> list.getCount() == 3);
		Map<String, String> states = new LinkedHashMap<String, String>();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			states.put(Screens.text(row, R.id.tv_city_name), Screens.text(row, R.id.download_progress_status));
		}
		return states;
	}

	@Test
	public void g49OfflineMapsOfTwoCitiesAndTheMapStartUpdatesTheLocationsCity() throws Exception {
		SettingActivity settings = Screens.fromDrawer("设置", SettingActivity.class);
		settings.findViewById(R.id.ll_offlinemap).performClick();
		OfflineMapActivity offline = next(settings, OfflineMapActivity.class);
		ListView list = (ListView) offline.findViewById(R.id.province_download_list);
		assertEquals("下载", offlineMaps(offline).get("杭州市"));
		// Rows 0 and 1 start downloads for the first two cities; the third row keeps the download
		// label.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 1, 1);
		Map<String, String> shown = offlineMaps(offline);
		assertTrue(shown.toString(), shown.get("杭州市").startsWith("已下载 ") && shown.get("宁波市").startsWith("已下载 "));
		assertEquals("下载", shown.get("温州市"));
		// The auto-update switch stores "1", which the map start below relies on.
		offline.findViewById(R.id.sb_offlinemap_update).performClick();
		assertEquals("1", AppData.getOfflineMapAutoUpdate());
		run(100);
		Screens.save(offline, "17-offlinemap");
		// A new offline-map screen shows the same states, so downloads survive reopening the
		// screen.
		assertEquals("opened again", shown, offlineMaps(Robolectric.buildActivity(OfflineMapActivity.class).setup().get()));

		Thread.sleep(1000); // the maps' versions are the wall clock's seconds
		ConnectivityManager net = (ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Mobile is set disconnected and Wi-Fi connected.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) { // the maps update on Wi-Fi
			boolean wifi = type == ConnectivityManager.TYPE_WIFI;
			shadowOf(net).setNetworkInfo(type, ShadowNetworkInfo.newInstance(null, type, 0, wifi,
					wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		}
		// With Wi-Fi and auto-update on, starting the map starts UpdateOfflinemapService for the
		// location's city.
		Robolectric.buildActivity(MapActivity.class).setup();
		Intent update = TestServer.startedService(UpdateOfflinemapService.class);
		assertEquals("杭州市", update.getStringExtra("cityName"));
		// The service is run by hand with the started intent. Afterwards the first city's
		// downloaded label changes to the new version, while the second city's stays the same.
		Robolectric.buildService(UpdateOfflinemapService.class, update).create().startCommand(0, 1);
		Map<String, String> after = offlineMaps(Robolectric.buildActivity(OfflineMapActivity.class).setup().get());
		assertTrue(after.get("杭州市"), after.get("杭州市").startsWith("已下载 ") && !after.get("杭州市").equals(shown.get("杭州市")));
		assertEquals(shown.get("宁波市"), after.get("宁波市"));
	}

	@Test
	public void g48FeedbackFromTheSettingsPageOrTheOldForm() throws Exception {
		// Logs in so the feedback carries the account's phone.
		TestServer.login("13900014004");
		SettingActivity settings = Screens.fromDrawer("设置", SettingActivity.class);
		settings.findViewById(R.id.rl_feedback).performClick();
		H5RetroactionActivity feedback = next(settings, H5RetroactionActivity.class);
		assertTrue(lastUrl(feedback), lastUrl(feedback).endsWith("/h5/2.3/feedback.html"));
		WebView web = (WebView) feedback.findViewById(R.id.webview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/");
		assertEquals("a foreign link opens outside", "https://elsewhere.example/", shadowOf(feedback).getNextStartedActivity().getDataString());
		H5RetroactionActivity js = page(feedback, H5RetroactionActivity.class);
		// A contact longer than 30 characters is refused by a toast before anything is sent.
		js.submitData("2", "一个超过三十个字符的联系方式：邮箱地址是 someone@example.com", "找不到停车场");
		assertEquals("联系方式输入长度在30个字符以内~", ShadowToast.getTextOfLatestToast());
		js.submitData("2", "13900014004", "地图上的停车场太少");
		runUntil("it is sent", () -> "您的宝贵意见已送达~".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(feedback.isFinishing());
		// The newest feedback entry must hold the submitted content and contact.
		Feedback.Entry sent = server.feedback().entries().get(server.feedback().entries().size() - 1);
		assertEquals("地图上的停车场太少", sent.content);
		assertEquals("13900014004", sent.phone);

		// the old form, which nothing opens any more
		RetroactionActivity old = Robolectric.buildActivity(RetroactionActivity.class).setup().get();
		((TextView) old.findViewById(R.id.et_suggestion)).setText("   ");
		// A whitespace-only suggestion is refused.
		old.findViewById(R.id.submit).performClick();
		assertEquals("请输入有效内容", ShadowToast.getTextOfLatestToast());
		((TextView) old.findViewById(R.id.et_suggestion)).setText("缴费后没有收到通知");
		old.findViewById(R.id.submit).performClick();
		runUntil("it is sent", () -> "您的宝贵意见已送达~".equals(ShadowToast.getTextOfLatestToast()) && old.isFinishing());
		// The server stores the suggestion as three pipe-separated fields; here both the account
		// and the contact are the login number.
		assertTrue(server.parking().suggestions().contains("13900014004|13900014004|缴费后没有收到通知"));
	}
}
