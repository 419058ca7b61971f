/*
 * Payment-list request for one park record. toString writes it as
 * "userId|loginKey|cityCode|parkrecordId", appending each value as given and writing null as
 * "null".
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class ParkPayListReq extends BaseEntity{
    
	public String userId;
    public String loginKey;
    public String cityCode;
    public String parkrecordId;
    
	public ParkPayListReq(String userId, String loginKey, String cityCode,
			String parkrecordId) {
		super();
		this.userId = userId;
		this.loginKey = loginKey;
		this.cityCode = cityCode;
		this.parkrecordId = parkrecordId;
	}
	
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder()
		.append(userId).append('|')
		.append(loginKey).append('|')
		.append(cityCode).append('|')
		.append(parkrecordId);
		
		return stringBuilder.toString();
	}
    
}
