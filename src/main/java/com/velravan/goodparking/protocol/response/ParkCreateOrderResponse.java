/*
 * Holds what creating a parking order returns: the pay-order data, payMent, the isPay flag as text
 * and the order number.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class ParkCreateOrderResponse extends BaseEntity {
	/**
	 * Already Base64-decoded.
	 */
	public String postData;
	public String payMent;
	public String isPay;
	public String orderNo;
}
