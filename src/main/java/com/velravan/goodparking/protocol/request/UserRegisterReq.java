/*
 * Carries the ten values of a registration request and turns them into one pipe-delimited string
 * in a fixed order.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class UserRegisterReq extends BaseEntity {
	public String userAccount;
	public String userPwd;
	public String mobile;
	public String captcha;
	public String email;
	public String licensePlate;
	public String cityCode;
	public String deviceID;
	public String currentversioncode;
	public String userResource;


	public UserRegisterReq(String userAccount, String userPwd, String mobile, String captcha,
			String email, String licensePlate, String cityCode, String deviceID,
			String currentversioncode, String userResource) {
		this.userAccount = userAccount;
		this.userPwd = userPwd;
		this.mobile = mobile;
		this.captcha = captcha;
		this.email = email;
		this.licensePlate = licensePlate;
		this.cityCode = cityCode;
		this.deviceID = deviceID;
		this.currentversioncode = currentversioncode;
		this.userResource = userResource;
	}

	/**
	 * Joins the fields with '|' in constructor order and does no escaping, so a value that
	 * contains '|' moves every later field one position on. A null field is written as the text
	 * null: account a, password p and eight nulls give
	 * a|p|null|null|null|null|null|null|null|null.
	 */
	@Override
	public String toString() {

		return userAccount + '|' +
				userPwd + '|' +
				mobile + '|' +
				captcha + '|' +
				email + '|' +
				licensePlate + '|' +
				cityCode + '|' +
				deviceID + '|' +
				currentversioncode + '|' +
				userResource;
	}

}
