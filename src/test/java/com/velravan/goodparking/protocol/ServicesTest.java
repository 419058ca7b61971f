/*
 * Exercises reservations, complaints, messages and the H5 pages through DataService against a
 * fresh StubServer. The server's stores (reservations, complaints, messages and seed) are also
 * inspected or driven directly to stand in for arrivals, staff replies and pushes. Reservation
 * tests go through one order's states: booked, paid, arrived, departed or cancelled. After each
 * step the order is found again in the full list, and the seeded park's bookable count is checked.
 */
package com.velravan.goodparking.protocol;

import static com.velravan.goodparking.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velravan.goodparking.TestServer;
import com.velravan.goodparking.TestServer.Answer;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.data.SubsData;
import com.velravan.goodparking.protocol.data.SubsDataItem;
import com.velravan.goodparking.protocol.data.UserMessage;
import com.velravan.goodparking.protocol.factory.SubListFactory;
import com.velravan.goodparking.protocol.response.OrderComplainDetailRes;
import com.velravan.goodparking.protocol.response.OrderComplainListRes;
import com.velravan.goodparking.protocol.response.UserLoginRes;
import com.velravan.goodparking.util.AES;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

import stubserver.Seed;
import stubserver.StubServer;

/** Reservations, complaints, messages and the H5 pages through DataService, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	/**
	 * The seeded park that every reservation here books.
	 */
	private static final String PARK = "330100P1001";
	/**
	 * One minute in milliseconds, the unit in which reservation start and end times are given.
	 */
	private static final long MINUTE = 60000L;

	private StubServer server;
	private final DataService ds = DataService.instance();

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	/** Submits a reservation of the park for the plate, from start for two hours; returns its code. */
	private String reserve(String plate, long start) throws Exception {
		Answer submit = new Answer();
		// Every reservation lasts exactly two hours from start.
		ds.requesetSubmitSub(PARK, "330100", "杭州市", plate, start, start + 120 * MINUTE, submit);
		assertEquals(submit.msg, 200, await(submit));
		// The reply is read from mSubmitSubRes, which the next submit overwrites.
		return ds.mSubmitSubRes.subsCode;
	}

	private SubsDataItem listed(String subsCode) throws Exception {
		Answer list = new Answer();
		ds.requesetMyAppiontments("", "", "", 1, list);
		assertEquals(list.msg, 200, await(list));
		SubsData data = SubListFactory.toSubListData(ds.subsListResStr);
		for (SubsDataItem item : data.Orders) {
			if (item.subsCode.equals(subsCode)) {
				// OrderCount is a string and must equal the number of orders returned.
				assertEquals(String.valueOf(data.Orders.size()), data.OrderCount);
				return item;
			}
		}
		// Listing the whole reply makes a missing code easy to diagnose.
		throw new AssertionError(subsCode + " is not listed: " + ds.subsListResStr);
	}

	/**
	 * Reads the server's seed directly so the test can watch remainBookableNum change.
	 */
	private static Seed.Park park(StubServer server) {
		for (Seed.Park p : server.seed().parks) {
			if (p.parkCode.equals(PARK)) {
				return p;
			}
		}
		throw new AssertionError(PARK);
	}

	@Test
	public void aReservationIsPricedListedAndCancelled() throws Exception {
		TestServer.login("13800000201");
		Answer params = new Answer();
		ds.requestTimeparame("330100", String.valueOf(System.currentTimeMillis()), params);
		assertEquals(params.msg, 200, await(params));
		assertEquals("杭州市", ds.mTimeparameResponse.cityName);
		// Rounds now down to a whole minute and adds minStartTime plus one minute. For example, at
		// 10:00:30 with minStartTime 30, the start is 10:31:00.
		long start = (System.currentTimeMillis() / MINUTE + Integer.parseInt(ds.mTimeparameResponse.minStartTime) + 1)
				* MINUTE;

		Answer fee = new Answer();
		ds.requesetQuerySubsFee2(PARK, "330100", start, start + 120 * MINUTE, fee);
		assertEquals(fee.msg, 200, await(fee));
		Map<?, ?> priced = ds.gson.fromJson(ds.querySubsFeeResData, Map.class);
		long total = ((Number) priced.get("totalFee")).longValue();
		// The quote's total must equal the reservation fee plus the parking fee.
		assertEquals(total, ((Number) priced.get("subsFee")).longValue() + ((Number) priced.get("parkFee")).longValue());
		// Two hours at an hourly rate of at least 300 give a parking fee of at least 600.
		assertTrue("two hours cost two hourly rates", ((Number) priced.get("parkFee")).longValue() >= 2 * 300);

		int remain = Integer.parseInt(park(server).remainBookableNum);
		String subsCode = reserve("浙A20201", start);
		assertTrue("the Alipay order asks for the total",
				ds.mSubmitSubRes.postData.contains("total_fee=\"" + String.format("%d.%02d", total / 100, total % 100) + "\""));
		assertEquals(remain - 1, Integer.parseInt(park(server).remainBookableNum));
		Answer again = new Answer();
		// The same plate asking for an hour that overlaps its booking is refused with 409.
		ds.requesetSubmitSub(PARK, "330100", "杭州市", "浙A20201", start + 60 * MINUTE, start + 180 * MINUTE, again);
		assertEquals("the plate is already booked then", 409, await(again));

		SubsDataItem booked = listed(subsCode);
		assertEquals("0", booked.orderStatus);
		assertEquals(0, booked.paidFee);
		assertEquals(total, booked.unPaidFee);
		assertEquals("13800000201", booked.userAccount);

		Answer cancel = new Answer();
		ds.requesetCancelAppiontment("330100", subsCode, "13800000201", cancel);
		assertEquals(cancel.msg, 200, await(cancel));
		// breakFee is what is kept on cancelling, and it is 0 when nothing was paid.
		assertEquals("nothing was paid, so nothing is kept", 0, ds.mSubCancelRes.breakFee);
		SubsDataItem cancelled = listed(subsCode);
		assertEquals("3", cancelled.orderStatus);
		assertEquals(0, cancelled.unPaidFee);
		// Cancelling gives the space back, so the count returns to its value before booking.
		assertEquals(remain, Integer.parseInt(park(server).remainBookableNum));

		Answer twice = new Answer();
		ds.requesetCancelAppiontment("330100", subsCode, "13800000201", twice);
		// A second cancel of the same order is refused with 409.
		assertEquals(409, await(twice));
	}

	@Test
	public void handlingAReservationAsksForWhatIsOwedThenDeparts() throws Exception {
		TestServer.login("13800000202");
		String subsCode = reserve("浙A20202", System.currentTimeMillis() + 20 * MINUTE);

		Answer owed = new Answer();
		ds.requesetHandleSubs(subsCode, "330100", "13800000202", owed);
		assertEquals(owed.msg, 200, await(owed));
		// isPaid 0 means money is owed, and postData carries a trade number for paying it.
		assertEquals(0, ds.handleSubsResponse.isPaid);
		assertTrue(ds.handleSubsResponse.postData.contains("out_trade_no="));

		Answer detail = new Answer();
		ds.requesetAppiontmentDetail(subsCode, "330100", "13800000202", detail);
		assertEquals(detail.msg, 200, await(detail));
		// The stub's reservation store is asked whether the order named in the detail reply is
		// paid. The next handle call then reports isPaid 1, with the status still "0".
		assertTrue(server.reservations().paid(ds.mSubDetailRes.orderNo));
		Answer settled = new Answer();
		ds.requesetHandleSubs(subsCode, "330100", "13800000202", settled);
		assertEquals(200, await(settled));
		assertEquals("nothing owed", 1, ds.handleSubsResponse.isPaid);
		assertEquals("0", listed(subsCode).orderStatus);

		// The server records an arrival, which moves the order to status "1".
		server.reservations().arrive(subsCode, System.currentTimeMillis());
		assertEquals("1", listed(subsCode).orderStatus);
		Answer depart = new Answer();
		ds.requesetHandleSubs(subsCode, "330100", "13800000202", depart);
		assertEquals(200, await(depart));
		// Handling an arrived order ends it: isPaid 2, status "5" and a departure time are set.
		assertEquals("left", 2, ds.handleSubsResponse.isPaid);
		SubsDataItem done = listed(subsCode);
		assertEquals("5", done.orderStatus);
		assertTrue(done.departureTime.length() > 0);

		Answer late = new Answer();
		ds.requesetCancelAppiontment("330100", subsCode, "13800000202", late);
		// A departed order can no longer be cancelled.
		assertEquals(409, await(late));
	}

	@Test
	public void aComplaintIsListedWithItsDetailAndProgress() throws Exception {
		UserLoginRes user = TestServer.login("13800000203");
		Answer submit = new Answer();
		// The complaint text travels Base64-encoded, and the detail reply returns it still
		// encoded.
		ds.requestUserOrderComplain(user.userId, "330300", "900008", "浙C30301", "1", "1",
				AES.getBase64("收费比停车时间多了一小时"), submit);
		assertEquals(submit.msg, 200, await(submit));
		Answer twice = new Answer();
		ds.requestUserOrderComplain(user.userId, "330300", "900008", "浙C30301", "2", "1", AES.getBase64("再次申诉"), twice);
		// Each record takes only one complaint, and an unknown record gives 404.
		assertEquals("one complaint per record", 409, await(twice));
		Answer unknown = new Answer();
		ds.requestUserOrderComplain(user.userId, "330100", "no-such-record", "浙A20203", "1", "1", AES.getBase64("无"), unknown);
		assertEquals(404, await(unknown));

		Answer list = new Answer();
		ds.requestUserComplainList(user.userId, user.loginKey, "1", list);
		assertEquals(list.msg, 200, await(list));
		assertEquals("1", ds.mOrderComplainListRes.totalCount);
		OrderComplainListRes.Record listed = ds.mOrderComplainListRes.recordList.get(0);
		assertEquals("浙C30301", listed.plateNo);
		assertEquals("1", listed.complainType);
		assertEquals("0", listed.complainStatus);

		// Accepting on the server side moves the status to "1" and appends a progress entry, the
		// second of two, holding the staff text.
		server.complaints().accept(listed.complainId, "客服", "已受理，正在核实停车记录");
		Answer detail = new Answer();
		ds.requestUserComplaindetail(user.userId, listed.complainId, detail);
		assertEquals(detail.msg, 200, await(detail));
		OrderComplainDetailRes res = ds.mOrderComplainDetailRes;
		assertEquals("人民路路边停车", res.parkName);
		assertEquals("收费比停车时间多了一小时", AES.getFromBASE64(res.complainDesc));
		assertEquals("1", res.complainStatus);
		assertEquals(2, res.recordList.size());
		assertEquals("已受理，正在核实停车记录", AES.getFromBASE64(res.recordList.get(1).enventDesc));

		Answer stranger = new Answer();
		// A user who doesn't own the complaint gets 404.
		ds.requestUserComplaindetail("no-such-user", listed.complainId, stranger);
		assertEquals(404, await(stranger));
	}

	@Test
	public void aMessageSentToAUserIsListedPushedReadAndNoLongerUnread() throws Exception {
		UserLoginRes user = TestServer.login("13800000204");
		Answer bind = new Answer();
		// Binding a client id routes this device's pushes to that id.
		ds.BindUserClientId("dev-13800000204", "cid-20204", bind);
		assertEquals(200, await(bind));

		server.messages().send(user.userId, "预约提醒", "您预约的车位将在15分钟后开始保留");
		// The newest push starts with the client id, then the same three '&' header fields the
		// message list uses.
		assertTrue(server.messages().pushes().get(server.messages().pushes().size() - 1).startsWith("cid-20204 1&1&1&"));

		Answer list = new Answer();
		ds.requestUserMessageV2(user.userId, "dev-13800000204", "330100", 3, 1, list);
		assertEquals(list.msg, 200, await(list));
		// The welcome message that every new account gets is also unread, which makes 2.
		assertEquals("the welcome message and this one", 2, ds.mUserMessageRes.unreadCount);
		UserMessage newest = ds.mUserMessageRes.recordList.get(0);
		assertEquals("预约提醒", newest.messageName);
		assertEquals("您预约的车位将在15分钟后开始保留", newest.content);
		assertEquals(0, newest.isRead);

		Answer read = new Answer();
		// The newest message is marked read here, and opening the other one's detail reads it too,
		// so both end up read.
		ds.requestUserReadMessageV2(user.userId, "dev-13800000204", newest.messageId, read);
		assertEquals(read.msg, 200, await(read));
		Answer detail = new Answer();
		ds.requestUserMessageDetail(user.userId, ds.mUserMessageRes.recordList.get(1).messageId, detail);
		assertEquals(detail.msg, 200, await(detail));
		assertNotNull(ds.userMessage.content);

		Answer after = new Answer();
		ds.requestUserMessageV2(user.userId, "dev-13800000204", "330100", 3, 1, after);
		assertEquals(200, await(after));
		assertEquals(0, ds.mUserMessageRes.unreadCount);
		assertEquals(1, ds.mUserMessageRes.recordList.get(0).isRead);
	}

	@Test
	public void theH5PagesAreServedWithTheirBridgeCalls() throws Exception {
		// Each pair holds a page name and a snippet its HTML must contain. An empty snippet always
		// matches, so for those pages only the status is checked.
		String[][] pages = {{"aboutus", ""}, {"agreement", ""}, {"feedback", "$$.submitData("},
				{"orderComplain", "$$.submitData("}, {"cityList", "function view("}, {"parkingInfo", "$$.toSubs()"},
				{"messageDetail", "function showDetail("}, {"reservationRefreshList", ""},
				{"subsdetail", "function changeBtnStatus("}, {"subspay", "function changeSubBtn("}, {"walletInfo", ""},
				{"regShare", "function loadBody("}, {"ticketrule", ""}};
		for (String[] page : pages) {
			HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/h5/2.3/" + page[0] + ".html")
					.openConnection();
			assertEquals(page[0], 200, c.getResponseCode());
			try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
				// The "\A" delimiter makes the scanner return the whole page as a single token.
				assertTrue(page[0], s.useDelimiter("\\A").next().contains(page[1]));
			}
		}
		HttpURLConnection missing = (HttpURLConnection) new URL(server.getBaseUrl() + "/h5/2.3/none.html").openConnection();
		// An unknown page name gives 404.
		assertEquals(404, missing.getResponseCode());
	}
}
