/*
 * Holds every value kept for one parking record: location, berth, arrival and departure times,
 * fees, charge rate, activity text and complaint state. All of them are strings, so times and
 * amounts need parsing before use.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class ParkRecordDetailResponse extends BaseEntity {
	public String parkId;
	public String parkRecordId;
	public String parkName;
	public String latitude;
	public String longitude;
	public String plateNo;
	public String parkFee;
	public String discountFee;
	public String paidFee;
	public String refundFee;
	public String address;
	public String parkModel;
	public String parkStatus;
	public String arrivalTime;
	public String departureTime;
	public String parkTimes;
	public String chargeRate;
	public String unpaidFee;
	public String cityCode;
	public String activityDesc;
	public String complainId;
	public String complainStatus;
	public String berthCode;
	public String parkRecordType;
	public String parkRecordDesc;
}
