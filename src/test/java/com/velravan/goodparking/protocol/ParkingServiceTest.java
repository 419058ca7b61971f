/*
 * Runs the map, parking record, payment and wallet calls of DataService and ParkService against a
 * fresh StubServer. Helpers register a user (optionally with a bound plate) and wrap the calls
 * that are repeated. Each test walks one flow in order: it creates an order, checks it is unpaid,
 * sends the server's pay notice, then checks the record, order and balance changes. Replies are
 * read from the singletons' result fields right after each await.
 */
package com.velravan.goodparking.protocol;

import static com.velravan.goodparking.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.velravan.goodparking.TestServer;
import com.velravan.goodparking.TestServer.Answer;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.config.ConstConfig;
import com.velravan.goodparking.config.ServiceNamesConfig;
import com.velravan.goodparking.protocol.data.PlateNo;
import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.factory.GetParkDataFactory;
import com.velravan.goodparking.protocol.factory.ParkCreateOrderFactory;
import com.velravan.goodparking.protocol.request.ParkCreateOrderRequest;
import com.velravan.goodparking.protocol.response.ParkCreateOrderResponse;
import com.velravan.goodparking.protocol.response.ParkRecordDetailResponse;
import com.velravan.goodparking.protocol.response.ParkRecordListResponse.ParkRecord;
import com.velravan.goodparking.protocol.response.UserLoginRes;
import com.velravan.goodparking.protocol.response.UserRemainSumListResponse;
import com.velravan.goodparking.util.AES;
import com.velravan.goodparking.util.VelravanHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer;

/**
 * The map, parking record, payment and wallet services through DataService and ParkService,
 * against the replacement server (records 9000xx and their plates are in its seed).
 */
