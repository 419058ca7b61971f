/*
 * Holds a list of parking record summaries together with two counts, which are kept as strings.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class ParkRecordListResponse extends BaseEntity implements Serializable{
	public String recordCount;
	public String totalCount;
    public List<ParkRecord> recordList;

	/**
	 * Inner and non-static, so each ParkRecord keeps a reference to its enclosing list. Java
	 * serialization of a record therefore writes that enclosing object as well.
	 */
	public class ParkRecord implements Serializable{
		public String parkId;
		public String parkRecordId;
		public String parkName;
		public String arriveTime;
		public String departureTime;
		public String parkTiems;
		public String parkFee;
		public String paidFee;
		public String refundFee;
		public String unpaidFee;
		public String palteNo;
		public String cityCode;
		public String cityName;
		public String parkModel;
		public String parkStatus;
	}
}
