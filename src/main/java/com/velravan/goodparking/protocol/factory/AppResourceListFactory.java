/*
 * Turns a DataResponse whose data string lists resources into a GetMainTitleRes holding
 * AppResource objects. Records are separated by '~' and each record's fields by '|', read by
 * position as name, type, file, URL and description. Any exception during parsing makes the method
 * return null rather than a partial result.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.data.AppResource;
import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.GetMainTitleRes;
import com.velravan.goodparking.util.LogUtil;
import com.velravan.goodparking.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AppResourceListFactory extends BaseFactory {

	public static GetMainTitleRes toGetMainTitleRes(
			DataResponse mDataResponse) {
	    GetMainTitleRes getMainTitleRes = null;
		try {
			// A null response makes this field read throw inside the try, so it also ends in the
			// catch and a null result.
			String data = mDataResponse.data;
			LogUtil.logE("", "data:"+data);
			// A blank data string leaves the result null, so callers get the same value for empty
			// data as for a parse failure.
			if (mDataResponse != null && StringUtils.isNotBlank(data)) {
				getMainTitleRes = new GetMainTitleRes();
				List<AppResource> appResourceList = new ArrayList<>();
				
			    // Splitting with limit -1 keeps trailing empty strings, so an empty final record
			    // or field still takes a slot.
			    String[] appResourceDatas = StringUtils.clearNullstr(data.split("\\~", -1));
			    if(appResourceDatas!=null&&appResourceDatas.length>0){
				    for (int i = 0; i < appResourceDatas.length; i++){
				    	// Indexes 0 to 4 are read without a length check, so a field array shorter
				    	// than five entries throws ArrayIndexOutOfBoundsException and the whole
				    	// response becomes null.
				    	String[] appResourceStrs = StringUtils.clearNullstr(appResourceDatas[i].split("\\|", -1));
			            
			            AppResource appResource = new AppResource();
			            
			            appResource.resourceName   = appResourceStrs[0];
			            
			            appResource.resourceType   = appResourceStrs[1];
			            
			            appResource.resourceFile   = appResourceStrs[2];
			            
			            appResource.resourceUrl    = appResourceStrs[3];

			            appResource.resourceDesc    = appResourceStrs[4];


			            appResourceList.add(appResource);
		           }
		           getMainTitleRes.appResourceList = appResourceList;
			    }
			}
		} catch (Exception e) {
			getMainTitleRes = null;
		}
		return getMainTitleRes;
	}

}
