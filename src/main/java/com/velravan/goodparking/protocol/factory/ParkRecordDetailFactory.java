/*
 * Maps a parking record detail reply, a flat '&'-separated string, onto ParkRecordDetailResponse
 * field by field in the order of the class comment. Every value, including coordinates, times and
 * fees, is stored as the raw string with no parsing or validation. The record must carry all 25
 * positions, index 0 to 24. A shorter one throws inside the try and the method returns null, just
 * as a null response or blank data yields null.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.ParkRecordDetailResponse;
import com.velravan.goodparking.util.StringUtils;

/** 获取停车缴费记录详情
 * [cityCode&parkId&parkName&parkRecordId&address&parkModel&longitude&latitude&berthCode&plateNo
 * &chargeRate&parkFee&paidFee&discountFee&unpaidFee&arrivalTime&departureTime&parkTimes&parkStatus
 * &complainStatus&complainId&parkRecordType&parkRecordDesc&activityDesc&refundFee]
*/
public class ParkRecordDetailFactory extends BaseFactory{
	public static ParkRecordDetailResponse getParkRecordDetail(DataResponse res){
		try {
			if(res == null){
				return null;
			}
			String result = res.data;
			ParkRecordDetailResponse parkRecordDetailResponse = null;
			if(res != null && StringUtils.isNotBlank(result)){
				parkRecordDetailResponse = new ParkRecordDetailResponse();
				// Because of the -1 limit, a trailing empty value such as a blank refundFee still
				// takes a slot. Data with 24 '&' separators and nothing after the last one yields
				// 25 entries, the last being empty.
				String[] params = result.split("\\&",-1);
				params = StringUtils.clearNullstr(params);
				// Any non-empty array enters this branch. The required count of 25 is enforced
				// only by the index reads below, and an index error discards every field already
				// set.
				if(params.length > 0){
					parkRecordDetailResponse.cityCode = params[0];
							parkRecordDetailResponse.parkId = params[1];
							parkRecordDetailResponse.parkName = params[2];
							parkRecordDetailResponse.parkRecordId = params[3];
							parkRecordDetailResponse.address = params[4];
							parkRecordDetailResponse.parkModel = params[5];
							parkRecordDetailResponse.longitude = params[6];
							parkRecordDetailResponse.latitude = params[7];
							parkRecordDetailResponse.berthCode = params[8];
							parkRecordDetailResponse.plateNo = params[9];
							parkRecordDetailResponse.chargeRate = params[10];
							parkRecordDetailResponse.parkFee = params[11];
							parkRecordDetailResponse.paidFee = params[12];
							parkRecordDetailResponse.discountFee = params[13];
							parkRecordDetailResponse.unpaidFee = params[14];
							parkRecordDetailResponse.arrivalTime = params[15];
							parkRecordDetailResponse.departureTime = params[16];
							parkRecordDetailResponse.parkTimes = params[17];
							parkRecordDetailResponse.parkStatus = params[18];
							parkRecordDetailResponse.complainStatus = params[19];
							parkRecordDetailResponse.complainId = params[20];
							parkRecordDetailResponse.parkRecordType = params[21];
							parkRecordDetailResponse.parkRecordDesc = params[22];
							parkRecordDetailResponse.activityDesc = params[23];
							parkRecordDetailResponse.refundFee = params[24];
						}	
					}
			return parkRecordDetailResponse;
		} catch (Exception e) {
		}
		return null;
	}
}
