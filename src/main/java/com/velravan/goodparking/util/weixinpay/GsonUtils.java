/*
 * Both directions use DataService's shared Gson, so beans parse and print with the same settings
 * as network replies.
 */
package com.velravan.goodparking.util.weixinpay;

import com.velravan.goodparking.protocol.DataService;

/**
 * JSON through the app's Gson.
 */
public class GsonUtils {

	public static <T> T json2Bean(String json, Class<T> type) {
		return DataService.instance().gson.fromJson(json, type);
	}

	public static String bean2Json(Object bean) {
		return DataService.instance().gson.toJson(bean);
	}
}
