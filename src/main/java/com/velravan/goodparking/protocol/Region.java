/*
 * Holds one region inside a city, parsed from a Region XML element with the same fields as a city
 * apart from nested regions.
 */
package com.velravan.goodparking.protocol;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Region", strict = false)
public class Region implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * CityCode and CityName are required, so the parse fails without them; the coordinates and
	 * flag default to 0 when absent.
	 */
	@Element(name = "CityCode")
	public String CityCode;
	@Element(name = "CityName")
	public String CityName;
	@Element(name = "Latitude", required = false)
	public double Latitude; // 纬度坐标
	@Element(name = "Longitude", required = false)
	public double Longitude; // 经度坐标
	@Element(name = "SupportPayFlag", required = false)
	public int SupportPayFlag; // 城市的身支持代缴：0:不支持；1：支持
}
