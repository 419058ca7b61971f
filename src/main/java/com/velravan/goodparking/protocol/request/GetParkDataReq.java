/*
 * Request for parking lots inside a bounding box. toString joins, with '|': the city code, minimum
 * and maximum longitude, minimum and maximum latitude, the scale and the map type.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * @ClassName: GetParkDataReq
 * @Description: 获取停车场信息
 */
public class  GetParkDataReq extends BaseEntity
{
	public String cityCode;
	public double minLongitude;
	public double maxLongitude;
	public double minLatitude;
	public double maxLatitude;
	public double scale;
	public String mapType;
	
	public GetParkDataReq(String cityCode, double minLongitude,double maxLongitude,double minLatitude,double maxLatitude,double scale,String mapType){
		this.cityCode = cityCode;
		this.minLongitude = minLongitude;
		this.maxLongitude = maxLongitude;
		this.minLatitude  = minLatitude;
		this.maxLatitude  = maxLatitude;
		this.scale = scale;
		this.mapType  = mapType;
	}
	
    /**
     * The order is min then max longitude, then min then max latitude. Nothing here checks that
     * min <= max, so arguments passed in swapped order are sent unchanged as a reversed box.
     */
    @Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(cityCode);
		stringBuilder.append('|');
		stringBuilder.append(minLongitude);
		stringBuilder.append('|');
		stringBuilder.append(maxLongitude);
		stringBuilder.append('|');
		stringBuilder.append(minLatitude);
		stringBuilder.append('|');
		stringBuilder.append(maxLatitude);
		stringBuilder.append('|');
		stringBuilder.append(scale);
		stringBuilder.append('|');
		stringBuilder.append(mapType);
		
		return stringBuilder.toString();
	}
	

	
	
	
}
