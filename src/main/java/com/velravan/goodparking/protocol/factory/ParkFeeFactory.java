/*
 * Parses a parking fee quote into a ParkFeeResponse: two fee strings, a list of payment methods, a
 * list of coupons and an optional balance. The data is split in three levels, '&' first, then '~'
 * between items, then '|' between an item's fields. Each split uses limit -1 so empty fields keep
 * their slots. Any exception, including an item with too few fields, drops the whole result to
 * null.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.ParkFeeResponse;
import com.velravan.goodparking.protocol.response.TicketEntiy;
import com.velravan.goodparking.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/** 请求停车费用
 * [
 * discountFee&
 * unpaidFee&
 * 支付方式id|支付方式名称|折扣|是否默认支付|支付方式描述~&
 * 券号|券类型|券额|适用类型|券名称|失效日期|最大抵扣停车金额~&
 * 充值余额
 * ]
 * */
public class ParkFeeFactory extends BaseFactory{
	public static ParkFeeResponse getParkFee(DataResponse res){
		try {
			if(res == null){
				return null;
			}
			String result = res.data;
			ParkFeeResponse parkFeeResponse = null;
			if(res != null && StringUtils.isNotBlank(result)){
				parkFeeResponse = new ParkFeeResponse();
				String[] params = result.split("\\&",-1);
				params = StringUtils.clearNullstr(params);
				if(params.length > 0){
					parkFeeResponse.discountFee = params[0];
					parkFeeResponse.unpaidFee = params[1];
					// Once the two fees are read, payMents is always assigned, as an empty list
					// when field 2 is absent or blank. myTickets below stays null in the same
					// case, so callers check the two differently.
					List<ParkFeeResponse.PayMents> payMents = new ArrayList<ParkFeeResponse.PayMents>();//支付方式
					if(params.length >= 3 && StringUtils.isNotBlank(params[2])){
						String[] paymentary = params[2].split("\\~",-1);
						paymentary = StringUtils.clearNullstr(paymentary);
						for(int i=0;i<paymentary.length;i++){
							String[] paymentparams = paymentary[i].split("\\|",-1);
							paymentparams = StringUtils.clearNullstr(paymentparams);
							// Each payment item needs five fields: id, name, discount, default
							// flag and description. One short item makes the whole parse return
							// null.
							if(paymentparams.length > 0){
								ParkFeeResponse.PayMents payMent = parkFeeResponse.new PayMents();
								payMent.paymentId = paymentparams[0];
								payMent.paymentName = paymentparams[1];
								payMent.discount = paymentparams[2];
								payMent.isDefault = paymentparams[3];
								payMent.discountDesc = paymentparams[4];
								payMents.add(payMent);
							}
						}
					}
					parkFeeResponse.payMents = payMents;
					List<TicketEntiy> myTickets = null;//优惠券列表
					if(params.length >= 4 && StringUtils.isNotBlank(params[3])){
						String[] ticketDatas = params[3].split("\\~",-1);
						ticketDatas = StringUtils.clearNullstr(ticketDatas);
						myTickets = new ArrayList<TicketEntiy>();
						for(int i=0;i<ticketDatas.length;i++){
							String[] myticketparams = ticketDatas[i].split("\\|",-1);
							myticketparams = StringUtils.clearNullstr(myticketparams);
							// Each coupon needs seven fields, mapped in the order of the class
							// comment and ending with the maximum deductible parking fee at index
							// 6.
							if(myticketparams.length > 0){
								TicketEntiy ticket = new TicketEntiy();
								ticket.ticketNo = myticketparams[0];
								ticket.ticketType = myticketparams[1];
								ticket.ticketMoneyDiscount = myticketparams[2];
								ticket.ticketDesc = myticketparams[3];
								ticket.ticketName = myticketparams[4];
								ticket.validityDate = myticketparams[5];
								ticket.maxDiscountFee = myticketparams[6];
								myTickets.add(ticket);
							}
						}
					}
					parkFeeResponse.myTickets = myTickets;
					// balance stays unset when there is no fifth field or it is blank.
					if(params.length >= 5 && StringUtils.isNotBlank(params[4])){
						parkFeeResponse.balance = params[4];//充值余额，不一定返回
					}
				}
			}
			return parkFeeResponse;
		} catch (Exception e) {
		}
		return null;
	}
}
