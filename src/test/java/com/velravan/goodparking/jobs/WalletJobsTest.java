/*
 * Walks through the wallet screens end to end against a fresh stub server, with stored user data
 * cleared before each test so every test begins logged out. Screens are reached from the map's
 * drawer, and each started intent is followed into the next activity with Screens.next. Server
 * balances are in cents, while the screens show yuan with two decimals. Payments finish through
 * test hooks on the payment SDKs and through the stub's platformPaid notice, and a balance grows
 * only with that notice. Some tests point the static gateway URLs at a dead port or at a bare
 * local server, then set them back by hand.
 */
package com.velravan.goodparking.jobs;

import static com.velravan.goodparking.Screens.next;
import static com.velravan.goodparking.Screens.row;
import static com.velravan.goodparking.Screens.text;
import static com.velravan.goodparking.TestServer.await;
import static com.velravan.goodparking.TestServer.pull;
import static com.velravan.goodparking.TestServer.run;
import static com.velravan.goodparking.TestServer.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velravan.goodparking.R;
import com.velravan.goodparking.Screens;
import com.velravan.goodparking.TestServer;
import com.velravan.goodparking.activity.BindAlipayActivity;
import com.velravan.goodparking.activity.DiscountCouponActivity;
import com.velravan.goodparking.activity.InvoiceAddressActivity;
import com.velravan.goodparking.activity.LoginActivity;
import com.velravan.goodparking.activity.MapActivity;
import com.velravan.goodparking.activity.NetPathActivity;
import com.velravan.goodparking.activity.PaymentSettingActivity;
import com.velravan.goodparking.activity.RechargeActivity;
import com.velravan.goodparking.activity.RedPacketActivity;
import com.velravan.goodparking.activity.RemainSumActivity;
import com.velravan.goodparking.activity.RemainsumInfoActivity;
import com.velravan.goodparking.activity.WalletActivity;
import com.velravan.goodparking.activity.WalletBalanceActivity;
import com.velravan.goodparking.activity.WalletRechargeActivity;
import com.velravan.goodparking.activity.WebViewActivity;
import com.velravan.goodparking.adapter.RemainSumAdater;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.config.ConstConfig;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.ParkService;
import com.velravan.goodparking.protocol.response.UserLoginRes;
import com.velravan.goodparking.protocol.response.UserRemainSumListResponse.Response.BizContent.Balance;
import com.velravan.goodparking.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import stubserver.Coupons;
import stubserver.StubServer;

