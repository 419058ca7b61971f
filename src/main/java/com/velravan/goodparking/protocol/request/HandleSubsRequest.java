/*
 * Unbinding request. toString writes it as "cityCode|subsCode|handleType|userAccount".
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * @ClassName: HandleSubsRequest
 * @Description: 解除绑定
 */
public class HandleSubsRequest extends BaseEntity
{
    public String cityCode;
    
    public String subsCode;

    /*
     * 操作：默认传2 2.解除绑定
     */
    public String handleType;

    public String userAccount;
    
    public HandleSubsRequest (String cityCode,String subsCode,String userAccount) {
        this.cityCode = cityCode;
        this.subsCode = subsCode;
        // The constructor takes no operation argument, so every instance starts with handleType
        // "2". The field is public, so a caller can still overwrite it before toString runs.
        this.handleType = "2";
        this.userAccount = userAccount;
    }
    
    @Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(cityCode);
		stringBuilder.append('|');
		stringBuilder.append(subsCode);
		stringBuilder.append('|');
		stringBuilder.append(handleType);
		stringBuilder.append('|');
		stringBuilder.append(userAccount);
		
		return stringBuilder.toString();
	}
    
    
}
