/*
 * Holds one complaint with its parking-order data and handling steps. Everything except the record
 * list is text, so totalCount has to be parsed before it can be compared with the list size.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * parkName and address arrive decoded; complainDesc and Record.enventDesc are still Base64.
 * Times are epoch milliseconds as text.
 */
public class OrderComplainDetailRes extends BaseEntity {
	public String parkName;
	public String address;
	public String arriveTime;
	public String departureTime;
	public String parkDuration;
	public String chargeRate;
	public String parkFee;
	public String orderStatus;
	public String plateNo;
	public String complainType;
	public String complainStatus;
	/**
	 * Decode it with AES.getFromBASE64, which returns the text unchanged when it is not Base64.
	 */
	public String complainDesc;
	public String totalCount;
	public List<Record> recordList;

	/**
	 * A handling step. Non-static, so it is created with res.new Record().
	 */
	public class Record implements Serializable {
		public String handleUser;
		public String enventDesc;
		public String handleTime;
	}
}
