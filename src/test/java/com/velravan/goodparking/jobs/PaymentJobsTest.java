/*
 * Covers the payment screens: the platform reached from a record's detail with coupons, Alipay,
 * WeChat, the wallet and its pay password, the payment's details with sharing, and the legacy debt
 * detail and payment screen. Each test logs in, prepares the stub's wallet, password or
 * parameters, then opens the screens through ParkRecordJobsTest.unpaidRecord or a hand-built
 * DebtItem. Amounts are compared in cents against the stub record's unpaid fee at that moment, and
 * yuan formats them as shown. Alipay answers cancelled until PayTask.payNextForTests is called,
 * which lets tests check a cancel leaves the record unpaid.
 */
package com.velravan.goodparking.jobs;

import static com.velravan.goodparking.TestServer.await;
import static com.velravan.goodparking.TestServer.runUntil;
import static com.velravan.goodparking.Screens.next;
import static com.velravan.goodparking.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.velravan.goodparking.R;
import com.velravan.goodparking.Screens;
import com.velravan.goodparking.TestServer;
import com.velravan.goodparking.TestServer.Answer;
import com.velravan.goodparking.activity.ContractActivity;
import com.velravan.goodparking.activity.DebtInfoActivity;
import com.velravan.goodparking.activity.DiscountCouponActivity;
import com.velravan.goodparking.activity.LoginActivity;
import com.velravan.goodparking.activity.ParkRecordDetailActivity;
import com.velravan.goodparking.activity.PaymentActivity;
import com.velravan.goodparking.activity.PaymentDetailsActivity;
import com.velravan.goodparking.activity.PaymentPlatformActivity;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.DebtItem;
import com.velravan.goodparking.protocol.response.TicketEntiy;
import com.velravan.goodparking.protocol.response.UserLoginRes;
import com.velravan.goodparking.util.AES;
import com.velravan.goodparking.util.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ParkingRecords;
import stubserver.Seed;
import stubserver.Shares;
import stubserver.StubServer;

