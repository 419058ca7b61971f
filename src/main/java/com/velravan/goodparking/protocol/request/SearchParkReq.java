/*
 * Holds a park search query and turns it into a pipe-separated line through toString.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class SearchParkReq extends BaseEntity{

	public String cityCode;//城市代码
	public String mapType;
	public String content;//查询关键字
	public double longitude;
	public double latitude;
	
	public SearchParkReq(String cityCode, String content, String mapType,
			double longitude, double latitude) {
		this.cityCode = cityCode;
		this.content = content;
		this.mapType = mapType;
		this.longitude = longitude;
		this.latitude = latitude;
	}

	@Override
	public String toString() {
		// The order written is city, keyword, map type, longitude and latitude, which follows the
		// constructor rather than the field declarations. The doubles print in Java's default
		// form, e.g. 120.5.
		return cityCode + '|' + content + '|' + mapType + '|' + longitude + '|' + latitude;
	}
}
