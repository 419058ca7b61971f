/*
 * Holds the values for a captcha check and joins them with pipes through toString.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class UserCheckCaptchaReq extends BaseEntity {

	public String userId;
	public String loginKey;
	public String captcha;
	public String phone;
	public String type;
	
	public UserCheckCaptchaReq(String userId, String loginKey, String smsCheckCode, String phone, String type) {
		this.userId = userId;
		this.loginKey = loginKey;
		// The smsCheckCode argument is stored as captcha and written in third place, e.g.
		// "u|k|1234|138|1".
		this.captcha = smsCheckCode;
		this.phone = phone;
		this.type = type;
	}

	@Override
	public String toString() {
		return userId + '|' + loginKey + '|' + captcha + '|' + phone + '|' + type;
	}
}
