/*
 * Holds one park's detail in public fields. When a value is not sent, the int counts and flags
 * stay 0 and the coordinates 0.0, so an unset value cannot be told from a real 0.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * Filled by both the full and the simple park detail; the simple one leaves photoUrl, address,
 * isDynamic, the rates and bookRate unset.
 */
public class ParkDetailRes extends BaseEntity {
	public String parkId;
	public String parkName;
	public String photoUrl;
	public String address;
	/**
	 * "1" for a car park.
	 */
	public String parkType;
	public int isDynamic;
	public double longitude;
	public double latitude;
	public int berthCount;
	public int berthIdleCount;
	public int isOpen;
	public String openDesc;
	public String dayRate;
	public String nightRate;
	public int isBookable;
	public int bookRate;
	public int bookableNum;
	public int remainBookableNum;
	public String parkCode;
	public String busyDesc;
}
