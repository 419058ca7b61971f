/*
 * Reads an order's fee breakdown from '&'-separated data: total, paid, discount and unpaid fee,
 * kept as strings in that order. A null response or blank data gives null, and so does any
 * exception, because the catch block falls through to return null.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.ParkDiscountFeeResponse;
import com.velravan.goodparking.util.StringUtils;

/** 
 * 获取订单的停车费用优惠详情
 */
public class ParkDiscountFeeFactory extends BaseFactory{
	public static ParkDiscountFeeResponse getParkDiscountFee(DataResponse res){
		try {
			if(res == null){
				return null;
			}
			String result = res.data;
			ParkDiscountFeeResponse parkDiscountFeeResponse = null;
			if(StringUtils.isNotBlank(result)){
				parkDiscountFeeResponse = new ParkDiscountFeeResponse();
				String[] params = result.split("\\&",-1);
				params = StringUtils.clearNullstr(params);
				// Any non-empty array passes this check, but it must hold four fields. With three,
				// reading index 3 throws and the method returns null instead of a partial result.
				if(params.length > 0){
					parkDiscountFeeResponse.totalFee = params[0];
					parkDiscountFeeResponse.paidFee = params[1];
					parkDiscountFeeResponse.discountFee = params[2];
					parkDiscountFeeResponse.unpaidFee = params[3];
				}
			}
			return parkDiscountFeeResponse;
		} catch (Exception e) {
		}
		return null;
	}
}
