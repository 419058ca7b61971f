/*
 * Nickname-change request. toString writes it as "userId|loginKey|nickName". nickName is written
 * unchanged, so a '|' in it becomes an extra separator.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * @ClassName: NickNameReq
 * @Description: 更换昵称
 */
public class NickNameReq extends BaseEntity{

	public String userId;
	public String loginKey;
	public String nickName;
	
	public NickNameReq(String userId,String loginKey,String nickName){
		this.userId = userId;
		this.loginKey = loginKey;
		this.nickName = nickName;
	}
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder().append(userId).append('|').append(loginKey).append('|').append(nickName);
		return stringBuilder.toString();
	}
}
