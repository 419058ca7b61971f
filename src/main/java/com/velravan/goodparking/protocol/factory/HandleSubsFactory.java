/*
 * Turns a DataResponse into a HandleSubsResponse from one '&'-separated record of city code, city
 * name, subscription code, a paid flag and post data. The paid flag is parsed as an integer and
 * the post data goes through AES.getFromBASE64; any exception, including a non-numeric flag or
 * fewer than five fields, returns null.
 */
package com.velravan.goodparking.protocol.factory;

import android.text.TextUtils;

import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.HandleSubsResponse;
import com.velravan.goodparking.util.AES;
import com.velravan.goodparking.util.StringUtils;

public class HandleSubsFactory extends BaseFactory {

	public static HandleSubsResponse toHandleSubsResponse(DataResponse mDataResponse) {
	   HandleSubsResponse handleSubsResponse= null;
	   try {
			 
		    String data = mDataResponse.data;
		    if (mDataResponse != null&&StringUtils.isNotBlank(data)) {
		    	handleSubsResponse = new HandleSubsResponse();
		        String[] strs = StringUtils.clearNullstr(data.split("\\&", -1));
		        // A non-empty array is still read through index 4, so fewer than five fields ends
		        // in the catch.
		        if(strs.length>0){
		        	handleSubsResponse.cityCode = strs[0];
			        handleSubsResponse.cityName = strs[1];
			        handleSubsResponse.subsCode = strs[2];
			        handleSubsResponse.isPaid = Integer.parseInt(strs[3]);
                    // An empty post data field is not decoded, leaving postData at its default.
                    if(!TextUtils.isEmpty(strs[4])){
                        handleSubsResponse.postData = AES.getFromBASE64(strs[4]);
                    }
		        }
		    }
		} catch (Exception e) {
			handleSubsResponse = null;
		}
		
		return handleSubsResponse;
	}

}
