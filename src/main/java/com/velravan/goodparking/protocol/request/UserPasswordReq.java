/*
 * Joins the user id, login key, password, type and order number into one pipe-separated line
 * through toString.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class UserPasswordReq extends BaseEntity {
	public String userId;
	public String loginKey;
	public String password;
	public String type;
	public String orderNo;

	public UserPasswordReq(String userId, String loginKey, String password,
			String type, String orderNo) {
		this.userId = userId;
		this.loginKey = loginKey;
		this.password = password;
		this.type = type;
		this.orderNo = orderNo;
	}

	@Override
	public String toString() {
		// A null orderNo is sent as the text "null" in the last slot, e.g. "u|k|pw|1|null".
		return userId + '|' + loginKey + '|' + password + '|' + type + '|'
				+ orderNo ;
	}
}
