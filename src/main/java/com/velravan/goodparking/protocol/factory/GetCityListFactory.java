/*
 * Builds a GetCityListRes from a DataResponse holding a record count and a list of cities. The
 * data is split on '&' into count and list, the list on '~' into cities and each city on '|' into
 * positional fields. Blank coordinates are skipped rather than parsed; other errors make the
 * method return null.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.data.CityData;
import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.GetCityListRes;
import com.velravan.goodparking.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GetCityListFactory extends BaseFactory {
	
	public static GetCityListRes toGetCityListRes(DataResponse mDataResponse) {	
		if(null == mDataResponse){
			return null;
		}
	    GetCityListRes cityRes = null;   	    	   
	    String data = mDataResponse.data;       
	    try {
		    if (mDataResponse != null && StringUtils.isNotBlank(data)) {
		        List<CityData> cityList = new ArrayList<CityData>();               
		        cityRes = new GetCityListRes();
		        String[] strs = StringUtils.clearNullstr(data.split("\\&", -1));		        
		        // recordCount is stored but does not gate parsing: the city list in section 1 is
		        // read whenever it is non-blank, even if the count is zero.
		        cityRes.recordCount = Integer.parseInt(strs[0]);
		       
		        if (StringUtils.isNotBlank(strs[1])) {
		            String[] city_datas = StringUtils.clearNullstr(strs[1].split("\\~", -1));                                                  
		            for (int i = 0; i < city_datas.length; i++){
		                // Each city needs at least nine fields (indexes 0 to 8); the tenth,
		                // oldCityCode, is read only when present.
		                String[] city_strs = StringUtils.clearNullstr(city_datas[i].split("\\|", -1));
		                CityData cityData = new CityData();
		                
		                cityData.cityId   = city_strs[0];
		                cityData.cityCode = city_strs[1];
		                cityData.cityName = city_strs[2];
		                // Coordinates are parsed only when non-blank, because Double.parseDouble
		                // throws on an empty string and that would fail the whole list; a blank
		                // field leaves the CityData default.
		                if(StringUtils.isNotBlank(city_strs[3])){
		                    cityData.longitude = Double.parseDouble(city_strs[3]);
		                }
		                if(StringUtils.isNotBlank(city_strs[4])){
		                    cityData.latitude = Double.parseDouble(city_strs[4]);
		                }

		                cityData.areaLevel = city_strs[5];
		                cityData.parentId = city_strs[6];
                                cityData.displayNo = city_strs[7];
                                
                                cityData.isSupportPay = city_strs[8];

                                if(city_strs.length >= 10){
                                    cityData.oldCityCode = city_strs[9];
                                }
                                
		                cityList.add(cityData);
		            }                      
		        }
		       
		        // cityList is assigned even when empty, so a successfully parsed response carries
		        // a list rather than an unset field.
		        cityRes.cityList = cityList;
		    }
		} catch(Exception exp) {
		    cityRes = null;
		}
		return cityRes;
	}

}
