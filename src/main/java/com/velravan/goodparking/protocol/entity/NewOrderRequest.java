/*
 * Maps to a BizContent XML element through simple-xml annotations. BerthCode, Timestamp,
 * ParkRecordId and PayMent are required elements, and CityCode and Phone are optional.
 */
package com.velravan.goodparking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Body of a new order for a parking space found by its berth code.
 */
@Root(name = "BizContent")
public class NewOrderRequest {
	@Element(name = "BerthCode")
	public String BerthCode;
	@Element(name = "CityCode", required = false)
	public String CityCode;
	/**
	 * A primitive long, so it is always written; it is 0 when the caller passes 0.
	 */
	@Element(name = "Timestamp")
	public long Timestamp;
	@Element(name = "Phone", required = false)
	public String Phone;
	@Element(name = "ParkRecordId")
	public long ParkRecordId;
	@Element(name = "PayMent")
	public String PayMent;

	/**
	 * The only constructor, and it takes every field. It checks nothing, so BerthCode and PayMent
	 * must be non-null for the required elements to be written.
	 */
	public NewOrderRequest(String BerthCode, String CityCode, long Timestamp, String Phone, long ParkRecordId,
			String PayMent) {
		this.BerthCode = BerthCode;
		this.CityCode = CityCode;
		this.Timestamp = Timestamp;
		this.Phone = Phone;
		this.ParkRecordId = ParkRecordId;
		this.PayMent = PayMent;
	}
}
