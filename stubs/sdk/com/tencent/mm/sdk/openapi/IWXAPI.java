// Stand-in for the WeChat SDK (billing, which can't be had here): the link to the WeChat app.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	int getWXAppSupportAPI();

	boolean isWXAppInstalled();

	/**
	 * This stub takes only a PayReq; the SDK's sendReq takes any BaseReq.
	 */
	boolean sendReq(PayReq req);

	/** Hands WeChat's answer in the intent to the handler; false when the intent holds none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
