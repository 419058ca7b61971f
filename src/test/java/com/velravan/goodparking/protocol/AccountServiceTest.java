/*
 * Drives the account calls of DataService against a StubServer that is started fresh before each
 * test. The calls cover login, user info, plate binding and listing, login replacement, request
 * signing with client info, gateway discovery, and login persistence across an App restart. Each
 * call reports to a TestServer.Answer. await blocks until the callback fires and returns its code,
 * and the parsed reply is then read from a field of the DataService singleton. Each check must
 * therefore follow its own await, before the next call overwrites that field.
 */
package com.velravan.goodparking.protocol;

import static com.velravan.goodparking.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.velravan.goodparking.App;
import com.velravan.goodparking.TestServer;
import com.velravan.goodparking.TestServer.Answer;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.config.ConstConfig;
import com.velravan.goodparking.config.KeyValueDb;
import com.velravan.goodparking.config.ServiceNamesConfig;
import com.velravan.goodparking.protocol.data.PlateNo;
import com.velravan.goodparking.protocol.response.UserLoginRes;
import com.velravan.goodparking.util.MD5;
import com.velravan.goodparking.util.VelravanHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stubserver.ClientInfo;
import stubserver.StubServer;

/** The account services through DataService, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {
	private StubServer server;
	/**
	 * DataService is a process-wide singleton, so its result fields are shared by every test in
	 * the class.
	 */
	private final DataService ds = DataService.instance();

	@Before
	public void setUp() throws Exception {
		// A fresh server per test is why each test registers its own phone number.
		server = TestServer.start();
	}

	@Test
	public void registerLoginUserInfoBindPlateAndListThem() throws Exception {
		UserLoginRes user = TestServer.login("13800000001");

		Answer info = new Answer();
		ds.getUserInfo(user.userId, user.loginKey, info);
		assertEquals(200, await(info));
		assertEquals("13800000001", ds.mGetUserInfoRes.userAccount);
		assertEquals("13800000001", ds.mGetUserInfoRes.mobile);
		assertEquals("0", ds.mGetUserInfoRes.IsExistPayPassWord);

		PlateNo plate = new PlateNo("浙A12345");
		plate.plateColor = 1;
		Answer bind = new Answer();
		ds.userBindPlateNoList3(user.userId, user.loginKey, 1, plate, bind);
		// Passing bind.msg as the assertion message shows the server's reason when binding fails.
		assertEquals(bind.msg, 200, await(bind));

		Answer plates = new Answer();
		ds.getBindPlateNoList(user.userId, user.loginKey, plates);
		assertEquals(200, await(plates));
		PlateNo listed = ds.mGetPlateNoRes.plateNolist.get(0);
		assertEquals("浙A12345", listed.plateNo);
		assertEquals(1, listed.plateColor);
		assertEquals("the first plate is the default", 1, listed.isDefault);
	}

	@Test
	public void wrongPasswordAndReplacedLoginKeyComeBackAsSuch() throws Exception {
		UserLoginRes first = TestServer.login("13800000002");

		Answer wrong = new Answer();
		// The positional arguments are the login fields. "bad" in the password slot makes the
		// server refuse with a non-200 code and the wrong-password message, while "secret1" below
		// succeeds.
		ds.userLogin("13800000002", "1", " ", "bad", "0", "dev-1", "1", "model", "15", wrong);
		assertTrue(await(wrong) != 200);
		assertEquals("密码错误", wrong.msg);

		Answer again = new Answer();
		// This second login issues a new loginKey, so the first key is now stale and getUserInfo
		// with it returns 350.
		ds.userLogin("13800000002", "1", " ", "secret1", "0", "dev-1", "1", "model", "15", again);
		assertEquals(200, await(again));
		Answer stale = new Answer();
		ds.getUserInfo(first.userId, first.loginKey, stale);
		assertEquals(350, await(stale));
	}

	@Test
	public void requestsAreSignedAndCarryTheClientInfo() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("service", "s");
		params.put("app_id", "a");
		params.put("data", "d");
		params.put("sign_type", "MD5");
		params.put("empty", "");
		// The signature covers the values joined by '&' in a fixed order, and a field not in the
		// map is written as the text null, as the third slot of the expected string shows. The
		// entry with an empty value is not sent, which leaves 4 entries.
		Map<String, String> signed = VelravanHttpUtils.buildRequestPara(params, "k", "MD5", "UTF-8");
		assertEquals("sign and empty values are not sent", 4, signed.size());
		assertEquals(MD5.signData("s&a&null&d", "k", "UTF-8"), signed.get("sign"));

		// These AppData values are attached to every request. lastClientInfo reads back what the
		// server received on the latest one.
		AppData.setDeviceID("device-7");
		AppData.setLoginPhone("13800000009");
		AppData.setCurrentCityData("{\"cityCode\":\"330100\",\"cityName\":\"杭州市\"}");
		Answer cities = new Answer();
		ds.getCityList(cities);
		assertEquals(cities.msg, 200, await(cities));
		ClientInfo client = server.lastClientInfo();
		assertEquals("330100", client.cityCode);
		assertEquals("13800000009", client.phone);
		assertEquals("device-7", client.deviceId);
		// The channel is not set by the test, so "5" comes from the client side itself.
		assertEquals("5", client.channel);

		Map<String, String> forged = new HashMap<String, String>();
		forged.put("service", ServiceNamesConfig.VELRAVAN_PUBLIC_GET_CITY_LIST_V2_0);
		forged.put("app_id", ConstConfig.APP_ID);
		// Signing with a key the server doesn't share gets code 400 back in the JSON body, which
		// is parsed with the same Gson as DataService.
		String body = VelravanHttpUtils.executeRequest(null, null, "another-key", "MD5", "UTF-8", forged,
				ConstConfig.GATEWAY_URL_2);
		assertEquals(400, ds.gson.fromJson(body, com.velravan.goodparking.protocol.entity.DataResponse.class).code);
	}

	@Test
	public void gatewayDiscoveryAnswersTheServersAddresses() throws Exception {
		Answer gate = new Answer();
		// Discovery answers through Answer.msg. The first service gives the park.do endpoint under
		// the server base, and the second gives the bare base address.
		ParkService.instance().requesetUrlGate(gate);
		assertEquals(200, await(gate));
		assertEquals(server.getBaseUrl() + "/park.do", gate.msg);
		Answer gate2 = new Answer();
		ParkService.instance().requesetUrl2Gate(gate2);
		assertEquals(200, await(gate2));
		assertEquals(server.getBaseUrl(), gate2.msg);
	}

	@Test
	public void aLoginOutlivesTheAppAndLogoutForgetsIt() throws Exception {
		UserLoginRes user = TestServer.login("13800000003");

		// Closing the last KeyValueDb and rerunning App.onCreate acts as a restart, so the login
		// must be read back from storage rather than memory.
		KeyValueDb.getLastInstance().close();
		((App) RuntimeEnvironment.getApplication()).onCreate();
		assertTrue(AppData.getLoginStatus());
		assertEquals(user.loginKey, AppData.getLoginKey());

		// clearUserData resets the login status to false and the user id to an empty string.
		AppData.clearUserData("");
		assertEquals(false, AppData.getLoginStatus());
		assertEquals("", AppData.getLoginUserId());
	}
}
