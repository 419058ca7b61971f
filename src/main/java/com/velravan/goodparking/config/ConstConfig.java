/*
 * Static settings read across the app: server addresses built from one base, request-signing
 * parameters, and mutable fields that screens use to share state. The gateway fields are not
 * final, so they can be reassigned while the app runs, and every later read sees the new value.
 * All the mutable fields are process-wide and start again from these values when the process
 * restarts.
 */
package com.velravan.goodparking.config;

import com.velravan.goodparking.map.MapAssistant;
import com.velravan.goodparking.protocol.DisaccountItem;

import java.util.List;

/**
 * Where the app's servers are, how requests are signed, and state shared between screens.
 */
public class ConstConfig {
	/**
	 * The server's base address: the system property "goodparking.server", else the replacement
	 * server on this machine.
	 */
	public static final String SERVER = System.getProperty("goodparking.server", "http://127.0.0.1:18090");

	/** The XML gateway of ParkService; gateway discovery may replace it. */
	public static String GATEWAY_URL = SERVER + "/park.do";
	/** The base of the H5 pages; gateway discovery may replace it. */
	public static String GATEWAY_URL_NEW = SERVER;
	/** DataService's gateway. */
	public static String GATEWAY_URL_2 = SERVER + "/gateway.do";

	/**
	 * Together with SIGN_TYPE, SIGN_KEY and CHARSET, these are the parameters the requests are
	 * signed with.
	 */
	public static final String APP_ID = "goodparking";
	/** The key both sides sign requests with. */
	public static final String SIGN_KEY = "goodparking-sign-key";
	/**
	 * MD5 is the digest used to sign requests.
	 */
	public static final String SIGN_TYPE = "MD5";
	public static final String CHARSET = "UTF-8";

	/** Name of the preferences file, and key, of the activities already read. */
	public static String DISACCOUNT_READ_ITEM = "disaccount_read_item";
	/**
	 * Starts false. Together with mDisaccountList it is plain static state shared by every screen.
	 */
	public static boolean IS_REQUEST_DISACCOUNT_SUCCESS = false;
	public static List<DisaccountItem> mDisaccountList;
	/** True until the first location fix after start-up has centred the map. */
	public static boolean justStart = true;
	/** The assistant of the map screen shown last; null until a map has loaded. */
	public static MapAssistant mMapAssistant;
}
