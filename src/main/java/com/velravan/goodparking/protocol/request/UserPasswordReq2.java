/*
 * Works like the five-field password request above but has no order number, so its line has four
 * fields: "u|k|pw|type".
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class UserPasswordReq2 extends BaseEntity {
	public String userId;
	public String loginKey;
	public String password;
	public String type;

	public UserPasswordReq2(String userId, String loginKey, String password,
			String type) {
		this.userId = userId;
		this.loginKey = loginKey;
		this.password = password;
		this.type = type;
	}

	@Override
	public String toString() {
		// A null field prints as "null" in its slot.
		return userId + '|' + loginKey + '|' + password + '|' + type;
	}
}
