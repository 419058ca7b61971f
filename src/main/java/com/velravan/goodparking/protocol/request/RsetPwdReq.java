/*
 * Joins the account, the captcha and the new password into one pipe-separated line, e.g.
 * "acc|1234|pw".
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class RsetPwdReq extends BaseEntity {
	public String account;
	public String captcha;
	public String newPwd;
	
	public RsetPwdReq(String account, String captcha, String newPwd) {
		this.account = account;
		this.captcha = captcha;
		this.newPwd = newPwd;
	}

	@Override
	public String toString() {
		return account + '|' + captcha + '|' + newPwd;
	}
}
