/*
 * Carries the numeric status, the message and the raw payload of one reply in public fields, and
 * adds no behaviour to BaseEntity.
 */
package com.velravan.goodparking.protocol.entity;

/**
 * Reply envelope of a DataService call. The factories read only data; code and msg are the status
 * handed to the caller's IResult.
 */
public class DataResponse extends BaseEntity {
	public int code;
	public String msg;
	/**
	 * The payload: '&'-separated fields, split by the factories. May be null or empty.
	 */
	public String data;
}
