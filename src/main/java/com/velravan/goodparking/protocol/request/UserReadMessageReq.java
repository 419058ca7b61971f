/*
 * Carries a user, a device and a message id, which toString writes as one pipe-separated line.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class UserReadMessageReq extends BaseEntity{

	public String userId;
	public String deviceNo;
	public String messageId;
	
	public UserReadMessageReq(){
		
	}
	public UserReadMessageReq(String userId, String deviceNo, String messageId){
		super();
		this.userId = userId;
		this.deviceNo = deviceNo;
		this.messageId = messageId;
	}
	
	@Override
	public String toString() {
		// The device number goes first, ahead of userId, which is not the constructor's argument
		// order.
		return deviceNo + '|' + userId + '|' + messageId;
	}
}
