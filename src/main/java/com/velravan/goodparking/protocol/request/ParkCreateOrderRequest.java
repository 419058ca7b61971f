/*
 * Order-creation request. toString joins seven values with '|' in constructor order: user id,
 * login key, city code, park id, payment, coupon string and park record id.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * @ClassName: ParkCreateOrderRequest
 * @Description: 创建停车订单信息请求体
 */
public class ParkCreateOrderRequest extends BaseEntity {

	public String userId;// 用户编号
    public String loginKey;// 登录密钥
    public String cityCode;// 城市编号.
    public String parkId;// 车场编号
    public String payMent;//与多优惠券预约信息页获取费用接口应付金额相同 0多优惠券预约信息页获取费用接口应付金额大于0时必须大于0
    public String ticketNo;//优惠券编号，多个优惠券信息用逗号隔开,格式(优惠券一编号,优惠券一金额,可使用优惠券金额,可使用优惠券起始时间,可使用优惠券结束时间,优惠券类型)|(优惠券二编号,优惠券二金额,可使用优惠券金额,可使用优惠券起始时间,可使用优惠券结束时间,优惠券类型)
    public String parkRecordId; // 停车记录编号,用于多次预约传统一个记录编号，未多次预约传"0"
    
    public ParkCreateOrderRequest(String userId, String loginKey,
			String cityCode, String parkId, String payMent, String ticketNo,
			String parkRecordId) {
		super();
		this.userId = userId;
		this.loginKey = loginKey;
		this.cityCode = cityCode;
		this.parkId = parkId;
		this.payMent = payMent;
		this.ticketNo = ticketNo;
		this.parkRecordId = parkRecordId;
	}
    
    @Override
    public String toString() {
		// ticketNo is appended unescaped. If it contains '|', as the multi-coupon format in its
		// field comment shows, the string has more than seven parts, and parkRecordId can then be
		// found only by counting from the end.
		StringBuilder stringBuilder = new StringBuilder()
				.append(userId).append('|')
				.append(loginKey).append('|')
				.append(cityCode).append('|')
				.append(parkId).append('|')
				.append(payMent).append('|')
				.append(ticketNo).append('|')
				.append(parkRecordId);
		
		return stringBuilder.toString();
	}
    
	
    
}
