/*
 * Holds what submitting a subscription returns: the city, the subscription and park identifiers,
 * and the pay data.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * parkName and postData arrive decoded.
 */
public class SubmitSubRes extends BaseEntity {
	public String cityCode;
	public String cityName;
	public String subsCode;
	public String parkCode;
	public String parkName;
	public String postData;
}
