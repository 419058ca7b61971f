/*
 * Reads an upload result into UploadFileRes: id, identity code and file path, split from the
 * payload on '&', with the path passed through AES.getFromBASE64. Missing fields fall back to
 * empty strings instead of failing. An exception yields an empty UploadFileRes rather than null,
 * so null comes back only when the response is null or the payload is blank.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.UploadFileRes;
import com.velravan.goodparking.util.AES;
import com.velravan.goodparking.util.LogUtil;
import com.velravan.goodparking.util.StringUtils;

/**
 * 上传文件结果解析
 */
public class UploadFileFactory extends BaseFactory {
	
	public static UploadFileRes toUploadFileRes(DataResponse response)
	{
		UploadFileRes res = null;
		
		if (null == response)
		{
			res = null;
		} 
		else 
		{
			try 
			{
				String data = response.data;
				// Logs the raw payload on every non-null call, before any parsing.
				LogUtil.logE("", "data:" + data );
				if(null != response)
				{
					if(StringUtils.isNotBlank(data))
					{
						res = new UploadFileRes();
						
						String[] strs = StringUtils.clearNullstr(data.split("\\&", -1));
						// The running index with a length check lets a short reply still parse.
						// For example, "7&abc" gives id "7", identityCode "abc" and filepath "".
						int i=0;
						
						res.id = (strs.length > i ) ? strs[i]:""  ;
						i++;
						res.identityCode = (strs.length > i ) ? strs[i]:""  ;
						i++;
						res.filepath = (strs.length > i ) ? strs[i]:""  ;
						if(res.filepath != null) {
							res.filepath = AES.getFromBASE64(res.filepath);
						}
						
					}
				}
				
			} catch (Exception e) {
				res= new UploadFileRes();
			}
		}
		
		return res;
	}

}
