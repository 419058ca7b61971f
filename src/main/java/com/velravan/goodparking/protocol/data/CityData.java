/*
 * Plain public-field holder for one city entry. Every field is a string except the two
 * coordinates, which are doubles.
 */
package com.velravan.goodparking.protocol.data;

/**
 * A city of the city list. The field names are also the JSON keys read by cityList.html, so they
 * must not be renamed.
 */
public class CityData {
	public String cityId;
	public String cityCode;
	public String cityName;
	/**
	 * Left at 0 when the server sends a blank coordinate.
	 */
	public double longitude;
	/**
	 * Like longitude, a double, so it can never be null and a missing value reads as 0.
	 */
	public double latitude;
	public String areaLevel;
	public String parentId;
	public String displayNo;
	public String isSupportPay;
	/**
	 * Optional tenth field; null when absent.
	 */
	public String oldCityCode;
}
