/*
 * Walks the parking-record jobs end to end: listing unpaid records by bound plate, paging all
 * records, paying for another plate by typed search, scanning a berth code, the record detail with
 * its payment results, and order complaints. Each test logs in and binds plates through TestServer
 * before opening screens, since the lists load for the logged-in user's plates. The static helpers
 * open the map's pay popup through its private field, click views by their shown text, and render
 * list rows through the adapter. unpaidRecord chains map, plate list and detail, and
 * PaymentJobsTest reuses it.
 */
package com.velravan.goodparking.jobs;

import static com.velravan.goodparking.Screens.next;
import static com.velravan.goodparking.Screens.text;
import static com.velravan.goodparking.TestServer.await;
import static com.velravan.goodparking.TestServer.run;
import static com.velravan.goodparking.TestServer.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velravan.goodparking.R;
import com.velravan.goodparking.Screens;
import com.velravan.goodparking.TestServer;
import com.velravan.goodparking.TestServer.Answer;
import com.velravan.goodparking.activity.AddPlateNoAct;
import com.velravan.goodparking.activity.DebtListAcitvity;
import com.velravan.goodparking.activity.H5UserComplainActivity;
import com.velravan.goodparking.activity.LoginActivity;
import com.velravan.goodparking.activity.MapActivity;
import com.velravan.goodparking.activity.OrderComplainDetailActivity;
import com.velravan.goodparking.activity.OrderComplainListActivity;
import com.velravan.goodparking.activity.ParkRecordDetailActivity;
import com.velravan.goodparking.activity.ParkRecordListActivity;
import com.velravan.goodparking.activity.ParkRecordListActivity2;
import com.velravan.goodparking.activity.PaymentPlatformActivity;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.config.ConstConfig;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.data.PlateNo;
import com.velravan.goodparking.protocol.response.GetPlateNoRes;
import com.velravan.goodparking.protocol.response.ParkRecordListResponse.ParkRecord;
import com.velravan.goodparking.protocol.response.UserLoginRes;
import com.velravan.goodparking.util.AES;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.zxing.CaptureActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import androidx.test.platform.app.InstrumentationRegistry;

import stubserver.Complaints;
import stubserver.ParkingRecords;
import stubserver.StubServer;

