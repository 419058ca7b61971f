/*
 * Maps a share-submission reply onto SubmitShareRes. The payload is split on '&', and its first
 * six fields become the share id, activity name, description, share URL, image and count, all kept
 * as strings. A null response or blank payload gives null. A payload with fewer than six fields
 * also gives null, because the catch absorbs its index error.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.SubmitShareRes;
import com.velravan.goodparking.util.StringUtils;

public class SubmitShareFactory extends BaseFactory {
	
	public static SubmitShareRes toSubmitShareRes(DataResponse response)
	{
		SubmitShareRes res = null;
		
		if (null != response)
		{
			try 
			{
				String data = response.data;
				if(StringUtils.isNotBlank(data))
				{
					res = new SubmitShareRes();
					
					String[] strs = StringUtils.clearNullstr(data.split("\\&", -1));
					res.userShareId = strs[0];
					res.activityName = strs[1];
					res.activityDesc = strs[2];
					res.shareUrl = strs[3];
					res.shareImage = strs[4];
					res.getCount = strs[5];
					
				}
				
			} catch (Exception e) {
				res= null;
			}
		}
		
		return res;
	}

}
