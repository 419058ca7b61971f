/*
 * Builds a TimeparameResponse from a DataResponse by splitting its payload on '&' into seven
 * positional fields. These are city code and name, a creation time parsed as long, and four time
 * parameters kept as strings. A null response or blank payload yields null, and any parse or index
 * failure is caught and also yields null.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.TimeparameResponse;
import com.velravan.goodparking.util.StringUtils;

/**
 * 获取产品时间参数
 */
public class SubTimeparameFactory extends BaseFactory {
	
	public static TimeparameResponse toGetSubTimeParamsResponse(DataResponse response)
	{
		
		TimeparameResponse res = null;
		
		if(null != response){
			
			try {
				
				String data = response.data;
				if(null != response)
				{
					if(StringUtils.isNotBlank(data))
					{
						res = new TimeparameResponse();
						
						String[] strs = StringUtils.clearNullstr(data.split("\\&", -1));
						
						if(strs.length > 0)
						{
							res.cityCode = strs[0];
							res.cityName = strs[1];
							// createTime is parsed without a blank check, so an empty third field
							// throws and the method returns null.
							res.createTime = Long.parseLong(strs[2]);
							res.minStartTime = strs[3];
							res.maxStartTime = strs[4];
							res.defaultSubTime = strs[5];
							res.subTimeArr = strs[6];
						}
					}
				}
				
			}catch (Exception e){
				res = null;
			}
		}
		
		return res;
		
		
	}

}
