/*
 * Builds a ParkRecordListResponse from a page of parking records: total count and record count as
 * strings, then records separated by '~' with fifteen '|' fields each. Records are appended in the
 * order received. The list is attached only when field 2 is non-blank, so a page without records
 * leaves recordList unset rather than empty. Any exception, such as a record with fewer than
 * fifteen fields, makes the method return null.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.ParkRecordListResponse;
import com.velravan.goodparking.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/** 获取停车缴费记录列表
 * [
 * totalCount&recordCount&
 * cityCode|parkRecordId|parkId|parkName|parkModel|parkStatus|plateNo|arrivalTime|departureTime
 * |parkTimes|parkFee|paidFee|unpaidFee|refundFee|cityName~
 * ]
 * */
public class ParkRecordListFactory extends BaseFactory{
	public static ParkRecordListResponse toParkRecordListResponse(DataResponse res){
		try {
			if(res == null){
				return null;
			}
			String result = res.data;
			ParkRecordListResponse parkrecordListResponse = null;
			if(res != null && StringUtils.isNotBlank(result)){
				List<ParkRecordListResponse.ParkRecord> parkrecordList = new ArrayList<ParkRecordListResponse.ParkRecord>();
				parkrecordListResponse = new ParkRecordListResponse();
				String[] params = result.split("\\&",-1);
				params = StringUtils.clearNullstr(params);
				if(params.length > 0){
					parkrecordListResponse.totalCount = params[0];
					parkrecordListResponse.recordCount = params[1];
					// Field 2 must exist even when there are no records. When params holds only
					// two entries, reading index 2 throws and the result is null rather than a
					// response carrying the two counts.
					if(params[2] != null && StringUtils.isNotBlank(params[2])){
						String[] paramary = params[2].split("\\~",-1);
						paramary = StringUtils.clearNullstr(paramary);
						for(int i=0;i<paramary.length;i++){
							String[] paramparams = paramary[i].split("\\|",-1);
							paramparams = StringUtils.clearNullstr(paramparams);
							// ParkRecord is an inner class of the response, so each record is
							// created from the response instance. Fields follow the class
							// comment's order, ending with cityName at index 14.
							ParkRecordListResponse.ParkRecord parkrecord = parkrecordListResponse.new ParkRecord();
							parkrecord.cityCode = paramparams[0];
							parkrecord.parkRecordId = paramparams[1];
							parkrecord.parkId = paramparams[2];
							parkrecord.parkName = paramparams[3];
							parkrecord.parkModel = paramparams[4];
							parkrecord.parkStatus = paramparams[5];
							parkrecord.palteNo = paramparams[6];
							parkrecord.arriveTime = paramparams[7];
							parkrecord.departureTime = paramparams[8];
							parkrecord.parkTiems = paramparams[9];
							parkrecord.parkFee = paramparams[10];
							parkrecord.paidFee = paramparams[11];
							parkrecord.unpaidFee = paramparams[12];
							parkrecord.refundFee = paramparams[13];
							parkrecord.cityName = paramparams[14];
							parkrecordList.add(parkrecord);
						}
						parkrecordListResponse.recordList = parkrecordList;
					}
				}
			}
			return parkrecordListResponse;
		} catch (Exception e) {
		}
		return null;
	}
}
