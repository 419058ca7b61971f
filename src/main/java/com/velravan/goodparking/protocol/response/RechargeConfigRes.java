/*
 * Holds the default top-up amount, the amount choices and the payment channels offered.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

import java.util.List;

/**
 * Amounts are cents as text.
 */
public class RechargeConfigRes extends BaseEntity {
	public String defaultRecAmount;
	/**
	 * Comma-separated amounts.
	 */
	public String recAmountArr;
	public List<Payment> paymentList;
}
