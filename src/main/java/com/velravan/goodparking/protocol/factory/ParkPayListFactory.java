/*
 * Parses a third-party payment record reply: a total count, then one '|'-separated record whose
 * eleven fields are written into parkPayListRes.payList. A null response, blank data or any
 * exception gives null.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.ParkPayListRes;
import com.velravan.goodparking.util.StringUtils;

/**
 * 第三方查询缴费记录列表
 */
public class ParkPayListFactory extends BaseFactory{
	public static ParkPayListRes toParkPayListRes(DataResponse res){
		try {
			if(res == null){
				return null;
			}
			String result = res.data;
			ParkPayListRes parkPayListRes = null;
			if(res != null && StringUtils.isNotBlank(result)){
				parkPayListRes = new ParkPayListRes();
				String[] params = result.split("\\&",-1);
				params = StringUtils.clearNullstr(params);
				if(params.length > 0){
					parkPayListRes.totalCount = params[0];
					// Only one record is read. Field 1 is split on '|' but never on '~', so the
					// eleven positions from city code to paid fee must all be present. Otherwise
					// the index error is caught and null is returned.
					if(StringUtils.isNotBlank(params[1])){
						String[] payary = params[1].split("\\|",-1);
						payary = StringUtils.clearNullstr(payary);
						if(payary.length > 0){
							parkPayListRes.payList.cityCode = payary[0];
							parkPayListRes.payList.cityName = payary[1];
							parkPayListRes.payList.parkId = payary[2];
							parkPayListRes.payList.orderNo = payary[3];
							parkPayListRes.payList.payment = payary[4];
							parkPayListRes.payList.payTime = payary[5];
							parkPayListRes.payList.orderBody = payary[6];
							parkPayListRes.payList.parkFee = payary[7];
							parkPayListRes.payList.discountFee = payary[8];
							parkPayListRes.payList.ticketFee = payary[9];
							parkPayListRes.payList.paidFee = payary[10];
						}
					}
				}
			}
			return parkPayListRes;
		} catch (Exception e) {
		}
		return null;
	}
}
