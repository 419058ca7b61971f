/*
 * Password-recovery request holding an account and a byWay value. toString writes it as
 * "account|byWay", and a null value is written as "null".
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * @ClassName: ForgetPwdReq
 * @Description: 忘记密码
 */
public class ForgetPwdReq extends BaseEntity{

	public String account;
	public String byWay;
    
	public ForgetPwdReq(String account,String byWay){
		this.account = account;
		this.byWay = byWay;
	}
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder().append(account).append('|').append(byWay);
		return stringBuilder.toString();
	}
}
