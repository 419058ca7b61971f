/*
 * Each public request method pairs a service name with a request object and, when the reply
 * carries data, a Parser that stores it in one public field. send queues the work on mExector; on
 * that worker thread post signs the form and posts it to the gateway through VelravanHttpUtils,
 * the Parser runs for a 200 reply, and the caller's IResult is then posted to the main thread. The
 * public fields are shared by all screens: each successful call overwrites its field, a failed one
 * leaves the older value, so a screen reads a field inside its onResult after checking for 200.
 * The city helpers rebuild the current city from the JSON AppData holds.
 */
package com.velravan.goodparking.protocol;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.velravan.goodparking.App;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.config.ConstConfig;
import com.velravan.goodparking.config.ServiceNamesConfig;
import com.velravan.goodparking.protocol.data.CityData;
import com.velravan.goodparking.protocol.data.PlateNo;
import com.velravan.goodparking.protocol.data.UserMessage;
import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.factory.AppResourceListFactory;
import com.velravan.goodparking.protocol.factory.BookableParklotFactory;
import com.velravan.goodparking.protocol.factory.GetCityListFactory;
import com.velravan.goodparking.protocol.factory.GetInvoiceAddressFactory;
import com.velravan.goodparking.protocol.factory.GetParkDataFactory;
import com.velravan.goodparking.protocol.factory.GetUserInfoFactory;
import com.velravan.goodparking.protocol.factory.GetUserShareScoreFactory;
import com.velravan.goodparking.protocol.factory.HandleSubsFactory;
import com.velravan.goodparking.protocol.factory.OrderComplainDetailFactory;
import com.velravan.goodparking.protocol.factory.OrderComplainListFactory;
import com.velravan.goodparking.protocol.factory.ParkCreateOrderFactory;
import com.velravan.goodparking.protocol.factory.ParkDetailFactory;
import com.velravan.goodparking.protocol.factory.ParkDiscountFeeFactory;
import com.velravan.goodparking.protocol.factory.ParkFeeFactory;
import com.velravan.goodparking.protocol.factory.ParkRecordDetailFactory;
import com.velravan.goodparking.protocol.factory.ParkRecordListFactory;
import com.velravan.goodparking.protocol.factory.PlateNoFactory;
import com.velravan.goodparking.protocol.factory.RechargeConfigFactory;
import com.velravan.goodparking.protocol.factory.RechargeFactory;
import com.velravan.goodparking.protocol.factory.SearchParkFactory;
import com.velravan.goodparking.protocol.factory.SubCancelFactory;
import com.velravan.goodparking.protocol.factory.SubDetailFactory;
import com.velravan.goodparking.protocol.factory.SubTimeparameFactory;
import com.velravan.goodparking.protocol.factory.SubmitShareFactory;
import com.velravan.goodparking.protocol.factory.SubmitSubFactory;
import com.velravan.goodparking.protocol.factory.SystemParamsFactory;
import com.velravan.goodparking.protocol.factory.ThemeActionFactory;
import com.velravan.goodparking.protocol.factory.TicketFactory;
import com.velravan.goodparking.protocol.factory.UpdateApkResFactory;
import com.velravan.goodparking.protocol.factory.UploadFileFactory;
import com.velravan.goodparking.protocol.factory.UserLoginFactory;
import com.velravan.goodparking.protocol.factory.UserMessageDetailFactory;
import com.velravan.goodparking.protocol.factory.UserMessageResFactory;
import com.velravan.goodparking.protocol.factory.WalletRecordListFactory;
import com.velravan.goodparking.protocol.request.BindUserClientIdReq;
import com.velravan.goodparking.protocol.request.BookableParklotReq;
import com.velravan.goodparking.protocol.request.FeedbackReq;
import com.velravan.goodparking.protocol.request.GetMainTitleReq;
import com.velravan.goodparking.protocol.request.GetMobileCaptchaReq;
import com.velravan.goodparking.protocol.request.GetParkDataReq;
import com.velravan.goodparking.protocol.request.GetParkUsableTicketReq;
import com.velravan.goodparking.protocol.request.GetUserInfoReq;
import com.velravan.goodparking.protocol.request.GetUserShareScoreReq;
import com.velravan.goodparking.protocol.request.HandleSubsRequest;
import com.velravan.goodparking.protocol.request.NickNameReq;
import com.velravan.goodparking.protocol.request.OrderComplainDetailReq;
import com.velravan.goodparking.protocol.request.OrderComplainListReq;
import com.velravan.goodparking.protocol.request.OrderComplainReq;
import com.velravan.goodparking.protocol.request.ParkCreateOrderRequest;
import com.velravan.goodparking.protocol.request.ParkDetailReq;
import com.velravan.goodparking.protocol.request.ParkDiscountFeeResquest;
import com.velravan.goodparking.protocol.request.ParkFeeRequest;
import com.velravan.goodparking.protocol.request.ParkRecordDetailRequest;
import com.velravan.goodparking.protocol.request.ParkRecordListRequest;
import com.velravan.goodparking.protocol.request.ParkRecordPayReq;
import com.velravan.goodparking.protocol.request.QuerySubFeeReq;
import com.velravan.goodparking.protocol.request.RechargeReq;
import com.velravan.goodparking.protocol.request.RsetPwdReq;
import com.velravan.goodparking.protocol.request.SearchParkReq;
import com.velravan.goodparking.protocol.request.Statistic;
import com.velravan.goodparking.protocol.request.StatisticsReq;
import com.velravan.goodparking.protocol.request.SubCancelRequest;
import com.velravan.goodparking.protocol.request.SubDetailReq;
import com.velravan.goodparking.protocol.request.SubListReq;
import com.velravan.goodparking.protocol.request.SubmitShareReq;
import com.velravan.goodparking.protocol.request.SubmitShareResultReq;
import com.velravan.goodparking.protocol.request.SubmitSubReq;
import com.velravan.goodparking.protocol.request.TicketReq;
import com.velravan.goodparking.protocol.request.TimeparameRequest;
import com.velravan.goodparking.protocol.request.UpdateApkReq;
import com.velravan.goodparking.protocol.request.UploadFileRequest;
import com.velravan.goodparking.protocol.request.UserActionCommitReq;
import com.velravan.goodparking.protocol.request.UserBindPlateNoReqV3;
import com.velravan.goodparking.protocol.request.UserCheckCaptchaReq;
import com.velravan.goodparking.protocol.request.UserLoginReq;
import com.velravan.goodparking.protocol.request.UserMessageDetailReq;
import com.velravan.goodparking.protocol.request.UserMessageReq;
import com.velravan.goodparking.protocol.request.UserPasswordReq;
import com.velravan.goodparking.protocol.request.UserPasswordReq2;
import com.velravan.goodparking.protocol.request.UserReadMessageReq;
import com.velravan.goodparking.protocol.request.UserRegisterReq;
import com.velravan.goodparking.protocol.request.UserUnReadMessageReq;
import com.velravan.goodparking.protocol.request.WalletRecordsReq;
import com.velravan.goodparking.protocol.response.BookableParklotRes;
import com.velravan.goodparking.protocol.response.GetCityListRes;
import com.velravan.goodparking.protocol.response.GetInvoiceAddress;
import com.velravan.goodparking.protocol.response.GetMainTitleRes;
import com.velravan.goodparking.protocol.response.GetParkDataRes;
import com.velravan.goodparking.protocol.response.GetPlateNoRes;
import com.velravan.goodparking.protocol.response.GetUserInfoRes;
import com.velravan.goodparking.protocol.response.GetUserShareScoreRes;
import com.velravan.goodparking.protocol.response.HandleSubsResponse;
import com.velravan.goodparking.protocol.response.OrderComplainDetailRes;
import com.velravan.goodparking.protocol.response.OrderComplainListRes;
import com.velravan.goodparking.protocol.response.ParkCreateOrderResponse;
import com.velravan.goodparking.protocol.response.ParkDetailRes;
import com.velravan.goodparking.protocol.response.ParkDiscountFeeResponse;
import com.velravan.goodparking.protocol.response.ParkFeeResponse;
import com.velravan.goodparking.protocol.response.ParkRecordDetailResponse;
import com.velravan.goodparking.protocol.response.ParkRecordListResponse;
import com.velravan.goodparking.protocol.response.RechargeConfigRes;
import com.velravan.goodparking.protocol.response.RechargeRes;
import com.velravan.goodparking.protocol.response.SearchParkRes;
import com.velravan.goodparking.protocol.response.SubCancelRes;
import com.velravan.goodparking.protocol.response.SubDetailRes;
import com.velravan.goodparking.protocol.response.SubmitShareRes;
import com.velravan.goodparking.protocol.response.SubmitSubRes;
import com.velravan.goodparking.protocol.response.SystemParamsRes;
import com.velravan.goodparking.protocol.response.ThemeActionResponse;
import com.velravan.goodparking.protocol.response.TicketRes;
import com.velravan.goodparking.protocol.response.TimeparameResponse;
import com.velravan.goodparking.protocol.response.UpdateApkRes;
import com.velravan.goodparking.protocol.response.UploadFileRes;
import com.velravan.goodparking.protocol.response.UserLoginRes;
import com.velravan.goodparking.protocol.response.UserMessageRes;
import com.velravan.goodparking.protocol.response.WalletRecordsRes;
import com.velravan.goodparking.util.LogUtil;
import com.velravan.goodparking.util.VelravanHttpUtils;
import com.velravan.goodparking.util.weixinpay.WeixinPay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import zq.library.java.utils.QueuedExector;

