/*
 * Builds a ParkCreateOrderResponse from one '&'-separated DataResponse record holding post data,
 * payment, a pay flag and the order number. All four values are stored as strings, the first after
 * AES.getFromBASE64; blank data or any exception returns null.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.ParkCreateOrderResponse;
import com.velravan.goodparking.util.AES;
import com.velravan.goodparking.util.StringUtils;

public class ParkCreateOrderFactory extends BaseFactory {

	public static ParkCreateOrderResponse getParkCreate(DataResponse mDataResponse) {
		ParkCreateOrderResponse parkCreateOrderResponse= null;
	   try {
			 
		    String data = mDataResponse.data;
		    if (mDataResponse != null&&StringUtils.isNotBlank(data)) {
		    	parkCreateOrderResponse = new ParkCreateOrderResponse();
		        String[] strs = StringUtils.clearNullstr(data.split("\\&", -1));
		        // Fields are read through index 3, so fewer than four sections ends in the catch
		        // and a null result.
		        if(strs.length>0){
		        	parkCreateOrderResponse.postData = AES.getFromBASE64(strs[0]);
		        	parkCreateOrderResponse.payMent = strs[1];
		        	parkCreateOrderResponse.isPay = strs[2];
		        	parkCreateOrderResponse.orderNo = strs[3];
		        	
		        }
		    }
		} catch (Exception e) {
			parkCreateOrderResponse= null;
		}
		
		return parkCreateOrderResponse;
	}

}
