/*
 * Paged park-record list request. Its six values are private and are set only by the constructor;
 * nothing in this class changes them afterward.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * @ClassName: ParkRecordListRequest
 * @Description: 消息记录列表
 * 正在进行（停单，停单成功，停车中）
 * 已经完成（找车、取车、缴费）
 * 全部（正在进行+已经完成）
 */

public class ParkRecordListRequest extends BaseEntity{
	
	private String userId;// 用户编号
	private String loginKey;// 登录密钥
	private String pageIndex; // 当前页面
	private String cityCode; //城市编号
	private String parkStatus; // 停车状态（1 正在进行，2已经完成，0全部）
	private String plateNo;// 车牌号
	
    public ParkRecordListRequest(String userId,String loginKey,String pageIndex,String cityCode,String parkStatus,String plateNo){
    	this.userId = userId;
    	this.loginKey = loginKey;
    	this.pageIndex = pageIndex;
    	this.cityCode = cityCode;
    	this.parkStatus = parkStatus;
    	this.plateNo = plateNo;
    }
    
    /**
     * Joins the values in constructor order as
     * "userId|loginKey|pageIndex|cityCode|parkStatus|plateNo". The parkStatus filter goes fifth,
     * between the city code and the plate number.
     */
    @Override
    public String toString() {
    	StringBuilder stringBuilder = new StringBuilder().append(userId).append('|').
    		append(loginKey).append('|').
    		append(pageIndex).append('|').
    		append(cityCode).append('|').
    		append(parkStatus).append('|').
    		append(plateNo);
    	return stringBuilder.toString();
    }
}
