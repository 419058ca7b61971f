/*
 * Request for parking-lot details. toString writes it as "parkId|contentType|mapType", appending
 * each value as given.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class ParkDetailReq extends BaseEntity {

	public String parkId;//车场id
	public String contentType;//详细内容
	public String mapType;    //地图类型
	public ParkDetailReq(String parkId,String contentType,String mapType){
		this.parkId = parkId;
		this.contentType = contentType;
		this.mapType = mapType;
	}
	
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(parkId);
		stringBuilder.append('|');
		stringBuilder.append(contentType);
		stringBuilder.append('|');
		stringBuilder.append(mapType);
		
		return stringBuilder.toString();
	}
}
