/*
 * Wraps each setting in a static getter/setter pair over one key of the AppData table. The store
 * is reached through KeyValueDb.getLastInstance(), so nothing here works before that instance
 * exists. All values are strings, and flags are stored as "1"/"0". A setter given null stores "",
 * so a cleared value and a never-set one read the same. clearUserData is the logout path: it
 * resets the login and account keys together, while device, ad, map, city, gateway and pay
 * settings stay.
 */
package com.velravan.goodparking.config;

import android.text.TextUtils;

import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.response.GetPlateNoRes;
import com.velravan.goodparking.util.ToastUtils;

/**
 * The app's saved settings and login, as text values in the KeyValueDb table TABLE_NAME that App
 * creates. Getters answer "" for a value never set.
 */
public class AppData {
	/**
	 * Public so the code that creates the table uses the same name.
	 */
	public static final String TABLE_NAME = "AppData";

	private static final String LOGIN_STATUS = "LoginStatus";
	private static final String LOGIN_USER_ID = "LoginUserId";
	private static final String LOGIN_KEY = "LoginKey";
	private static final String LOGIN_PHONE = "LoginPhone";
	private static final String USER_ACCOUNT = "UserAccount";
	private static final String NICKNAME = "Nickname";
	private static final String USER_PORTRAIT = "UserPortrait";
	private static final String IS_EXIST_PAY_PASSWORD = "IsExistPayPassWord";
	private static final String BIND_PLATE_NO_DEFAULT = "BindPlateNoDefault";
	private static final String BIND_PLATE_NO_LIST = "BindPlateNoList";
	private static final String MANUAL_CITY = "ManualCity";
	private static final String MANUAL_CITY_NAME = "ManualCityName";

	private static String get(String key) {
		// Unset keys read as "", so callers test with isEmpty rather than for null.
		return KeyValueDb.getLastInstance().getValue(TABLE_NAME, key, "");
	}

	private static void set(String key, String value) {
		// Null is stored as "", which keeps the stored value non-null for get.
		KeyValueDb.getLastInstance().setValue(TABLE_NAME, key, value == null ? "" : value);
	}

	public static boolean getLoginStatus() {
		// Only the exact text "1" counts as logged in; "0", "" or any other value reads false.
		return "1".equals(get(LOGIN_STATUS));
	}

	public static void setLoginStatus(boolean loggedIn) {
		set(LOGIN_STATUS, loggedIn ? "1" : "0");
	}

	public static String getLoginUserId() {
		return get(LOGIN_USER_ID);
	}

	public static void setLoginUserId(String userId) {
		set(LOGIN_USER_ID, userId);
	}

	public static String getLoginKey() {
		return get(LOGIN_KEY);
	}

	public static void setLoginKey(String loginKey) {
		set(LOGIN_KEY, loginKey);
	}

	public static String getLoginPhone() {
		return get(LOGIN_PHONE);
	}

	public static void setLoginPhone(String phone) {
		set(LOGIN_PHONE, phone);
	}

	public static String getUserAccount() {
		return get(USER_ACCOUNT);
	}

	public static void setUserAccount(String account) {
		set(USER_ACCOUNT, account);
	}

	public static String getNickname() {
		return get(NICKNAME);
	}

	public static void setNickName(String nickname) {
		set(NICKNAME, nickname);
	}

	public static String getUserPortrait() {
		return get(USER_PORTRAIT);
	}

	public static void setUserPortrait(String url) {
		set(USER_PORTRAIT, url);
	}

	/** "1" when the user has a pay password, "0" when not. */
	public static String getIsExistPayPassWord() {
		return get(IS_EXIST_PAY_PASSWORD);
	}

	public static void setIsExistPayPassWord(String exists) {
		set(IS_EXIST_PAY_PASSWORD, exists);
	}

	public static String getDeviceID() {
		return get("DeviceID");
	}

	public static void setDeviceID(String deviceId) {
		set("DeviceID", deviceId);
	}

	public static String getBindPlateNoDefault() {
		return get(BIND_PLATE_NO_DEFAULT);
	}

	public static void setBindPlateNoDefault(String plateNo) {
		set(BIND_PLATE_NO_DEFAULT, plateNo);
	}

	/** The user's plate: the default bound plate. */
	public static String getPlateNo() {
		return getBindPlateNoDefault();
	}

	/** The bound plates as GetPlateNoRes JSON ("null" when the list was null). */
	public static String getBindPlateNoList() {
		return get(BIND_PLATE_NO_LIST);
	}

	public static void setBindPlateNoList(GetPlateNoRes plates) {
		set(BIND_PLATE_NO_LIST, DataService.instance().gson.toJson(plates));
	}

