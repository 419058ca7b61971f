/*
 * Holds a city's subscription time limits and duration choices.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * The time values are minutes as text.
 */
public class TimeparameResponse extends BaseEntity {
	public String cityCode;
	public String cityName;
	public long createTime;
	public String minStartTime;
	public String maxStartTime;
	public String defaultSubTime;
	/**
	 * Durations joined by ',' or '|'.
	 */
	public String subTimeArr;
}
