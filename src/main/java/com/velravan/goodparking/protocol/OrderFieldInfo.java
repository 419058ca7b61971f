/*
 * Plain holder of values for an order, with no XML mapping or behaviour of its own.
 */
package com.velravan.goodparking.protocol;

public class OrderFieldInfo {
	public String CityCode;
	public String CityName;
	public String CurBerthCode;
	public String toType;
	public String phone;
	public long amount;
	public String busiType;
	public long timestamp;
	public String userId;
	public String loginKey;
	public String parkId;
	public long parkRecordId;
	public String userAccout;
}
