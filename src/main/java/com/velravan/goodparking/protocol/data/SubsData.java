/*
 * Holds the city, the order total and the orders of one page. getItem hands parsing to the static
 * SubListFactory, so the instance it is called on only serves as an entry point.
 */
package com.velravan.goodparking.protocol.data;

import com.velravan.goodparking.protocol.factory.SubListFactory;

import java.util.List;

/**
 * One page of the subscription order list. The capitalised field names are kept as they are.
 */
public class SubsData {
	public String CityCode;
	public String CityName;
	/**
	 * Total number of orders, as decimal text.
	 */
	public String OrderCount;
	public List<SubsDataItem> Orders;

	/**
	 * Parses a raw SUBS_QUERYORDER payload into a new instance; this one is not changed. Returns
	 * null when the payload cannot be parsed.
	 */
	public SubsData getItem(String raw) {
		return SubListFactory.toSubListData(raw);
	}

	public List<SubsDataItem> getOrders() {
		return Orders;
	}

	/**
	 * Returned as text, so a caller that needs a number must parse it and allow for null or
	 * non-numeric values.
	 */
	public String getOrderCount() {
		return OrderCount;
	}
}
