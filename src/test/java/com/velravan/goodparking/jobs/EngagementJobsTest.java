/*
 * Drives the map drawer's engagement screens under Robolectric and checks both what the screens
 * show and what the StubServer records. Share screens are driven through their JavaScript bridge
 * or their native buttons. A share is completed by feeding a result back for the chooser the
 * screen opened. Messages are seeded on the server, paged through the pull-to-refresh list and
 * opened. Discount activities are checked by the text colour of their rows across two screen
 * instances. The helpers read the WebView's last loaded URL, because the screens answer their
 * pages by loading javascript: URLs.
 */
package com.velravan.goodparking.jobs;

import static com.velravan.goodparking.Screens.drawer;
import static com.velravan.goodparking.Screens.fromDrawer;
import static com.velravan.goodparking.Screens.next;
import static com.velravan.goodparking.Screens.row;
import static com.velravan.goodparking.TestServer.run;
import static com.velravan.goodparking.TestServer.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.velravan.goodparking.R;
import com.velravan.goodparking.Screens;
import com.velravan.goodparking.TestServer;
import com.velravan.goodparking.TestServer.Answer;
import com.velravan.goodparking.activity.DisaccountActivity;
import com.velravan.goodparking.activity.H5UserMessageDetailActivity;
import com.velravan.goodparking.activity.MapActivity;
import com.velravan.goodparking.activity.ShareActivity;
import com.velravan.goodparking.activity.ShareActivityH5;
import com.velravan.goodparking.activity.UserMessageListAcitvity;
import com.velravan.goodparking.activity.WebViewActivity;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.data.UserMessage;
import com.velravan.goodparking.protocol.response.UserLoginRes;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.Messages;
import stubserver.Shares;
import stubserver.StubServer;

