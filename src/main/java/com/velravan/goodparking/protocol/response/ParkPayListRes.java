/*
 * Holds a total and one payment record whose fields are all text. PayList is an inner class, so
 * each instance belongs to its ParkPayListRes.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

import java.io.Serializable;

public class ParkPayListRes extends BaseEntity {
	public String totalCount;
	/**
	 * Created up front: the factory fills its fields without creating it.
	 */
	public PayList payList = new PayList();

	/**
	 * The single payment record of the reply.
	 */
	public class PayList implements Serializable {
		public String cityCode;
		public String cityName;
		public String parkId;
		public String orderNo;
		public String payment;
		public String payTime;
		public String orderBody;
		public String parkFee;
		public String discountFee;
		public String ticketFee;
		public String paidFee;
	}
}
