/*
 * Request for the details of one complaint. toString writes it as "userId|complainId", appending
 * each value as given and writing null as "null".
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * @ClassName: OrderComplainDetailReq
 * @Description: 投诉详情
 */
public class OrderComplainDetailReq extends BaseEntity {

	public String userId;
	public String complainId;
	
	public OrderComplainDetailReq(String userId,String complainId){
		this.userId = userId;
		this.complainId = complainId;
	}
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder().append(userId).append('|').append(complainId);
		return stringBuilder.toString();
	}
}
