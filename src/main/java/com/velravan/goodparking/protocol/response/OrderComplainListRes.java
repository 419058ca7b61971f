/*
 * Holds a complaint count and the list of complaints, each with an id, a plate, and type, time and
 * status codes as text. The inner Record needs an enclosing instance to be created.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class OrderComplainListRes extends BaseEntity {
	public String totalCount;
	public List<Record> recordList;

	/**
	 * A complaint. Non-static, so it is created with res.new Record().
	 */
	public class Record implements Serializable {
		public String complainId;
		public String plateNo;
		/**
		 * "1" fee, "2" parking duration, anything else other.
		 */
		public String complainType;
		/**
		 * Epoch milliseconds as text.
		 */
		public String complainTime;
		/**
		 * "0" not accepted, "1" in progress, "2" done.
		 */
		public String complainStatus;
	}
}
