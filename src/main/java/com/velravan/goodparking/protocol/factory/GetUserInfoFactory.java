/*
 * Reads a user profile from a DataResponse into a GetUserInfoRes. The data is one '&'-separated
 * record: account, portrait, nickname and mobile are required, while plate number and the
 * pay-password flag are read only when the record is long enough. Any exception yields null.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.GetUserInfoRes;
import com.velravan.goodparking.util.AES;
import com.velravan.goodparking.util.StringUtils;

public class GetUserInfoFactory extends BaseFactory {
	
	public static GetUserInfoRes toGetUserInfoRes(DataResponse mDataResponse) {
		GetUserInfoRes userInfoRes = null;
		 
		try {
			String data = mDataResponse.data;
			 
			if (mDataResponse != null) {
			    // Blank data leaves the result null without reaching the parse.
			    if(StringUtils.isNotBlank(data)){
				    userInfoRes = new GetUserInfoRes();                  
				                    
				    String[] strs = StringUtils.clearNullstr(data.split("\\&", -1));
				    
				    userInfoRes.userAccount  = strs[0];
				    
				    // Only the portrait field goes through AES.getFromBASE64 before storing; the
				    // other fields are kept as received.
				    userInfoRes.portrait     = AES.getFromBASE64(strs[1]);
				    
				    userInfoRes.nickName     = strs[2];
                                    
                                    userInfoRes.mobile = strs[3];

				    // A four-field record is accepted and leaves plateNo and IsExistPayPassWord
				    // unset.
				    if(strs.length>=5) {
				        userInfoRes.plateNo  = strs[4];
				    }
                                    // 是否存在支付密码
                                    if(strs.length >= 6){
                                         userInfoRes.IsExistPayPassWord = strs[5];
			            }
			    }				   				   
			}
		} catch (Exception e) {
		    userInfoRes = null;
		}
		
		return userInfoRes;
	}

}
