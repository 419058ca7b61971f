/*
 * Holds one subscription order's detail. Parsed numbers are longs, while the refund, discount,
 * payable and activity values stay text as sent, so callers parse those themselves.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * Times are epoch milliseconds and fees are cents; a blank long field is left at 0. parkName and
 * subsTitle arrive decoded.
 */
public class SubDetailRes extends BaseEntity {
	public String cityCode;
	public String cityName;
	public String userAccount;
	public long orderId;
	public String orderNo;
	public String subsCode;
	public String parkCode;
	public String parkName;
	public String plate;
	public long startTime;
	public long endTime;
	public long paidFee;
	public long unpaidFee;
	public String subsTitle;
	public long amount;
	public long subsFee;
	public long parkTotalFee;
	public String orderStatus;
	/**
	 * Also 0 when the value was blank, so test for 0 before formatting it as a time.
	 */
	public long arrivalTime;
	public long departureTime;
	public String notifyUrl;
	public String isRefund;
	public String refundFee;
	public String refundTime;
	public String isDiscount;
	public String discount;
	public String payableSubsFee;
	public String payableParkFee;
	public String isActivity;
	public String activityName;
	public String detailCount;
}
