/*
 * Request for an SMS verification code. toString writes it as "mobile|reason", with both values
 * appended as given and a null written as the text "null".
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * @ClassName: GetMobileCaptchaReq
 * @Description: 获取手机验证码
 */
public class GetMobileCaptchaReq extends BaseEntity
{
	public String mobile;
	public String reason;
	
	public GetMobileCaptchaReq(String mobile,String reason){
		this.mobile= mobile;
		this.reason=reason;
	}
	
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder().append(mobile).append('|').append(reason);
		return stringBuilder.toString();
	}
}