/** Issue 14: refer and share, messages and discount activities, from the map's drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngagementJobsTest {
	/**
	 * Kept so tests can read what the server recorded for a user, such as its shares and messages.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test has the server TestServer.start returns before any
		// screen is built or any user logs in.
		server = TestServer.start();
	}

	/** What the page's script finds as `$$`. */
	@SuppressWarnings("unchecked")
	static <T> T page(Activity screen, Class<T> bridge) {
		// The cast to T is unchecked here; the caller's assignment checks it, so a bridge of
		// another class fails there with a ClassCastException.
		return (T) shadowOf((WebView) screen.findViewById(R.id.webview)).getJavascriptInterface("$$");
	}

	/** Android's share chooser, as the share stand-in opens it from the screen. */
	static Intent chooser(Activity screen) throws Exception {
		ShadowActivity shadow = shadowOf(screen);
		// Started activities queue up on the shadow; the loop drops any that are not
		// ACTION_CHOOSER, so an intent started before the chooser can't hide it, and the wait ends
		// once a chooser is at the head of the queue.
		runUntil("the chooser opens", () -> {
			while (shadow.peekNextStartedActivityForResult() != null
					&& !Intent.ACTION_CHOOSER.equals(shadow.peekNextStartedActivityForResult().intent.getAction())) {
				shadow.getNextStartedActivityForResult();
			}
			return shadow.peekNextStartedActivityForResult() != null;
		});
		// Consumes the chooser, so a second call waits for a new one rather than returning this
		// one again.
		return shadow.getNextStartedActivityForResult().intent;
	}

	static String lastUrl(Activity screen) {
		// Null until the WebView loads something; the screen's answers to its page arrive here as
		// javascript: URLs.
		return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void g46ReferAndShareThroughTheChooser() throws Exception {
		// The returned user is kept so the server's share records can be looked up by its userId.
		UserLoginRes user = TestServer.login("13900014001");
		ShareActivityH5 share = fromDrawer("分享有礼", ShareActivityH5.class);
		// The message shows the URL actually loaded if the assertion fails.
		assertTrue(lastUrl(share), lastUrl(share).endsWith("/h5/2.3/regShare.html"));
		ShareActivityH5 js = page(share, ShareActivityH5.class);
		js.loadPage();
		// loadPage asks for the score; the screen answers with loadBody and two counts, both '0'
		// for a user with no shares yet.
		runUntil("the score shows", () -> lastUrl(share).equals("javascript:loadBody('0','0')"));

		// Starts a share with source "2"; the chooser the screen opens carries the send intent in
		// EXTRA_INTENT.
		js.userSubmitShare("2");
		Intent chooser = chooser(share);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("推荐有奖", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("/h5/2.3/regShare.html"));
		// Reporting RESULT_OK for the chooser is what makes the screen tell the server of a
		// successful share, which is recorded with status "200".
		shadowOf(share).receiveResult(chooser, Activity.RESULT_OK, null);
		List<Shares.Share> mine = server.shares().of(user.userId);
		// Polled, because the report reaches the server after receiveResult returns.
		runUntil("the share is told", () -> "200".equals(server.shares().of(user.userId).get(0).status));
		assertEquals("2", mine.get(0).source);

		js.loadPage();
		// One successful share raises both counts from 0 to 1.
		runUntil("the score counts it", () -> lastUrl(share).equals("javascript:loadBody('1','1')"));
		Screens.save(share, "14-g46-share");

		// the chooser dismissed: the share is told as failed and earns nothing
		js.userSubmitShare("5");
		// This is the user's second share record, hence index 1; a cancelled chooser is recorded
		// with status "100".
		shadowOf(share).receiveResult(chooser(share), Activity.RESULT_CANCELED, null);
		runUntil("the cancel is told", () -> "100".equals(server.shares().of(user.userId).get(1).status));
	}

	@Test
	public void g46TheNativeShareScreenSharesFromItsBoard() throws Exception {
		UserLoginRes user = TestServer.login("13900014002");
		// The native screen loads the score on setup by itself, with no page involved.
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		TextView count = (TextView) share.findViewById(R.id.tv_count);
		runUntil("the score shows", () -> count.getText().toString().equals("已成功推荐0人，累计获得停车券 0张"));
		share.findViewById(R.id.tv_share).performClick();
		// Item 1 of the dialog the share button opens is the choice the server records as source
		// "2".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(share).receiveResult(chooser(share), Activity.RESULT_OK, null);
		runUntil("the share is told", () -> "200".equals(server.shares().of(user.userId).get(0).status));
		assertEquals("微信 is source 2", "2", server.shares().of(user.userId).get(0).source);
		// A second instance is built so that its fresh load shows the counts after the share.
		ShareActivity again = Robolectric.buildActivity(ShareActivity.class).setup().get();
		TextView now = (TextView) again.findViewById(R.id.tv_count);
		runUntil("the score counts it", () -> now.getText().toString().equals("已成功推荐1人，累计获得停车券 1张"));
		Screens.save(again, "14-g46-share-native");
	}

	@Test
	public void g47MessagesPageOpenTheirDetailOrLinkAndGetRead() throws Exception {
		UserLoginRes user = TestServer.login("13900014003");
		// The linked message is sent first and the ten reminders after it, so it sits below them
		// in the newest-first list; together with the row named 欢迎加入 that makes 12 rows: a first
		// page of 10, with the pull adding 2.
		Messages.Message linked = server.messages().send(user.userId, "周末活动", "点击查看活动详情");
		// Setting url on the stored message is what makes a tap on it open a WebViewActivity
		// instead of the detail page.
		linked.url = server.getBaseUrl() + "/h5/2.3/topic.html";
		for (int i = 1; i <= 10; i++) {
			server.messages().send(user.userId, "停车提醒" + i, "请到\"武林广场\"停车场出口缴费，停车费" + i + "元");
		}
		MapActivity map = drawer();
		View dot = row(map, "消息").findViewById(R.id.usercenter_reddot);
		runUntil("the drawer tells of unread messages", () -> dot.getVisibility() == View.VISIBLE);
		row(map, "消息").performClick();
		UserMessageListAcitvity list = next(map, UserMessageListAcitvity.class);
		PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.list_usermessage);
		runUntil("the first page shows", () -> names(list).size() == 10);
		// Pulling with true loads the next page.
		TestServer.pull(rows, true);
		runUntil("the next page adds the rest", () -> names(list).size() == 12);
		// Newest first: the last reminder sent is on top, and 欢迎加入 is the oldest row.
		assertEquals("停车提醒10", names(list).get(0));
		assertEquals("欢迎加入", names(list).get(11));
		Screens.save(list, "14-g47-messages");

		tapMessage(list, "停车提醒10");
		H5UserMessageDetailActivity detail = next(list, H5UserMessageDetailActivity.class);
		// String.valueOf is needed because lastUrl is null until the page starts loading.
		runUntil("the page loads", () -> String.valueOf(lastUrl(detail)).endsWith("/h5/2.3/messageDetail.html"));
		WebView detailWeb = (WebView) detail.findViewById(R.id.webview);
		// The WebViewClient is called directly; the detail screen is expected to hand the link off
		// by starting an activity whose data is that URL.
		shadowOf(detailWeb).getWebViewClient().shouldOverrideUrlLoading(detailWeb, "https://elsewhere.example/");
		assertEquals("a foreign link opens outside", "https://elsewhere.example/", shadowOf(detail).getNextStartedActivity().getDataString());
		page(detail, H5UserMessageDetailActivity.class).showDetail();
		runUntil("the page gets the message", () -> lastUrl(detail).startsWith("javascript:showDetail("));
		// the page's string literal, as its JavaScript reads it, then JSON.parse
		String json = new JSONArray("[" + lastUrl(detail).replaceAll("^javascript:showDetail\\(|\\)$", "") + "]").getString(0);
		String content = DataService.instance().gson.fromJson(json, UserMessage.class).content;
		assertTrue(content, content.contains("武林广场") && content.endsWith("停车费10元"));

		// The same list instance is reused; the linked row starts WebViewActivity with the url
		// extra rather than the detail page.
		tapMessage(list, "周末活动");
		Intent web = shadowOf(list).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(linked.url, web.getStringExtra("url"));

		list.onBackPressed();
		Answer unread = new Answer();
		// The unread count is fetched fresh after leaving the list, and the call is awaited; 11 is
		// expected once one message's detail page has been opened.
		DataService.instance().requestUnreadMessageCount(user.userId, AppData.getDeviceID(), "330100", 3, unread);
		TestServer.await(unread);
		assertEquals("the opened one is read", 11, DataService.instance().mUnreadMessageCount);

		// a message the user can't see (a stale push): no page
		Intent stale = new Intent().putExtra("messageId", "999999");
		// 999999 is not among this user's messages.
		H5UserMessageDetailActivity none = Robolectric.buildActivity(H5UserMessageDetailActivity.class, stale).setup().get();
		// After a second of running, the screen has still loaded no page, so lastUrl stays null.
		run(1000);
		assertNull(lastUrl(none));
	}

	/** The names of the messages the list shows, top down. */
	private static List<String> names(UserMessageListAcitvity list) {
		// The adapter includes the pull-to-refresh list's header items; the instanceof check skips
		// them, so indices in the result count messages only.
		ListAdapter rows = ((PullToRefreshListView) list.findViewById(R.id.list_usermessage)).getRefreshableView().getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) instanceof UserMessage) {
				names.add(((UserMessage) rows.getItem(i)).messageName);
			}
		}
		return names;
	}

	/** Taps the message list's row of the message of that name. */
	private static void tapMessage(UserMessageListAcitvity list, String name) {
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.list_usermessage)).getRefreshableView();
		// Adding the header count turns an index among messages back into a ListView position.
		int i = lv.getHeaderViewsCount() + names(list).indexOf(name);
		// The row view is built through the adapter so that the click carries a real view for that
		// position.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	@Test
	public void g47DiscountActivitiesKeepTheirReadState() throws Exception {
		// No login is done here; the drawer row opens the list of three discount activities.
		DisaccountActivity activities = fromDrawer("活动", DisaccountActivity.class);
		ListView lv = (ListView) activities.findViewById(R.id.lv_disaccounts);
		runUntil("the activities show", () -> lv.getChildCount() == 3);
		// The running activity's index is reused on the second screen, which relies on both loads
		// listing the activities in the same order.
		int running = -1;
		for (int i = 0; i < 3; i++) {
			TextView name = (TextView) lv.getChildAt(i).findViewById(R.id.tv_name);
			if (name.getText().toString().equals("武林广场停车九折")) {
				running = i;
				// A running activity not yet opened is drawn in black, and an ended one in grey.
				assertEquals("unread", Color.BLACK, name.getCurrentTextColor());
			} else if (name.getText().toString().equals("天一广场周末优惠")) {
				assertEquals("over", Color.parseColor("#8e8e8e"), name.getCurrentTextColor());
			}
		}
		// Opening the row shows its dialog and marks the activity read.
		lv.performItemClick(lv.getChildAt(running), running, 0);
		// Lets the dialog appear before the latest dialog is fetched.
		run(300);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("活动地址：杭州市下城区武林广场1号", ((TextView) dialog.findViewById(R.id.tv_address)).getText().toString());
		Screens.save(activities, "14-g47-activities");
		dialog.findViewById(R.id.button_cancel).performClick();

		// A new instance shows that the read state outlives the screen: the row that was black is
		// now white.
		DisaccountActivity again = Robolectric.buildActivity(DisaccountActivity.class).setup().get();
		ListView lv2 = (ListView) again.findViewById(R.id.lv_disaccounts);
		runUntil("the activities show", () -> lv2.getChildCount() == 3);
		TextView name = (TextView) lv2.getChildAt(running).findViewById(R.id.tv_name);
		assertEquals("武林广场停车九折", name.getText().toString());
		assertEquals("read next time too", Color.WHITE, name.getCurrentTextColor());
	}
}
