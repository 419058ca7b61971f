// Stand-in for the Alipay payment SDK (billing, which can't be had here): every payment answers unpaid (user cancelled) unless a test asked for a paid one.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * pay answers in the SDK's form resultStatus={…};result={…};memo={…}: status 6001 (cancelled), or
 * 9000 (paid) once after payNextForTests().
 */
public class PayTask {
	private static boolean payNext;

	public PayTask(Activity activity) {
	}

	/**
	 * Returns at once, ignoring showLoading; the Alipay SDK blocks here until the user ends
	 * payment.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		if (takePayNext()) {
			return "resultStatus={9000};result={" + orderInfo + "};memo={支付成功}";
		}
		return "resultStatus={6001};result={};memo={用户取消}";
	}

	/** Test hook: the next pay answers paid; later ones answer unpaid again. */
	public static synchronized void payNextForTests() {
		payNext = true;
	}

	private static synchronized boolean takePayNext() {
		boolean paid = payNext;
		payNext = false;
		return paid;
	}
}
