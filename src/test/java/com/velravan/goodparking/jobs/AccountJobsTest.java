/*
 * Runs the account screens end to end against the shared stub server. Each test checks the screens
 * as well as the server's account, sms and upload records. The helpers registered, signIn and
 * userCentre build on one another to reach a logged-in user centre from the map's drawer. Pictures
 * from the camera or gallery are handed back with receiveResult. Network failure comes from
 * pointing GATEWAY_URL_2 at port 1 on the local host, and TestServer.start points it back again.
 */
package com.velravan.goodparking.jobs;

import static com.velravan.goodparking.Screens.drawer;
import static com.velravan.goodparking.Screens.next;
import static com.velravan.goodparking.Screens.row;
import static com.velravan.goodparking.Screens.text;
import static com.velravan.goodparking.TestServer.run;
import static com.velravan.goodparking.TestServer.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.velravan.goodparking.R;
import com.velravan.goodparking.Screens;
import com.velravan.goodparking.TestServer;
import com.velravan.goodparking.activity.AddPlateNoAct;
import com.velravan.goodparking.activity.AnomalousComplainAct;
import com.velravan.goodparking.activity.ForgotPasswordActivity;
import com.velravan.goodparking.activity.LoginActivity;
import com.velravan.goodparking.activity.MapActivity;
import com.velravan.goodparking.activity.MyPlateNoActivity;
import com.velravan.goodparking.activity.NickNameActivity;
import com.velravan.goodparking.activity.RegistActivity;
import com.velravan.goodparking.activity.SettingActivity;
import com.velravan.goodparking.activity.UserAgreementActivity;
import com.velravan.goodparking.activity.UserCenterActivityNew;
import com.velravan.goodparking.activity.WalletPayPasswordActivity;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.config.ConstConfig;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.response.UserLoginRes;
import com.velravan.goodparking.util.SharedPreferencesUitls;
import com.velravan.goodparking.util.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stubserver.Accounts;
import stubserver.StubServer;

