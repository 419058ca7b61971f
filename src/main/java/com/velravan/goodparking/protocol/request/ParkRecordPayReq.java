/*
 * Holds the five values of the notice that a parking order has been paid, and toString renders
 * them as one line joined by '|'.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * @ClassName: ParkRecordPayReq
 * @Description: 停车缴费结果通知：支付平台（支付宝、微信）付款后告诉服务端该停车订单已支付
 */
public class ParkRecordPayReq extends BaseEntity {

	public String userId; // 用户编号
	public String loginKey; // 登录密钥
	public String cityCode; // 城市编号
	public String parkRecordId; // 停车记录编号
	public String orderNo; // 停车订单号

	/**
	 * Stores the values as given. They are not passed through nullToEmpty, so a null stays null.
	 */
	public ParkRecordPayReq(String userId, String loginKey, String cityCode, String parkRecordId, String orderNo) {
		super();
		this.userId = userId;
		this.loginKey = loginKey;
		this.cityCode = cityCode;
		this.parkRecordId = parkRecordId;
		this.orderNo = orderNo;
	}

	/**
	 * userId|loginKey|cityCode|parkRecordId|orderNo; the order number is the last field.
	 */
	@Override
	public String toString() {
		// Example: ("u1","k","0571","r9","o7") gives u1|k|0571|r9|o7. StringBuilder writes a null
		// value as the text null.
		return new StringBuilder().append(userId).append('|').append(loginKey).append('|').append(cityCode)
				.append('|').append(parkRecordId).append('|').append(orderNo).toString();
	}
}
