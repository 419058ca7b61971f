/*
 * Paged complaint-list request. toString writes it as "userId|loginKey|pageIndex". pageIndex is a
 * String and is sent as given, with no numeric check.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * @ClassName: OrderComplainListReq
 * @Description: 投诉列表
 */
public class OrderComplainListReq extends BaseEntity{

	public String userId;
	public String loginKey;
	public String pageIndex;
	
	public OrderComplainListReq(String userId,String loginKey,String pageIndex){
		this.userId = userId;
		this.loginKey = loginKey;
		this.pageIndex = pageIndex;
	}
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder().append(userId).append('|').append(loginKey).append('|').append(pageIndex);
		return stringBuilder.toString();
	}
}
