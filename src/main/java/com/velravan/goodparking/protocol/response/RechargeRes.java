/*
 * Holds what a top-up request returns: the encoded pay data, payMent and an optional order number.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class RechargeRes extends BaseEntity {
	/**
	 * Still Base64; the caller decodes it.
	 */
	public String postData;
	public String payMent;
	/**
	 * Optional; null when not sent.
	 */
	public String orderNo;
}
