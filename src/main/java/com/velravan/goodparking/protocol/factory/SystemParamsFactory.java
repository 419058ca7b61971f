/*
 * Converts a system-parameters reply into SystemParamsRes, holding a record count and a list of
 * name, value and description entries. The payload is split on '&' into the count and a list
 * block. The block is split on '~' into entries, and each entry on '|' into three fields, with the
 * value passed through AES.getFromBASE64. Failures inside the try give null.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.SystemParamsRes;
import com.velravan.goodparking.util.AES;
import com.velravan.goodparking.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SystemParamsFactory extends BaseFactory {
	
	public static SystemParamsRes toGetSystemParams(DataResponse response)
	{
		SystemParamsRes res = null;
		
		if (null != response)
		{
			try 
			{
				String data = response.data;
				if(null != response)
				{
					if(StringUtils.isNotBlank(data))
					{
						res = new SystemParamsRes();
						
						String[] strs = StringUtils.clearNullstr(data.split("\\&", -1));
						
						List<SystemParamsRes.Params> paramList = new ArrayList<SystemParamsRes.Params>();
						
						if(strs.length > 0)
						{
							res.recordCount = strs[0];
							// An empty list block skips the loop and paramList is never assigned,
							// so it keeps whatever SystemParamsRes starts with rather than an
							// empty list.
							if(strs[1].length() > 0 )
							{
								String [] listStr = StringUtils.clearNullstr(strs[1].split("\\~", -1));
								
								for (int i = 0; i < listStr.length; i++) {
									String[] paramStr = StringUtils.clearNullstr(listStr[i].split("\\|", -1));
									// The res.new form is needed because Params is an inner class
									// bound to the enclosing result instance.
									SystemParamsRes.Params param = res.new Params();
									param.paramName = paramStr[0];
									param.paramValue = AES.getFromBASE64(paramStr[1]);
									param.paramDesc= paramStr[2];
									paramList.add(param);
								}
								res.paramList = paramList;
							}

						}
					}
				}
				
			} catch (Exception e) {
				res= null;
			}
		}
		
		return res;
	}

}
