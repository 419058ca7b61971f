/*
 * Parses share statistics from a DataResponse into a GetUserShareScoreRes: four '&'-separated
 * values stored as strings. Blank data, or a failure such as fewer than four fields, returns null.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.GetUserShareScoreRes;
import com.velravan.goodparking.util.StringUtils;

public class GetUserShareScoreFactory extends BaseFactory {

	public static GetUserShareScoreRes toGetUserShareScoreRes(DataResponse mDataResponse) {
	   GetUserShareScoreRes getUserShareScoreRes = null;
	   try {
			 
		    String data = mDataResponse.data;
		    if (mDataResponse != null&&StringUtils.isNotBlank(data)) {
		    	getUserShareScoreRes = new GetUserShareScoreRes();
		        // No numeric conversion happens here, so malformed numbers are passed on unchanged
		        // to callers as text.
		        String[] strs = StringUtils.clearNullstr(data.split("\\&", -1));
		        
		        getUserShareScoreRes.shareCount  = strs[0];
		        
		        getUserShareScoreRes.userCount    = strs[1];
		        
		        getUserShareScoreRes.sucUserCount  = strs[2];
		        
		        getUserShareScoreRes.ticketCount  = strs[3];
		       
		    }
		} catch (Exception e) {
		    getUserShareScoreRes = null;
		}
		
		return getUserShareScoreRes;
	}

}