/** Issue 11: parking records, paying by plate, paying for others, scanning, record detail, complaints. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParkRecordJobsTest {
	/**
	 * The stub for the current test; tests read its records and complaints to compare with what
	 * the screens show.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Started before each test so seeded records and complaints begin from the stub's own
		// state.
		server = TestServer.start();
	}

	@After
	public void tearDown() throws Exception {
		// As an @After method this runs even when a test fails, so settle always runs before the
		// next test starts its stub.
		TestServer.settle();
	}

	/** The map's pay popup, as its "缴费" button opens it. */
	static View payPopup(MapActivity map) {
		// The click creates the popup, so the private field is read only after it; reading it
		// first would give the previous popup or none.
		map.findViewById(R.id.ll_payment).performClick();
		return ((PopupWindow) ReflectionHelpers.getField(map, "mPopupWindow")).getContentView();
	}

	/** Clicks the (clickable parent of the) text shown under root. */
	static boolean clickText(View root, String text) {
		// Depth-first, in child order: the first TextView whose text equals the string exactly
		// wins, and its search stops there.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			// The matching text is often a plain label inside a clickable row, so the walk climbs
			// parents to the nearest clickable view and clicks that.
			View v = root;
			while (!v.isClickable()) {
				v = (View) v.getParent();
			}
			return v.performClick();
		}
		// The instanceof test sits in the loop condition, so a leaf that did not match falls
		// straight to false without a cast.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (clickText(((ViewGroup) root).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** The list's row at position, as the list draws it. */
	static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new row on each call, so two calls give two
		// separate views bound to the same item.
		return list.getAdapter().getView(position, null, list);
	}

	static ListView list(Activity screen, int id) {
		// The pull-to-refresh wrapper holds the real ListView, and the adapter and row helpers
		// need that inner view.
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	/** The first row, bound again in its own view to a record with an empty fee and a departure of 0. */
	static void oddRecord(ListView list) {
		// This first row view is passed back as convertView below, so the same view is bound again
		// in place and its new texts can be read from it.
		View row = row(list, 0);
		ParkRecord r = (ParkRecord) list.getAdapter().getItem(0);
		// The adapter's item is changed in place: an empty fee must show the free-period status,
		// and a departure of "0" must leave the end time blank.
		r.parkFee = "";
		r.departureTime = "0";
		list.getAdapter().getView(0, row, list);
		assertEquals("免费时段", text(row, R.id.status));
		assertEquals("", text(row, R.id.end_time));
	}

	@Test
	public void d17PayByMyPlateAndMyParkingRecords() throws Exception {
		// Logged in with no plates bound yet, so the pay-by-plate list must show its no-plate
		// layout.
		TestServer.login("13900011101");
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		payPopup(map).findViewById(R.id.tv_plate_pay).performClick();
		ParkRecordListActivity2 none = next(map, ParkRecordListActivity2.class);
		assertEquals("no plate yet", View.VISIBLE, none.findViewById(R.id.layout_no_plate).getVisibility());
		none.findViewById(R.id.tv_bind_plate).performClick();
		assertEquals(AddPlateNoAct.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
		// Going to bind a plate also closes the list, so a later visit opens a fresh one.
		assertTrue(none.isFinishing());

		// The first plate given becomes the default the list opens on; its plate number is shown
		// with a middle dot after the letters.
		TestServer.bindPlates("浙A11001", "浙A11002");
		payPopup(map).findViewById(R.id.tv_plate_pay).performClick();
		ParkRecordListActivity2 pay = next(map, ParkRecordListActivity2.class);
		final ListView unpaid = list(pay, R.id.list_debt);
		runUntil("the default plate's unpaid record", () -> unpaid.getAdapter().getCount() == 1);
		assertEquals("浙A·11001", text(row(unpaid, 0), R.id.plate_number));
		assertEquals("未缴纳", text(row(unpaid, 0), R.id.status));
		Screens.save(pay, "d17-pay-by-plate");
		pay.findViewById(R.id.plate_ll_two).performClick();
		runUntil("the second plate's record", () -> unpaid.getAdapter().getCount() == 1
				&& "浙A·11002".equals(text(row(unpaid, 0), R.id.plate_number)));
		// The started intent's Info extra is compared to exactly what the stub's record yields.
		row(unpaid, 0).performClick();
		Intent detail = shadowOf(pay).getNextStartedActivity();
		assertEquals(ParkRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("911013,330100", detail.getStringExtra("Info"));

		map.findViewById(R.id.head).performClick();
		run(300);
		assertTrue(clickText(map.findViewById(R.id.left_drawer), "停车记录"));
		ParkRecordListActivity records = next(map, ParkRecordListActivity.class);
		final ListView all = list(records, R.id.list_debt);
		// The full record list loads ten per page; after the pull-up below it holds 12, so the
		// second page adds the remaining two.
		runUntil("a page of the plate's records", () -> all.getAdapter().getCount() == 10);
		assertEquals("浙A11001", text(records, R.id.tv_record_plate));
		TestServer.pull((PullToRefreshListView) records.findViewById(R.id.list_debt), true);
		runUntil("the next page", () -> all.getAdapter().getCount() == 12);
		records.findViewById(R.id.tv_record_plate_completed).performClick();
		// The completed tab lists only settled records, so its first row must show the paid
		// status.
		runUntil("the settled ones", () -> all.getAdapter().getCount() == 10 && "已缴纳".equals(text(row(all, 0), R.id.status)));
		records.findViewById(R.id.ll_record_plate).performClick();
		// Like the map's popup, the plate chooser is read from a private field after the click
		// that creates it.
		PopupWindow plates = ReflectionHelpers.getField(records, "mPopupWindow");
		assertTrue(clickText(plates.getContentView(), "浙A11002"));
		// Description is the empty-list notice: the second plate has no settled record.
		runUntil("none of the second plate is settled",
				() -> records.findViewById(R.id.description).getVisibility() == View.VISIBLE);
		Screens.save(records, "d17-records");
	}

	@Test
	public void d17PayByPlateWithTheDefaultSecondOrNoDefault() throws Exception {
		TestServer.login("13900011121");
		TestServer.bindPlates("浙A11099", "浙A11002");
		// The plates are read back from DataService's last response, their default flags rewritten
		// so the second plate is default, and saved through AppData so both screens open on it.
		GetPlateNoRes plates = DataService.instance().mGetPlateNoRes;
		for (PlateNo p : plates.plateNolist) {
			p.isDefault = "浙A11002".equals(p.plateNo) ? 1 : 0;
		}
		AppData.setBindPlateNoList(plates);
		// Both record-list screens must honour a default that is not the first plate.
		for (Class<? extends Activity> screen : Arrays.asList(ParkRecordListActivity.class, ParkRecordListActivity2.class)) {
			Activity pay = Robolectric.buildActivity(screen).setup().get();
			final ListView unpaid = list(pay, R.id.list_debt);
			runUntil("the default plate's record", () -> unpaid.getAdapter().getCount() == 1);
			// Even when the default is the second plate, the first stays enabled so the user can
			// switch to it.
			assertTrue("the first plate can be chosen", pay.findViewById(R.id.plate_ll_one).isEnabled());
			pay.findViewById(R.id.plate_ll_one).performClick();
			runUntil("none of the first plate", () -> pay.findViewById(R.id.description).getVisibility() == View.VISIBLE);
			pay.findViewById(R.id.plate_ll_two).performClick();
			// Checked right after the click, without a wait, so switching back must show the
			// second plate's record again at once.
			assertEquals("the second plate's record again", 1, unpaid.getAdapter().getCount());
			assertEquals(View.VISIBLE, pay.findViewById(R.id.list_debt).getVisibility());
			// Run on each screen's unpaid list in turn, so both adapters must render the empty fee
			// and zero departure the same way.
			oddRecord(unpaid);
		}
		// With no plate marked default, a pull-down refresh still has to list the unpaid record of
		// the bound plates.
		for (PlateNo p : plates.plateNolist) {
			p.isDefault = 0;
		}
		AppData.setBindPlateNoList(plates);
		ParkRecordListActivity2 none = Robolectric.buildActivity(ParkRecordListActivity2.class).setup().get();
		TestServer.pull((PullToRefreshListView) none.findViewById(R.id.list_debt), false);
		runUntil("the plates' unpaid record", () -> list(none, R.id.list_debt).getAdapter().getCount() == 1);
	}

	/** Taps the key on the plate keyboard now showing. */
	static void key(String key) {
		// The plate keyboard is a dialog; its key is found by label in the latest dialog's decor
		// view, and the assert names the key that was missing.
		assertTrue(key, clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), key));
	}

	@Test
	public void d18PayForAnotherPlate() throws Exception {
		TestServer.login("13900011103");
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		payPopup(map).findViewById(R.id.tv_plate_other).performClick();
		DebtListAcitvity other = next(map, DebtListAcitvity.class);
		EditText plate = (EditText) other.findViewById(R.id.et_search);
		plate.performClick();
		// Four keys give only "浙A11", which the search refuses with a toast before any request.
		for (String k : new String[] { "浙", "A", "1", "1" }) {
			key(k);
		}
		other.findViewById(R.id.btn_search).performClick();
		assertEquals("浙A11", plate.getText().toString());
		assertEquals("请输入有效车牌", ShadowToast.getTextOfLatestToast());
		// "完成" is the keyboard's done key; three more digits make "浙A11003", a valid plate.
		for (String k : new String[] { "0", "0", "3", "完成" }) {
			key(k);
		}
		other.findViewById(R.id.btn_search).performClick();
		final ListView list = list(other, R.id.list_debt);
		runUntil("the plate's unpaid record", () -> list.getAdapter().getCount() == 1);
		View row = row(list, 0);
		assertEquals("浙A·11003", text(row, R.id.plate_number));
		// Records of a plate that is not the user's own show a masked address, and the detail
		// masks its location the same way.
		assertEquals("******", text(row, R.id.address));
		Screens.save(other, "d18-pay-for-others");
		row.performClick();
		ParkRecordDetailActivity detail = next(other, ParkRecordDetailActivity.class);
		runUntil("its detail", () -> detail.findViewById(R.id.btn_pay).getVisibility() == View.VISIBLE);
		assertEquals("******", text(detail, R.id.tv_location));
		assertEquals("浙A·11003", text(detail, R.id.tv_plate));

		oddRecord(list);
		// The field now holds another plate without a new search, yet the pull-down must reload
		// the plate last searched, so the first row stays 11003.
		plate.setText("浙A11002");
		PullToRefreshListView pull = (PullToRefreshListView) other.findViewById(R.id.list_debt);
		TestServer.pull(pull, false);
		TestServer.settle();
		assertEquals("the searched plate's", "浙A·11003", text(row(list, 0), R.id.plate_number));
		// Pointing the gateway at an unreachable address makes the pull-up page request fail and
		// show the network error toast.
		ConstConfig.GATEWAY_URL_2 = "http://127.0.0.1:1/gateway.do";
		TestServer.pull(pull, true);
		runUntil("the failure shows", () -> DataService.NETWORK_ERROR_MSG.equals(ShadowToast.getTextOfLatestToast()));
		// TestServer.start is called again before the checks that follow.
		TestServer.start();
		assertEquals("the rows stay", View.VISIBLE, pull.getVisibility());
		// After the failed load, index still points at the page that failed, so the next pull-up
		// asks for it again rather than skipping it.
		assertEquals("the failed page is asked again", 1, (int) ReflectionHelpers.getField(other, "index"));
	}

	/** The map's scan: what the scanner would read comes back as its result. */
	static Intent scan(MapActivity map, String qr) {
		// The pay popup's scan button must start the real scanner; its result is then faked
		// instead of running the camera.
		payPopup(map).findViewById(R.id.tv_scan).performClick();
		Intent scanner = shadowOf(map).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
		Bundle read = new Bundle();
		read.putString(CaptureActivity.KEY_MSG, qr);
		// The read text goes under KEY_MSG in a Bundle, which in turn goes under EXTRA_INFO.
		shadowOf(map).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.EXTRA_INFO, read));
		// The scanner intent is returned so a test can still build the real scanner from it.
		return scanner;
	}

	@Test
	public void d19ScanToPay() throws Exception {
		TestServer.login("13900011104");
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		// A code with both version and uuid parameters is accepted and opens the detail in scan
		// mode, as the Type extra shows.
		Intent scanner = scan(map, "http://qr.example.com/park?version=1&uuid=330100P1002-111");
		ParkRecordDetailActivity detail = next(map, ParkRecordDetailActivity.class);
		assertEquals("scandata", detail.getIntent().getStringExtra("Type"));
		runUntil("the record at the berth", () -> detail.findViewById(R.id.btn_pay).getVisibility() == View.VISIBLE);
		assertEquals("浙A·11004", text(detail, R.id.tv_plate));
		assertEquals("延安路路边停车", text(detail, R.id.tv_location));
		Screens.save(detail, "d19-scanned");

		// Without those parameters the code is refused with a toast and no detail opens.
		scan(map, "http://qr.example.com/park?id=330100P1002-111");
		assertEquals("请扫描好停车专用二维码!", ShadowToast.getTextOfLatestToast());
		// The real scanner, built from the same intent, finishes cancelled at once, since no
		// camera is available here.
		assertEquals("no camera here: the scanner gives up", Activity.RESULT_CANCELED,
				shadowOf(Robolectric.buildActivity(CaptureActivity.class, scanner).setup().get()).getResultCode());
	}

	/** The detail of the logged-in user's unpaid record, opened from the map's pay-by-plate list. */
	static ParkRecordDetailActivity unpaidRecord(String plate) throws Exception {
		// Needs a logged-in user; binds only this plate, so it is the default and its single
		// unpaid record is row 0.
		TestServer.bindPlates(plate);
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		payPopup(map).findViewById(R.id.tv_plate_pay).performClick();
		ParkRecordListActivity2 pay = next(map, ParkRecordListActivity2.class);
		final ListView unpaid = list(pay, R.id.list_debt);
		runUntil("the unpaid record", () -> unpaid.getAdapter().getCount() == 1);
		row(unpaid, 0).performClick();
		ParkRecordDetailActivity detail = next(pay, ParkRecordDetailActivity.class);
		// The pay button becomes visible only once the detail has loaded, so callers get a filled
		// screen.
		runUntil("its detail", () -> detail.findViewById(R.id.btn_pay).getVisibility() == View.VISIBLE);
		return detail;
	}

	@Test
	public void d20RecordDetailAndItsPayment() throws Exception {
		TestServer.login("13900011105");
		ParkRecordDetailActivity detail = unpaidRecord("浙A11005");
		ParkingRecords.Record r = server.parking().records().get("911016");
		// The expected fee comes from the stub record's own fee at this moment; priceChange turns
		// cents into yuan text, so 300 becomes "3.00".
		String fee = StringUtils.priceChange(String.valueOf(r.fee(System.currentTimeMillis())));
		assertEquals("总费用" + fee + "元,还需付费" + fee + "元", text(detail, R.id.tv_fee));
		assertEquals("未缴费", text(detail, R.id.tv_status));
		assertEquals("2小时10分钟", text(detail, R.id.tv_park_time));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(r.arrival)), text(detail, R.id.tv_arrive_time));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_activity_desc).getVisibility());
		Screens.save(detail, "d20-record-detail");

		// Logged out, the pay button sends the user to login instead of asking the fee.
		AppData.setLoginStatus(false);
		detail.findViewById(R.id.btn_pay).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		AppData.setLoginStatus(true);
		// The pause gets the next click past the fast-click guard; an earlier click would be
		// ignored.
		Thread.sleep(600);
		detail.findViewById(R.id.btn_pay).performClick();
		runUntil("the fee is asked", () -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent platform = shadowOf(detail).getNextStartedActivity();
		assertEquals(PaymentPlatformActivity.class.getName(), platform.getComponent().getClassName());
		assertEquals("浙A11005", platform.getStringExtra("plate"));
		// Confirming shows a toast, marks the record as in process and hides pay, so it cannot be
		// paid twice while the result is unsure.
		shadowOf(detail).receiveResult(platform, PaymentPlatformActivity.RESULT_CONFIRMING, null);
		assertEquals("支付结果确认中", ShadowToast.getTextOfLatestToast());
		assertEquals("处理中", text(detail, R.id.tv_status));
		assertEquals(View.GONE, detail.findViewById(R.id.btn_pay).getVisibility());
		shadowOf(detail).receiveResult(platform, PaymentPlatformActivity.RESULT_PAID, null);
		// Only the paid result closes the detail.
		assertTrue("paid: the detail closes", detail.isFinishing());
	}

	@Test
	public void d25ComplainAboutAnOrder() throws Exception {
		TestServer.login("13900011110");
		ParkRecordDetailActivity detail = unpaidRecord("浙A11003");
		detail.findViewById(R.id.tv_appeal).performClick();
		H5UserComplainActivity page = next(detail, H5UserComplainActivity.class);
		WebView web = (WebView) page.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/h5/2.3/orderComplain.html"));
		// The page's JavaScript bridge is registered under "$$", and it is the activity itself, so
		// its submit method can be called directly.
		H5UserComplainActivity bridge = (H5UserComplainActivity) shadowOf(web).getJavascriptInterface("$$");
		// A link outside the app's pages starts an outside activity with the link as its data, and
		// the web view keeps its page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/");
		assertEquals("a foreign link opens outside", "https://elsewhere.example/", shadowOf(page).getNextStartedActivity().getDataString());
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/h5/2.3/orderComplain.html"));
		// An empty description is sent to the stub, whose refusal shows as a toast; the page stays
		// open.
		bridge.submitData("1", "");
		runUntil("the server's refusal", () -> "申诉内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		bridge.submitData("2", "只停了两小时，记录却多算了");
		runUntil("sent", page::isFinishing);
		assertEquals("您的申诉已送达~", ShadowToast.getTextOfLatestToast());
		// The stub filed the complaint under the record the detail showed, with the plate, type
		// and text sent.
		Complaints.Complaint c = server.complaints().ofRecord("911014");
		assertEquals("浙A11003", c.plateNo);
		assertEquals("2", c.type);
		assertEquals("只停了两小时，记录却多算了", c.desc);

		detail.getParkRecordType(); // what coming back to it (onResume) does
		// Once reloaded, the record carries complaint status "0", and the appeal button then opens
		// that complaint by its id instead of a new form.
		runUntil("the record knows its complaint", () -> "0".equals(detail.mParkRecordDetailResponse.complainStatus));
		detail.findViewById(R.id.tv_appeal).performClick();
		assertEquals(c.complainId, shadowOf(detail).getNextStartedActivity().getStringExtra("complainId"));
	}

	@Test
	public void d26MyComplaintsAndTheirProgress() throws Exception {
		UserLoginRes user = TestServer.login("13900011111");
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		map.findViewById(R.id.head).performClick();
		run(300);
		assertTrue(clickText(map.findViewById(R.id.left_drawer), "申诉历史"));
		OrderComplainListActivity none = next(map, OrderComplainListActivity.class);
		// No complaints yet, so the list shows its empty notice.
		runUntil("no complaints yet", () -> none.findViewById(R.id.description).getVisibility() == View.VISIBLE);

		// Ids 911022 to 911032 inclusive make eleven complaints, one more than a page, each sent
		// straight through DataService with an AES Base64 description.
		for (int id = 911022; id <= 911032; id++) {
			Answer sent = new Answer();
			DataService.instance().requestUserOrderComplain(user.userId, "330100", String.valueOf(id), "浙A11009", "1",
					"1", AES.getBase64("第" + id + "号记录收费有误"), sent);
			assertEquals(sent.msg, 200, await(sent));
		}
		// Resuming the same screen must reload it and show the list in place of the notice.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(none);
		runUntil("the complaints show on coming back",
				() -> none.findViewById(R.id.showOrderListView).getVisibility() == View.VISIBLE);
		// The newest complaint is accepted in the stub, so it must show first with the in-process
		// status.
		Complaints.Complaint newest = server.complaints().ofRecord("911032");
		server.complaints().accept(newest.complainId, "客服小王", "已受理，正在核实");
		assertTrue(clickText(map.findViewById(R.id.left_drawer), "申诉历史"));
		OrderComplainListActivity list = next(map, OrderComplainListActivity.class);
		final ListView rows = list(list, R.id.showOrderListView);
		runUntil("a page of complaints", () -> rows.getAdapter().getCount() == 10);
		View first = row(rows, 0);
		assertEquals("受理中", text(first, R.id.tv_complain_orderstatus));
		assertEquals("费用问题", text(first, R.id.tv_complain_type));
		// Ten rows make the first page; the pull-up adds the eleventh.
		TestServer.pull((PullToRefreshListView) list.findViewById(R.id.showOrderListView), true);
		runUntil("the next page", () -> rows.getAdapter().getCount() == 11);
		Screens.save(list, "d26-complaints");

		row(rows, 0).performClick();
		OrderComplainDetailActivity detail = next(list, OrderComplainDetailActivity.class);
		ViewGroup progress = (ViewGroup) detail.findViewById(R.id.ll_complainpro);
		// The accepted complaint has two progress entries, the second holding the note given when
		// it was accepted.
		runUntil("its progress", () -> progress.getChildCount() == 2);
		assertEquals("受理中", text(detail, R.id.tv_complainpro));
		assertEquals("第911032号记录收费有误", text(detail, R.id.tv_disc));
		assertEquals("已受理，正在核实", text(progress.getChildAt(1), R.id.tv_discr));
		Screens.save(detail, "d26-complaint-detail");
	}
}
