/*
 * Feedback request carrying eleven user, vehicle, contact and device values. toString joins them
 * with '|' in constructor order.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * @ClassName: FeedbackReq
 * @Description: 意见反馈
 */
public class FeedbackReq extends BaseEntity
{
	public String userId;
	public String cityCode;
	public String plateNo;
	public String contact;
	public String phone;
	public String type;
	public String content;
	public String deviceId;
	public String deviceType;
	public String machineType;
	public String appVersion;
	
	public FeedbackReq(String userId,String cityCode,String plateNo,String contact,String phone,String type,String content,String deviceId,
	        String deviceType,String machineType,String appVersion){
		this.userId = userId;
		this.cityCode = cityCode;
		this.plateNo = plateNo;
		this.contact = contact;
		this.phone = phone;
		this.type= type;
		this.content= content;
		this.deviceId= deviceId;
		this.deviceType= deviceType;
		this.machineType= machineType;
		this.appVersion= appVersion;
	}
    /**
     * On the wire, a value's position is its only label, so adding or reordering fields changes
     * what every later position means. Free text in content or contact that contains '|' adds
     * extra separators and shifts all later fields. A null value is written as the text "null".
     */
    @Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(userId);
		stringBuilder.append('|');
		stringBuilder.append(cityCode);
		stringBuilder.append('|');
		stringBuilder.append(plateNo);
		stringBuilder.append('|');
		stringBuilder.append(contact);
		stringBuilder.append('|');
		stringBuilder.append(phone);
		stringBuilder.append('|');
		stringBuilder.append(type);
		stringBuilder.append('|');
		stringBuilder.append(content);
		stringBuilder.append('|');
		stringBuilder.append(deviceId);
		stringBuilder.append('|');
		stringBuilder.append(deviceType);
		stringBuilder.append('|');
		stringBuilder.append(machineType);
		stringBuilder.append('|');
		stringBuilder.append(appVersion);
		
		return stringBuilder.toString();
	}
	

	
	
	
}
