/*
 * Holds a fee summary with the balance, the user's tickets and the list of payment methods
 * offered.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

import java.util.List;

public class ParkFeeResponse extends BaseEntity {

	public String discountFee;
	public String unpaidFee;
	public String balance;
	public List<TicketEntiy> myTickets;
	public List<PayMents> payMents;

	/**
	 * An inner, non-static class, so each instance belongs to an enclosing ParkFeeResponse.
	 */
	public class PayMents{
		public String isDefault;
		public String paymentId;
		public String paymentName;
		public String discount;
		public String discountDesc;
	}
}