/**
 * The client of the app's server. Each request is posted on a worker thread; its reply is parsed
 * into the public field its screen reads, then IResult.onResult runs on the main thread with the
 * server's code and message (200 is success; 307 and 350 mean the login has expired).
 */
public class DataService {

	/**
	 * Runs on the main thread after any Parser has stored its field; code is the server's own or
	 * CODE_NETWORK_ERROR.
	 */
	public interface IResult {
		void onResult(int code, String msg);
	}

	/** Turns a successful reply into the field its screen reads. */
	private interface Parser {
		/**
		 * Runs on the worker thread, and only for replies whose code is CODE_OK.
		 */
		void parse(DataResponse response);
	}

	public static final int CODE_OK = 200;
	/** The code of a request that got no reply. */
	public static final int CODE_NETWORK_ERROR = -1;
	public static final String NETWORK_ERROR_MSG = "网络连接失败，请检查网络";

	/** The map the coordinates sent belong to. */
	private static final String MAP_TYPE = "1";
	/**
	 * Detail levels sent in ParkDetailReq: SimpleParkDetail asks for the map card, ParkDetail for
	 * the full page.
	 */
	private static final String PARK_DETAIL_SIMPLE = "1";
	private static final String PARK_DETAIL_FULL = "2";
	/** Where a request comes from: this app. */
	private static final String SOURCE_APP = "1";
	/**
	 * The form field name the uploaded file is posted under.
	 */
	private static final String UPLOAD_FILE_KEY = "file";

	/**
	 * Built eagerly when the class loads, so instance() needs no locking.
	 */
	private static final DataService sInstance = new DataService();

	public static DataService instance() {
		return sInstance;
	}

	/**
	 * Every request passes through this one queue; nothing here posts outside it.
	 */
	private final QueuedExector mExector = new QueuedExector(1);

	/**
	 * Also reads the stored current-city JSON in getCurrentCity.
	 */
	public Gson gson = new Gson();

