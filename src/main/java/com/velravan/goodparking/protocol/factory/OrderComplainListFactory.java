/*
 * Parses a list of order complaints from a DataResponse into an OrderComplainListRes. Section 0 of
 * the '&'-split data is a total count kept as text; section 1 holds '~'-separated complaints whose
 * '|'-separated fields are ID, plate number, type, time and status. Any failure returns null.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.OrderComplainListRes;
import com.velravan.goodparking.protocol.response.OrderComplainListRes.Record;
import com.velravan.goodparking.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderComplainListFactory extends BaseFactory {
	
	public static OrderComplainListRes toOrderComplainList(DataResponse mDataResponse) {

		OrderComplainListRes orderComplainListRes = null;
		try {

			String data = mDataResponse.data;
			if (mDataResponse != null && StringUtils.isNotBlank(data)) {
				orderComplainListRes = new OrderComplainListRes();
				String[] Strs = StringUtils.clearNullstr(data.split("\\&", -1));
				if(Strs.length>0){
					
				    // totalCount is not checked; records are read whenever section 1 is non-blank.
				    orderComplainListRes.totalCount = Strs[0];
				    
				    //投述记录
				    Record mRecord = null;
				    List<Record> recordList = new ArrayList<>();
				    if (StringUtils.isNotBlank(Strs[1])) {
				    	 String[] recordInfoStrs = StringUtils.clearNullstr(Strs[1].split("\\~", -1));  
				    	 for (int i = 0; i < recordInfoStrs.length; i++){
				    		 String[] recordStrs = StringUtils.clearNullstr(recordInfoStrs[i].split("\\|", -1));
				    		  // Record is an inner class of OrderComplainListRes, so it is created
				    		  // through the response instance.
				    		  mRecord = orderComplainListRes.new Record();
				    		
				    		 // A non-empty field array is read through index 4, so a complaint
				    		 // with fewer than five fields throws and drops the whole list.
				    		 if(recordStrs.length>0){
				    			 mRecord.complainId = recordStrs[0];
				    			 
				    			 mRecord.plateNo= recordStrs[1];
				    			 
				    			 mRecord.complainType= recordStrs[2];
				    			 
				    			 mRecord.complainTime= recordStrs[3];
				    			 mRecord.complainStatus= recordStrs[4];
				    		 }
				    		 recordList.add(mRecord);
				    	 }				    	
				    }
				    // recordList is assigned even when section 1 is blank, giving an empty list.
				    orderComplainListRes.recordList = recordList;
				}
			}
		} catch (Exception e) {
			orderComplainListRes = null;

		}

		return orderComplainListRes;
	}



}
