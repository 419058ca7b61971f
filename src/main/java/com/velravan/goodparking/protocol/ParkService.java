/*
 * Turns each screen's call into a queued HTTP post to the gateway and hands the outcome back on
 * the main thread. Every public request method builds a request entity and passes it to send with
 * the reply class and an optional Parser. Most entities take the current city from DataService.
 * send writes the entity to XML with the shared Persister, posts it through VelravanHttpUtils and
 * reads the reply. It lets the Parser store the reply in one of the public reply fields, and only
 * then posts code and msg to IResult. Callers should read those fields in onResult after a
 * success, since they are written off the main thread.
 */
package com.velravan.goodparking.protocol;

import com.velravan.goodparking.App;
import com.velravan.goodparking.config.ConstConfig;
import com.velravan.goodparking.protocol.entity.DebtOrderRequest;
import com.velravan.goodparking.protocol.entity.DebtOrderResponse;
import com.velravan.goodparking.protocol.entity.DisaccountRequest;
import com.velravan.goodparking.protocol.entity.DisaccountResponse;
import com.velravan.goodparking.protocol.entity.LoginRequest;
import com.velravan.goodparking.protocol.entity.LoginRequest2;
import com.velravan.goodparking.protocol.entity.LoginResponse;
import com.velravan.goodparking.protocol.entity.LoginResponse2;
import com.velravan.goodparking.protocol.entity.NewOrderRequest;
import com.velravan.goodparking.protocol.entity.ResponseHeader;
import com.velravan.goodparking.protocol.entity.RetroactionRequest;
import com.velravan.goodparking.protocol.request.PayNotifyServerReq;
import com.velravan.goodparking.protocol.request.UserRechargeRequest;
import com.velravan.goodparking.protocol.request.UserRemainSumListRequest;
import com.velravan.goodparking.protocol.request.UserRemainSumRequest;
import com.velravan.goodparking.protocol.response.PayNotifyServerRes;
import com.velravan.goodparking.protocol.response.UserRechargeResponse;
import com.velravan.goodparking.protocol.response.UserRemainSumListResponse;
import com.velravan.goodparking.protocol.response.UserRemainSumResponse;
import com.velravan.goodparking.util.LogUtil;
import com.velravan.goodparking.util.VelravanHttpUtils;

import org.simpleframework.xml.core.Persister;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zq.library.java.utils.QueuedExector;

/**
 * The client of the server's XML gateway (ConstConfig.GATEWAY_URL): each request is a BizContent
 * element, each reply a Velravan element whose code and msg reach IResult.onResult on the main
 * thread, after the reply was stored in the field its screen reads.
 */
public class ParkService {

	/**
	 * Called on the main thread with the reply's code, DataService.CODE_OK on success, or
	 * DataService.CODE_NETWORK_ERROR with its message when no usable reply was read.
	 */
	public interface IResult {
		void onResult(int code, String msg);
	}

	/** Stores a successful reply where its screen reads it. */
	private interface Parser<T extends ResponseHeader> {
		/**
		 * Runs on the executor's thread before onResult is posted, and only for replies whose code
		 * is DataService.CODE_OK.
		 */
		void parse(T response);
	}

	/**
	 * Each SERVICE_ constant is sent as the "service" parameter and names the request in the error
	 * log when it fails.
	 */
	private static final String SERVICE_GATEWAY_URL = "velravan.gateway.url";
	private static final String SERVICE_GATEWAY_URL2 = "velravan.gateway.url2";
	private static final String SERVICE_LOGIN = "velravan.login";
	private static final String SERVICE_LOGIN_CAPTCHA = "velravan.login.captcha";
	private static final String SERVICE_REMAIN_SUM = "velravan.user.remainsum";
	private static final String SERVICE_REMAIN_SUM_LIST = "velravan.user.remainsum.list";
	private static final String SERVICE_RECHARGE = "velravan.user.recharge";
	private static final String SERVICE_PAY_NOTIFY = "velravan.pay.notify";
	private static final String SERVICE_DEBT_ORDER = "velravan.debt.order.create";
	private static final String SERVICE_NEW_ORDER = "velravan.order.create";
	private static final String SERVICE_DISACCOUNTS = "velravan.disaccount.list";
	private static final String SERVICE_RETROACTION = "velravan.retroaction";