@RunWith(RobolectricTestRunner.class)
public class ParkingServiceTest {
	private StubServer server;
	private final DataService ds = DataService.instance();
	/**
	 * Like DataService, ParkService is a singleton whose result fields each later call overwrites.
	 */
	private final ParkService ps = ParkService.instance();

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		// Requests carry the current city, so every test starts with the same city code.
		AppData.setCurrentCityData("{\"cityCode\":\"330100\",\"cityName\":\"杭州市\"}");
	}

	/** Registers and logs in a new phone, binding the plate when one is given. */
	private UserLoginRes user(String phone, String plate) throws Exception {
		UserLoginRes user = TestServer.login(phone);
		// A null plate skips binding. The balance test uses this because it needs no plate.
		if (plate != null) {
			Answer a = new Answer();
			ds.userBindPlateNoList3(user.userId, user.loginKey, 1, new PlateNo(plate), a);
			assertEquals(a.msg, 200, await(a));
		}
		return user;
	}

	private ParkRecordDetailResponse detail(UserLoginRes u, String recordId) throws Exception {
		Answer a = new Answer();
		// The reply is read from mParkRecordDetailResponse, so callers must use it before the next
		// DataService call.
		ds.requestPardRecordDetail(u.userId, u.loginKey, "330100", "1", recordId, "", a);
		assertEquals(a.msg, 200, await(a));
		return ds.mParkRecordDetailResponse;
	}

	private int queryOrder(String orderNo) throws Exception {
		Answer a = new Answer();
		ds.queryOrder(orderNo, a);
		// Returns the raw code. 200 means the order is paid, and the tests treat any other code as
		// not yet paid.
		return await(a);
	}

	private long walletBalance(UserLoginRes u) throws Exception {
		Answer a = new Answer();
		ds.getWalletRecord(u.userId, u.loginKey, "1", a);
		assertEquals(a.msg, 200, await(a));
		// The balance arrives as a string of the same units as the amounts charged, for example
		// "5000" after a 5000 recharge.
		return Long.parseLong(ds.mWalletRecordsRes.balance);
	}

	@Test
	public void parkDataForABoxHasTheSeededParksInsideItAndNoneOutside() throws Exception {
		Answer a = new Answer();
		// The arguments are the city, the longitude range 120.16 to 120.17, the latitude range
		// 30.26 to 30.28, and zoom 17.
		ds.getParkData("330100", 120.16, 120.17, 30.26, 30.28, 17, a);
		assertEquals(a.msg, 200, await(a));
		Set<String> ids = new HashSet<String>();
		for (MarkerEntity m : ds.mGetParkDataRes.parkList) {
			ids.add(m.parkId);
		}
		assertEquals("1001 and 1002 lie inside, 1003 just north of it", new HashSet<String>(Arrays.asList("1001", "1002")),
				ids);
		assertEquals("1001 is bookable", 1, ds.mGetParkDataRes.bookableParkCount);

		a = new Answer();
		// At zoom 11 over a box about half a degree wide, the reply is aggregated. Each marker is
		// a cluster, and summing parkCount gives the number of parks inside.
		ds.getParkData("330100", 119.9, 120.4, 30.0, 30.5, 11, a);
		assertEquals(200, await(a));
		assertEquals(GetParkDataFactory.IS_AGGREGATION_YES, ds.mGetParkDataRes.isAggregation);
		int parks = 0;
		for (MarkerEntity m : ds.mGetParkDataRes.parkList) {
			parks += m.parkCount;
		}
		assertEquals("the three Hangzhou parks, in clusters", 3, parks);

		a = new Answer();
		ds.SimpleParkDetail("1001", a);
		assertEquals(200, await(a));
		assertEquals("武林广场地下停车场", ds.mParkDetailRes.parkName);
		assertEquals("330100P1001", ds.mParkDetailRes.parkCode);

		a = new Answer();
		// The query point is park 1001's own position, so its distance is 0 and it sorts first.
		ds.getBookableParklot("330100", 120.164780, 30.276420, 1, a);
		assertEquals(200, await(a));
		assertEquals("the nearest bookable park comes first", "1001", ds.mBookableParklotRes.parkList.get(0).parkId);
		assertEquals(0, ds.mBookableParklotRes.parkList.get(0).distance);
	}

	@Test
	public void recordsFeeDebtOrderAndPayNoticeMakeTheRecordPaid() throws Exception {
		UserLoginRes u = user("13800000101", "浙A10101");

		Answer a = new Answer();
		// The fourth argument picks the list kind. "3" gives unpaid records, "5" settled records
		// and "4" a record for a named plate, as used below.
		ds.requestParkRecordList(u.userId, u.loginKey, "1", "3", "", a);
		assertEquals(a.msg, 200, await(a));
		assertEquals("the plate's one unpaid record", 1, ds.mParkRecordListResponse.recordList.size());
		ParkRecord rec = ds.mParkRecordListResponse.recordList.get(0);
		assertEquals("900001", rec.parkRecordId);
		long owed = Long.parseLong(rec.unpaidFee);
		assertTrue(owed > 0);

		a = new Answer();
		ds.requestParkFee(u.userId, u.loginKey, "1", rec.cityCode, rec.parkId, rec.parkRecordId, a);
		assertEquals(a.msg, 200, await(a));
		assertEquals(rec.unpaidFee, ds.mParkFeeResponse.unpaidFee);
		assertTrue("the park's activity takes 10% off", Long.parseLong(ds.mParkFeeResponse.discountFee) > 0);

		a = new Answer();
		// Creates a debt order for the whole owed amount, with the record id passed as a number.
		ps.requestCreateNewDebtOrder("330100", "杭州市", 900001, "13800000101", owed, "1", a);
		assertEquals(a.msg, 200, await(a));
		String orderNo = ps.mDebtOrderResponse.response.bizContent.orderNo;
		// Until a pay notice arrives, queryOrder is not 200 and the record still shows the full
		// unpaid fee.
		assertNotEquals("nobody paid it yet", 200, queryOrder(orderNo));
		assertEquals(rec.unpaidFee, detail(u, "900001").unpaidFee);

		a = new Answer();
		// The pay notice settles the order on the server. This file uses "2" for debt orders and
		// "1" for recharges.
		ps.paynotifyServer("2", orderNo, a);
		assertEquals(a.msg, 200, await(a));
		assertEquals(200, queryOrder(orderNo));
		ParkRecordDetailResponse paid = detail(u, "900001");
		assertEquals("0", paid.unpaidFee);
		assertEquals(String.valueOf(owed), paid.paidFee);
		assertEquals("settled: no pay button", "2", paid.parkStatus);

		a = new Answer();
		ds.requestParkRecordList(u.userId, u.loginKey, "1", "5", "浙A10101", a);
		assertEquals(200, await(a));
		Set<String> settled = new HashSet<String>();
		for (ParkRecord r : ds.mParkRecordListResponse.recordList) {
			settled.add(r.parkRecordId);
		}
		assertTrue(settled.contains("900001"));

		a = new Answer();
		ds.requestParkRecordList(u.userId, u.loginKey, "1", "4", "浙C30301", a);
		assertEquals(200, await(a));
		// The record belongs to another user's plate, so the server masks the park name.
		assertEquals("another's plate: where is masked", "******", ds.mParkRecordListResponse.recordList.get(0).parkName);
	}

	/** Creates a park order for the record through the gateway (DataService has no method for it yet). */
	private ParkCreateOrderResponse createParkOrder(UserLoginRes u, String parkId, String payment, String recordId)
			throws Exception {
		// Builds the gateway parameters by hand and signs them with the app's key, sign type and
		// charset, as DataService does for its own calls.
		Map<String, String> params = new HashMap<String, String>();
		params.put("service", ServiceNamesConfig.VELRAVAN_MOBILE_CREATE_PARK_ORDER_V2_0);
		params.put("app_id", ConstConfig.APP_ID);
		params.put("req_time", String.valueOf(System.currentTimeMillis()));
		params.put("data", new ParkCreateOrderRequest(u.userId, u.loginKey, "330100", parkId, payment, "", recordId)
				.toString());
		String body = VelravanHttpUtils.executeRequest(null, null, ConstConfig.SIGN_KEY, ConstConfig.SIGN_TYPE,
				ConstConfig.CHARSET, params, ConstConfig.GATEWAY_URL_2);
		DataResponse response = ds.gson.fromJson(body, DataResponse.class);
		// The reply code is checked before parsing, so a refused order fails here with the
		// server's message.
		assertEquals(response.msg, 200, response.code);
		return ParkCreateOrderFactory.getParkCreate(response);
	}

	@Test
	public void rechargeAndWalletPayNeedAPaidOrderAndTheRightPayPassword() throws Exception {
		UserLoginRes u = user("13800000102", "浙A10102");
		// The pay password is sent AES-encrypted. The same ciphertext is reused below for the
		// correct-password check.
		String password = AES.encrypt("123456", "RED_32_CHAR_AESK");
		Answer a = new Answer();
		ds.setPayPassword(u.userId, u.loginKey, password, "1", a);
		assertEquals(a.msg, 200, await(a));

		a = new Answer();
		ds.createCharge(u.userId, u.loginKey, "330100", "1", "5000", "", a);
		assertEquals(a.msg, 200, await(a));
		String rechargeNo = ds.mRechargeRes.orderNo;
		// postData is Base64. Decoded, it carries the recharge number as out_trade_no.
		assertTrue(AES.getFromBASE64(ds.mRechargeRes.postData).contains("out_trade_no=\"" + rechargeNo + "\""));
		assertNotEquals(200, queryOrder(rechargeNo));
		// The recharge does not add to the balance until the pay notice below.
		assertEquals(0, walletBalance(u));
		a = new Answer();
		ps.paynotifyServer("1", rechargeNo, a);
		assertEquals(a.msg, 200, await(a));
		assertEquals(200, queryOrder(rechargeNo));
		assertEquals(5000, walletBalance(u));

		a = new Answer();
		ds.requestParkFee(u.userId, u.loginKey, "1", "330100", "1001", "900004", a);
		assertEquals(a.msg, 200, await(a));
		// The wallet is charged the unpaid fee minus the discount. For example, 1000 owed with a
		// 100 discount leaves 900.
		long amount = Long.parseLong(ds.mParkFeeResponse.unpaidFee) - Long.parseLong(ds.mParkFeeResponse.discountFee);
		ParkCreateOrderResponse order = createParkOrder(u, "1001", "4", "900004");
		// "0" means the order was created but not yet paid, so the password check below is what
		// pays it.
		assertEquals("0", order.isPay);

		a = new Answer();
		ds.validatePassword(u.userId, u.loginKey, AES.encrypt("654321", "RED_32_CHAR_AESK"), "1", order.orderNo, a);
		// A refused password must leave the order unpaid and the balance at 5000.
		assertEquals("a wrong pay password is refused", 401, await(a));
		assertNotEquals(200, queryOrder(order.orderNo));
		assertEquals(5000, walletBalance(u));

		a = new Answer();
		ds.validatePassword(u.userId, u.loginKey, password, "1", order.orderNo, a);
		assertEquals(a.msg, 200, await(a));
		assertEquals(200, queryOrder(order.orderNo));
		assertEquals(5000 - amount, walletBalance(u));
		// The newest wallet record is this payment, with handleType "2".
		assertEquals("2", ds.mWalletRecordsRes.recordList.get(0).handleType);
		assertEquals("0", detail(u, "900004").unpaidFee);
	}

	@Test
	public void xmlBalanceRepliesParseAndGrowOnlyWithAPaidRecharge() throws Exception {
		user("13800000103", null);
		Answer a = new Answer();
		// These replies are XML. A recharge of "20" shows up as a balance of "2000", 100 units per
		// unit asked.
		ps.requestAddmoney("13800000103", "20", "1", a);
		assertEquals(a.msg, 200, await(a));
		String orderNo = ps.mUserRechargeResponse.response.bizContent.OrderNo;

		a = new Answer();
		ps.requestUserRemainSum("13800000103", a);
		assertEquals(a.msg, 200, await(a));
		// Before the pay notice the balance is still "0", even though the recharge order exists.
		assertEquals("0", ps.mUserRemainSumResponse.response.bizContent.Balance);

		a = new Answer();
		ps.paynotifyServer("1", orderNo, a);
		assertEquals(a.msg, 200, await(a));
		a = new Answer();
		ps.requestUserRemainSum("13800000103", a);
		assertEquals(200, await(a));
		assertEquals("13800000103", ps.mUserRemainSumResponse.response.bizContent.UserAccount);
		assertEquals("2000", ps.mUserRemainSumResponse.response.bizContent.Balance);

		a = new Answer();
		ps.requestUserRemainSumList("13800000103", "3", 1, 10, a);
		assertEquals(a.msg, 200, await(a));
		// The only balance record is the paid recharge, with type "1" and the same 2000 amount.
		UserRemainSumListResponse.Response.BizContent list = ps.mUserRemainSumListResponse.response.bizContent;
		assertEquals("1", list.TotalCount);
		assertEquals(orderNo, list.BalanceList.get(0).Orderno);
		assertEquals("1", list.BalanceList.get(0).Ordertype);
		assertEquals("2000", list.BalanceList.get(0).Amount);
	}
}
