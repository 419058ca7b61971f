/*
 * Request that carries a user id and a login key. toString writes it as "userId|loginKey", and
 * StringBuilder writes a null value as the text "null".
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class BankUnbundling extends BaseEntity{

	public String userId;
	public String loginKey;
	
	public BankUnbundling(String userId,String loginKey){
		this.userId  = userId;
		this.loginKey = loginKey;
	}
	
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder().append(userId).append('|').append(loginKey);
		return stringBuilder.toString();
	}
	
}
