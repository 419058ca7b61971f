/*
 * Holds an order detail parsed from an OrderDetail XML element; every element is optional.
 */
package com.velravan.goodparking.protocol;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "OrderDetail", strict = false)
public class OrderDetailInfo {

	@Element(name="ArrivalTime",required=false)
	public String ArrivalTime;
	@Element(name = "DepartureTime",required=false)
	public String DepartureTime;
	@Element(name = "LicensePlate",required=false)
	public String LicensePlate;
	@Element(name = "Address",required=false)
	public String Address;
	@Element(name = "BerthCode",required=false)
	public String BerthCode;
	/**
	 * Price is a primitive long and stays 0 when absent; the times and ChargeRate are kept as raw
	 * strings.
	 */
	@Element(name = "Price",required=false)
	public long Price;
	@Element(name = "ChargeRate",required=false)
	public String ChargeRate;
	@Element(name = "OrderNo",required=false)
	public String OrderNo;
}
