/*
 * Parses a product-order reply into SubmitSubRes by splitting the payload on '&' into six fields.
 * The park name and post data pass through AES.getFromBASE64, while the city and code fields are
 * copied as they are. A null response, a blank payload or any exception, including fewer than six
 * fields, gives null.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.SubmitSubRes;
import com.velravan.goodparking.util.AES;
import com.velravan.goodparking.util.StringUtils;

/**
 * 产品下单
 */
public class SubmitSubFactory extends BaseFactory {
	
	public static SubmitSubRes toSubmitSubRes(DataResponse response)
	{
		SubmitSubRes res = null;
		
		if (null != response)
		{
			try 
			{
				String data = response.data;
				if(null != response)
				{
					if(StringUtils.isNotBlank(data))
					{
						res = new SubmitSubRes();
						
						String[] strs = StringUtils.clearNullstr(data.split("\\&", -1));
						
						if(strs.length > 0)
						{
							res.cityCode = strs[0];
							res.cityName = strs[1];
							res.subsCode = strs[2];
							res.parkCode = strs[3];
							res.parkName = AES.getFromBASE64(strs[4]);
							res.postData = AES.getFromBASE64(strs[5]);
							
						}
					}
				}

				
			} catch (Exception e) {
				// Resets to null so an object with codes set but no park name or post data is
				// never returned.
				res= null;
			}
		}
		
		return res;
	}

}
