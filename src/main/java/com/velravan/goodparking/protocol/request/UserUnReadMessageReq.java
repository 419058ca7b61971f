/*
 * Carries the identifiers for an unread-message query and turns them into a pipe-delimited string.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class UserUnReadMessageReq extends BaseEntity {
	public String userId;
	public String deviceNo;
	public String cityCode;
	/**
	 * Stays 3 unless the four-argument constructor supplies another value.
	 */
	public int userType = 3;

	public UserUnReadMessageReq() {
	}

	public UserUnReadMessageReq(String userId, String deviceNo, String cityCode, int userType) {
		this.userId = userId;
		this.deviceNo = deviceNo;
		this.cityCode = cityCode;
		this.userType = userType;
	}

	/**
	 * Puts deviceNo before userId, unlike the field order: user u, device d, city c and type 3
	 * give d|u|c|3.
	 */
	@Override
	public String toString() {
		return deviceNo + '|' + userId + '|' + cityCode + '|' + userType;
	}
}
