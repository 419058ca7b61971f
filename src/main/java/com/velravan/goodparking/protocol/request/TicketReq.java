/*
 * Sends a user id, a login key and a page number as one pipe-separated line, e.g. "u|k|1". Null
 * strings print as "null".
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class TicketReq extends BaseEntity{

	public String userId;
	public String loginKey;
	public int pageIndex;
	public TicketReq(String userId, String loginKey, int pageIndex) {
		this.userId = userId;
		this.loginKey = loginKey;
		this.pageIndex = pageIndex;
	}

	@Override
	public String toString() {
		return userId + '|' + loginKey + '|' + pageIndex;
	}
}
