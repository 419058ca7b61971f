// Stand-in for the WeChat SDK (billing, which can't be had here): WeChat is not installed, so no request is sent and nothing gets paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Only setWXAppInstalledForTests(true) makes the app count as installed; then a payment request is
 * accepted (sendReq answers true) and answered as WeChat answers it: by starting the app's
 * {@code <package>.wxapi.WXPayEntryActivity} with the response, which handleIntent hands on. The
 * response is cancelled (-2), or paid (0) once after payNextForTests().
 */
public class WXAPIFactory {
	/** The support level an installed app reports: one that can pay. */
	private static final int PAY_SUPPORTED_API = 570425345;
	private static final String EXTRA_COMMAND = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";

	private static volatile boolean installed;
	private static boolean payNext;

	private WXAPIFactory() {
	}

	/**
	 * appId and checkSignature are ignored in this stub; the SDK registers the id and, when asked,
	 * checks the WeChat app's signature.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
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
				if (!installed) {
					return false;
				}
				String pkg = context.getPackageName();
				context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.putExtra(EXTRA_COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX)
						.putExtra(EXTRA_ERR_CODE, takePayNext() ? 0 : -2).putExtra(EXTRA_PREPAY_ID, req.prepayId));
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// Only payment answers are read here; the SDK's handleIntent also hands requests
				// to onReq and answers of other kinds to onResp.
				if (intent == null || intent.getIntExtra(EXTRA_COMMAND, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
				resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
				handler.onResp(resp);
				return true;
			}
		};
	}

	/** Test hook: whether the WeChat app counts as installed (false until a test says otherwise). */
	public static void setWXAppInstalledForTests(boolean isInstalled) {
		installed = isInstalled;
	}

	/** Test hook: the next payment request is answered paid; later ones cancelled again. */
	public static synchronized void payNextForTests() {
		payNext = true;
	}

	private static synchronized boolean takePayNext() {
		boolean paid = payNext;
		payNext = false;
		return paid;
	}
}
