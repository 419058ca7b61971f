/*
 * Holds the city count and the CityData list. recordCount is an int, so a count that is not sent
 * reads as 0.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.data.CityData;
import com.velravan.goodparking.protocol.entity.BaseEntity;

import java.util.List;

/**
 * Also handed to cityList.html as Gson JSON, so the field names must not be renamed.
 */
public class GetCityListRes extends BaseEntity {
	public int recordCount;
	public List<CityData> cityList;
}