	/** The app type the discount activities are asked for. */
	private static final int APP_TYPE_ANDROID = 1;

	/**
	 * One shared instance, so the reply fields below are seen by every screen that calls
	 * instance().
	 */
	private static final ParkService sInstance = new ParkService();

	public static ParkService instance() {
		return sInstance;
	}

	/**
	 * Every request runs as a task on this executor, away from the main thread, and all tasks
	 * share the one Persister.
	 */
	private final QueuedExector mExector = new QueuedExector(1);
	private final Persister mPersister = new Persister();

	/** The cities with their regions. */
	public List<CityItem> mCityList = new ArrayList<CityItem>();
	/**
	 * Each reply field is null until the first success of its request. It is replaced on every
	 * later success and keeps its last value after a failure.
	 */
	public UserRemainSumResponse mUserRemainSumResponse;
	public UserRemainSumListResponse mUserRemainSumListResponse;
	public UserRechargeResponse mUserRechargeResponse;
	public DebtOrderResponse mDebtOrderResponse;
	/**
	 * Holds replies of requestCreateNewOrder, kept apart from mDebtOrderResponse although both use
	 * DebtOrderResponse, so one order flow does not overwrite the other.
	 */
	public DebtOrderResponse mCreatedNewOrder;
	/**
	 * Null until the first success, and null again after a success whose reply has no bizContent.
	 */
	public List<DisaccountItem> mDisaccountList;

	private ParkService() {
	}

	/**
	 * Read on the caller's thread while a request is built, so a request carries the city current
	 * at call time even if it is sent later.
	 */
	private static String cityCode() {
		return DataService.instance().getCurrentCityCode(false);
	}

	private static String cityName() {
		return DataService.instance().getCurrentCityName("");
	}

