/*
 * Parses map marker data for parking lots from a DataResponse into a GetParkDataRes with a list of
 * MarkerEntity. The first '&'-separated section is an aggregation flag that selects one of two
 * layouts: with the flag equal to IS_AGGREGATION_NO each record is a single lot, otherwise each
 * record is a cluster with its own center and a parkCount. Both layouts split records on '~' and
 * fields on '|', with trailing fields read only when present. A malformed recommended fee becomes
 * -1.0 locally; any other failure returns null for the whole response.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.MarkerEntity;
import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.GetParkDataRes;
import com.velravan.goodparking.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the two values of the aggregation flag that selects the record layout in toGetParkDataRes.
 */
public class GetParkDataFactory extends BaseFactory {
    // 聚合类型，是
    public static final int IS_AGGREGATION_YES = 1;
    // 聚合类型，否
    public static final int IS_AGGREGATION_NO  = 0;
	
	public static GetParkDataRes toGetParkDataRes(DataResponse mDataResponse) {
	    if(null == mDataResponse){
	    	return null;
	    }
	    
	    GetParkDataRes getParkDataRes = null;   	    	   
	    String data = mDataResponse.data;       
	    try {
		    if (mDataResponse != null && StringUtils.isNotBlank(data)) {
		        List<MarkerEntity> parkList = new ArrayList<MarkerEntity>();               
		        getParkDataRes = new GetParkDataRes();
		        String[] strs = StringUtils.clearNullstr(data.split("\\&", -1));

		        // Any flag value other than IS_AGGREGATION_NO (0), including values other than 1,
		        // takes the aggregated branch.
		        getParkDataRes.isAggregation = Integer.parseInt(strs[0]);

		        if(getParkDataRes.isAggregation == IS_AGGREGATION_NO){
		            // In this layout bookableParkCount comes before recordCount; the aggregated
		            // branch reads them in the opposite order, so sections 1 and 2 swap meaning
		            // with the flag.
		            getParkDataRes.bookableParkCount = Integer.parseInt(strs[1]);
		            
		            getParkDataRes.recordCount = Integer.parseInt(strs[2]);
		            
		            // Records are read only when recordCount is positive and section 3 is
		            // non-blank; otherwise parkList is still assigned, empty, after the branches.
		            if (getParkDataRes.recordCount > 0) {
		                if (StringUtils.isNotBlank(strs[3])) {
		                    String[] park_datas = StringUtils.clearNullstr(strs[3].split("\\~", -1));                                                  
		                    for (int i = 0; i < park_datas.length; i++){
		                        // Fields 0 to 4 (city code, lot ID, longitude, latitude, icon) are
		                        // required; lot type and fee at 5 and 6 are read only if the
		                        // record is long enough.
		                        String[] park_strs = StringUtils.clearNullstr(park_datas[i].split("\\|", -1));
		                        
		                        MarkerEntity parkInfo = new MarkerEntity();
		                        // 城市编码
		                        parkInfo.cityCode = park_strs[0];
		                        // 停车场车场ID
		                        parkInfo.parkId = park_strs[1];		                        
		                        // 经度
                                parkInfo.longitude = Double.parseDouble(park_strs[2]);
		                        // 纬度
		                        parkInfo.latitude = Double.parseDouble(park_strs[3]);
		                        // 图标
		                        parkInfo.icon = park_strs[4];
		                        // 车场类型
		                        if(park_strs.length >= 6){
		                            parkInfo.parkType = park_strs[5];
		                        }
		                        // 推荐车场费用
		                        if(park_strs.length >= 7){
		                            // This inner try keeps a bad fee from discarding the record or
		                            // the response; -1.0 marks an unknown fee, whether sent as
		                            // '-1' or unparseable.
		                            try {
                                        if("-1".equalsIgnoreCase(park_strs[6])){
                                            parkInfo.lowestParkFee = -1.0;
                                        }
                                        else{
                                            int lowestParkFeeInt = Integer.parseInt(park_strs[6]);
                                            // The integer is divided by 100 keeping one decimal:
                                            // 1234 gives 1234/10.0 = 123.4, rounded to 123, then
                                            // 12.3; 1235 gives 123.5, rounded to 124, then 12.4.
                                            parkInfo.lowestParkFee = Math.round(lowestParkFeeInt/10.0)/10.0;
                                           
                                        }
                                    }
                                    catch (Exception exp1) {
                                        parkInfo.lowestParkFee = -1.0;
                                    }
		                        }
		                        parkList.add(parkInfo);
		                     }                      
		                 }           
		             }
		        } // 位置聚合
		        else {
                    // In the aggregated layout section 1 is recordCount and section 2 is
                    // bookableParkCount.
                    getParkDataRes.recordCount = Integer.parseInt(strs[1]);

                    getParkDataRes.bookableParkCount = Integer.parseInt(strs[2]);
                    
                    if (getParkDataRes.recordCount > 0) {
                        if (StringUtils.isNotBlank(strs[3])) {
                            String[] park_datas = StringUtils.clearNullstr(strs[3].split("\\~", -1));                                                  
                            for (int i = 0; i < park_datas.length; i++){
                                // Cluster records need fields 0 to 6: city code, marker longitude
                                // and latitude, cluster center longitude and latitude, icon and
                                // lot count; lot ID, type and fee at 7 to 9 are optional.
                                String[] park_strs = StringUtils.clearNullstr(park_datas[i].split("\\|", -1));
                                
                                MarkerEntity parkInfo = new MarkerEntity();
                                // 城市编码
                                parkInfo.cityCode = park_strs[0];
                                // 经度
                                parkInfo.longitude = Double.parseDouble(park_strs[1]);
                                // 纬度
                                parkInfo.latitude = Double.parseDouble(park_strs[2]);
                                
                                // 聚合中心经度
                                parkInfo.extendCenterLongitude = Double.parseDouble(park_strs[3]);
                                // 聚合中心纬度
                                parkInfo.extendCenterLatitude = Double.parseDouble(park_strs[4]);
                                
                                // 图标
                                parkInfo.icon = park_strs[5];
                                // 停车场数目
                                parkInfo.parkCount= Integer.parseInt(park_strs[6]);
                                // 车场编号
                                if(park_strs.length >= 8){
                                    parkInfo.parkId= park_strs[7];
                                }
                                //车场类型
                                if(park_strs.length >= 9){
                                    parkInfo.parkType= park_strs[8];
                                }
                                // 推荐车场费用
                                if(park_strs.length >= 10){
                                    // Same fee handling as the single-lot layout but from field 9:
                                    // '-1' or an unparseable value gives -1.0, and 850 gives 85.0,
                                    // rounded to 85, then 8.5.
                                    try {
                                        if("-1".equalsIgnoreCase(park_strs[9])){
                                            parkInfo.lowestParkFee = -1.0;
                                        }
                                        else{
                                            int lowestParkFeeInt = Integer.parseInt(park_strs[9]);
                                            parkInfo.lowestParkFee = Math.round(lowestParkFeeInt/10.0)/10.0;
                                        }
                                    }
                                    catch (Exception exp1) {
                                        parkInfo.lowestParkFee = -1.0;
                                    }
                                }
                                parkList.add(parkInfo);
                             }                      
                         }           
                     }
                }
		        
		        // Both branches share this one assignment, so parkList is set, possibly empty,
		        // whenever parsing gets this far.
		        getParkDataRes.parkList = parkList;
		    }
		} catch(Exception exp) {
			// A missing required field or a non-numeric coordinate or count reaches this catch and
			// drops the whole response.
			getParkDataRes = null;
		}
		return getParkDataRes;
	}	
}
