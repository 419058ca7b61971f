/*
 * Holds one page of user messages with the unread, page and record counts. The no-argument
 * constructor leaves the counts at 0 and the list null.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.data.UserMessage;
import com.velravan.goodparking.protocol.entity.BaseEntity;

import java.util.List;

public class UserMessageRes extends BaseEntity {
	public int unreadCount;
	public int pageCount;
	public int recordCount;
	public List<UserMessage> recordList;

	public UserMessageRes() {
	}

	public UserMessageRes(int unreadCount, int pageCount, int recordCount, List<UserMessage> recordList) {
		this.unreadCount = unreadCount;
		this.pageCount = pageCount;
		this.recordCount = recordCount;
		this.recordList = recordList;
	}
}
