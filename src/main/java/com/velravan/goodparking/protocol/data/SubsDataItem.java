/*
 * Holds one order's values in public fields, with getters for most of them. cityName, unPaidFee
 * and parkTotalFee have no getter and are read through the fields.
 */
package com.velravan.goodparking.protocol.data;

/**
 * One subscription order of the list. Times are epoch milliseconds and fees are cents; arriveTime
 * and departureTime are milliseconds as text and may be blank.
 */
public class SubsDataItem {
	public String cityCode;
	public String cityName;
	public String subsCode;
	public String parkCode;
	public String parkName;
	public String plate;
	public String orderStatus;
	public long startTime;
	public long endTime;
	/**
	 * Kept as text, unlike startTime, so a blank value can be told apart from 0. Check that it is
	 * not empty before parsing it as a long.
	 */
	public String arriveTime;
	public String departureTime;
	public String parkTime;
	/**
	 * Cents, so 1250 is 12.50 in the currency unit; divide by 100 for display.
	 */
	public long paidFee;
	public long unPaidFee;
	public long parkTotalFee;
	public String userAccount;

	public String getCityCode() {
		return cityCode;
	}

	public String getSubsCode() {
		return subsCode;
	}

	public String getParkCode() {
		return parkCode;
	}

	public String getParkName() {
		return parkName;
	}

	public String getPlate() {
		return plate;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getArriveTime() {
		return arriveTime;
	}

	public String getDepartureTime() {
		return departureTime;
	}

	public String getParkTime() {
		return parkTime;
	}

	public long getPaidFee() {
		return paidFee;
	}

	public String getUserAccount() {
		return userAccount;
	}
}