	/**
	 * Each of these fields holds the last successful reply of its request; they are written on the
	 * worker thread before the matching onResult is posted.
	 */
	public UserLoginRes mUserLoginRes;
	public GetUserInfoRes mGetUserInfoRes;
	public GetPlateNoRes mGetPlateNoRes;
	public GetCityListRes mGetCityListRes;
	public GetParkDataRes mGetParkDataRes;
	public BookableParklotRes mBookableParklotRes;
	public ParkDetailRes mParkDetailRes;
	/**
	 * Raw data strings, kept unparsed for the screens that read them.
	 */
	public String mParkDetailResData;
	public SearchParkRes mSearchParkRes;
	public GetMainTitleRes mGetMainTitleRes;
	public ThemeActionResponse mThemeActionResponse;
	public SystemParamsRes mSystemParamsRes;
	public GetInvoiceAddress mGetInvoiceAddress;
	public ParkRecordListResponse mParkRecordListResponse;
	public ParkRecordDetailResponse mParkRecordDetailResponse;
	public ParkFeeResponse mParkFeeResponse;
	public ParkDiscountFeeResponse mParkDiscountFeeResponse;
	public ParkCreateOrderResponse mParkCreateOrderResponse;
	public OrderComplainListRes mOrderComplainListRes;
	public OrderComplainDetailRes mOrderComplainDetailRes;
	public UserMessageRes mUserMessageRes;
	/** The number of unread messages, as the last unread-count reply gave it. */
	public int mUnreadMessageCount;
	public UserMessage userMessage;
	public GetUserShareScoreRes getUserShareScoreRes;
	public SubmitShareRes submitShareRes;
	public WalletRecordsRes mWalletRecordsRes;
	public RechargeConfigRes mRechargeConfigRes;
	public RechargeRes mRechargeRes;
	public WeixinPay weixinPay;
	public TicketRes ticketRes;
	public UploadFileRes uploadFileRes;
	public TimeparameResponse mTimeparameResponse;
	public String querySubsFeeResData;
	public SubmitSubRes mSubmitSubRes;
	public String subsListResStr;
	public SubDetailRes mSubDetailRes;
	public String subsDetailStrResData;
	public HandleSubsResponse handleSubsResponse;
	public SubCancelRes mSubCancelRes;
	public UpdateApkRes mUpdateApkRes;

	/**
	 * Private so that instance() is the one way in.
	 */
	private DataService() {
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// the request path

	private void send(String service, Object request, Parser parser, IResult result) {
		// Requests without a file go through the same path with a null filePath.
		send(service, request, null, parser, result);
	}

	/**
	 * Posts request (its toString() is the data) to the service, with the file at filePath when
	 * there is one.
	 */
	private void send(final String service, final Object request, final String filePath, final Parser parser,
			final IResult result) {
		mExector.add(new Runnable() {
			@Override
			public void run() {
				// The request's toString() is the data; a null request sends null data, and a
				// String request, as in queryOrder, is sent as it is.
				final DataResponse response = post(service, request == null ? null : request.toString(), filePath);
				// Non-200 replies skip the Parser, so the field keeps its previous value.
				if (response.code == CODE_OK && parser != null) {
					parser.parse(response);
				}
				// The field is stored before this post, so onResult can read it at once and may
				// touch views.
				App.instance().getMainThreadHandler().post(new Runnable() {
					@Override
					public void run() {
						// A null result makes the request fire-and-forget.
						if (result != null) {
							result.onResult(response.code, response.msg);
						}
					}
				});
			}
		});
	}

	/**
	 * The server's reply envelope, or a network error when there is none.
	 */
	private DataResponse post(String service, String data, String filePath) {
		// Every request shares these form fields; only service and data vary from call to call.
		Map<String, String> params = new HashMap<String, String>();
		params.put("service", service);
		params.put("app_id", ConstConfig.APP_ID);
		// Milliseconds since the epoch at the moment of posting.
		params.put("req_time", String.valueOf(System.currentTimeMillis()));
		params.put("data", data);
		DataResponse response = null;
		try {
			// With a file the request is posted together with the file under UPLOAD_FILE_KEY;
			// without one, a plain signed request goes to the same gateway.
			String body = filePath == null
					? VelravanHttpUtils.executeRequest(null, null, ConstConfig.SIGN_KEY, ConstConfig.SIGN_TYPE,
							ConstConfig.CHARSET, params, ConstConfig.GATEWAY_URL_2)
					: VelravanHttpUtils.executeRequestHasFile(UPLOAD_FILE_KEY, filePath, ConstConfig.SIGN_KEY,
							ConstConfig.SIGN_TYPE, ConstConfig.CHARSET, params, ConstConfig.GATEWAY_URL_2);
			// A null body leaves response null and so becomes the network error below.
			if (body != null) {
				response = gson.fromJson(body, DataResponse.class);
			}
		} catch (Exception e) {
			LogUtil.logE("DataService", service + ": " + e);
		}
		// From here on the result is never null, so send can read code and msg without checks.
		if (response == null) {
			response = new DataResponse();
			response.code = CODE_NETWORK_ERROR;
			response.msg = NETWORK_ERROR_MSG;
		}
		return response;
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// local helpers

	/** The city the map shows, as MapActivity stored it; null when none. */
	private CityData getCurrentCity() {
		// An empty or missing value means no city was stored, so no parse is tried.
		String json = AppData.getCurrentCityData();
		return TextUtils.isEmpty(json) ? null : gson.fromJson(json, CityData.class);
	}

	/**
	 * Maps a missing city to "" so callers always get a string; old picks oldCityCode over
	 * cityCode.
	 */
	private static String codeOf(CityData city, boolean old) {
		if (city == null) {
			return "";
		}
		return old ? city.oldCityCode : city.cityCode;
	}

	/**
	 * The code of the city the map shows ("" when not known yet); old asks for its former code.
	 */
	public String getCurrentCityCode(boolean old) {
		return codeOf(getCurrentCity(), old);
	}

	public String getCurrentCityName(String defName) {
		CityData city = getCurrentCity();
		// Falls back to defName when no city is stored or its name is empty.
		return city == null || TextUtils.isEmpty(city.cityName) ? defName : city.cityName;
	}

	/**
	 * The code of the city the user is in: the open city named by AppData's manual city, else the
	 * city the map shows.
	 */
	public String getCurrentLocationCityCode(boolean old) {
		// With no manual city the name is "", which matches only a city listed with an empty name.
		String name = AppData.getManualCityName("");
		// The city list is usable only after getCityList has succeeded; before that the map's city
		// is used.
		if (mGetCityListRes != null && mGetCityListRes.cityList != null) {
			for (CityData city : mGetCityListRes.cityList) {
				if (name.equals(city.cityName)) {
					// E.g. a manual name of "杭州市" that appears in the list returns that entry's
					// code even when the map shows another city.
					return codeOf(city, old);
				}
			}
		}
		// Reached when no manual name matched or no list is loaded.
		return getCurrentCityCode(old);
	}

	/** The city of a park the map lists: the city the map shows. */
	public String getCityCodeByParkCode(String parkType, String parkCode, boolean old) {
		return getCurrentCityCode(old);
	}

	/** The code the server knows the park by: the park code itself. */
	public String getParkCodeByParkCode(String parkType, String parkCode) {
		return parkCode;
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// account

	/**
	 * type "1" logs in with the password, "0" with the captcha; the unused one is " ".
	 */
	public void userLogin(String account, String type, String captcha, String password, String timestamp,
			String deviceNo, String versionCode, String deviceModel, String osVersion, IResult result) {
		// The login also carries the city the map shows, or "" if none is stored yet.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_LOGIN_V2_0,
				new UserLoginReq(account, type, captcha, password, deviceNo, versionCode, deviceModel, osVersion,
						getCurrentCityCode(false)),
				new Parser() {
					@Override
					public void parse(DataResponse response) {
						// Stored for the login screen to read when the code is 200.
						mUserLoginRes = UserLoginFactory.toUserLoginRes(response);
					}
				}, result);
	}

	/**
	 * reason: "1" register, "2" reset password, "3" log in, "5"/"6" pay password.
	 */
	public void getMobileCaptcha(String mobile, String reason, IResult result) {
		// Status only: no Parser, so onResult gives just the code and message.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_GET_MOBILE_CAPTCHA_V2_0, new GetMobileCaptchaReq(mobile, reason), null,
				result);
	}

	public void userRegister(String account, String password, String mobile, String captcha, String email,
			String plateNo, String deviceId, String versionCode, IResult result) {
		// Registration also carries the map's current city and SOURCE_APP.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_REGISTER_V2_0,
				new UserRegisterReq(account, password, mobile, captcha, email, plateNo, getCurrentCityCode(false),
						deviceId, versionCode, SOURCE_APP),
				new Parser() {
					@Override
					public void parse(DataResponse response) {
						// A successful registration fills mUserLoginRes exactly as a login does.
						mUserLoginRes = UserLoginFactory.toUserLoginRes(response);
					}
				}, result);
	}