	/**
	 * Logs out: forgets the login and the user's data, and shows msg when there is one.
	 */
	public static void clearUserData(String msg) {
		// Logout writes "0" for the status and "" for each user key, so afterwards they read as if
		// never set. DeviceID and the city keys are not in this list and survive.
		setLoginStatus(false);
		for (String key : new String[] { LOGIN_USER_ID, LOGIN_KEY, LOGIN_PHONE, USER_ACCOUNT, NICKNAME,
				USER_PORTRAIT, IS_EXIST_PAY_PASSWORD, BIND_PLATE_NO_DEFAULT, BIND_PLATE_NO_LIST }) {
			set(key, "");
		}
		if (!TextUtils.isEmpty(msg)) {
			// The toast is skipped for a null or empty msg, so a silent logout passes null.
			ToastUtils.show(msg);
		}
	}

	/** "1" when voice prompts are off. */
	public static String getTTsState() {
		return get("TTsState");
	}

	public static void setTTsState(String state) {
		set("TTsState", state);
	}

	/** "1" when offline maps update by themselves. */
	public static String getOfflineMapAutoUpdate() {
		return get("OfflineMapAutoUpdate");
	}

	public static void setOfflineMapAutoUpdate(String autoUpdate) {
		set("OfflineMapAutoUpdate", autoUpdate);
	}

	/** "0" until the offline-map hint has been shown. */
	public static String getHintOfflinemapDialog() {
		// Unlike the other getters this one defaults to "0". A value stored through the setter as
		// null is written as "" and reads back as "", not "0".
		return KeyValueDb.getLastInstance().getValue(TABLE_NAME, "HintOfflinemapDialog", "0");
	}

	public static void setHintOfflinemapDialog(String hint) {
		set("HintOfflinemapDialog", hint);
	}

	/** Seconds the splash ad shows. */
	public static String getAdShowDuration() {
		return get("AdShowDuration");
	}

	public static void setAdShowDuration(String seconds) {
		set("AdShowDuration", seconds);
	}

	/** The link a tap on the splash ad opens. */
	public static String getAdUrlAddress() {
		return get("AdUrlAddress");
	}

	public static void setAdUrlAddress(String url) {
		set("AdUrlAddress", url);
	}

	/** The local file of the cached splash ad image. */
	public static String getAdAddress() {
		return get("AdAddress");
	}

	public static void setAdAddress(String path) {
		set("AdAddress", path);
	}

	/** The URL of the cached splash ad image. */
	public static String getMainAdAddress() {
		return get("MainAdAddress");
	}

	public static void setMainAdAddress(String url) {
		set("MainAdAddress", url);
	}

	/** The day ("yyyy-MM-dd") the theme activity was last shown. */
	public static String getThemeActionDate() {
		return get("ThemeActionDate");
	}

	public static void setThemeActionDate(String date) {
		set("ThemeActionDate", date);
	}

	/** "lat,lon" of the last map position. */
	public static String getLastLocation() {
		return get("LastLocation");
	}

	public static void setLastLocation(String latLng) {
		set("LastLocation", latLng);
	}

	public static boolean isManualCity() {
		// True only after setManualCityLatLng has stored "1". clearUserData does not reset it.
		return "1".equals(get(MANUAL_CITY));
	}

	public static String getManualCityName(String defName) {
		String name = get(MANUAL_CITY_NAME);
		// An unset or empty stored name returns defName, e.g. nothing stored and defName "X" gives
		// "X".
		return TextUtils.isEmpty(name) ? defName : name;
	}

	/** The city the user is in or chose; the position is the map's to use. */
	public static void setManualCityLatLng(String cityName, double lat, double lon) {
		set(MANUAL_CITY, "1");
		set(MANUAL_CITY_NAME, cityName);
	}

	/** The CityData JSON of the city the map shows. */
	public static String getCurrentCityData() {
		return get("CurrentCityData");
	}

	public static void setCurrentCityData(String cityJson) {
		set("CurrentCityData", cityJson);
	}

	/** The SystemParamsRes JSON of the server's parameters. */
	public static String getSystemParams() {
		return get("SystemParams");
	}

	public static void setSystemParams(String json) {
		set("SystemParams", json);
	}

	public static String getGateWayUrl() {
		return get("GateWayUrl");
	}

	public static void setGateWayUrl(String url) {
		set("GateWayUrl", url);
	}

	public static String getGateWayUrl2() {
		return get("GateWayUrl2");
	}

	public static void setGateWayUrl2(String url) {
		set("GateWayUrl2", url);
	}

	/** 0 unless another pay channel was preferred. */
	public static int getPreferredPayChannelIndex() {
		// Read as an integer with 0 when unset.
		return KeyValueDb.getLastInstance().getValueAsInteger(TABLE_NAME, "PreferredPayChannelIndex", 0);
	}

	/** The WeChat app id of the last WeChat payment, "" before one. */
	public static String getWeiXinAppId() {
		return get("WeiXinAppId");
	}

	public static void setWeiXinAppId(String appId) {
		set("WeiXinAppId", appId);
	}
}
