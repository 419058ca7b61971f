/*
 * Each public method pulls the order number, title, amount and notify URL out of one server
 * response and passes them to orderInfo. Cent amounts go through yuan first, and every value goes
 * through text. A missing response or missing bizContent returns "" before any field is read, so
 * the caller has to test for the empty string before paying.
 */
package com.velravan.goodparking.util;

import android.content.Context;

import com.velravan.goodparking.protocol.entity.DebtOrderResponse;
import com.velravan.goodparking.protocol.response.SubDetailRes;
import com.velravan.goodparking.protocol.response.UserRechargeResponse;

import java.util.Locale;

/**
 * The order info handed to Alipay's PayTask.pay, made from an order the server created: its
 * number, subject, amount and the server's notify URL. The merchant's account and key are not
 * part of the app, so the info carries no partner and no signature; the server's payment platform
 * adds what it needs. Answers "" when there is no order.
 */
public class AlipayUtil {

	private AlipayUtil() {
	}

	/** A parking debt order; its Price is in cents. */
	public static String getLaunchAlipayIntent(Context context, DebtOrderResponse order) {
		// The checks run from the outside in, so a response that has no bizContent returns "" and
		// never throws.
		if (order == null || order.response == null || order.response.bizContent == null) {
			return "";
		}
		DebtOrderResponse.Response.BizContent b = order.response.bizContent;
		// The subject is passed as both the subject and the body.
		return orderInfo(b.orderNo, b.subject, b.subject, yuan(b.price), b.notifyUrl);
	}

	/** The unpaid fee (cents) of a reservation. */
	public static String getSubFeeAlipayIntent(Context context, SubDetailRes subs) {
		if (subs == null) {
			return "";
		}
		// Body is the park name and the plate joined by a space. Java string concatenation turns a
		// null part into the text "null".
		return orderInfo(subs.orderNo, subs.subsTitle, subs.parkName + " " + subs.plate, yuan(subs.unpaidFee),
				subs.notifyUrl);
	}

	/** A wallet top-up of userAccount; its Amount is already in yuan. */
	public static String getReChargeAlipayIntent(Context context, UserRechargeResponse recharge, String userAccount) {
		if (recharge == null || recharge.response == null || recharge.response.bizContent == null) {
			return "";
		}
		UserRechargeResponse.Response.BizContent b = recharge.response.bizContent;
		return orderInfo(b.OrderNo, b.Title, userAccount, b.Amount, b.NotifyUrl);
	}

	/** Alipay's order info: key="value" pairs joined by '&'. */
	private static String orderInfo(String orderNo, String subject, String body, String totalFee, String notifyUrl) {
		// Every value passes through text, so a null gives an empty quoted value, and a quote
		// inside a value cannot end its field early.
		return "out_trade_no=\"" + text(orderNo) + "\"&subject=\"" + text(subject) + "\"&body=\"" + text(body)
				+ "\"&total_fee=\"" + text(totalFee) + "\"&notify_url=\"" + text(notifyUrl)
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
	}

	private static String yuan(double cents) {
		// Locale.US keeps a dot as the decimal separator in any device language. For example, 1250
		// cents becomes 12.5 and is written "12.50"; 5 cents is written "0.05".
		return String.format(Locale.US, "%.2f", cents / 100);
	}

	/** A value as it may stand between quotes. */
	private static String text(String value) {
		return value == null ? "" : value.replace("\"", "");
	}
}
