/*
 * Deserializes an appointment order from an Order XML element into public fields, and is
 * Serializable so a parsed instance can be passed around whole. Unknown child elements are ignored
 * because the root is non-strict.
 */
package com.velravan.goodparking.protocol;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Order", strict = false)
public class AppiontmentItem implements Serializable {

	private static final long serialVersionUID = 1L;
	@Element(name = "UserAccount",required = false)
	public String UserAccount;
	/**
	 * CityCode, CityName, StartTime and EndTime have no required = false, so the parse fails if
	 * any of these elements is missing.
	 */
	@Element(name = "CityCode")
	public String CityCode;
	@Element(name = "CityName")
	public String CityName;
	/**
	 * Times are parsed as long values, so non-numeric text in StartTime or EndTime fails the
	 * parse.
	 */
	@Element(name = "StartTime")
	public long StartTime;
	@Element(name = "EndTime")
	public long EndTime;
	@Element(name = "SubsCode",required = false)
	public String SubsCode;
	@Element(name = "OrderStatus",required = false)
	public String OrderStatus;//订单状态
	@Element(name = "Plate",required = false)
	public String Plate; 
	@Element(name = "ParkCode",required = false)
	public String ParkCode;          
	@Element(name = "ParkName",required = false)
	public String ParkName;
	/**
	 * The fee fields and CreateTime are primitive longs, so when their elements are absent they
	 * stay 0 rather than null.
	 */
	@Element(name = "ParkTotalFee",required = false)
	public long ParkTotalFee;		//停车场应缴停车费
	@Element(name = "UnPaidFee",required = false)
	public long UnPaidFee;         //未缴费
	@Element(name = "PaidFee",required = false)
	public long PaidFee;           //已缴费
	@Element(name = "CreateTime",required = false)
	public long CreateTime; 
}
