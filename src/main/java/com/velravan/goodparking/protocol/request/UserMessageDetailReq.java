/*
 * Identifies one message for a user and writes the pair as "messageId|userId". A null value prints
 * as "null".
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class UserMessageDetailReq extends BaseEntity {
	
	
	public String messageId;
	public String userId;

	public UserMessageDetailReq(String messageId, String userId) {
		this.messageId = messageId;
		this.userId = userId;
	}


	@Override
	public String toString() {
		return messageId + '|' + userId;
	}
}
