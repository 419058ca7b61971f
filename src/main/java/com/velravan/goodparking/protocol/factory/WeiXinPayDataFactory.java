/*
 * Parses a '|'-separated string into a WeixinPay, assigning ten parts by position from appid
 * through timestamp. Empty input, fewer than ten parts or any other exception during parsing gives
 * null.
 */
package com.velravan.goodparking.protocol.factory;

import android.text.TextUtils;

import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.weixinpay.WeixinPay;

/**
 * @ClassName: WeiXinPayDataFactory
 * @Description: 解析微信支付数据
 */
public class WeiXinPayDataFactory extends BaseFactory {

	public static WeixinPay toWeixinPay(String data) {

		if (TextUtils.isEmpty(data)) {
			return null;
		}

		WeixinPay weixinPay = null;
		try {
			// The -1 limit keeps empty trailing parts, so an empty last value still counts as the
			// tenth part.
			String[] strs = StringUtils.clearNullstr(data.split("\\|", -1));

			if (strs.length > 0) {
				weixinPay = new WeixinPay();
				weixinPay.appid = strs[0];
				weixinPay.noncestr = strs[1];
				weixinPay.out_trade_no = strs[2];
				weixinPay.wxpackage = strs[3];
				weixinPay.partnerid = strs[4];
				weixinPay.prepayid = strs[5];
				weixinPay.retcode = strs[6];
				weixinPay.retmsg = strs[7];
				weixinPay.sign = strs[8];
				weixinPay.timestamp = strs[9];
			}
		} catch (Exception e) {
			weixinPay = null;
		}
		return weixinPay;
	}

}
