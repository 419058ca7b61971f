/*
 * Parses top-up configuration: a default amount, an amounts string, and a '~'-separated list of
 * payment methods with three '|' fields each. Once the two amount fields are read, paymentList
 * always receives a list, which is empty when field 2 is blank. A null response or blank data
 * gives null, and so does any exception from a missing field.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.Payment;
import com.velravan.goodparking.protocol.response.RechargeConfigRes;
import com.velravan.goodparking.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * [
 * defaultRecAmount&
 * recAmountArr&
 * paymentId|paymentName|isDefault~
 * ]
 * */
public class RechargeConfigFactory extends BaseFactory{
	public static RechargeConfigRes toResponse(DataResponse res){
		try {
			if(res == null){
				return null;
			}
			String result = res.data;
			RechargeConfigRes rechargeConfigRes = null;
			if(res != null && StringUtils.isNotBlank(result)){
				List<Payment> list = new ArrayList<Payment>();
				rechargeConfigRes = new RechargeConfigRes();
				String[] params = result.split("\\&",-1);
				params = StringUtils.clearNullstr(params);
				if(params.length > 0){
					rechargeConfigRes.defaultRecAmount = params[0];
					// recAmountArr is stored as received; no inner separator in it is split here.
					rechargeConfigRes.recAmountArr = params[1];
					// params[2] must exist even with no payment methods; otherwise the index read
					// throws and the whole config comes back null.
					if(params[2] != null && StringUtils.isNotBlank(params[2])){
						String[] paramary = params[2].split("\\~",-1);
						paramary = StringUtils.clearNullstr(paramary);
						for(int i=0;i<paramary.length;i++){
							String[] paymentFields = paramary[i].split("\\|",-1);
							paymentFields = StringUtils.clearNullstr(paymentFields);
							// Each method needs id, name and default flag. A record with fewer
							// than three fields ends the parse with null.
							Payment payment = new Payment();
							payment.paymentId = paymentFields[0];
							payment.paymentName = paymentFields[1];
							payment.isDefault = paymentFields[2];
							list.add(payment);
						}
					}
					rechargeConfigRes.paymentList = list;
				}
			}
			return rechargeConfigRes;
		} catch (Exception e) {
		}
		return null;
	}
}
