// Stand-in for the WeChat SDK (billing, which can't be had here): WeChat is not installed, so no request is sent and nothing gets paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Only setWXAppInstalledForTests(true) makes the app count as installed; then requests are
 * accepted (sendReq answers true), though no payment answer ever comes back.
 */
public class WXAPIFactory {
	/** The support level an installed app reports: one that can pay. */
	private static final int PAY_SUPPORTED_API = 570425345;

	private static volatile boolean installed;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return installed;
			}

			@Override
			public int getWXAppSupportAPI() {
				return installed ? PAY_SUPPORTED_API : 0;
			}

			@Override
			public boolean isWXAppInstalled() {
				return installed;
			}

			@Override
			public boolean sendReq(PayReq req) {
				return installed;
			}
		};
	}

	/** Test hook: whether the WeChat app counts as installed (false until a test says otherwise). */
	public static void setWXAppInstalledForTests(boolean isInstalled) {
		installed = isInstalled;
	}
}
