/*
 * Parses a paged list of bookable parking lots from a DataResponse into a BookableParklotRes. The
 * data has '&'-separated sections: page count, record count, then the lot records, which are
 * '~'-separated with '|'-separated fields. Integer and double fields go through Integer.parseInt
 * and Double.parseDouble, so a malformed number, like a missing field, ends in the catch and a
 * null result.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.data.ParkData;
import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.BookableParklotRes;
import com.velravan.goodparking.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BookableParklotFactory extends BaseFactory {
	
	public static BookableParklotRes toBookableParklotRes(DataResponse mDataResponse) {
		// A null response returns null before data is read.
		if(null == mDataResponse){
			return null;
		}
		BookableParklotRes parklotRes = null;
		 
		String data = mDataResponse.data;
		
		try {
			if (mDataResponse != null && StringUtils.isNotBlank(data)) {
                List<ParkData> parkList = new ArrayList<ParkData>();
                
				parklotRes = new BookableParklotRes();
			    String[] strs = StringUtils.clearNullstr(data.split("\\&", -1));
			    
			    // Sections 0 and 1 must be integers; a non-numeric page or record count fails the
			    // whole parse.
			    parklotRes.pageCount = Integer.parseInt(strs[0]);
			    
			    parklotRes.recordCount = Integer.parseInt(strs[1]);
			    
			    // When recordCount is zero or negative the third section is not read, and parkList
			    // is still set below, as an empty list.
			    if (parklotRes.recordCount > 0) {
			         if (StringUtils.isNotBlank(strs[2])) {
                         String[] park_datas = StringUtils.clearNullstr(strs[2].split("\\~", -1));                                                  
                         for (int i = 0; i < park_datas.length; i++){
                             // Fields 0 to 6 are required and index 7, the latitude, is optional:
                             // a record such as 'P1|North|350|20|5|C01|116.3' has seven fields, so
                             // latitude keeps the ParkData default.
                             String[] park_strs = StringUtils.clearNullstr(park_datas[i].split("\\|", -1));
                             
                             ParkData park = new ParkData();
                             
                             // 停车场ID
                             park.parkId           = park_strs[0];
                             
                             // 停车场名称
                             park.parkName         = park_strs[1];
                             
                             // 距离
                             park.distance         = Integer.parseInt(park_strs[2]);
                             
                             // 总可预约车位数
                             park.bookableNum      = Integer.parseInt(park_strs[3]);
                             
                             // 剩余可预约车位数
                             park.remainBookableNum= Integer.parseInt(park_strs[4]);
                             
                             // 停车场编码
                             park.parkCode         = park_strs[5];

                             // 经度
                             park.longitude         = Double.parseDouble(park_strs[6]);
                             
                             // 纬度
                             if(park_strs.length >= 8){
                             	 park.latitude     = Double.parseDouble(park_strs[7]);
                             }                             

                             parkList.add(park);
                          }                      
                      }           
                  }
		    
			    parklotRes.parkList = parkList;
			}
		} catch(Exception exp) {
		    // One bad record discards the whole response, not just that record.
		    parklotRes = null;
		}
		
		return parklotRes;
	}

}
