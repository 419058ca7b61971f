/*
 * Holds a payment order parsed from an Order XML element, with every element optional and unknown
 * elements ignored.
 */
package com.velravan.goodparking.protocol;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Order", strict = false)
public class OrderItem implements Serializable {
	private static final long serialVersionUID = 1L;

	@Element(name = "Subject", required = false)
	public String Subject;
	/**
	 * TotalPrice and the times are kept as the raw element text, not parsed into numbers.
	 */
	@Element(name = "TotalPrice", required = false)
	public String TotalPrice;
	@Element(name = "OrderNo", required = false)
	public String OrderNo;
	@Element(name = "OrderTime", required = false)
	public String OrderTime;
	@Element(name = "PayTime", required = false)
	public String PayTime;
	/**
	 * A primitive int, so a missing OrderStatus reads as 0.
	 */
	@Element(name = "OrderStatus", required = false)
	public int OrderStatus;
	@Element(name = "PayType", required = false)
	public String PayType;
	@Element(name = "NotifyUrl", required = false)
	public String NotifyUrl;
}
