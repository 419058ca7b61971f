/*
 * Holds a paged message query for a device, a user and a city, and joins it with pipes through
 * toString.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class UserMessageReq extends BaseEntity{
	public String deviceNo;
	public String userId;
	public String cityCode;
	/**
	 * The default of 3 only survives through the no-argument constructor, because the other
	 * constructor always overwrites it.
	 */
	public int userType = 3;
	public int pageIndex;
	
	/**
	 * Leaves the strings null and pageIndex at 0, so toString gives "null|null|null|3|0".
	 */
	public UserMessageReq(){
		
	}
	public UserMessageReq(String deviceNo,String userId, String cityCode, int userType, int pageIndex){
		this.userId = userId;
		this.deviceNo = deviceNo;
		this.cityCode = cityCode;
		this.userType = userType;
		this.pageIndex = pageIndex;
	}
	
	@Override
	public String toString() {
		return deviceNo + '|' + userId + '|' + cityCode + '|' + userType  + '|' + pageIndex;
	}
}
