/*
 * Carries the five values of a wallet payment request and turns them into one pipe-delimited
 * string.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;


public class WalletPayReq extends BaseEntity {
	public String userId;
	public String loginKey;
	public String phone;
	public String captcha;
	public String orderNo;

	public WalletPayReq(String userId, String loginKey, String phone, String captcha,String orderNo) {
		this.userId = userId;
		this.loginKey = loginKey;
		this.phone = phone;
		this.captcha = captcha;
		this.orderNo = orderNo;
	}

	/**
	 * Keeps constructor order, and a null field appears as the text null, so five fields and four
	 * pipes are produced unless a value itself contains '|'.
	 */
	@Override
	public String toString() {
		return userId + '|' +
				loginKey + '|' +
				phone  + '|' +
				captcha + '|' +
				orderNo;
	}
}
