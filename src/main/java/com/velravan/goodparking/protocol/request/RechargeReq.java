/*
 * Holds the six values of a recharge call as strings and joins them with pipes, in constructor
 * order, through toString.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class RechargeReq extends BaseEntity{

	
	public String userId;
	public String loginKey;
	public String cityCode;
	public String payment;
	public String amount;
	public String openId;
	
	public RechargeReq(String userId, String loginKey, String cityCode,
			String payment, String amount, String openId) {
		this.userId = userId;
		this.loginKey = loginKey;
		this.cityCode = cityCode;
		this.payment = payment;
		this.amount = amount;
		this.openId = openId;
	}

	@Override
	public String toString() {
		// Every field is a string, so the amount goes out exactly as it was given, with no
		// formatting. A null field becomes the text "null".
		return userId + '|' + loginKey + '|' + cityCode + '|' + payment + '|'
				+ amount + '|' + openId;
	}
}
