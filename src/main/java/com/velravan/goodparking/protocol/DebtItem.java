/*
 * Holds one unpaid parking record parsed from an OweFeeRecord XML element. Every element is
 * optional, and unknown elements are ignored.
 */
package com.velravan.goodparking.protocol;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "OweFeeRecord", strict = false)
public class DebtItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * RecordId, ArrivalTime and DepartureTime are boxed and stay null when absent, while Price and
	 * UnpaidFee are primitive and default to 0.
	 */
	@Element(name = "RecordId", required = false)
	public Long RecordId;
	@Element(name = "BerthCode", required = false)
	public String BerthCode;
	@Element(name = "ArrivalTime", required = false)
	public Long ArrivalTime;
	@Element(name = "DepartureTime", required = false)
	public Long DepartureTime;
	@Element(name = "FeeRate", required = false)
	public String FeeRate;
	/**
	 * The Address element is stored in the field Adderss.
	 */
	@Element(name = "Address", required = false)
	public String Adderss;
	@Element(name = "ParkName", required = false)
	public String ParkName;
	@Element(name = "CityCode", required = false)
	public String CityCode; // 城市代码
	@Element(name = "CityName", required = false)
	public String CityName; // 城市名称
	@Element(name = "Price", required = false)
	public long Price;
	@Element(name = "UnpaidFee", required = false)
	public long UnpaidFee;
	/**
	 * Boxed, so a missing IsActivity reads as null, not 0.
	 */
	@Element(name = "IsActivity", required = false)
	public Integer IsActivity;
	@Element(name = "ActivityName", required = false)
	public String ActivityName;

}
