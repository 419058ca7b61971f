/*
 * Drives four screens that are each built directly with Robolectric, against a stub server that
 * setUp starts again before every test. The map test taps the locate button and waits for a
 * coordinate address. The web-view test checks that the plate page's view never loads anything,
 * while the theme page loads the URL from its intent extra and closes on back. The personal-page
 * and debug-login tests log in first, and the debug test then walks the code-and-password flow,
 * reading the sent code from the stub's SMS log.
 */
package com.velravan.goodparking.jobs;

import static com.velravan.goodparking.Screens.text;
import static com.velravan.goodparking.TestServer.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.velravan.goodparking.R;
import com.velravan.goodparking.Screens;
import com.velravan.goodparking.TestServer;
import com.velravan.goodparking.activity.H5ThemeActionActivity;
import com.velravan.goodparking.activity.InterfaceDebug;
import com.velravan.goodparking.activity.Map2Activity;
import com.velravan.goodparking.activity.NickNameActivity;
import com.velravan.goodparking.activity.PlateNoActivity;
import com.velravan.goodparking.activity.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Issue 14: the screens no other code starts, as their code stands. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherScreensJobsTest {
	/**
	 * The stub for the current test; tests read its base URL and the codes it has sent from it.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Starting the stub before each test gives every test the stub's own state rather than
		// whatever an earlier test left.
		server = TestServer.start();
	}

	@Test
	public void theBareMapShowsWhereTheDeviceIs() throws Exception {
		Map2Activity map = Robolectric.buildActivity(Map2Activity.class).setup().get();
		map.findViewById(R.id.ib_mylocat).performClick();
		// The address arrives asynchronously, so runUntil polls until the text begins with the
		// latitude prefix instead of checking once.
		runUntil("the address shows", () -> text(map, R.id.tv_location_addr).startsWith("北纬"));
		Screens.save(map, "14-map2");
	}

	@Test
	public void thePlatePageAndTheThemePageShowTheirWebViews() throws Exception {
		PlateNoActivity plates = Robolectric.buildActivity(PlateNoActivity.class).setup().get();
		// The shadow's last loaded URL is null only when loadUrl was never called on this view.
		assertNull("its page is never loaded", shadowOf((WebView) plates.findViewById(R.id.webview_plateno)).getLastLoadedUrl());
		assertEquals("车牌", text(plates, R.id.tv_header));

		// Built from the stub's base URL, so the theme page loads from the stub and the assertion
		// below can compare the exact string.
		String topic = server.getBaseUrl() + "/h5/2.3/topic.html";
		H5ThemeActionActivity theme = Robolectric
				.buildActivity(H5ThemeActionActivity.class, new Intent().putExtra("adurlAddress", topic)).setup().get();
		assertEquals(topic, shadowOf((WebView) theme.findViewById(R.id.webview)).getLastLoadedUrl());
		// A back key-down alone is enough for the theme page to start finishing.
		theme.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(theme.isFinishing());
	}

	@Test
	public void theOldPersonalPageShowsTheAccountAndOpensTheNickname() throws Exception {
		TestServer.login("13900014005");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("未设置", text(info, R.id.tv_userinf_name));
		assertEquals("13900014005", text(info, R.id.tv_userinfo_count));
		info.findViewById(R.id.rl_userinfo_nickname).performClick();
		assertEquals(NickNameActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theDebugLoginSendsACodeAndLogsInOnTheXmlGateway() throws Exception {
		TestServer.login("13900014006");
		InterfaceDebug debug = Robolectric.buildActivity(InterfaceDebug.class).setup().get();
		((TextView) debug.findViewById(R.id.PhoneNumber)).setText("1390001400");
		// Ten digits are too few, so this click is refused with a toast before any code is
		// requested.
		debug.findViewById(R.id.GetCheckCode).performClick();
		assertEquals("没有输入有效手机号", ShadowToast.getTextOfLatestToast());
		((TextView) debug.findViewById(R.id.PhoneNumber)).setText("13900014006");
		// The last code is read before the click, so the wait below can tell a newly sent code
		// from one an earlier test left for the same number.
		String before = server.sms().lastCode("13900014006");
		debug.findViewById(R.id.GetCheckCode).performClick();
		runUntil("a code is sent", () -> !server.sms().lastCode("13900014006").equals(before));
		// After a code is sent, the button's text turns into a countdown ending in the retry
		// wording.
		assertTrue(text(debug, R.id.GetCheckCode).endsWith("秒后重新获取"));
		((TextView) debug.findViewById(R.id.edtCheckCode)).setText(server.sms().lastCode("13900014006"));
		((TextView) debug.findViewById(R.id.password)).setText("wrong1");
		// The same valid code stays in its field for both submits, so only the password decides
		// whether the first one fails.
		debug.findViewById(R.id.submit).performClick();
		runUntil("the login fails", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) debug.findViewById(R.id.password)).setText("secret1");
		debug.findViewById(R.id.submit).performClick();
		runUntil("the login passes", () -> "OK".equals(ShadowToast.getTextOfLatestToast()));
		Screens.save(debug, "14-interface-debug");
	}
}