	/**
	 * Posts request to the service and reads the reply as type; parser sees it when its code is
	 * 200. A request that gets no reply, or one that does not parse, ends with
	 * DataService.CODE_NETWORK_ERROR.
	 */
	private <T extends ResponseHeader> void send(final String service, final Object request, final Class<T> type,
			final Parser<T> parser, final IResult result) {
		mExector.add(new Runnable() {
			@Override
			public void run() {
				// These defaults stand unless a reply is read and its code parses. A null body,
				// unreadable XML or a non-numeric code all leave them, and the exception is only
				// logged.
				int code = DataService.CODE_NETWORK_ERROR;
				String msg = DataService.NETWORK_ERROR_MSG;
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("service", service);
					params.put("app_id", ConstConfig.APP_ID);
					params.put("req_time", String.valueOf(System.currentTimeMillis()));
					// Requests without an entity, such as the gateway URL queries, send no data
					// parameter.
					if (request != null) {
						StringWriter data = new StringWriter();
						mPersister.write(request, data);
						params.put("data", data.toString());
					}
					// The signing key, sign type and charset go along with the parameters; a null
					// body means no reply and keeps the network error.
					String body = VelravanHttpUtils.executeRequest(null, null, ConstConfig.SIGN_KEY,
							ConstConfig.SIGN_TYPE, ConstConfig.CHARSET, params, ConstConfig.GATEWAY_URL);
					if (body != null) {
						// With strict set to false, the reply may carry elements the type does not
						// declare without failing the read.
						T response = mPersister.read(type, body, false);
						code = Integer.parseInt(response.code);
						msg = response.msg;
						// A code other than CODE_OK still reaches the IResult with the server's
						// msg, but the stored field is left unchanged.
						if (code == DataService.CODE_OK && parser != null) {
							parser.parse(response);
						}
					}
				} catch (Exception e) {
					LogUtil.logE("ParkService", service + ": " + e);
				}
				final int resultCode = code;
				final String resultMsg = msg;
				// Posted after parse, so the field is already set when onResult runs. The null
				// check lets a caller pass no IResult and still have the reply stored.
				App.instance().getMainThreadHandler().post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							result.onResult(resultCode, resultMsg);
						}
					}
				});
			}
		});
	}

	/** On code 200, msg is the URL of the XML gateway. */
	public void requesetUrlGate(IResult result) {
		send(SERVICE_GATEWAY_URL, null, ResponseHeader.class, null, result);
	}

	/** On code 200, msg is the base URL of the server's pages. */
	public void requesetUrl2Gate(IResult result) {
		send(SERVICE_GATEWAY_URL2, null, ResponseHeader.class, null, result);
	}

	public void requestLogin(String account, String type, String password, String captcha, String timestamp,
			IResult result) {
		// The LoginResponse2 reply is not stored; only its code and msg reach the caller.
		send(SERVICE_LOGIN, new LoginRequest2(cityCode(), cityName(), account, type, password, captcha, timestamp),
				LoginResponse2.class, null, result);
	}

	public void requestCaptcha(String phone, IResult result) {
		send(SERVICE_LOGIN_CAPTCHA, new LoginRequest(cityCode(), cityName(), phone), LoginResponse.class, null,
				result);
	}

	public void requestUserRemainSum(String userAccount, IResult result) {
		send(SERVICE_REMAIN_SUM, new UserRemainSumRequest(cityCode(), userAccount), UserRemainSumResponse.class,
				new Parser<UserRemainSumResponse>() {
					@Override
					public void parse(UserRemainSumResponse response) {
						mUserRemainSumResponse = response;
					}
				}, result);
	}

	public void requestUserRemainSumList(String userAccount, String recordStatus, int pageIndex, int pageLength,
			IResult result) {
		send(SERVICE_REMAIN_SUM_LIST,
				new UserRemainSumListRequest(cityCode(), userAccount, recordStatus, pageIndex, pageLength),
				UserRemainSumListResponse.class, new Parser<UserRemainSumListResponse>() {
					@Override
					public void parse(UserRemainSumListResponse response) {
						mUserRemainSumListResponse = response;
					}
				}, result);
	}

	/** czType: "1" Alipay, "2" bank card. */
	public void requestAddmoney(String userAccount, String amount, String czType, IResult result) {
		send(SERVICE_RECHARGE, new UserRechargeRequest(cityCode(), userAccount, amount, czType),
				UserRechargeResponse.class, new Parser<UserRechargeResponse>() {
					@Override
					public void parse(UserRechargeResponse response) {
						mUserRechargeResponse = response;
					}
				}, result);
	}

	/** notifyType "1" a top-up, "2" a debt order was paid. */
	public void paynotifyServer(String notifyType, String orderNo, IResult result) {
		send(SERVICE_PAY_NOTIFY, new PayNotifyServerReq(cityCode(), notifyType, orderNo), PayNotifyServerRes.class,
				null, result);
	}

	/**
	 * Unlike most requests, this one takes the city code and name from the caller instead of from
	 * DataService.
	 */
	public void requestCreateNewDebtOrder(String cityCode, String cityName, long parkRecordId, String userAccount,
			long amount, String payType, IResult result) {
		send(SERVICE_DEBT_ORDER, new DebtOrderRequest(cityCode, cityName, parkRecordId, userAccount, amount, payType),
				DebtOrderResponse.class, new Parser<DebtOrderResponse>() {
					@Override
					public void parse(DebtOrderResponse response) {
						mDebtOrderResponse = response;
					}
				}, result);
	}

	public void requestCreateNewOrder(String berthCode, String cityCode, long timestamp, String phone,
			long parkRecordId, String payType, IResult result) {
		send(SERVICE_NEW_ORDER, new NewOrderRequest(berthCode, cityCode, timestamp, phone, parkRecordId, payType),
				DebtOrderResponse.class, new Parser<DebtOrderResponse>() {
					@Override
					public void parse(DebtOrderResponse response) {
						mCreatedNewOrder = response;
					}
				}, result);
	}

	public void requestDisaccounts(IResult result) {
		send(SERVICE_DISACCOUNTS, new DisaccountRequest(APP_TYPE_ANDROID), DisaccountResponse.class,
				new Parser<DisaccountResponse>() {
					@Override
					public void parse(DisaccountResponse response) {
						// Activities is taken from the nested bizContent; an absent bizContent
						// gives null rather than an empty list.
						mDisaccountList = response.response.bizContent == null ? null
								: response.response.bizContent.Activities;
					}
				}, result);
	}

	public void requestRetrocation(String deviceId, String loginPhone, String plateNo, String contactPhone,
			String text, IResult result) {
		// Only code and msg are used here, so the bare ResponseHeader is read.
		send(SERVICE_RETROACTION, new RetroactionRequest(deviceId, loginPhone, plateNo, contactPhone, text),
				ResponseHeader.class, null, result);
	}
}
