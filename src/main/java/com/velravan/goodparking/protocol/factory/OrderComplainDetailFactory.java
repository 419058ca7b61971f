/*
 * Parses the detail of one order complaint from a DataResponse into an OrderComplainDetailRes. The
 * first thirteen '&'-separated sections are order and complaint fields, and section 13 holds
 * handling records, '~'-separated with '|'-separated fields. Each record becomes an inner Record
 * bound to the response object. Any failure returns null.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.OrderComplainDetailRes;
import com.velravan.goodparking.protocol.response.OrderComplainDetailRes.Record;
import com.velravan.goodparking.util.AES;
import com.velravan.goodparking.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderComplainDetailFactory extends BaseFactory {
	
	public static OrderComplainDetailRes toOrderComplainDetailRes(DataResponse mDataResponse) {

		OrderComplainDetailRes mOrderComplainDetailRes = null;
		try {

			String data = mDataResponse.data;
			if (mDataResponse != null && StringUtils.isNotBlank(data)) {
				mOrderComplainDetailRes = new OrderComplainDetailRes();
				String[] Strs = StringUtils.clearNullstr(data.split("\\&", -1));
				if(Strs.length>0){
					
				    // Only the park name and address go through AES.getFromBASE64; all other
				    // fields, including times and fee, are stored as received strings.
				    mOrderComplainDetailRes.parkName = AES.getFromBASE64(Strs[0]);
				    mOrderComplainDetailRes.address = AES.getFromBASE64(Strs[1]);
				    mOrderComplainDetailRes.arriveTime = Strs[2];
				    mOrderComplainDetailRes.departureTime = Strs[3];
				    mOrderComplainDetailRes.parkDuration = Strs[4];
				    mOrderComplainDetailRes.chargeRate = Strs[5];
				    mOrderComplainDetailRes.parkFee = Strs[6];
				    mOrderComplainDetailRes.orderStatus = Strs[7];
				    mOrderComplainDetailRes.plateNo = Strs[8];
				    mOrderComplainDetailRes.complainType = Strs[9];
				    mOrderComplainDetailRes.complainStatus = Strs[10];
				    mOrderComplainDetailRes.complainDesc = Strs[11];
				    // totalCount is stored as text and does not bound the record loop; the number
				    // of records comes from splitting section 13.
				    mOrderComplainDetailRes.totalCount = Strs[12];
				    //投述记录
				    Record mRecord = null;
				    List<Record> recordList = new ArrayList<>();
				    // A blank section 13 yields an empty recordList rather than an unset one.
				    if (StringUtils.isNotBlank(Strs[13])) {
				    	 String[] recordInfoStrs = StringUtils.clearNullstr(Strs[13].split("\\~", -1));  
				    	 for (int i = 0; i < recordInfoStrs.length; i++){
				    		 String[] recordStrs = StringUtils.clearNullstr(recordInfoStrs[i].split("\\|", -1));
				    		  // Record is an inner class, so each instance is created through the
				    		  // enclosing response with the outer.new syntax.
				    		  mRecord = mOrderComplainDetailRes.new Record();
				    		
				    		 // Once the array is non-empty all of indexes 0 to 2 are read, so a
				    		 // record with fewer than three fields ends in the catch.
				    		 if(recordStrs.length>0){
				    			 mRecord.handleUser = recordStrs[0];
				    			 mRecord.enventDesc = recordStrs[1];
				    			 mRecord.handleTime = recordStrs[2];
				    		 }
				    		 // The Record is added whether or not its fields were filled.
				    		 recordList.add(mRecord);
				    	 }				    	
				    }
				    mOrderComplainDetailRes.recordList = recordList;
				}
			}
		} catch (Exception e) {
			mOrderComplainDetailRes = null;

		}

		return mOrderComplainDetailRes;
	}


}
