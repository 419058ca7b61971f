/*
 * Reads the reply to a top-up request: post data, payment type and an optional order number,
 * '&'-separated in that order. The first two are required, and a failure in either returns null.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.RechargeRes;
import com.velravan.goodparking.util.StringUtils;

/** 
 * 发起充值
 *  [postData:'',
 *  payMent:’’,
 *  orderNo:’’,
 *  ]*/
public class RechargeFactory extends BaseFactory{
	public static RechargeRes toResponse(DataResponse res){
		try {
			if(res == null){
				return null;
			}
			String result = res.data;
			RechargeRes rechargeRes = null;
			if(res != null && StringUtils.isNotBlank(result)){
				rechargeRes = new RechargeRes();
				String[] params = result.split("\\&",-1);
				params = StringUtils.clearNullstr(params);
				if(params.length > 0){
					rechargeRes.postData = params[0];
					rechargeRes.payMent = params[1];
					// With exactly two fields, orderNo keeps its default instead of causing an
					// index error.
					if(params.length > 2){
						rechargeRes.orderNo = params[2];
					}
				}
			}
			return rechargeRes;
		} catch (Exception e) {
		}
		return null;
	}
}
