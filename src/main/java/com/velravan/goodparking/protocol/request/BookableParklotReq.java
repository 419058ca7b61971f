/*
 * Request for bookable parking lots near a point. toString writes it as
 * "cityCode|longitude|latitude|mapType|pageNum".
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class BookableParklotReq extends BaseEntity {

	
	public String cityCode;
	public double longitude;
	public double latitude;
	public String mapType;
	public int pageNum;
	
	public  BookableParklotReq(String cityCode,double longitude,double latitude,String mapType,int pageNum){
		this.cityCode = cityCode;
		this.longitude = longitude;
		this.latitude = latitude;
		this.mapType  = mapType;
		this.pageNum  = pageNum;
	}
	
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(cityCode);
		stringBuilder.append('|');
		// Doubles are appended through Double.toString, so 113.95 becomes "113.95", while 0.0001
		// becomes "1.0E-4".
		stringBuilder.append(longitude);
		stringBuilder.append('|');
		stringBuilder.append(latitude);
		stringBuilder.append('|');
		stringBuilder.append(mapType);
		stringBuilder.append('|');
		stringBuilder.append(pageNum);
		
		return stringBuilder.toString();
	}
}
