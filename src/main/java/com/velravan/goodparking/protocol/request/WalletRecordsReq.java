/*
 * Carries a user id, a login key and a page index for a wallet records query, turned into a
 * pipe-delimited string.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;


public class WalletRecordsReq extends BaseEntity {
	public String userId;
	public String loginKey;
	public String pageIndex;

	public WalletRecordsReq(String userId, String loginKey, String pageIndex) {
		this.userId = userId;
		this.loginKey = loginKey;
		this.pageIndex = pageIndex;
	}

	/**
	 * User u1, key k2 and page 3 give u1|k2|3.
	 */
	@Override
	public String toString() {
		return userId + '|' +
				loginKey + '|' +
				pageIndex;
	}
}
