/*
 * Gathers the account, login type, captcha, password and device details into one pipe-separated
 * line through toString, in constructor order.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class UserLoginReq extends BaseEntity{
	public String userAccount;// 用户帐号
	public String type;// 类型
	public String captcha;// 验证码
	public String userPwd;// 用户密码
	public String deviceNo;// 设备唯一标识
	public String clientVersion;// App客户端版本
	public String deviceModel;// 设备型号
	public String deviceOsVersion;// 设备操作系统版本
	public String cityCode;
	
	public UserLoginReq(String userAccount, String type, String captcha,
			String userPwd, String deviceNo, String clientVersion,
			String deviceModel, String deviceOsVersion,String cityCode) {
		this.userAccount = userAccount;
		this.type = type;
		this.captcha = captcha;
		this.userPwd = userPwd;
		this.deviceNo = deviceNo;
		this.clientVersion = clientVersion;
		this.deviceModel = deviceModel;
		this.deviceOsVersion = deviceOsVersion;
		this.cityCode = cityCode;
	}
	
	@Override
	public String toString() {
		// All nine fields are written every time, so an unused captcha or password still takes its
		// slot as "null", e.g. "acc|1|null|pw|...". Each value keeps its position on the line.
		return userAccount + '|' + type + '|' + captcha + '|' + userPwd + '|' + deviceNo  
		+ '|' + clientVersion + '|' 
		+ deviceModel + '|' 
		+ deviceOsVersion + '|'
		+ cityCode;
	}
}
