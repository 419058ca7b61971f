/*
 * Holds the user id and login key returned after a login.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class UserLoginRes extends BaseEntity {
	public String userId;
	public String loginKey;
}
