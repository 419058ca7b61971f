/*
 * Order-complaint request holding seven values, which toString joins with '|' in constructor
 * order.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * @ClassName: OrderComplainReq
 * @Description: 订单投诉
 */
public class OrderComplainReq extends BaseEntity{
	
	public String userId;
	public String cityCode;
	public String parkRecordId;
	public String palteNo;
	public String complainType;
	public String isComplateOrder;
	public String complainDesc;
	
	public OrderComplainReq(String userId,String cityCode,String parkRecordId,String palteNo,String complainType,String isComplateOrder,String complainDesc){
		this.userId = userId;
		this.cityCode = cityCode;
		this.parkRecordId = parkRecordId;
		this.palteNo = palteNo;
		this.complainType = complainType;
		this.isComplateOrder = isComplateOrder;
		this.complainDesc = complainDesc;
	}
	@Override
	public String toString() {
		// complainDesc is free text and comes last, so a '|' inside it only adds trailing parts. A
		// '|' in any earlier value shifts all the fields after it.
		StringBuilder stringBuilder = new StringBuilder().append(userId).append('|').append(cityCode).append('|').append(parkRecordId).append('|')
				.append(palteNo).append('|').append(complainType).append('|').append(isComplateOrder).append('|').append(complainDesc);
		return stringBuilder.toString();
	}
}
