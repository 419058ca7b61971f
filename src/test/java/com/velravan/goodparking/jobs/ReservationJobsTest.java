/*
 * Robolectric tests that drive the reservation screens against a StubServer, which is started
 * fresh for each test and settled after it. Each test reaches a screen the way a user would,
 * through a drawer row, a map marker or a list row. It then checks views, toasts, started intents
 * and the server's Reservation records. The helpers at the bottom build the booking form, the fee
 * page and the detail, and reach each page's JavaScript bridge registered as "$$". reserve and
 * cancel call DataService directly to seed records, which the server's paid, arrive and leave
 * hooks then move from state to state.
 */
package com.velravan.goodparking.jobs;

import static com.velravan.goodparking.Screens.next;
import static com.velravan.goodparking.Screens.text;
import static com.velravan.goodparking.TestServer.await;
import static com.velravan.goodparking.TestServer.run;
import static com.velravan.goodparking.TestServer.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.maps.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velravan.goodparking.R;
import com.velravan.goodparking.Screens;
import com.velravan.goodparking.TestServer;
import com.velravan.goodparking.TestServer.Answer;
import com.velravan.goodparking.activity.H5SubsDetailActivity;
import com.velravan.goodparking.activity.H5SubsFeeActivity;
import com.velravan.goodparking.activity.LoginActivity;
import com.velravan.goodparking.activity.MapActivity;
import com.velravan.goodparking.activity.SubMapActivity;
import com.velravan.goodparking.activity.SubsActivity;
import com.velravan.goodparking.activity.SubsListActivity;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.MarkerEntity;
import com.velravan.goodparking.protocol.data.SubsDataItem;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import stubserver.Reservations;
import stubserver.Reservations.Reservation;
import stubserver.StubServer;

