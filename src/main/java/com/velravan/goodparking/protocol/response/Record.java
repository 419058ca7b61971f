/*
 * Holds one wallet entry as text, covering amounts, date and handle type. Nothing is parsed here,
 * so callers convert the amounts themselves.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * A wallet record. The simple name clashes with java.lang.Record, so callers outside this package
 * import it explicitly.
 */
public class Record extends BaseEntity {
	public String subject;
	public String balance;
	/**
	 * Already formatted, yyyy-MM-dd HH:mm:ss.
	 */
	public String date;
	public String price;
	/**
	 * "1" top-up, "2" spend, "3" refund.
	 */
	public String handleType;
}
