/*
 * Parses a park search result: a record count, then '~'-separated parks with eleven or twelve '|'
 * fields, the numeric ones parsed to int or double. When the count is zero or field 1 is blank,
 * parkList is an empty list. Otherwise one ParkData per record is added in order. A non-numeric
 * count or field, or a record short of eleven fields, makes the method return null.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.data.ParkData;
import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.SearchParkRes;
import com.velravan.goodparking.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/** 解析停车场检索响应
 * [
 * 停车场数量&
 * 停车场id|停车场名称|经度|纬度|车位数|空闲车位数|是否支持预约|距离|可预约车位数|剩余可预约数|繁忙度|停车场类型~
 * ]
 */
public class SearchParkFactory extends BaseFactory{
	public static SearchParkRes toSearchParkRes(DataResponse res){
		try {
			if(res == null){
				return null;
			}
			String result = res.data;
			SearchParkRes searchParkRes = null;
			if(res != null && StringUtils.isNotBlank(result)){
				List<ParkData> parkList = new ArrayList<ParkData>();
				searchParkRes = new SearchParkRes();
				String[] params = result.split("\\&",-1);
				params = StringUtils.clearNullstr(params);
				// When the count is 0 the '&&' below stops before reading field 1, so data holding
				// only a zero count still yields a result with an empty list.
				searchParkRes.recordCount = Integer.parseInt(params[0]);
				// The number of parks follows the '~' records, not recordCount: a count of 5 with
				// three records gives three parks.
				if(searchParkRes.recordCount > 0 && StringUtils.isNotBlank(params[1])){
					String[] textArray = params[1].split("\\~",-1);
					textArray = StringUtils.clearNullstr(textArray);
					for(int i = 0; i<textArray.length; i++){
						String[] text = textArray[i].split("\\|",-1);
						text = StringUtils.clearNullstr(text);
						ParkData park = new ParkData();
						park.parkId = text[0];
						park.parkName = text[1];
						park.longitude = Double.parseDouble(text[2]);
						park.latitude = Double.parseDouble(text[3]);
						park.berthCount = Integer.parseInt(text[4]);
						park.berthIdleCount = Integer.parseInt(text[5]);
						park.isBookable = Integer.parseInt(text[6]);
						park.distance = Integer.parseInt(text[7]);
						park.bookableNum = Integer.parseInt(text[8]);
						park.remainBookableNum = Integer.parseInt(text[9]);
						park.busyDesc = text[10];
						// parkType, the twelfth field, is optional and stays unset for
						// eleven-field records.
						if(text.length >= 12)
							park.parkType = text[11];
						parkList.add(park);
					}
					
				}
				searchParkRes.parkList = parkList;
			}
			return searchParkRes;
		} catch (Exception e) {
		}
		return null;
	}
}