/**
 * Issue 10: login, register, password reset, the user centre with its avatar, nickname and pay
 * password, logout, my plates and adding a plate, each from the map's drawer; and the plate anomaly
 * complaint, which no screen opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {
	/**
	 * The same running server for every test, kept here to read its sms codes, accounts and
	 * uploads.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Also points GATEWAY_URL_2 back at the server after a test that moved it.
		server = TestServer.start();
	}

	/**
	 * Sets the text directly instead of sending key events; text watchers on the field still see
	 * the change.
	 */
	static void type(Activity screen, int field, String text) {
		((TextView) screen.findViewById(field)).setText(text);
	}

	static void click(Activity screen, int view) {
		screen.findViewById(view).performClick();
	}

	/** Lets the screen lay out what changed, then writes it to target/screens/. */
	static void shot(Activity screen, String name) throws Exception {
		// 100 ms of looper time so that layout and posted updates appear in the picture.
		run(100);
		Screens.save(screen, name);
	}

	static String toast() {
		// Only the latest toast is read, so an assertion checks an action's message only if no
		// later toast replaced it.
		return ShadowToast.getTextOfLatestToast();
	}

	/** A registered user, logged out on this device. */
	static UserLoginRes registered(String phone) throws Exception {
		// TestServer.login registers and logs in through DataService. clearUserData then drops the
		// login from AppData, so the account exists on the server but the device is logged out.
		UserLoginRes user = TestServer.login(phone);
		AppData.clearUserData(null);
		return user;
	}

	/** Registers the phone and logs in on the login screen with its password (secret1). */
	static UserLoginRes signIn(String phone) throws Exception {
		UserLoginRes user = registered(phone);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_et_phone, phone);
		type(login, R.id.login_et_cap, "secret1");
		click(login, R.id.login_btn_login);
		// The login screen finishes itself on success, so isFinishing marks the end of the login.
		runUntil("logged in", login::isFinishing);
		return user;
	}

	/** Logs the phone in, then opens the user centre from the drawer's account header. */
	static UserCenterActivityNew userCentre(String phone) throws Exception {
		signIn(phone);
		MapActivity map = drawer();
		click(map, R.id.ll_usercenter);
		return next(map, UserCenterActivityNew.class);
	}

	private String sms(String phone) {
		// The latest code the server recorded for this phone, so it must be read after the captcha
		// request has answered.
		return server.sms().lastCode(phone);
	}

	@Test
	public void e27LoginWithSmsCodeOrPasswordFromTheDrawer() throws Exception {
		// The account and a default plate exist on the server, but AppData is cleared so the
		// drawer header opens the login screen.
		UserLoginRes user = TestServer.login("13900001001");
		TestServer.bindPlates("浙A10010");
		AppData.clearUserData(null);
		// The pushcid saved here is compared at the end with the clientId the server holds for
		// this user.
		SharedPreferencesUitls.saveString(RuntimeEnvironment.getApplication(), "pushcid", "cid-1001");
		MapActivity map = drawer();
		click(map, R.id.ll_usercenter);
		LoginActivity login = next(map, LoginActivity.class);

		click(login, R.id.login_tv_setcap);
		// Ten digits are refused before any request, so the toast is there without running the
		// looper.
		type(login, R.id.login_et_phone, "1390000100");
		click(login, R.id.login_tv_cap);
		assertEquals("没有输入有效手机号", toast());
		type(login, R.id.login_et_phone, "13900001001");
		click(login, R.id.login_tv_cap);
		// 1.5 s of looper time lets the captcha request answer. The button then counts down in
		// seconds and cannot be clicked.
		run(1500);
		assertEquals("发送验证码成功", toast());
		assertTrue(text(login, R.id.login_tv_cap).endsWith(" 秒"));
		assertFalse(login.findViewById(R.id.login_tv_cap).isClickable());
		// The real code minus its first character makes a wrong code, which is refused by toast.
		type(login, R.id.login_et_cap, sms("13900001001").substring(1));
		click(login, R.id.login_btn_login);
		assertEquals("请检查验证码~", toast());
		shot(login, "e27-login-code");

		// the code is right, but the session the login opens has expired when the user info is asked
		type(login, R.id.login_et_cap, sms("13900001001"));
		// The old result is kept before the click. The loop waits up to ten seconds of real time
		// for DataService to replace it, without running the looper, so the screen has not yet
		// asked for the user info.
		Object before = DataService.instance().mUserLoginRes;
		click(login, R.id.login_btn_login);
		for (int i = 0; i < 1000 && DataService.instance().mUserLoginRes == before; i++) {
			Thread.sleep(10);
		}
		// Changing the key on the server now makes the following user-info request fail; the
		// screen must log out and stay open.
		server.accounts().user(user.userId).loginKey = "expired";
		run(1000);
		assertEquals("登录已失效，请重新登录", toast());
		assertFalse(AppData.getLoginStatus());
		assertFalse(login.isFinishing());

		// A minute of looper time lets the captcha countdown run out and bring back its label.
		run(60000);
		assertEquals("重新验证", text(login, R.id.login_tv_cap));
		click(login, R.id.login_tv_setpwd);
		// Five characters fail the password length check before any request.
		type(login, R.id.login_et_cap, "12345");
		click(login, R.id.login_btn_login);
		assertEquals("请检查密码位数", toast());
		type(login, R.id.login_et_cap, "secret1");
		click(login, R.id.login_btn_login);
		runUntil("logged in", login::isFinishing);
		assertEquals("登录成功", toast());
		assertTrue(AppData.getLoginStatus());
		// AppData must hold the key the server gave this login, not the key of the failed session.
		assertEquals(server.accounts().user(user.userId).loginKey, AppData.getLoginKey());
		assertEquals("cid-1001", server.accounts().user(user.userId).clientId);
		assertEquals("查看个人信息", text(map, R.id.tv_usercenter_userinfo));
		assertEquals("13900001001", text(map, R.id.tv_usercenter_nickname));
		assertEquals("默认车牌：浙A10010", text(map, R.id.tv_usercenter_plateno));
		shot(map, "e27-drawer");
	}

	@Test
	public void e28RegisterWithSmsCodeAndTheAgreement() throws Exception {
		// Starts logged out, so the drawer header leads to the login screen.
		AppData.clearUserData(null);
		MapActivity map = drawer();
		click(map, R.id.ll_usercenter);
		LoginActivity login = next(map, LoginActivity.class);
		click(login, R.id.tv_right);
		RegistActivity regist = next(login, RegistActivity.class);
		type(regist, R.id.PhoneNumber, "13900001002");
		click(regist, R.id.GetCheckCode);
		run(500);
		assertEquals("发送验证码成功", toast());
		type(regist, R.id.edtCheckCode, sms("13900001002"));
		type(regist, R.id.et_password, "secret2");
		// Submitting with the agreement unticked is refused before any request.
		click(regist, R.id.submit);
		assertEquals("您未同意用户协议！", toast());
		click(regist, R.id.tv_user_agreement);
		UserAgreementActivity agreement = next(regist, UserAgreementActivity.class);
		// Only the end of the loaded page's path is checked. The agreement box is then ticked on
		// the register screen, which stays open under the agreement screen.
		assertTrue(shadowOf((android.webkit.WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl()
				.endsWith("/h5/2.3/agreement.html"));
		((CheckBox) regist.findViewById(R.id.cb_user_agreement)).setChecked(true);
		shot(regist, "e28-register");
		click(regist, R.id.submit);
		runUntil("registered", regist::isFinishing);
		assertEquals("注册成功~", toast());
		// RESULT_OK is the result the login screen is handed below.
		assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());

		// The result is delivered to the login screen by hand. The screen finishes and fetches the
		// user info, which fills AppData with the new account.
		shadowOf(login).receiveResult(new Intent(login, RegistActivity.class), Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		runUntil("the user info is in", () -> "13900001002".equals(AppData.getUserAccount()));
		assertTrue(AppData.getLoginStatus());
		assertEquals(server.accounts().userByAccount("13900001002").loginKey, AppData.getLoginKey());
		assertEquals("13900001002", text(map, R.id.tv_usercenter_nickname));
	}

	@Test
	public void e29ResetThePasswordFromLoginOrFromSettings() throws Exception {
		// Registered but logged out, so the reset starts from the login screen's forgot link.
		UserLoginRes user = registered("13900001003");
		MapActivity map = drawer();
		click(map, R.id.ll_usercenter);
		LoginActivity login = next(map, LoginActivity.class);
		click(login, R.id.login_tv_forget);
		ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
		type(forgot, R.id.et_phone, "13900001003");
		click(forgot, R.id.tv_get_check_code);
		run(500);
		type(forgot, R.id.et_check_code, sms("13900001003"));
		// Five characters are refused; the toast asks for 6 to 16.
		type(forgot, R.id.et_password, "12345");
		click(forgot, R.id.submit);
		assertEquals("新密码长度有误，请确保密码长度为6-16位", toast());
		type(forgot, R.id.et_password, "newpass1");
		shot(forgot, "e29-forgot");
		click(forgot, R.id.submit);
		runUntil("reset", forgot::isFinishing);
		assertEquals("重置密码成功", toast());
		// The server's record holds the new password, and the reset does not log the user in.
		assertEquals("newpass1", server.accounts().user(user.userId).password);
		assertFalse(AppData.getLoginStatus());

		// The login screen is still open under the finished reset screen, and now logs in with the
		// new password.
		type(login, R.id.login_et_phone, "13900001003");
		type(login, R.id.login_et_cap, "newpass1");
		click(login, R.id.login_btn_login);
		runUntil("logged in", login::isFinishing);
		assertTrue(AppData.getLoginStatus());

		row(map, "设置").performClick();
		SettingActivity settings = next(map, SettingActivity.class);
		click(settings, R.id.ll_reset_password);
		ForgotPasswordActivity reset = next(settings, ForgotPasswordActivity.class);
		// Opened from settings, the screen labels its button 完成 and fills in the logged-in phone.
		assertEquals("完成", text(reset, R.id.submit));
		assertEquals("13900001003", text(reset, R.id.et_phone));
		click(reset, R.id.tv_get_check_code);
		run(500);
		type(reset, R.id.et_check_code, sms("13900001003"));
		type(reset, R.id.et_password, "newpass2");
		click(reset, R.id.submit);
		runUntil("reset", reset::isFinishing);
		assertEquals("newpass2", server.accounts().user(user.userId).password);
		// A reset made while logged in keeps the login.
		assertTrue(AppData.getLoginStatus());
	}

	/** A small picture in a file, as the camera or the gallery gives it. */
	static File picture(File file, int color) throws Exception {
		// 48 by 48 pixels in one colour, so the pixel at (24, 24) of a shown bitmap tells which
		// file was used.
		Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** The media store's file scan, which Android runs on a camera intent's file: the file stays a file. */
	public static class MediaScan extends ContentProvider {
		/**
		 * Answers every call with the path it is given, as a file URI under EXTRA_STREAM, whatever
		 * the method.
		 */
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		/**
		 * The remaining operations hold no data: creation succeeds and every query, insert, delete
		 * and update returns null or 0.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	/** Taps the avatar row and picks the source (0 camera, 1 gallery); gives the intent started. */
	private static Intent chooseAvatar(UserCenterActivityNew center, int source) {
		// Clicks item 0 or 1 of the latest alert dialog. The activity that choice starts is taken
		// from the shadow's queue and returned, so the test can answer it with receiveResult.
		click(center, R.id.ll_head);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		return shadowOf(center).getNextStartedActivity();
	}

	@Test
	public void e30UserCentreShowsTheAccountAndChangesTheAvatar() throws Exception {
		UserCenterActivityNew center = userCentre("13900001004");
		Accounts.User user = server.accounts().userByAccount("13900001004");
		assertEquals("13900001004", text(center, R.id.tv_phone));
		// A new account shows no nickname and no bound plate.
		assertEquals("未设置昵称", text(center, R.id.tv_nickname));
		assertEquals("未绑定", text(center, R.id.tv_plate));

		Intent gallery = chooseAvatar(center, 1);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// A cancelled pick uploads nothing: portraitUrl stays empty.
		shadowOf(center).receiveResult(gallery, Activity.RESULT_CANCELED, null);
		run(300);
		assertEquals("", user.portraitUrl);

		File picked = picture(new File(center.getCacheDir(), "picked.png"), Color.RED);
		shadowOf(center).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The server sets portraitUrl when the upload arrives; run(300) then lets the screen show
		// its toast and the picture.
		runUntil("uploaded", () -> !user.portraitUrl.isEmpty());
		run(300);
		assertEquals("头像修改成功", toast());
		assertEquals(user.portraitUrl, AppData.getUserPortrait());
		Bitmap shown = ((BitmapDrawable) ((ImageView) center.findViewById(R.id.iv_head)).getDrawable()).getBitmap();
		// A red centre pixel shows that the picked file is what the screen displays.
		assertEquals(Color.RED, shown.getPixel(24, 24));

		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		Intent camera = chooseAvatar(center, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The blue picture is written to the EXTRA_OUTPUT path the screen handed the camera,
		// before the result is delivered with no data.
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(output.getPath()), Color.BLUE);
		String before = AppData.getUserPortrait();
		shadowOf(center).receiveResult(camera, Activity.RESULT_OK, null);
		runUntil("uploaded", () -> !before.equals(AppData.getUserPortrait()));
		assertEquals(user.portraitUrl, AppData.getUserPortrait());

		ConstConfig.GATEWAY_URL_2 = "http://127.0.0.1:1/gateway.do"; // no network: the upload fails
		shadowOf(center).receiveResult(chooseAvatar(center, 1), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// The failure shows only as the network-error toast; start() below points the gateway back
		// at the server.
		runUntil("failed", () -> DataService.NETWORK_ERROR_MSG.equals(toast()));
		TestServer.start();
		File green = picture(new File(center.getCacheDir(), "green.png"), Color.GREEN);
		// The portrait before this upload; when it changes, the upload has finished.
		String failed = AppData.getUserPortrait();
		shadowOf(center).receiveResult(chooseAvatar(center, 1), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(green)));
		runUntil("uploaded", () -> !failed.equals(AppData.getUserPortrait()));
		// The upload is looked up by the last path segment of portraitUrl, and its bytes must
		// equal the green file's, not the red one's uploaded before.
		assertArrayEquals("the new photo goes up", Files.readAllBytes(green.toPath()),
				server.uploads().get(user.portraitUrl.substring(user.portraitUrl.lastIndexOf('/') + 1)).bytes);
		shot(center, "e30-user-centre");
	}

	@Test
	public void e31SetTheNickname() throws Exception {
		UserCenterActivityNew center = userCentre("13900001005");
		Accounts.User user = server.accounts().userByAccount("13900001005");
		click(center, R.id.ll_nickname);
		NickNameActivity nick = next(center, NickNameActivity.class);
		// An empty name, one character, and a name with a space are each refused with their own
		// toast, before any request.
		click(nick, R.id.tv_right);
		assertEquals("请设置昵称", toast());
		type(nick, R.id.et_nickname, "停");
		click(nick, R.id.tv_right);
		assertEquals("昵称长度有两位或两位以上吗", toast());
		type(nick, R.id.et_nickname, "停车 Tom");
		click(nick, R.id.tv_right);
		assertEquals("昵称不能包含空格或者特殊字符", toast());
		type(nick, R.id.et_nickname, "停车Tom");
		shot(nick, "e31-nickname");
		click(nick, R.id.tv_right);
		runUntil("saved", nick::isFinishing);
		assertEquals("保存成功", toast());
		assertEquals("停车Tom", user.nickName);
		// onResume is called by hand so the centre reads the nickname again.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(center);
		assertEquals("停车Tom", text(center, R.id.tv_nickname));
	}

	/** Types each entry of six digits into the pay password cells. */
	private static void payPassword(WalletPayPasswordActivity screen, String... entries) {
		// Each entry becomes the whole text of gpv_password's first child, in turn, so two entries
		// give a password and its confirmation.
		for (String digits : entries) {
			((EditText) ((ViewGroup) screen.findViewById(R.id.gpv_password)).getChildAt(0)).setText(digits);
		}
	}

	@Test
	public void e34SetModifyAndRecoverThePayPassword() throws Exception {
		UserCenterActivityNew center = userCentre("13900001006");
		Accounts.User user = server.accounts().userByAccount("13900001006");
		click(center, R.id.ll_pay_password);
		WalletPayPasswordActivity pay = next(center, WalletPayPasswordActivity.class);
		// The screen sends a captcha when opened; the hint shows the phone with its middle four
		// digits masked.
		run(500);
		assertEquals("验证码已发送到139****1006", text(pay, R.id.tv_captchat_hint));
		// Five digits fail the six-digit check.
		type(pay, R.id.et_captcha, "12345");
		click(pay, R.id.btn_captcha_confirm);
		assertEquals("验证码为6位", toast());
		type(pay, R.id.et_captcha, sms("13900001006"));
		click(pay, R.id.btn_captcha_confirm);
		run(500);
		assertEquals("请输入支付密码", text(pay, R.id.tv_password_hint));
		payPassword(pay, "135790");
		assertEquals("请再次输入以确认", text(pay, R.id.tv_password_hint));
		// A second entry that differs is refused on confirm.
		payPassword(pay, "135791");
		click(pay, R.id.btn_password_confirm);
		assertEquals("两次输入的密码不一致，请重新输入", toast());
		// A matching pair sets the password.
		payPassword(pay, "135790", "135790");
		shot(pay, "e34-pay-password");
		click(pay, R.id.btn_password_confirm);
		runUntil("set", pay::isFinishing);
		assertEquals("密码设置成功", toast());
		String first = user.payPassword;
		// The stored value must not contain the six digits as typed.
		assertFalse("kept encrypted", first.contains("135790"));

		click(center, R.id.ll_pay_password);
		WalletPayPasswordActivity modify = next(center, WalletPayPasswordActivity.class);
		// With a password set, the screen first asks for the old one.
		assertEquals("请输入原支付密码", text(modify, R.id.tv_password_hint));
		payPassword(modify, "135790");
		click(modify, R.id.btn_password_confirm);
		run(500);
		assertEquals("请输入支付密码", text(modify, R.id.tv_password_hint));
		payPassword(modify, "246800", "246800");
		click(modify, R.id.btn_password_confirm);
		runUntil("modified", modify::isFinishing);
		// A modification must change the stored value.
		assertFalse(first.equals(user.payPassword));

		click(center, R.id.ll_pay_password);
		WalletPayPasswordActivity forgot = next(center, WalletPayPasswordActivity.class);
		// The forgot path shows the captcha step again, with a new code sent to the phone.
		click(forgot, R.id.tv_forget_password);
		run(500);
		assertEquals(View.VISIBLE, forgot.findViewById(R.id.ll_captcha).getVisibility());
		type(forgot, R.id.et_captcha, sms("13900001006"));
		click(forgot, R.id.btn_captcha_confirm);
		run(500);
		payPassword(forgot, "135790", "135790");
		click(forgot, R.id.btn_password_confirm);
		runUntil("recovered", forgot::isFinishing);
		// Recovering with the first digits gives back exactly the first stored value, so the same
		// digits are always stored the same way.
		assertEquals(first, user.payPassword);
	}

	@Test
	public void e35LogoutFromSettings() throws Exception {
		signIn("13900001007");
		MapActivity map = drawer();
		row(map, "设置").performClick();
		SettingActivity settings = next(map, SettingActivity.class);
		click(settings, R.id.llLogout);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button cancels, and the user stays logged in.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		run(200);
		assertTrue(AppData.getLoginStatus());
		click(settings, R.id.llLogout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(200);
		assertTrue(settings.isFinishing());
		assertEquals("已退出登录", toast());
		assertFalse(AppData.getLoginStatus());
		// Logout empties the key, and the drawer header goes back to its logged-out labels.
		assertEquals("", AppData.getLoginKey());
		assertEquals("未登录", text(map, R.id.tv_usercenter_nickname));
		assertEquals("点击登录 / 注册", text(map, R.id.tv_usercenter_userinfo));
		shot(map, "e35-logged-out");
	}

	/** The view under `root` showing exactly this text. */
	private static View find(View root, String text) {
		// Depth first, children in order: returns the first TextView whose text equals text
		// exactly, or null. Buttons and EditTexts match too, since they are TextViews.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the keys of the plate keyboard on screen. */
	private static void keys(String... labels) throws Exception {
		for (String label : labels) {
			// Each key is searched for in the latest dialog's window; a label not found there
			// gives null, and the click then throws.
			find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label).performClick();
			run(100);
		}
	}

	/** Slides the list's row to the left with a finger, as far as its menu goes. */
	private static View swipe(ListView list, int position) {
		// ListView holds only its visible rows as children, so the child index is the position
		// minus the first visible position.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// Starts 10 px from the list's right edge at the row's middle, moves 40 px left, then on
		// to x 10, with events 50 ms apart.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 40, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, y, 0));
		return row;
	}

	private static TextView plate(ListView list, int position) {
		return (TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.tv_plateNo);
	}

	/**
	 * The resource id the plate text's background was made from, as Robolectric's drawable shadow
	 * records it; it tells which plate badge is shown.
	 */
	private static int badge(ListView list, int position) {
		return shadowOf(plate(list, position).getBackground()).getCreatedFromResId();
	}

	@Test
	public void e32MyPlatesSetTheDefaultEditAndDelete() throws Exception {
		TestServer.login("13900001011");
		Accounts.User user = server.accounts().userByAccount("13900001011");
		// Three plates, the first the default; the list must show all three rows before the
		// checks.
		TestServer.bindPlates("浙A11111", "浙B22222", "浙C33333");
		MapActivity map = drawer();
		row(map, "我的车牌").performClick();
		MyPlateNoActivity plates = next(map, MyPlateNoActivity.class);
		ListView list = (ListView) plates.findViewById(R.id.lv_bind_plate_list);
		runUntil("the plates are listed", () -> list.getChildCount() == 3);
		// The add entry is hidden with three plates and shows again once two remain, as the end of
		// this test checks.
		assertEquals(View.GONE, plates.findViewById(R.id.tv_plate_no).getVisibility());
		// The row shows the plate with a dot after its second character, and a blue badge.
		assertEquals("浙A·11111", plate(list, 0).getText().toString());
		assertEquals(R.drawable.bg_blue_plate, badge(list, 0));

		View row = swipe(list, 1);
		run(300);
		// The swiped row shows its menu. 默认 makes the second plate the default, and the list then
		// shows it first.
		find(row, "默认").performClick();
		runUntil("set as default", () -> "浙B22222".equals(AppData.getBindPlateNoDefault()));
		assertEquals("设置成功！", toast());
		assertTrue(user.plates.get(1).isDefault);
		run(300);
		assertEquals("浙B·22222", plate(list, 0).getText().toString());

		// the fast-click guard keeps its last click across tests, whose clocks start again
		ReflectionHelpers.setStaticField(StringUtils.class, "lastClickTime", -1000000L);
		// Tapping a row opens an edit dialog holding its plate number.
		shadowOf(list).performItemClick(2);
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		EditText number = (EditText) find(edit.getWindow().getDecorView(), "浙C33333");
		// Six characters are refused as no plate. The lower-case c typed next is saved upper-case,
		// as the server record shows.
		number.setText("浙C333");
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("请填写一个车牌号！", toast());
		number.setText("浙c33334");
		((RadioButton) find(edit.getWindow().getDecorView(), "黄底牌")).setChecked(true);
		edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runUntil("edited", () -> "修改成功！".equals(toast()));
		assertEquals("浙C33334", user.plates.get(2).plateNo);
		// With 黄底牌 ticked, the server records colour 2, and the row's badge becomes
		// bg_whrite_plate.
		assertEquals(2, user.plates.get(2).color);
		run(300);
		assertEquals(R.drawable.bg_whrite_plate, badge(list, 2));
		shot(plates, "e32-my-plates");
		ReflectionHelpers.setStaticField(StringUtils.class, "lastClickTime", -1000000L);
		shadowOf(list).performItemClick(2);
		edit = ShadowAlertDialog.getLatestAlertDialog();
		// Reopening the editor must show the saved type ticked.
		assertTrue("the editor ticks its type", ((RadioButton) find(edit.getWindow().getDecorView(), "黄底牌")).isChecked());
		edit.dismiss();

		row = swipe(list, 1);
		run(300);
		find(row, "删除").performClick();
		// Deleting from the swiped row leaves two plates on the server; then the list shrinks and
		// the add entry shows again.
		runUntil("deleted", () -> user.plates.size() == 2);
		run(500);
		assertEquals("删除成功！", toast());
		runUntil("two plates are listed", () -> list.getChildCount() == 2);
		assertEquals(View.VISIBLE, plates.findViewById(R.id.tv_plate_no).getVisibility());
	}

	@Test
	public void e33AddTheFirstPlateWithThePlateKeyboard() throws Exception {
		TestServer.login("13900001012");
		Accounts.User user = server.accounts().userByAccount("13900001012");
		MapActivity map = drawer();
		row(map, "我的车牌").performClick();
		MyPlateNoActivity plates = next(map, MyPlateNoActivity.class);
		// With no plates bound, the screen's add entry leads to AddPlateNoAct.
		run(500);
		click(plates, R.id.tv_plate_no);
		AddPlateNoAct add = next(plates, AddPlateNoAct.class);
		click(add, R.id.txSpnnier);
		// The type picker is a popup whose content is a list; item 1 selects 黄牌.
		ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
		shadowOf(types).performItemClick(1);
		assertEquals("黄牌", text(add, R.id.txSpnnier));

		click(add, R.id.etPlate);
		// The plate keyboard opens in a dialog; four keys make a plate too short to bind, which is
		// refused.
		keys("浙", "A", "1", "2");
		click(add, R.id.btnBind);
		assertEquals("请填写一个车牌号！", toast());
		// 完成 closes the keyboard and leaves the full plate in the field.
		keys("3", "4", "5", "完成");
		assertEquals("浙A12345", text(add, R.id.etPlate));
		shot(add, "e33-add-plate");
		click(add, R.id.btnBind);
		runUntil("bound", add::isFinishing);
		assertEquals("保存成功！", toast());
		Accounts.Plate plate = user.plates.get(0);
		assertEquals("浙A12345", plate.plateNo);
		// 黄牌 here is stored as colour 1, while e32's 黄底牌 stored 2. The only plate is made the
		// default.
		assertEquals(1, plate.color);
		assertTrue(plate.isDefault);

		// onResume is called by hand so the screen fetches the plates again.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(plates);
		ListView list = (ListView) plates.findViewById(R.id.lv_bind_plate_list);
		runUntil("the plate is listed", () -> list.getChildCount() == 1);
		assertEquals("默认绑定",
				((TextView) list.getChildAt(0).findViewById(R.id.tv_isdefault)).getText().toString());
		assertEquals(R.drawable.bg_yellow_plate, badge(list, 0));
		assertEquals("浙A12345", AppData.getBindPlateNoDefault());
		shot(plates, "e33-my-plates");
	}

	@Test
	public void e36PlateAnomalyComplaintUploadsThePhoto() throws Exception {
		TestServer.login("13900001013");
		// No screen opens this one, so its intent is built directly with the plate.
		Intent intent = AnomalousComplainAct.createIntent(RuntimeEnvironment.getApplication(), "浙A54321", 0);
		AnomalousComplainAct complain = Robolectric.buildActivity(AnomalousComplainAct.class, intent).setup().get();
		assertEquals("浙A54321", ((TextView) complain.findViewById(R.id.vPlate).findViewById(R.id.itemContent))
				.getText().toString());
		// Submitting with no picture is refused before any request.
		click(complain, R.id.btnSubmit);
		assertEquals("请选择图片", toast());

		click(complain, R.id.btnUpload);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(complain).getNextStartedActivity();
		File picked = picture(new File(complain.getCacheDir(), "licence.png"), Color.GREEN);
		shadowOf(complain).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// After a pick, the picture shows and the upload button hides.
		assertEquals(View.VISIBLE, complain.findViewById(R.id.imgDriving).getVisibility());
		assertEquals(View.GONE, complain.findViewById(R.id.btnUpload).getVisibility());
		shot(complain, "e36-complaint");
		// The submit's upload is seen when DataService's uploadFileRes becomes a new object. Its
		// id keys the server's uploads, whose byte count must match the file.
		Object before = DataService.instance().uploadFileRes;
		click(complain, R.id.btnSubmit);
		runUntil("uploaded", () -> DataService.instance().uploadFileRes != before);
		assertEquals(picked.length(), server.uploads().get(DataService.instance().uploadFileRes.id).bytes.length);

		// With the gateway unreachable, the next submit fails with the network message; start()
		// then points the gateway back for later tests.
		ConstConfig.GATEWAY_URL_2 = "http://127.0.0.1:1/gateway.do";
		click(complain, R.id.btnSubmit);
		runUntil("the failure shows", () -> DataService.NETWORK_ERROR_MSG.equals(toast()));
		TestServer.start();
	}
}