/** Issue 11: the payment platform, the legacy payment screen, the payment's details, the legacy debt detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentJobsTest {
	/**
	 * The stub for the current test; tests read and change its records, wallets, shares and seed
	 * parameters.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Started before each test so wallets and records begin from the stub's seeded state.
		server = TestServer.start();
	}

	@After
	public void tearDown() throws Exception {
		// As an @After method this runs even when a test fails, so settle always runs before the
		// next test.
		TestServer.settle();
	}

	static String yuan(long cents) {
		// Cents to the shown text: 300 gives "3.00元" and a 5000 balance "50.00元".
		return StringUtils.priceChange(String.valueOf(cents)) + "元";
	}

	/** The payment platform for the user's unpaid record of the plate, as its detail's pay button opens it. */
	static PaymentPlatformActivity platform(String plate) throws Exception {
		// Requires a logged-in user; the plate's unpaid record is the one whose detail opens.
		ParkRecordDetailActivity detail = ParkRecordJobsTest.unpaidRecord(plate);
		detail.findViewById(R.id.btn_pay).performClick();
		runUntil("the fee is asked", () -> shadowOf(detail).peekNextStartedActivity() != null);
		PaymentPlatformActivity platform = next(detail, PaymentPlatformActivity.class);
		// The platform asks the fee asynchronously, so it is returned only once the amount to pay
		// shows.
		runUntil("what paying takes", () -> !text(platform, R.id.tv_needpay).isEmpty());
		return platform;
	}

	/** Taps pay (past the fast-click guard) and waits for what follows. */
	static void pay(PaymentPlatformActivity platform, String what, java.util.concurrent.Callable<Boolean> until)
			throws Exception {
		// The pause gets this click past the fast-click guard; a second tap sooner after the last
		// would be ignored.
		Thread.sleep(600);
		platform.findViewById(R.id.btn_pay).performClick();
		runUntil(what, until);
	}

	@Test
	public void d21d23PayWithACouponByAlipayAndShareThePayment() throws Exception {
		UserLoginRes user = TestServer.login("13900011106");
		// The share option comes from system parameters: the seed is switched on only long enough
		// to fetch them, then switched back in finally, while the copy stored through AppData
		// keeps sharing on for this test.
		Seed.Param share = server.seed().params.stream().filter(p -> "IS_SHOW_SHARE_PAY".equals(p.name)).findFirst().get();
		share.value = "1";
		try {
			Answer params = new Answer();
			DataService.instance().getSystemParams("11", params);
			assertEquals(200, await(params));
			AppData.setSystemParams(DataService.instance().gson.toJson(DataService.instance().mSystemParamsRes));
		} finally {
			share.value = "0";
		}
		PaymentPlatformActivity platform = platform("浙A11006");
		ParkingRecords.Record r = server.parking().records().get("911018");
		long owed = r.unpaid(System.currentTimeMillis());
		assertEquals(yuan(owed), text(platform, R.id.tv_unpaid_fee));
		// Alipay starts checked, so the later pay buttons use it unless another method is chosen.
		assertTrue("Alipay is the default", ((CheckBox) platform.findViewById(R.id.cb_checkzfb)).isChecked());

		platform.findViewById(R.id.ll_parkquan).performClick();
		Intent pick = shadowOf(platform).getNextStartedActivity();
		// The coupon screen is built from the intent the platform started, and its result is
		// handed back to the platform as the chosen coupon.
		DiscountCouponActivity coupons = Robolectric.buildActivity(DiscountCouponActivity.class, pick).setup().get();
		ListView list = (ListView) coupons.findViewById(R.id.list_discountcoupon);
		runUntil("the usable coupons", () -> list.getAdapter().getCount() > 0);
		int i = 0;
		// Rows are searched by ticket name, since their order depends on the stub.
		while (!"新用户停车券".equals(((TicketEntiy) list.getAdapter().getItem(i)).ticketName)) {
			i++;
		}
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		shadowOf(platform).receiveResult(pick, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
		// The chosen coupon takes 300 cents off, so the amount to pay becomes owed minus 300 and
		// the discount shows "-3.00元".
		runUntil("the coupon comes off", () -> yuan(owed - 300).equals(text(platform, R.id.tv_needpay)));
		assertEquals("-3.00元", text(platform, R.id.tv_discount));
		Screens.save(platform, "d21-payment-platform");

		platform.findViewById(R.id.ll_weixin).performClick();
		pay(platform, "WeChat can't pay here", () -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
		platform.findViewById(R.id.ll_zfb).performClick();
		pay(platform, "Alipay answers cancelled", () -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
		// A cancelled Alipay payment leaves the record's unpaid amount unchanged.
		assertEquals(owed, r.unpaid(System.currentTimeMillis()));

		PayTask.payNextForTests();
		// payNextForTests makes the next payment succeed; the platform then finishes with
		// RESULT_PAID and opens the details.
		pay(platform, "paid", platform::isFinishing);
		assertEquals(PaymentPlatformActivity.RESULT_PAID, shadowOf(platform).getResultCode());
		assertEquals(0, r.unpaid(System.currentTimeMillis()));
		// The stub keeps the coupon's 300 as the record's discount.
		assertEquals(300, r.discountFee);

		PaymentDetailsActivity details = next(platform, PaymentDetailsActivity.class);
		assertEquals(yuan(owed - 300), text(details, R.id.tv_price));
		assertEquals("车牌号    浙A11006", text(details, R.id.tv_car_plate));
		assertEquals("-3.00元", text(details, R.id.tv_discount));
		assertEquals("支付宝", text(details, R.id.tv_payment));
		Screens.save(details, "d23-payment-details");
		details.findViewById(R.id.tv_weixin).performClick();
		runUntil("the share is registered and opened", () -> shadowOf(details).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("停车缴费分享", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_SUBJECT));
		// A successful share is reported to the stub, which files it for the user against this
		// order with source "2" and status "200".
		shadowOf(details).receiveResult(chooser, Activity.RESULT_OK, null);
		runUntil("the share is told", details::isFinishing);
		Shares.Share shared = server.shares().of(user.userId).get(0);
		assertEquals(details.getIntent().getStringExtra("orderno"), shared.orderNo);
		assertEquals("2", shared.source);
		assertEquals("200", shared.status);
	}

	/** The pay password field of the dialog now showing, or null. */
	static EditText password() {
		// Returns null when no dialog is left showing, so a wait can tell when the password is
		// asked or asked again.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? null : (EditText) d.findViewById(R.id.et_password);
	}

	@Test
	public void d21PayFromTheWalletWithThePayPassword() throws Exception {
		UserLoginRes user = TestServer.login("13900011107");
		Answer set = new Answer();
		// The pay password is set through DataService before paying, encrypted with AES as the
		// request takes it.
		DataService.instance().setPayPassword(user.userId, user.loginKey, AES.encrypt("123456", "R_32_CHAR_AESKEY"),
				"1", set);
		assertEquals(set.msg, 200, await(set));
		// A 5000-cent balance shows as "余额50.00元" and is enough for the record.
		server.parking().wallets().of(user.userId).balance = 5000;
		PaymentPlatformActivity platform = platform("浙A11007");
		ParkingRecords.Record r = server.parking().records().get("911019");
		long owed = r.unpaid(System.currentTimeMillis());
		platform.findViewById(R.id.ll_wallet).performClick();
		assertTrue(text(platform, R.id.tv_wallet_describe).startsWith("余额50.00元"));

		pay(platform, "the pay password is asked", () -> password() != null);
		EditText first = password();
		first.setText("654321");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A wrong password is refused with a toast and a new dialog, whose field is a different
		// view from the first.
		runUntil("told why and asked again",
				() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()) && password() != first);
		assertEquals(owed, r.unpaid(System.currentTimeMillis()));
		password().setText("123456");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runUntil("paid", platform::isFinishing);
		assertEquals(0, r.unpaid(System.currentTimeMillis()));
		// The wallet loses exactly the owed amount: if owed were 1200 it would hold 3800.
		assertEquals(5000 - owed, server.parking().wallets().of(user.userId).balance);
		PaymentDetailsActivity details = next(platform, PaymentDetailsActivity.class);
		assertEquals("钱包余额", text(details, R.id.tv_payment));
		// This test did not switch sharing on, so the details hide the share row.
		assertEquals("no share: the system params say so", View.GONE, details.findViewById(R.id.ll_share).getVisibility());
	}

	/** The legacy debt item of a record, as the old debt list gave it, on the debt detail screen. */
	static DebtInfoActivity debtInfo(ParkingRecords.Record r, String activity) {
		// One timestamp feeds both the fee and the unpaid amount, so both are computed at the same
		// moment.
		long now = System.currentTimeMillis();
		DebtItem d = new DebtItem();
		d.RecordId = Long.valueOf(r.recordId);
		d.BerthCode = r.berthCode;
		d.ArrivalTime = r.arrival;
		d.DepartureTime = r.departure;
		d.Adderss = r.park.address;
		d.CityCode = r.park.cityCode;
		d.CityName = "杭州市";
		d.Price = r.fee(now);
		d.UnpaidFee = r.unpaid(now);
		// IsActivity is 1 only when a promotion name is given; the detail then shows that name.
		d.IsActivity = activity == null ? 0 : 1;
		d.ActivityName = activity;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DebtInfoActivity.class).putExtra("DebtItem", d)
				.putExtra("TempPlate", r.plateNo.toLowerCase());
		return Robolectric.buildActivity(DebtInfoActivity.class, intent).setup().get();
	}

	@Test
	public void d24LegacyDebtDetailPaidFromTheBalance() throws Exception {
		UserLoginRes user = TestServer.login("13900011108");
		server.parking().wallets().of(user.userId).balance = 5000;
		ParkingRecords.Record r = server.parking().records().get("911021");
		long owed = r.unpaid(System.currentTimeMillis());
		DebtInfoActivity debt = debtInfo(r, "在线缴费九折");
		String fee = StringUtils.priceChange(String.valueOf(owed));
		// Total and remaining are both the owed amount, since nothing of this record is paid yet.
		assertEquals("总费用" + fee + "元,还需付费" + fee + "元", text(debt, R.id.tv_fee));
		assertEquals("浙A11008", text(debt, R.id.tv_plate));
		assertEquals("在线缴费九折", text(debt, R.id.tv_disaccount));
		Screens.save(debt, "d24-debt-detail");
		AppData.setLoginStatus(false);
		debt.findViewById(R.id.btn_pay).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(debt).getNextStartedActivity().getComponent().getClassName());
		AppData.setLoginStatus(true);

		debt.findViewById(R.id.btn_pay).performClick();
		Intent pay = shadowOf(debt).getNextStartedActivity();
		// The legacy payment screen is built from the intent the debt detail started.
		PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
		runUntil("the balance", () -> "50.00元".equals(text(payment, R.id.tv_remain)));
		assertEquals(yuan(owed), text(payment, R.id.tv_paymoney));
		payment.findViewById(R.id.rl_remain).performClick();
		payment.findViewById(R.id.tv_payment).performClick();
		runUntil("paid from the balance", payment::isFinishing);
		// Result 9000 means paid; the debt detail closes when it receives that code.
		assertEquals(9000, shadowOf(payment).getResultCode());
		assertEquals(0, r.unpaid(System.currentTimeMillis()));
		assertEquals(5000 - owed, server.parking().wallets().of(user.userId).balance);
		shadowOf(debt).receiveResult(pay, 9000, null);
		assertTrue(debt.isFinishing());
	}

	@Test
	public void d22LegacyPaymentScreenByBalanceOrAlipay() throws Exception {
		TestServer.login("13900011109");
		ContractActivity contract = Robolectric.buildActivity(ContractActivity.class).setup().get();
		contract.findViewById(R.id.tv_contracpay).performClick();
		PaymentActivity monthly = next(contract, PaymentActivity.class);
		// Opened from the contract screen with no order, the payment screen shows a fixed 100
		// yuan.
		assertEquals("no order: the fixed amount", "100元", text(monthly, R.id.tv_paymoney));

		ParkingRecords.Record r = server.parking().records().get("911020");
		long owed = r.unpaid(System.currentTimeMillis());
		DebtInfoActivity debt = debtInfo(r, null);
		debt.findViewById(R.id.btn_pay).performClick();
		PaymentActivity payment = next(debt, PaymentActivity.class);
		runUntil("the balance", () -> "0.00元".equals(text(payment, R.id.tv_remain)));
		payment.findViewById(R.id.rl_remain).performClick();
		payment.findViewById(R.id.tv_payment).performClick();
		// The new user's balance is zero, so paying from it is refused with a toast and no
		// request.
		assertEquals("当前余额不足，请选择其他支付方式", ShadowToast.getTextOfLatestToast());
		payment.findViewById(R.id.rl_zfb).performClick();
		payment.findViewById(R.id.tv_payment).performClick();
		// Cancelled by Alipay, the legacy screen sets result code 100 and stays open.
		runUntil("Alipay answers cancelled", () -> shadowOf(payment).getResultCode() == 100);
		assertEquals(owed, r.unpaid(System.currentTimeMillis()));
		Screens.save(payment, "d22-legacy-payment");

		PayTask.payNextForTests();
		payment.findViewById(R.id.tv_payment).performClick();
		runUntil("paid by Alipay", payment::isFinishing);
		assertEquals(9000, shadowOf(payment).getResultCode());
		// The record becomes paid asynchronously after the screen closes, so the test waits on the
		// stub record rather than checking at once.
		runUntil("the pay notice makes the record paid", () -> r.unpaid(System.currentTimeMillis()) == 0);
	}
}
