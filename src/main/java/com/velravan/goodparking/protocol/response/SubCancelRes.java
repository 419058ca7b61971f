/*
 * Holds the result of cancelling a subscription: the city, the breaking fee as a long, and a note.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class SubCancelRes extends BaseEntity {
	public String cityCode;
	public String cityName;
	public long breakFee;
	/**
	 * Already Base64-decoded.
	 */
	public String breakNote;
}
