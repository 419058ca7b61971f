/*
 * Request for points earned by sharing. toString writes "userId|loginKey", which is the reverse of
 * the constructor's parameter order, so callers must pass loginKey first.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * @ClassName: GetUserShareScoreReq
 * @Description: 获取分享后获取积分
 */
public class GetUserShareScoreReq extends BaseEntity{

	public String loginKey;
	public String userId;
	
	public GetUserShareScoreReq(String loginKey,String userId){
		this.loginKey = loginKey;
		this.userId = userId;
	}
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder().append(userId).append('|').append(loginKey);
		return stringBuilder.toString();
	}
	
}
