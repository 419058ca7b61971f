/*
 * Holds the outcome of handling a subscription: its city and code, the payment state in isPaid
 * and, when arrears remain, the order text for paying them.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * Flat reply of SUBS_HANDLESUBS. Not to be confused with the simple-xml
 * protocol.entity.HandleSubsResponse.
 */
public class HandleSubsResponse extends BaseEntity {
	public String cityCode;
	public String cityName;
	public String subsCode;
	/**
	 * 0 arrears to pay with postData, 1 nothing owed, 2 the car has left.
	 */
	public int isPaid;
	/**
	 * The order string, already Base64-decoded; null when not sent.
	 */
	public String postData;
}