	public void RsetPwd(String account, String captcha, String newPwd, IResult result) {
		// Status only.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_RESET_PASSWORD_V2_0, new RsetPwdReq(account, captcha, newPwd), null,
				result);
	}

	public void getUserInfo(String userId, String loginKey, IResult result) {
		// The same request type, GetUserInfoReq, carries userId and loginKey for several other
		// calls below.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_GET_USERINFO_V2_0, new GetUserInfoReq(userId, loginKey),
				new Parser() {
					@Override
					public void parse(DataResponse response) {
						mGetUserInfoRes = GetUserInfoFactory.toGetUserInfoRes(response);
					}
				}, result);
	}

	public void SetNickName(String userId, String loginKey, String nickName, IResult result) {
		// Status only.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_SET_NICKNAME_V2_0, new NickNameReq(userId, loginKey, nickName), null,
				result);
	}

	public void BindUserClientId(String deviceNo, String clientId, IResult result) {
		// Account and user id come from AppData, not from the caller.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_BIND_USER_CLIENTID,
				new BindUserClientIdReq(AppData.getUserAccount(), AppData.getLoginUserId(), deviceNo, clientId), null,
				result);
	}

	/**
	 * busiType 1 is the portrait, 2 a licence photo.
	 */
	public void uploadFile(String cityCode, String userId, int busiType, String filePath, IResult result) {
		// The one request posted with a file; filePath goes to the multipart branch of post.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_USER_UPLOAD_FILE, new UploadFileRequest(cityCode, userId, busiType),
				filePath, new Parser() {
					@Override
					public void parse(DataResponse response) {
						uploadFileRes = UploadFileFactory.toUploadFileRes(response);
					}
				}, result);
	}

	/** The bound plates; mGetPlateNoRes is null when there are none. */
	public void getBindPlateNoList(String userId, String loginKey, IResult result) {
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_GET_BINDPLATENO_V2_0, new GetUserInfoReq(userId, loginKey),
				new Parser() {
					@Override
					public void parse(DataResponse response) {
						// PlateNoFactory decides what mGetPlateNoRes holds for the reply.
						mGetPlateNoRes = PlateNoFactory.toPlateNoRes(response);
					}
				}, result);
	}

	/**
	 * handle: 1 adds the plate, 2 updates it (making it the default), 3 deletes it.
	 */
	public void userBindPlateNoList3(String userId, String loginKey, int handle, PlateNo plateNo, IResult result) {
		// Status only; the caller re-reads the list with getBindPlateNoList.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_BIND_LICENSEPLATE_V2_2,
				new UserBindPlateNoReqV3(userId, loginKey, handle, plateNo), null, result);
	}

	public void userCheckCaptcha(String userId, String loginKey, String captcha, String phone, String type,
			IResult result) {
		// Status only.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_VALIDATE_USER_CHPTCHA,
				new UserCheckCaptchaReq(userId, loginKey, captcha, phone, type), null, result);
	}

	/** password is already encrypted. */
	public void setPayPassword(String userId, String loginKey, String password, String type, IResult result) {
		// Status only.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_SET_USER_PASSWORD,
				new UserPasswordReq2(userId, loginKey, password, type), null, result);
	}

	/** password is already encrypted. */
	public void validatePassword(String userId, String loginKey, String password, String type, String orderNo,
			IResult result) {
		// Status only; orderNo ties the check to the order being paid.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_VALIDATE_USER_PASSWORD,
				new UserPasswordReq(userId, loginKey, password, type, orderNo), null, result);
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// system, cities, resources

	/** appType "11" is this app. */
	public void getSystemParams(String appType, IResult result) {
		// The appType string itself is the request's data.
		send(ServiceNamesConfig.VELRAVAN_MOBILE_GET_SYSTEM_CONFIG_V2_0, appType, new Parser() {
			@Override
			public void parse(DataResponse response) {
				mSystemParamsRes = SystemParamsFactory.toGetSystemParams(response);
			}
		}, result);
	}

	public void getCityList(IResult result) {
		// No request object, so the data field is null.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_GET_CITY_LIST_V2_0, null, new Parser() {
			@Override
			public void parse(DataResponse response) {
				mGetCityListRes = GetCityListFactory.toGetCityListRes(response);
			}
		}, result);
	}

	public void getMainTitle(GetMainTitleReq request, String serviceName, IResult result) {
		// The caller picks the service name, so one method serves every title request that shares
		// this reply shape.
		send(serviceName, request, new Parser() {
			@Override
			public void parse(DataResponse response) {
				mGetMainTitleRes = AppResourceListFactory.toGetMainTitleRes(response);
			}
		}, result);
	}

	public void getActivitytoPic(IResult result) {
		// The current city code string is the whole data; "" when no city is stored.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_GET_ACTIVITYTOPIC, getCurrentCityCode(false), new Parser() {
			@Override
			public void parse(DataResponse response) {
				// A RuntimeException from the factory would leave the worker before the
				// main-thread post; catching it clears the field so onResult still runs with the
				// server's 200.
				try {
					mThemeActionResponse = ThemeActionFactory.toGetThemeAction(response);
				} catch (RuntimeException e) {
					mThemeActionResponse = null;
				}
			}
		}, result);
	}

	public void getInvoiceAddress(IResult result) {
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_GET_INVOICE_ADDRESS,
				new GetUserInfoReq(AppData.getLoginUserId(), AppData.getLoginKey()), new Parser() {
					@Override
					public void parse(DataResponse response) {
						mGetInvoiceAddress = GetInvoiceAddressFactory.toGetInvoiceAddress(response);
					}
				}, result);
	}

	/**
	 * The newest version of the app (and of its icon package) for the installed versions; appType
	 * "11" is this app.
	 */
	public void checkUpdate(int appVersion, int sourceVersion, String appType, IResult result) {
		// appVersion and sourceVersion are the installed versions the server compares against.
		send(ServiceNamesConfig.VELRAVAN_MOBILE_CHECK_UPDATE_V2_0, new UpdateApkReq(appVersion, sourceVersion, appType),
				new Parser() {
					@Override
					public void parse(DataResponse response) {
						mUpdateApkRes = UpdateApkResFactory.toUpdateApkResponse(response);
					}
				}, result);
	}

	/** The screens and clicks of this run (handle, trigger and stay seconds); status only. */
	public void uploadStatistics(String userId, ArrayList<Statistic> paths, IResult result) {
		// Status only.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_APP_USE_PATH_STATISTIC, new StatisticsReq(userId, paths), null, result);
	}

	/** How often the user opened each part on day ("yyyy-MM-dd"); status only. */
	public void commitUserAction(String deviceNo, String userId, String day, int personalInfoCount,
			int walletUseCount, int payCount, int bookCount, int msgUseCount, int setupCount, int searchCount,
			IResult result) {
		// All counts are sent as decimal strings, e.g. 3 becomes "3".
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_UPLOAD_USER_ACTION_V2_0,
				new UserActionCommitReq(deviceNo, userId, day, String.valueOf(personalInfoCount),
						String.valueOf(walletUseCount), String.valueOf(payCount), String.valueOf(bookCount),
						String.valueOf(msgUseCount), String.valueOf(setupCount), String.valueOf(searchCount)),
				null, result);
	}

	public void feedback(String userId, String plateNo, String contact, String phone, String type, String content,
			String deviceId, String deviceType, String machineType, String appVersion, IResult result) {
		// The map's current city is added to the feedback; "" if none is stored.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_GET_USER_FEEDBACK_V2_0,
				new FeedbackReq(userId, getCurrentCityCode(false), plateNo, contact, phone, type, content, deviceId,
						deviceType, machineType, appVersion),
				null, result);
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// parks

	public void getParkData(String cityCode, double minLongitude, double maxLongitude, double minLatitude,
			double maxLatitude, double zoom, IResult result) {
		// Sends the visible map bounds and zoom with MAP_TYPE, so the coordinates are read in that
		// map's system.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_GET_PARK_DATA_V2_0,
				new GetParkDataReq(cityCode, minLongitude, maxLongitude, minLatitude, maxLatitude, zoom, MAP_TYPE),
				new Parser() {
					@Override
					public void parse(DataResponse response) {
						mGetParkDataRes = GetParkDataFactory.toGetParkDataRes(response);
					}
				}, result);
	}

	public void getBookableParklot(String cityCode, double longitude, double latitude, int pageNum, IResult result) {
		// pageNum pages through the lots around the point.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_GET_BOOKABLE_PARKLOT_DATA_V2_0,
				new BookableParklotReq(cityCode, longitude, latitude, MAP_TYPE, pageNum), new Parser() {
					@Override
					public void parse(DataResponse response) {
						mBookableParklotRes = BookableParklotFactory.toBookableParklotRes(response);
					}
				}, result);
	}

	/** The park's card on the map. */
	public void SimpleParkDetail(String parkId, IResult result) {
		// Same service as ParkDetail; only the detail level and the field filled differ.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_GET_PARK_DETAIL_V2_0,
				new ParkDetailReq(parkId, PARK_DETAIL_SIMPLE, MAP_TYPE), new Parser() {
					@Override
					public void parse(DataResponse response) {
						mParkDetailRes = ParkDetailFactory.toSimpleParkDetailRes(response);
					}
				}, result);
	}

	/** The park's whole detail, kept as the server sent it for the park page. */
	public void ParkDetail(String parkId, IResult result) {
		// Asks for the full detail level.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_GET_PARK_DETAIL_V2_0,
				new ParkDetailReq(parkId, PARK_DETAIL_FULL, MAP_TYPE), new Parser() {
					@Override
					public void parse(DataResponse response) {
						// The raw data string is kept instead of a parsed object.
						mParkDetailResData = response.data;
					}
				}, result);
	}

	/**
	 * The parks of the city whose name or address holds content, nearest to the point first;
	 * mSearchParkRes is null when the reply can't be read.
	 */
	public void searchPark(String cityCode, String content, double longitude, double latitude, IResult result) {
		// The point orders the results by distance; MAP_TYPE tells the server which coordinate
		// system it is in.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_PARK_SEARCH_V2_0,
				new SearchParkReq(cityCode, content, MAP_TYPE, longitude, latitude), new Parser() {
					@Override
					public void parse(DataResponse response) {
						mSearchParkRes = SearchParkFactory.toSearchParkRes(response);
					}
				}, result);
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// parking records, fees, complaints

	/**
	 * parkStatus: "0" all, "3" unpaid, "5" paid, "4" those of plateNo.
	 */
	public void requestParkRecordList(String userId, String loginKey, String pageIndex, String parkStatus,
			String plateNo, IResult result) {
		// The city is the map's current city, not a parameter.
		send(ServiceNamesConfig.VELRAVAN_MOBILE_GET_PARK_RECORDS_V2_0,
				new ParkRecordListRequest(userId, loginKey, pageIndex, getCurrentCityCode(false), parkStatus, plateNo),
				new Parser() {
					@Override
					public void parse(DataResponse response) {
						mParkRecordListResponse = ParkRecordListFactory.toParkRecordListResponse(response);
					}
				}, result);
	}

	/**
	 * type "1" finds the record by parkrecordId, "2" by scanData (Base64 of a scanned code).
	 */
	public void requestPardRecordDetail(String userId, String loginKey, String cityCode, String type,
			String parkrecordId, String scanData, IResult result) {
		send(ServiceNamesConfig.VELRAVAN_MOBILE_GET_PARK_RECORD_DETAIL_V2_0,
				new ParkRecordDetailRequest(userId, loginKey, cityCode, type, parkrecordId, scanData), new Parser() {
					@Override
					public void parse(DataResponse response) {
						mParkRecordDetailResponse = ParkRecordDetailFactory.getParkRecordDetail(response);
					}
				}, result);
	}

	public void requestParkFee(String userId, String loginKey, String busiType, String cityCode, String parkId,
			String parkRecordId, IResult result) {
		// busiType and SOURCE_APP go with the record to price it.
		send(ServiceNamesConfig.VELRAVAN_MOBILE_GET_PARK_FEE_V2_2,
				new ParkFeeRequest(userId, loginKey, busiType, cityCode, parkId, parkRecordId, SOURCE_APP),
				new Parser() {
					@Override
					public void parse(DataResponse response) {
						mParkFeeResponse = ParkFeeFactory.getParkFee(response);
					}
				}, result);
	}

	/**
	 * What paying the record now takes with the coupons of ticketNo ("" none): total, paid, discount
	 * and what is left to pay, into mParkDiscountFeeResponse. payMent is the amount owed (cents).
	 */
	public void requestParkDiscountFee(String userId, String loginKey, String busiType, String cityCode,
			String parkId, String payMent, String ticketNo, String parkRecordId, IResult result) {
		// Read this field before calling createParkOrder, with the same ticketNo.
		send(ServiceNamesConfig.VELRAVAN_MOBILE_GET_PARK_DISCOUNTFEE_V2_0,
				new ParkDiscountFeeResquest(userId, loginKey, busiType, cityCode, parkId, payMent, ticketNo,
						parkRecordId),
				new Parser() {
					@Override
					public void parse(DataResponse response) {
						mParkDiscountFeeResponse = ParkDiscountFeeFactory.getParkDiscountFee(response);
					}
				}, result);
	}

	/**
	 * An order paying the record with the coupons of ticketNo ("" none), into mParkCreateOrderResponse
	 * (isPay "1" when nothing was left to pay). payMent is the pay method: "1" Alipay, "2" WeChat, "4"
	 * wallet.
	 */
	public void createParkOrder(String userId, String loginKey, String cityCode, String parkId, String payMent,
			String ticketNo, String parkRecordId, IResult result) {
		// Creates the order with the same ticketNo used for requestParkDiscountFee.
		send(ServiceNamesConfig.VELRAVAN_MOBILE_CREATE_PARK_ORDER_V2_0,
				new ParkCreateOrderRequest(userId, loginKey, cityCode, parkId, payMent, ticketNo, parkRecordId),
				new Parser() {
					@Override
					public void parse(DataResponse response) {
						mParkCreateOrderResponse = ParkCreateOrderFactory.getParkCreate(response);
					}
				}, result);
	}

	/** Tells the server that Alipay or WeChat paid the park order orderNo. No data. */
	public void requestParkRecordPay(String userId, String loginKey, String cityCode, String parkRecordId,
			String orderNo, IResult result) {
		// Status only; called after the Alipay or WeChat payment completes.
		send(ServiceNamesConfig.VELRAVAN_MOBILE_GET_PARKRECORD_PAY_V2_0,
				new ParkRecordPayReq(userId, loginKey, cityCode, parkRecordId, orderNo), null, result);
	}

	/** complainDesc is Base64. */
	public void requestUserOrderComplain(String userId, String cityCode, String parkRecordId, String plateNo,
			String complainType, String isComplateOrder, String complainDesc, IResult result) {
		// Status only.
		send(ServiceNamesConfig.VELRAVAN_MOBILE_USER_ORDER_COMPLAIN_V2_0,
				new OrderComplainReq(userId, cityCode, parkRecordId, plateNo, complainType, isComplateOrder,
						complainDesc),
				null, result);
	}

	public void requestUserComplainList(String userId, String loginKey, String pageIndex, IResult result) {
		// pageIndex pages through the user's complaints.
		send(ServiceNamesConfig.VELRAVAN_MOBILE_USER_MY_COMPLAIN_V2_0,
				new OrderComplainListReq(userId, loginKey, pageIndex), new Parser() {
					@Override
					public void parse(DataResponse response) {
						mOrderComplainListRes = OrderComplainListFactory.toOrderComplainList(response);
					}
				}, result);
	}

	public void requestUserComplaindetail(String userId, String complainId, IResult result) {
		// Keyed by complainId from the complaint list.
		send(ServiceNamesConfig.VELRAVAN_MOBILE_USER_MY_COMPLAINDETAIL_V2_0,
				new OrderComplainDetailReq(userId, complainId), new Parser() {
					@Override
					public void parse(DataResponse response) {
						mOrderComplainDetailRes = OrderComplainDetailFactory.toOrderComplainDetailRes(response);
					}
				}, result);
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// messages

	public void requestUserMessageV2(String userId, String deviceNo, String cityCode, int userType, int pageIndex,
			IResult result) {
		// Arguments are passed in the request's own order, deviceNo first, unlike this method's
		// parameters.
		send(ServiceNamesConfig.VELRAVAN_MOBILE_GET_USER_MESSAGE_V2_0,
				new UserMessageReq(deviceNo, userId, cityCode, userType, pageIndex), new Parser() {
					@Override
					public void parse(DataResponse response) {
						mUserMessageRes = UserMessageResFactory.toUserMessageResponse(response);
					}
				}, result);
	}

	public void requestUserReadMessageV2(String userId, String deviceNo, String messageId, IResult result) {
		// Status only.
		send(ServiceNamesConfig.VELRAVAN_MOBILE_GET_USER_READ_MESSAGE_V2_0,
				new UserReadMessageReq(userId, deviceNo, messageId), null, result);
	}

	/** The number of the user's (or this device's) unread messages, into mUnreadMessageCount. */
	public void requestUnreadMessageCount(String userId, String deviceNo, String cityCode, int userType,
			IResult result) {
		send(ServiceNamesConfig.VELRAVAN_MOBILE_GET_USER_UNREAD_MESSAGE_COUNT_V2_0,
				new UserUnReadMessageReq(userId, deviceNo, cityCode, userType), new Parser() {
					@Override
					public void parse(DataResponse response) {
						try {
							// The count arrives as bare text in data; e.g. " 3 " trims to 3.
							mUnreadMessageCount = Integer.parseInt(response.data == null ? "" : response.data.trim());
						} catch (NumberFormatException e) {
							// Missing, blank or non-numeric data counts as 0 rather than failing
							// the request.
							mUnreadMessageCount = 0;
						}
					}
				}, result);
	}

	public void requestUserMessageDetail(String userId, String messageId, IResult result) {
		// messageId goes first in the request, ahead of userId.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_GET_MESSAGE_DETAIL_V2_0, new UserMessageDetailReq(messageId, userId),
				new Parser() {
					@Override
					public void parse(DataResponse response) {
						userMessage = UserMessageDetailFactory.toUserMessage(response);
					}
				}, result);
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// share

	public void getUserShareScore(String userId, String loginKey, IResult result) {
		// loginKey goes first in the request, ahead of userId.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_ACTIVITY_FIND_USERSHARESCORE, new GetUserShareScoreReq(loginKey, userId),
				new Parser() {
					@Override
					public void parse(DataResponse response) {
						getUserShareScoreRes = GetUserShareScoreFactory.toGetUserShareScoreRes(response);
					}
				}, result);
	}

	public void submitShare(String loginKey, String activityShareId, String userId, String userAccount,
			String source, String orderNo, IResult result) {
		// source and orderNo say what the share is for.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_ACTIVITY_SUBMIT_SHARE,
				new SubmitShareReq(loginKey, activityShareId, userId, userAccount, source, orderNo), new Parser() {
					@Override
					public void parse(DataResponse response) {
						submitShareRes = SubmitShareFactory.toSubmitShareRes(response);
					}
				}, result);
	}

	/** status "200" shared, "100" failed or cancelled. */
	public void submitShareResult(String userShareId, String status, IResult result) {
		// Status only.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_ACTIVITY_SHARE_NOTIFY, new SubmitShareResultReq(userShareId, status),
				null, result);
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// wallet, coupons

	/** Code 200 when the order is paid. */
	public void queryOrder(String orderNo, IResult result) {
		// The bare orderNo string is the data; any code other than 200 means not paid or not
		// known.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_QUERY_SINGLE_ORDER, orderNo, null, result);
	}

	public void getWalletRecord(String userId, String loginKey, String pageIndex, IResult result) {
		// pageIndex pages through wallet records.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_GET_WALLET_HANDLE_RECORDS,
				new WalletRecordsReq(userId, loginKey, pageIndex), new Parser() {
					@Override
					public void parse(DataResponse response) {
						mWalletRecordsRes = WalletRecordListFactory.toWalletRecordsResponse(response);
					}
				}, result);
	}

	public void getRechargeConfig(IResult result) {
		// User id and login key come from AppData.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_GET_WALLET_RECHARGE_PARAM_CONFIG,
				new GetUserInfoReq(AppData.getLoginUserId(), AppData.getLoginKey()), new Parser() {
					@Override
					public void parse(DataResponse response) {
						mRechargeConfigRes = RechargeConfigFactory.toResponse(response);
					}
				}, result);
	}

	/**
	 * payment "1" Alipay, "2" WeChat, "5" bank; amount in cents.
	 */
	public void createCharge(String userId, String loginKey, String cityCode, String payment, String amount,
			String openId, IResult result) {
		// openId goes with the payment method to the server.
		send(ServiceNamesConfig.VELRAVAN_PUBLIC_CREATE_RECHARGE_RECORD,
				new RechargeReq(userId, loginKey, cityCode, payment, amount, openId), new Parser() {
					@Override
					public void parse(DataResponse response) {
						mRechargeRes = RechargeFactory.toResponse(response);
					}
				}, result);
	}

	public void velravanMoblieGetTicketlist(String userId, String loginKey, int pageIndex, IResult result) {
		send(ServiceNamesConfig.VELRAVAN_MOBLIE_GET_MY_TICKETLIST, new TicketReq(userId, loginKey, pageIndex),
				new Parser() {
					@Override
					public void parse(DataResponse response) {
						// Both ticket lists write ticketRes; the service name tells TicketFactory
						// which reply shape to read, and the later call overwrites the other's
						// list.
						ticketRes = TicketFactory.getTicketRes(response, ServiceNamesConfig.VELRAVAN_MOBLIE_GET_MY_TICKETLIST);
					}
				}, result);
	}

	public void velravanMoblieGetParkUsableTicketlist(String userId, String loginKey, String busiType,
			String cityCode, String parkId, String payMent, String parkRecordId, IResult result) {
		send(ServiceNamesConfig.VELRAVAN_MOBLIE_GET_PARK_USABLE_TICKETLIST,
				new GetParkUsableTicketReq(userId, loginKey, busiType, cityCode, parkId, payMent, parkRecordId),
				new Parser() {
					@Override
					public void parse(DataResponse response) {
						// Overwrites whatever list velravanMoblieGetTicketlist stored.
						ticketRes = TicketFactory.getTicketRes(response,
								ServiceNamesConfig.VELRAVAN_MOBLIE_GET_PARK_USABLE_TICKETLIST);
					}
				}, result);
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// reservations

	public void requestTimeparame(String cityCode, String timestamp, IResult result) {
		// timestamp goes with the city to the server.
		send(ServiceNamesConfig.VELRAVAN_MOBILE_GET_SUBS_TIMEPARAMESYNC, new TimeparameRequest(cityCode, timestamp),
				new Parser() {
					@Override
					public void parse(DataResponse response) {
						mTimeparameResponse = SubTimeparameFactory.toGetSubTimeParamsResponse(response);
					}
				}, result);
	}

	/** The fee of a reservation, kept as the server sent it for the pay page. */
	public void requesetQuerySubsFee2(String parkCode, String cityCode, long startTime, long endTime,
			IResult result) {
		// Start and end times are passed to the server as given; the cityCode goes first in the
		// request.
		send(ServiceNamesConfig.VELRAVAN_MOBILE_GET_SUBS_QUERYSUBSFEE,
				new QuerySubFeeReq(cityCode, parkCode, startTime, endTime), new Parser() {
					@Override
					public void parse(DataResponse response) {
						querySubsFeeResData = response.data;
					}
				}, result);
	}

	public void requesetSubmitSub(String parkCode, String cityCode, String cityName, String plate, long startTime,
			long endTime, IResult result) {
		// The phone number and account come from AppData; the plate and times come from the
		// caller.
		send(ServiceNamesConfig.VELRAVAN_MOBILE_GET_SUBS_SUBMITORDER,
				new SubmitSubReq(cityCode, AppData.getLoginPhone(), parkCode, plate, startTime, endTime,
						AppData.getUserAccount()),
				new Parser() {
					@Override
					public void parse(DataResponse response) {
						mSubmitSubRes = SubmitSubFactory.toSubmitSubRes(response);
					}
				}, result);
	}

	/** The user's reservations, kept as the server sent them for SubsData.getItem. */
	public void requesetMyAppiontments(String subsStatus, String plateNo, String isComplete, int pageIndex,
			IResult result) {
		// The city is the map's current one; SOURCE_APP and the account from AppData go with it.
		send(ServiceNamesConfig.VELRAVAN_MOBILE_GET_SUBS_QUERYORDER,
				new SubListReq(getCurrentCityCode(false), subsStatus, plateNo, isComplete, pageIndex, SOURCE_APP,
						AppData.getUserAccount()),
				new Parser() {
					@Override
					public void parse(DataResponse response) {
						subsListResStr = response.data;
					}
				}, result);
	}

	public void requesetAppiontmentDetail(String subsCode, String cityCode, String userAccount, IResult result) {
		// Same service as requesetAppiontmentDetail2; this one parses the reply into
		// mSubDetailRes.
		send(ServiceNamesConfig.VELRAVAN_MOBILE_GET_SUBS_QUERYORDERDETAIL,
				new SubDetailReq(cityCode, subsCode, userAccount), new Parser() {
					@Override
					public void parse(DataResponse response) {
						mSubDetailRes = SubDetailFactory.toSubDetailRes(response);
					}
				}, result);
	}

	/** The reservation's detail, kept as the server sent it for the detail page. */
	public void requesetAppiontmentDetail2(String subsCode, String cityCode, String userAccount, IResult result) {
		// Same request, but the raw data string is kept.
		send(ServiceNamesConfig.VELRAVAN_MOBILE_GET_SUBS_QUERYORDERDETAIL,
				new SubDetailReq(cityCode, subsCode, userAccount), new Parser() {
					@Override
					public void parse(DataResponse response) {
						subsDetailStrResData = response.data;
					}
				}, result);
	}

	public void requesetCancelAppiontment(String cityCode, String subsCode, String userAccount, IResult result) {
		// Stored only on a 200 reply; the caller checks the code first.
		send(ServiceNamesConfig.VELRAVAN_MOBILE_GET_SUBS_CANCELORDER,
				new SubCancelRequest(cityCode, subsCode, userAccount), new Parser() {
					@Override
					public void parse(DataResponse response) {
						mSubCancelRes = SubCancelFactory.toSubCancelRes(response);
					}
				}, result);
	}

	public void requesetHandleSubs(String subsCode, String cityCode, String userAccount, IResult result) {
		// Stored only on a 200 reply, like every parsed field here.
		send(ServiceNamesConfig.VELRAVAN_MOBILE_GET_SUBS_HANDLESUBS,
				new HandleSubsRequest(cityCode, subsCode, userAccount), new Parser() {
					@Override
					public void parse(DataResponse response) {
						handleSubsResponse = HandleSubsFactory.toHandleSubsResponse(response);
					}
				}, result);
	}
}