/**
 * Issue 12: the reservation jobs (C12–C16): the booking map from the drawer, making a reservation,
 * confirming and paying it, my reservations and a reservation's detail and actions. The app never
 * tells the server that Alipay paid a reservation (no pay notice, no order query): the payment
 * platform's notice is played by the server's paid() hook.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReservationJobsTest {
	/**
	 * PARK is the park that subs(), reserve and detail use; PARK_NAME is what the booking map's
	 * second row and the fee page must show for it.
	 */
	private static final String PARK = "330100P1003", PARK_NAME = "西湖文化广场停车场";
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// A new server per test keeps one test's reservations out of another test's lists.
		server = TestServer.start();
	}

	@After
	public void tearDown() throws Exception {
		TestServer.settle();
	}

	@Test
	public void c16BookingMapListsTheBookableParksAndLeadsToBookingAndTheRecords() throws Exception {
		// Clearing the user data logs out, so the first tap on a row's booking button must lead to
		// the login screen.
		AppData.clearUserData(null);
		MapActivity home = Robolectric.buildActivity(MapActivity.class).setup().get();
		home.findViewById(R.id.head).performClick();
		// Gives the drawer's rows time to be laid out before they are searched.
		run(300);
		ViewGroup rows = (ViewGroup) home.findViewById(R.id.ll_usercenter_item);
		// Clicks every drawer row whose centre label matches the booking label; if none matches,
		// next() below fails because no SubsActivity was started.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if ("预约停车".equals(text(rows.getChildAt(i), R.id.tv_usercenter_center))) {
				rows.getChildAt(i).performClick();
			}
		}
		SubMapActivity map = next(home, SubMapActivity.class);
		ListView list = ((PullToRefreshListView) map.findViewById(R.id.lv_subs_park)).getRefreshableView();
		Map<?, Marker> markers = ReflectionHelpers.getField(map, "mMarkers");
		// Waits for both the two-row list and at least one marker, because the screenshot and the
		// marker click below need both.
		runUntil("the bookable parks are listed", () -> list.getAdapter().getCount() == 2 && !markers.isEmpty());
		run(1000);
		Screens.save(map, "c16-booking-map");
		assertEquals("可预约停车场(2)", text(map, R.id.tv_subspark_title_text));
		assertEquals(2, list.getAdapter().getCount());
		// Row index 1, the second row, must be PARK; the first row is a different park.
		assertEquals(PARK_NAME, text(list.getAdapter().getView(1, null, list), R.id.tv_park_name));

		// While logged out, the row's booking button starts LoginActivity instead of the form.
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_subspark).performClick();
		assertEquals("booking needs a login", LoginActivity.class.getName(),
				shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		TestServer.login("13900012001");
		// After login, the same button opens SubsActivity and passes the row's park code as a
		// Serializable extra.
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_subspark).performClick();
		assertEquals(PARK, next(map, SubsActivity.class).getIntent().getSerializableExtra("parkCode"));

		// The first marker in the map's iteration must be the Wulin park, code 330100P1001, whose
		// card's bookable button opens the form for that code.
		map.onMarkerClick(markers.values().iterator().next());
		runUntil("the park's card shows", () -> map.findViewById(R.id.ll_subspark_marker).isShown());
		assertEquals("武林广场地下停车场", text(map, R.id.tv_subspark_parkname));
		map.findViewById(R.id.ll_subs_park_bookable_button).performClick();
		assertEquals("330100P1001", next(map, SubsActivity.class).getIntent().getSerializableExtra("parkCode"));
		// The title bar's right view leads to the list of reservations.
		map.findViewById(R.id.tv_right).performClick();
		next(map, SubsListActivity.class);
	}

	@Test
	public void c12MakeAReservationWithABoundPlateAndADurationOpensTheFeePage() throws Exception {
		TestServer.login("13900012002");
		MapActivity home = Robolectric.buildActivity(MapActivity.class).setup().get();
		Map<?, Marker> markers = ReflectionHelpers.getField(home, "mMarkers");
		// Looks the marker up by its parkId rather than trusting iteration order, and polls until
		// the park's marker exists.
		runUntil("the map shows the Wulin park", () -> marker(markers, "1001") != null);
		home.onMarkerClick(marker(markers, "1001"));
		runUntil("the park's card shows", () -> home.findViewById(R.id.ll_subspark_marker).isShown());
		home.findViewById(R.id.ll_subs_park_bookable_button).performClick();
		// The started intent is kept so the form can be rebuilt with it once plates are bound.
		Intent book = shadowOf(home).getNextStartedActivity();
		SubsActivity subs = subs(book);
		assertEquals("武林广场地下停车场", text(subs, R.id.tv_park_name));
		assertEquals("还未绑定车牌", text(subs, R.id.tv_plate_no));
		// With no plate bound, booking is refused by a toast before any request is sent.
		subs.findViewById(R.id.tv_make_appiontment).performClick();
		assertEquals("预约车牌号不能为空..", ShadowToast.getTextOfLatestToast());

		TestServer.bindPlates("浙A12C01", "浙A12C02");
		// Rebuilding from the same intent picks up the newly bound plates and shows the default
		// duration of 2.0 hours.
		subs = subs(book);
		assertEquals("2.0小时", text(subs, R.id.tv_end_time));
		subs.findViewById(R.id.tv_plate_no).performClick();
		// Index 1 selects the second item in each dialog: the second plate, shown with a separator
		// dot, and the 1.5-hour duration.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		subs.findViewById(R.id.tv_end_time).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("浙A·12C02", text(subs, R.id.tv_plate_no));
		assertEquals("1.5小时", text(subs, R.id.tv_end_time));
		Screens.save(subs, "c12-reservation");
		// The start time is captured first so the fee page's extras can be traced: 1.5 hours gives
		// endTime minus startTime of 90 minutes in durationMinutes.
		String start = text(subs, R.id.tv_start_time);
		subs.findViewById(R.id.tv_make_appiontment).performClick();
		H5SubsFeeActivity fee = feePageOf(subs);
		Intent shown = fee.getIntent();
		assertEquals("浙A12C02", shown.getSerializableExtra("plate"));
		assertEquals(start, shown.getSerializableExtra("startTime"));
		assertEquals(90, durationMinutes(start, (String) shown.getSerializableExtra("endTime")));
		assertEquals("330100P1001", shown.getSerializableExtra("parkCode"));
		// The fee answer reaches the fee page as raw JSON, and its minutes field must be the
		// chosen 90.
		assertTrue((String) shown.getSerializableExtra("querySubsFeeRes"),
				((String) shown.getSerializableExtra("querySubsFeeRes")).contains("\"minutes\":90"));
		// The form finishes itself once it has opened the fee page.
		assertTrue(subs.isFinishing());
	}

	@Test
	public void c13ConfirmAndPayMakesTheOrderPaysItAndClosesToTheList() throws Exception {
		TestServer.login("13900012003");
		TestServer.bindPlates("浙A12C03");
		// Opens the form for PARK with the single bound plate, taps booking, and waits for the fee
		// page.
		H5SubsFeeActivity fee = feePageOf(clickBook(subs()));
		WebView web = (WebView) fee.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/h5/2.3/subspay.html"));
		// The "$$" bridge object is the activity itself, so the test calls its methods directly,
		// as the page's JavaScript would.
		H5SubsFeeActivity page = (H5SubsFeeActivity) shadowOf(web).getJavascriptInterface("$$");
		// a link to another site opens outside, away from the page's bridge; the server's own pages stay
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/pay.html");
		assertEquals("https://elsewhere.example/pay.html", shadowOf(fee).getNextStartedActivity().getDataString());
		// A URL under the server's base is loaded in the WebView instead of being handed to
		// another app.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.getBaseUrl() + "/h5/2.3/subspay.html");
		assertEquals(server.getBaseUrl() + "/h5/2.3/subspay.html", shadowOf(web).getLastLoadedUrl());
		// querySubsFee answers by loading a javascript: URL. The regex strips the call's wrapper,
		// and the remaining comma-separated arguments are parsed as a JSON array: the fee JSON as
		// text, the park name and the plate.
		page.querySubsFee();
		run(100);
		// the page's arguments, as its JavaScript reads them
		JSONArray shown = new JSONArray("[" + shadowOf(web).getLastLoadedUrl().replaceAll("^javascript:querySubsFee\\(|\\)$", "") + "]");
		assertTrue(shown.toString(), shown.getString(0).startsWith("{") && shown.getString(1).equals(PARK_NAME) && shown.getString(2).equals("浙A12C03"));

		// Arms PayTask for the next payment; the test then waits for the success toast, after
		// which the page is told changeSubBtn(0).
		PayTask.payNextForTests();
		page.submitSubsOrder(200, 600);
		runUntil("Alipay answers", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("javascript:changeSubBtn(0)", shadowOf(web).getLastLoadedUrl());
		// The server keys reservations by subsCode, and DataService keeps the last submit answer
		// in mSubmitSubRes.
		Reservation r = server.reservations().get(DataService.instance().mSubmitSubRes.subsCode);
		assertEquals(PARK, r.park.parkCode);
		assertEquals("the app tells the server nothing", 0, r.paidFee);
		// paid(orderNo) returns true for the new order and only then raises paidFee to totalFee().
		assertTrue(server.reservations().paid(r.orderNo));
		assertEquals(r.totalFee(), r.paidFee);

		// The remaining bookable count is captured so the refused duplicate can be shown not to
		// take a space.
		String spaces = r.park.remainBookableNum;
		// The same plate and time window a second time is refused with the duplicate-booking
		// toast.
		page.submitSubsOrder(200, 600);
		runUntil("the second order is refused", () -> "该车牌在此时段已有预约".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("no second space taken", spaces, r.park.remainBookableNum);
		// A volume key leaves the fee page open; back finishes it and opens the list of
		// reservations.
		fee.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse("a volume key keeps the page", fee.isFinishing());
		fee.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(fee.isFinishing());
		next(fee, SubsListActivity.class);
	}

	@Test
	public void c14MyReservationsPageStampAndOpenTheDetailOrARebooking() throws Exception {
		TestServer.login("13900012004");
		Reservations rs = server.reservations();
		// Seeds eleven reservations: one complete (paid, arrived at its start, left at its end),
		// one arrived but unpaid, one void, six cancelled, one paid and one unpaid.
		Reservation complete = reserve("浙A12D01", 5, 60);
		rs.paid(complete.orderNo);
		rs.arrive(complete.subsCode, complete.startMs);
		rs.leave(complete.subsCode, complete.endMs);
		Reservation arrived = reserve("浙A12D02", 5, 60);
		rs.arrive(arrived.subsCode, arrived.startMs);
		// It starts 9 minutes ago and lasts 8, so it ended a minute before the list loads.
		reserve("浙A12D03", -9, 8); // its time is over before arrival: void
		for (int i = 0; i < 6; i++) {
			cancel(reserve("浙A12E0" + i, 5, 60));
		}
		Reservation paid = reserve("浙A12D04", 5, 60);
		rs.paid(paid.orderNo);
		Reservation unpaid = reserve("浙A12D05", 5, 60);

		SubsListActivity screen = Robolectric.buildActivity(SubsListActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(R.id.list_usersubs);
		ListView list = pull.getRefreshableView();
		// A page holds ten rows, so the eleventh arrives only after pulling for more, which also
		// shows the no-more-data toast.
		runUntil("the first page", () -> list.getAdapter().getCount() == 10);
		Screens.save(screen, "c14-reservations");
		TestServer.pull(pull, true);
		runUntil("the second page", () -> list.getAdapter().getCount() == 11);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		// Builds one token per row: the status text, plus "+" when the rebook button is visible.
		// Rows run in reverse order of creation, from the unpaid reservation down to the complete
		// one; only cancelled, void and complete rows offer a rebooking.
		String stamps = "";
		for (int i = 0; i < 11; i++) {
			View row = list.getAdapter().getView(i, null, list);
			boolean rebook = row.findViewById(R.id.btAginSubsBtn).getVisibility() == View.VISIBLE;
			stamps += text(row, R.id.tvStatus) + (rebook ? "+" : "") + " ";
		}
		assertEquals("待支付 待到达 已取消+ 已取消+ 已取消+ 已取消+ 已取消+ 已取消+ 已作废+ 已到达 已完成+ ", stamps);

		// Row 10 is the complete reservation, and its rebook intent carries that reservation's
		// plate and its park as oldParkCode.
		list.getAdapter().getView(10, null, list).findViewById(R.id.btAginSubsBtn).performClick();
		Intent again = shadowOf(screen).getNextStartedActivity();
		assertEquals("浙A12D01", again.getStringExtra("plateNo"));
		assertEquals(PARK, again.getStringExtra("oldParkCode"));
		// Row 0, the unpaid reservation, opens H5SubsDetailActivity with its subsCode.
		list.getAdapter().getView(0, null, list).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(H5SubsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(unpaid.subsCode, detail.getStringExtra("subsCode"));

		((SubsDataItem) list.getAdapter().getItem(1)).orderStatus = "";
		assertEquals("未知", text(list.getAdapter().getView(1, null, list), R.id.tvStatus));
		// Resuming reloads the list. A touch-mode change that arrives before the reload answers
		// must still leave the list back at ten rows.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		list.onTouchModeChanged(true); // the first touch on coming back, before the reload answers
		runUntil("the first page again", () -> list.getAdapter().getCount() == 10);
	}

	@Test
	public void c15ReservationDetailShowsPaysAddsTimeDepartsAndCancels() throws Exception {
		TestServer.login("13900012005");
		Reservations rs = server.reservations();
		Reservation booked = reserve("浙A12F01", 5, 60);
		// Opens the detail as a list row would, then takes its "$$" bridge to call the page's
		// methods.
		H5SubsDetailActivity detail = detail(booked);
		H5SubsDetailActivity page = bridge(detail);
		page.showDetail();
		// showDetail answers with a javascript: call whose ampersand-separated argument starts
		// with the city code and contains the subsCode followed by the park code.
		runUntil("the detail shows", () -> url(detail).startsWith("javascript:showDetail(\"330100&"));
		assertTrue(url(detail), url(detail).contains("&" + booked.subsCode + "&" + PARK + "&"));
		PayTask.payNextForTests();
		// PayFee pays through PayTask and, on success, loads changeBtnStatus(). The server's
		// record moves only when paid() is called next.
		page.PayFee();
		runUntil("Alipay pays", () -> url(detail).equals("javascript:changeBtnStatus()"));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		rs.paid(booked.orderNo);
		rs.arrive(booked.subsCode, booked.startMs);
		// Departing needs a confirmation; once the reservation has been paid and arrived,
		// confirming completes it and closes the detail.
		page.UserDeparture();
		confirm();
		runUntil("departed", detail::isFinishing);
		assertEquals(" 驶离成功 !", ShadowToast.getTextOfLatestToast());
		assertEquals(Reservations.COMPLETE, booked.status);

		Reservation owing = reserve("浙A12F02", 5, 60);
		rs.paid(owing.orderNo);
		rs.arrive(owing.subsCode, owing.startMs);
		// Leaving 30 minutes after the booked end leaves overtime owing. AddSubsTimeSubmit pays it
		// under a new orderNo, and paying that new order completes the reservation.
		rs.leave(owing.subsCode, owing.endMs + 30 * 60000);
		String firstOrder = owing.orderNo;
		H5SubsDetailActivity later = detail(owing);
		PayTask.payNextForTests();
		bridge(later).AddSubsTimeSubmit();
		runUntil("the overtime is paid", () -> url(later).equals("javascript:changeBtnStatus()"));
		assertFalse("a new order for the overtime", firstOrder.equals(owing.orderNo));
		rs.paid(owing.orderNo);
		assertEquals(Reservations.COMPLETE, owing.status);

		Reservation cancelled = reserve("浙A12F03", 5, 60);
		H5SubsDetailActivity third = detail(cancelled);
		// Cancelling also asks for a confirmation and then closes the detail. A fresh detail for
		// the cancelled reservation then refuses payment with the void-order toast.
		bridge(third).CancelSubsOrder(200);
		confirm();
		runUntil("cancelled", third::isFinishing);
		assertEquals(Reservations.CANCELLED, cancelled.status);
		bridge(detail(cancelled)).PayFee();
		runUntil("the order is void", () -> "订单已失效！".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---- the screens as the user reaches them

	/** The booking form, as the booking map's list row opens it for the Xihu park. */
	private static SubsActivity subs() throws Exception {
		// Passes the same two extras as the booking map's row: park code and park name.
		return subs(new Intent().putExtra("parkCode", PARK).putExtra("parkName", PARK_NAME));
	}

	private static SubsActivity subs(Intent intent) throws Exception {
		SubsActivity subs = Robolectric.buildActivity(SubsActivity.class, intent).setup().get();
		// Blocks until the form's timeparameResponse field is set, so callers read the start time
		// and durations only after that answer has arrived.
		runUntil("the time window arrives", () -> ReflectionHelpers.getField(subs, "timeparameResponse") != null);
		return subs;
	}

	private static Marker marker(Map<?, Marker> markers, String parkId) {
		for (Marker m : markers.values()) {
			// Only markers carrying a MarkerEntity are compared; the method returns null when none
			// matches, which the c12 runUntil polls on.
			if (m.getObject() instanceof MarkerEntity && parkId.equals(((MarkerEntity) m.getObject()).parkId)) {
				return m;
			}
		}
		return null;
	}

	private static SubsActivity clickBook(SubsActivity subs) {
		subs.findViewById(R.id.tv_make_appiontment).performClick();
		// Returns the same form so the call chains straight into feePageOf.
		return subs;
	}

	private static H5SubsFeeActivity feePageOf(SubsActivity subs) throws Exception {
		// Waits for any started activity, then next() checks that it is the fee page.
		runUntil("the fee page opens", () -> shadowOf(subs).peekNextStartedActivity() != null);
		return next(subs, H5SubsFeeActivity.class);
	}

	/** The detail, as a row of my reservations opens it. */
	private H5SubsDetailActivity detail(Reservation r) {
		// The three extras the detail reads: subsCode, cityCode and userAccount, all taken from
		// the server's record.
		Intent intent = new Intent().putExtra("subsCode", r.subsCode).putExtra("cityCode", r.park.cityCode)
				.putExtra("userAccount", r.userAccount);
		return Robolectric.buildActivity(H5SubsDetailActivity.class, intent).setup().get();
	}

	private static H5SubsDetailActivity bridge(Activity detail) {
		return (H5SubsDetailActivity) shadowOf((WebView) detail.findViewById(R.id.webview)).getJavascriptInterface("$$");
	}

	private static String url(Activity screen) {
		// Bridge answers are javascript: URLs, so the last loaded URL is the page's latest call.
		return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	private static void confirm() throws Exception {
		// Gives the confirmation dialog time to appear; if no dialog was shown,
		// getLatestAlertDialog returns null and the click throws.
		run(100);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static int durationMinutes(String start, String end) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Both strings are parsed with the same minute pattern, so 10:00 and 11:30 on the same day
		// give 5,400,000 ms divided by 60000, which is 90.
		return (int) ((f.parse(end).getTime() - f.parse(start).getTime()) / 60000);
	}

	// ---- reservations made as the fee page makes them, moved on as the park's gate would

	/** A reservation of the Xihu park for the plate, from minutes from now, as the fee page submits it. */
	private Reservation reserve(String plate, int fromMinutes, int minutes) throws Exception {
		// fromMinutes may be negative to put the start in the past; the long constant keeps the
		// product from overflowing int.
		long start = System.currentTimeMillis() + fromMinutes * 60000L;
		Answer made = new Answer();
		DataService.instance().requesetSubmitSub(PARK, "330100", "杭州市", plate, start, start + minutes * 60000L, made);
		// await returns the answer's code, and made.msg supplies the failure message when the code
		// is not 200.
		assertEquals(made.msg, 200, await(made));
		return server.reservations().get(DataService.instance().mSubmitSubRes.subsCode);
	}

	private void cancel(Reservation r) throws Exception {
		Answer done = new Answer();
		// Cancels with the record's own city code, subsCode and account; any code other than 200
		// fails the test.
		DataService.instance().requesetCancelAppiontment(r.park.cityCode, r.subsCode, r.userAccount, done);
		assertEquals(done.msg, 200, await(done));
	}
}