/** Issue 13: the wallet hub, balance, top-up (Alipay, WeChat, bank), the legacy wallet, coupons, invoice addresses. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalletJobsTest {
	/**
	 * Replaced before every test, so no orders, wallets or coupons carry over between tests.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		// Clears the stored login, so a test that needs a user logs one in itself.
		AppData.clearUserData(null);
	}

	/** The map with its drawer open, as the avatar in its title opens it. */
	private MapActivity drawer() throws Exception {
		// setup runs the map through create, start and resume; clicking the avatar opens the
		// drawer, and the 300 ms run lets it settle before rows are looked up.
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		map.findViewById(R.id.head).performClick();
		run(300);
		return map;
	}

	private long balance(UserLoginRes user) {
		// In cents, as the stub keeps it: a 20.00 top-up reads 2000.
		return server.parking().wallets().of(user.userId).balance;
	}

	/** A top-up made and paid (the payment platform's notice) before the screen under test opens. */
	private void paidTopUp(String cents) throws Exception {
		// The charge is created straight through DataService rather than through a screen, with
		// the logged-in id and key and the other arguments fixed. The amount is a string in cents:
		// "100" is 1.00.
		TestServer.Answer order = new TestServer.Answer();
		DataService.instance().createCharge(AppData.getLoginUserId(), AppData.getLoginKey(), "330100", "1", cents, "",
				order);
		// await blocks until the request answers; the message is shown if the code is not 200.
		assertEquals(order.msg, 200, await(order));
		// The order number is read from the singleton's last recharge reply, so this must follow
		// the charge above with no other charge in between; the notice is what credits the wallet.
		assertTrue(server.parking().platformPaid(DataService.instance().mRechargeRes.orderNo));
	}

	/** A gateway no server listens on: every request fails as the network does. */
	private static final String DEAD = "http://127.0.0.1:1";

	private static void toast(String expected) throws Exception {
		// Only the latest toast is compared, polled until it matches or runUntil gives up.
		runUntil("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void f37EveryWalletEntryNeedsALogin() throws Exception {
		// Logged out, the hub still opens, but its balance row sends the user to log in and
		// finishes the hub.
		MapActivity map = drawer();
		row(map, "钱包").performClick();
		WalletActivity wallet = next(map, WalletActivity.class);
		row(wallet, "余额").performClick();
		next(wallet, LoginActivity.class);
		assertTrue("the hub makes way for the login", wallet.isFinishing());

		TestServer.login("13900001301");
		Screens.save(map, "f37-drawer");
		row(map, "钱包").performClick();
		wallet = next(map, WalletActivity.class);
		Screens.save(wallet, "f37-wallet");
		String[] labels = { "余额", "红包", "优惠券", "充值", "绑定支付宝" };
		Class<?>[] screens = { RemainSumActivity.class, RedPacketActivity.class, DiscountCouponActivity.class,
				RechargeActivity.class, BindAlipayActivity.class };
		// Labels and screens pair by index; each click's intent is popped at once, so every
		// assertion sees only its own row's start, with the label as the message.
		for (int i = 0; i < labels.length; i++) {
			row(wallet, labels[i]).performClick();
			Intent started = shadowOf(wallet).getNextStartedActivity();
			assertEquals(labels[i], screens[i].getName(), started.getComponent().getClassName());
		}
		assertFalse(wallet.isFinishing());
	}

	@Test
	public void f38BalanceAndItsRecordsPageByPage() throws Exception {
		TestServer.login("13900001302");
		// Eleven top-ups of 1.00 make 11.00, one record more than a page of ten, so the second
		// page holds a single record.
		for (int i = 0; i < 11; i++) {
			paidTopUp("100");
		}
		MapActivity map = drawer();
		row(map, "我的余额").performClick();
		WalletBalanceActivity balance = next(map, WalletBalanceActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) balance.findViewById(R.id.lv_record);
		runUntil("the balance", () -> "11.00".equals(text(balance, R.id.tv_balance)));
		assertEquals("ten records a page", 10, list.getRefreshableView().getAdapter().getCount());
		// The first pull-up goes to a dead gateway and fails; after the URL is restored the count
		// is still 10, and the next pull-up must fetch that same page, giving 11.
		ConstConfig.GATEWAY_URL_2 = DEAD + "/gateway.do";
		pull(list, true);
		ConstConfig.GATEWAY_URL_2 = server.getBaseUrl() + "/gateway.do";
		assertEquals(10, list.getRefreshableView().getAdapter().getCount());
		pull(list, true);
		runUntil("the failed page comes with the next pull-up", () -> list.getRefreshableView().getAdapter().getCount() == 11);
		Screens.save(balance, "f38-balance");

		balance.findViewById(R.id.tv_balance_explain).performClick();
		WebViewActivity note = next(balance, WebViewActivity.class);
		assertTrue(shadowOf((WebView) note.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/walletInfo.html"));
		balance.findViewById(R.id.tv_recharege).performClick();
		// On this screen the top-up link only shows a toast.
		assertEquals("该功能暂未开通，敬请期待！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void f39TopUpGrowsTheBalanceOnlyWhenPaid() throws Exception {
		UserLoginRes user = TestServer.login("13900001303");
		TestServer.Answer params = new TestServer.Answer();
		// System params are fetched and stored as JSON in AppData before the screen opens; the
		// screen is then checked for three methods and four amounts.
		DataService.instance().getSystemParams("11", params);
		await(params);
		AppData.setSystemParams(DataService.instance().gson.toJson(DataService.instance().mSystemParamsRes));
		MapActivity map = drawer();
		row(map, "余额充值").performClick();
		WalletRechargeActivity recharge = next(map, WalletRechargeActivity.class);
		ViewGroup methods = (ViewGroup) recharge.findViewById(R.id.ll_item);
		runUntil("the methods", () -> methods.getChildCount() == 3);
		// 50.00 is preselected; picking the first grid cell changes it to 20.00.
		assertEquals("50.00元", text(recharge, R.id.tv_money));
		GridView amounts = (GridView) recharge.findViewById(R.id.gv_money);
		assertEquals(4, amounts.getAdapter().getCount());
		amounts.getChildAt(0).findViewById(R.id.tv).performClick();
		assertEquals("20.00元", text(recharge, R.id.tv_money));
		assertEquals("推荐支付宝用户使用", ((TextView) methods.getChildAt(0).findViewById(R.id.text)).getText().toString());
		run(100);
		Screens.save(recharge, "f39-recharge");

		// Method 1 with no WeChat app reported installed ends in a toast. Method 0 without a
		// queued success is answered as cancelled, and the balance stays 0.
		methods.getChildAt(1).performClick();
		recharge.findViewById(R.id.btn_recharge).performClick();
		toast("未安装微信");
		methods.getChildAt(0).performClick();
		recharge.findViewById(R.id.btn_recharge).performClick();
		toast("支付取消");
		assertEquals(0, balance(user));
		PayTask.payNextForTests();
		recharge.findViewById(R.id.btn_recharge).performClick();
		toast("支付成功");
		assertTrue(recharge.isFinishing());
		// A successful payment alone credits nothing; only the platform notice on the order in
		// mRechargeRes does, which gives 2000 for the 20.00 picked.
		assertEquals("unpaid until Alipay's notice", 0, balance(user));
		assertTrue(server.parking().platformPaid(DataService.instance().mRechargeRes.orderNo));
		assertEquals(2000, balance(user));

		row(map, "余额充值").performClick();
		WalletRechargeActivity byWeChat = next(map, WalletRechargeActivity.class);
		ViewGroup methods2 = (ViewGroup) byWeChat.findViewById(R.id.ll_item);
		runUntil("the methods", () -> methods2.getChildCount() == 3);
		methods2.getChildAt(1).performClick();
		// The installed flag and the queued success are static hooks, reset in finally so later
		// tests again see no WeChat app.
		WXAPIFactory.setWXAppInstalledForTests(true);
		try {
			WXAPIFactory.payNextForTests();
			byWeChat.findViewById(R.id.btn_recharge).performClick();
			runUntil("WeChat answers", () -> shadowOf(byWeChat).peekNextStartedActivity() != null);
			// WeChat's answer arrives as a WXPayEntryActivity started from the screen; it finishes
			// itself, and the recharge screen toasts and finishes too.
			WXPayEntryActivity answer = next(byWeChat, WXPayEntryActivity.class);
			assertTrue(answer.isFinishing());
			toast("支付成功");
			assertTrue(byWeChat.isFinishing());
		} finally {
			WXAPIFactory.setWXAppInstalledForTests(false);
		}
		assertTrue(server.parking().platformPaid(DataService.instance().mRechargeRes.orderNo));
		// 2000 from the first top-up plus the default 50.00 by WeChat: 2000 + 5000 = 7000.
		assertEquals(7000, balance(user));
	}

	@Test
	public void f40BankPageQueriesTheOrderWhenItReturns() throws Exception {
		UserLoginRes user = TestServer.login("13900001304");
		MapActivity map = drawer();
		row(map, "余额充值").performClick();
		WalletRechargeActivity recharge = next(map, WalletRechargeActivity.class);
		ViewGroup methods = (ViewGroup) recharge.findViewById(R.id.ll_item);
		runUntil("the methods", () -> methods.getChildCount() == 3);
		// Method 2, the third of three, is the bank page.
		methods.getChildAt(2).performClick();

		recharge.findViewById(R.id.btn_recharge).performClick();
		runUntil("the bank page", () -> shadowOf(recharge).peekNextStartedActivity() != null);
		Intent open = shadowOf(recharge).peekNextStartedActivity();
		NetPathActivity bank = next(recharge, NetPathActivity.class);
		// The bank intent carries the order number, the form's URL and the form body; the body
		// must name this order and the default 50.00.
		String orderNo = open.getStringExtra("orderno");
		assertTrue(open.getStringExtra("url").endsWith("/netpay/MB_EUserP"));
		assertTrue(open.getStringExtra("data").contains("BillNo=" + orderNo + "&Amount=50.00"));
		Screens.save(bank, "f40-bank");
		// The test posts the same form to the stub itself, to check what the page would show for a
		// new order: the order number, the unpaid text and the jump link.
		HttpURLConnection post = (HttpURLConnection) new URL(open.getStringExtra("url")).openConnection();
		post.setDoOutput(true);
		post.getOutputStream().write(open.getStringExtra("data").getBytes(StandardCharsets.UTF_8));
		String shown = new Scanner(post.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(shown, shown.contains(orderNo) && shown.contains("未支付")
				&& shown.contains("href=\"http://test.payment-host.example/fragrans/CmbPayJump.do\""));
		WebView form = (WebView) bank.findViewById(R.id.webview);
		((NetPathActivity.CMBPayStateCallback) shadowOf(form).getJavascriptInterface("cmbMerchantBridge"))
				.initCmbSignNetPay("{\"pay_status\":\"0\"}");
		toast("0");
		// Going back makes the page query the order, which is unpaid. Robolectric does not route
		// results between activities, so the result is handed to the recharge screen by hand, and
		// it then reports failure.
		bank.onBackPressed();
		toast("订单未支付");
		shadowOf(recharge).receiveResult(open, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, balance(user));

		recharge.findViewById(R.id.btn_recharge).performClick();
		runUntil("the bank page", () -> shadowOf(recharge).peekNextStartedActivity() != null);
		Intent again = shadowOf(recharge).peekNextStartedActivity();
		NetPathActivity paid = next(recharge, NetPathActivity.class);
		// In the second round the order is paid on the platform before the page reacts, so loading
		// the jump URL for this BillNo lets the page query, find it paid and finish.
		assertTrue("the bank's notice", server.parking().platformPaid(again.getStringExtra("orderno")));
		WebView page = (WebView) paid.findViewById(R.id.webview);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				"http://test.payment-host.example/fragrans/CmbPayJump.do?BillNo=" + again.getStringExtra("orderno"));
		runUntil("the order is paid", paid::isFinishing);
		shadowOf(recharge).receiveResult(again, shadowOf(paid).getResultCode(), shadowOf(paid).getResultIntent());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// Only the second, paid order counts: 50.00 is 5000.
		assertEquals(5000, balance(user));
	}

	@Test
	public void f41LegacyBalanceAndItsHistory() throws Exception {
		TestServer.login("13900001305");
		MapActivity map = drawer();
		row(map, "钱包").performClick();
		WalletActivity wallet = next(map, WalletActivity.class);
		row(wallet, "余额").performClick();
		RemainSumActivity empty = next(wallet, RemainSumActivity.class);
		// Lets the empty history load before the type popup is opened.
		run(500);
		empty.findViewById(R.id.rl_remainsum).performClick();
		// The popup is read by reflection, so the field name must match; choosing all types on an
		// empty history toasts that there is no data.
		PopupWindow types = ReflectionHelpers.getField(empty, "remainsumPopwindow");
		types.getContentView().findViewById(R.id.tv_allremain).performClick();
		assertEquals("暂无收支数据", ShadowToast.getTextOfLatestToast());

		// 20.00 and 50.00 add up to 70.00; the first row is expected to be the later 50.00 top-up.
		paidTopUp("2000");
		paidTopUp("5000");
		row(wallet, "余额").performClick();
		RemainSumActivity sum = next(wallet, RemainSumActivity.class);
		ListView list = ((PullToRefreshListView) sum.findViewById(R.id.list_moneysum)).getRefreshableView();
		runUntil("the history", () -> list.getAdapter().getCount() == 2);
		runUntil("the balance", () -> "70.00".equals(text(sum, R.id.tv_moneysum)));
		Screens.save(sum, "f41-remainsum");
		run(200);
		list.getChildAt(0).performClick();
		RemainsumInfoActivity info = next(sum, RemainsumInfoActivity.class);
		assertEquals("充值", text(info, R.id.tv_remainsumtype));
		assertEquals("50.00元", text(info, R.id.tv_remainsumordermoney));
		assertEquals("支付宝", text(info, R.id.tv_remainsumpaytype));
		assertEquals("70.00元", text(info, R.id.tv_remainsum));

		sum.findViewById(R.id.rl_remainsum).performClick();
		types = ReflectionHelpers.getField(sum, "remainsumPopwindow");
		types.getContentView().findViewById(R.id.tv_income).performClick();
		// The income filter shows the statistics panel.
		assertEquals(View.VISIBLE, sum.findViewById(R.id.ll_tongji).getVisibility());
	}

	@Test
	public void f42LegacyTopUpGrowsTheBalanceOnlyWhenPaid() throws Exception {
		UserLoginRes user = TestServer.login("13900001306");
		MapActivity map = drawer();
		row(map, "钱包").performClick();
		WalletActivity wallet = next(map, WalletActivity.class);
		row(wallet, "充值").performClick();
		RechargeActivity recharge = next(wallet, RechargeActivity.class);
		runUntil("the balance", () -> "0.00元".equals(text(recharge, R.id.tv_remainsum)));
		// The 50 preset shows the amount without decimals on this screen.
		recharge.findViewById(R.id.tv_paycounttfivety).performClick();
		assertEquals("50", text(recharge, R.id.tv_rechargemoney));
		Screens.save(recharge, "f42-recharge");

		recharge.findViewById(R.id.tv_rechargepay).performClick();
		// With no success queued, the SDK cancels, but the order already exists; the 500 ms run
		// lets the cancel settle, and the order stays unpaid on the stub.
		runUntil("an order", () -> ParkService.instance().mUserRechargeResponse != null);
		run(500);
		String cancelled = ParkService.instance().mUserRechargeResponse.response.bizContent.OrderNo;
		assertFalse(server.parking().orders().get(cancelled).paid);
		assertEquals(0, balance(user));

		PayTask.payNextForTests();
		recharge.findViewById(R.id.tv_rechargepay).performClick();
		// Unlike f39, no platform notice is sent here, yet the stub balance is expected to be 5000
		// after the success.
		toast("支付成功");
		runUntil("the new balance", () -> "50.00元".equals(text(recharge, R.id.tv_remainsum)));
		assertEquals(5000, balance(user));
	}

	@Test
	public void f41f42RepliesWithoutContentAndRecordsOfOtherTypes() throws Exception {
		TestServer.login("13900001310");
		// Port 0 takes any free loopback port. Every path answers with a code-200 envelope whose
		// response element is empty, and the server is stopped in finally.
		HttpServer bare = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		bare.createContext("/", ex -> {
			byte[] reply = ("<Velravan><code>200</code><msg>OK</msg><response/><sign>x</sign>"
					+ "<sign_type>MD5</sign_type></Velravan>").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		bare.start();
		ConstConfig.GATEWAY_URL = "http://127.0.0.1:" + bare.getAddress().getPort() + "/park.do";
		RemainSumActivity sum;
		try {
			// The balance screen is built here only to serve later as the adapter's context; the
			// recharge pay click must not leave the latest dialog showing after the empty reply.
			sum = Robolectric.buildActivity(RemainSumActivity.class).setup().get();
			RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
			recharge.findViewById(R.id.tv_rechargepay).performClick();
			run(1000);
			assertFalse("no spinner left without an order", ShadowDialog.getLatestDialog().isShowing());
		} finally {
			bare.stop(0);
		}

		ArrayList<Balance> records = new ArrayList<Balance>();
		// Gson reads these lenient literals: one record of type 1, one of type 3 and one with no
		// type. Each gets Createtime "0" so every row has a time to format.
		for (String json : new String[] { "{Ordertype:'1',Amount:'5000'}", "{Ordertype:'3',Amount:'2000'}",
				"{Amount:'700'}" }) {
			records.add(DataService.instance().gson.fromJson(json, Balance.class));
			records.get(records.size() - 1).Createtime = "0";
		}
		// With 3 as the last argument, the type 1 row shows +50.00元 and the type 3 row 20.00元
		// without sign.
		RemainSumAdater rows = new RemainSumAdater(sum, records, 3);
		// One convertView is reused for the later rows, so the recycling path is exercised.
		View row = rows.getView(0, null, null);
		assertEquals("+50.00元", text(row, R.id.tv_delMoney));
		assertEquals("20.00元", text(rows.getView(1, row, null), R.id.tv_delMoney));
		// The record with no type opens a detail screen that reads as a fee paid from the balance.
		rows.getView(2, row, null).performClick();
		RemainsumInfoActivity info = next(sum, RemainsumInfoActivity.class);
		assertEquals("缴费", text(info, R.id.tv_remainsumtype));
		assertEquals("余额", text(info, R.id.tv_remainsumpaytype));
		// After refreshList with 1, the amount is written into the time field: the second row's
		// tv_dateTime shows 20.00元.
		rows.refreshList(records, 1);
		rows.getView(0, row, null);
		assertEquals("20.00元", text(rows.getView(1, row, null), R.id.tv_dateTime));
	}

	@Test
	public void f43CouponsPageByPageAndTheirRules() throws Exception {
		UserLoginRes user = TestServer.login("13900001307");
		MapActivity map = drawer();
		row(map, "钱包").performClick();
		WalletActivity wallet = next(map, WalletActivity.class);
		row(wallet, "优惠券").performClick();
		DiscountCouponActivity coupons = next(wallet, DiscountCouponActivity.class);
		ListView list = (ListView) coupons.findViewById(R.id.list_discountcoupon);
		// The four seeded coupons fit on one page, so pulling up (true) or down (false) leaves
		// four.
		runUntil("the coupons", () -> list.getAdapter().getCount() == 4);
		Screens.save(coupons, "f43-coupons");
		PullToRefreshScrollView pages = (PullToRefreshScrollView) coupons.findViewById(R.id.pullScrollView);
		pull(pages, true);
		assertEquals("no second page", 4, list.getAdapter().getCount());
		pull(pages, false);
		assertEquals(4, list.getAdapter().getCount());
		// The stub's own list is changed through reflection; each copy is taken before addAll, so
		// the list is not read while it grows: 4, then 8, then 16.
		List<Coupons.Ticket> mine = ((Coupons) ReflectionHelpers.getField(server.parking(), "coupons")).of(user.userId);
		mine.addAll(new ArrayList<Coupons.Ticket>(mine));
		mine.addAll(new ArrayList<Coupons.Ticket>(mine));
		pull(pages, false);
		// Pulling down reloads the first page: 10 of the 16.
		runUntil("a first page of ten", () -> list.getAdapter().getCount() == 10);
		// The failed pull-up does not lose its page: the next pull-up fetches the remaining 6,
		// giving 16.
		ConstConfig.GATEWAY_URL_2 = DEAD + "/gateway.do";
		pull(pages, true);
		ConstConfig.GATEWAY_URL_2 = server.getBaseUrl() + "/gateway.do";
		pull(pages, true);
		runUntil("the failed page comes with the next pull-up", () -> list.getAdapter().getCount() == 16);

		coupons.findViewById(R.id.txDiscountTxt).performClick();
		WebViewActivity rules = next(coupons, WebViewActivity.class);
		assertTrue(shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/ticketrule.html"));
		coupons.findViewById(R.id.iv_arrow).performClick();
		// The back arrow must be visible, and clicking it finishes the screen.
		assertTrue("the back arrow shows and leaves", coupons.findViewById(R.id.iv_arrow).isShown() && coupons.isFinishing());
	}

	@Test
	public void f44InvoiceAddressesOfTheCity() throws Exception {
		TestServer.login("13900001308");
		MapActivity map = drawer();
		row(map, "发票地址").performClick();
		// Built from the intent the drawer started, so its extras are kept, and held in a
		// controller so pause and resume can be replayed.
		ActivityController<InvoiceAddressActivity> screen = Robolectric.buildActivity(InvoiceAddressActivity.class,
				shadowOf(map).getNextStartedActivity()).setup();
		InvoiceAddressActivity invoices = screen.get();
		ListView list = (ListView) invoices.findViewById(R.id.invoice_list);
		runUntil("the addresses", () -> list.getAdapter().getCount() == 2);
		run(200);
		assertEquals("王经理", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
		Screens.save(invoices, "f44-invoices");

		// With a key the server rejects, the reload on resume fails: the list is hidden, the
		// description shown and a toast raised.
		AppData.setLoginKey("expired");
		screen.pause().resume();
		runUntil("the list gives way", () -> list.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, invoices.findViewById(R.id.description).getVisibility());
		assertNotNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void f45TheRemainingWalletScreensAsTheyStand() throws Exception {
		TestServer.login("13900001309");
		MapActivity map = drawer();
		row(map, "钱包").performClick();
		WalletActivity wallet = next(map, WalletActivity.class);
		row(wallet, "红包").performClick();
		RedPacketActivity packets = next(wallet, RedPacketActivity.class);
		// A new user's red packets total 0.00.
		assertEquals("0.00", text(packets, R.id.tv_moneysum));
		row(wallet, "绑定支付宝").performClick();
		BindAlipayActivity bind = next(wallet, BindAlipayActivity.class);
		bind.findViewById(R.id.btn_bindpay).performClick();
		assertNull("the button does nothing yet", shadowOf(bind).getNextStartedActivity());
		// No screen starts it: SettingActivity.setPayment is never called.
		PaymentSettingActivity setting = Robolectric.buildActivity(PaymentSettingActivity.class).setup().get();
		// Only checks that the screen's layout is inflated when it is built directly.
		assertNotNull(setting.findViewById(R.id.ll_paymentsetting));
	}
}
