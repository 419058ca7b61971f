/*
 * Fee request for the multi-coupon booking page. It holds eight values, which toString joins with
 * '|' in constructor order, with busiType third, between loginKey and cityCode.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * 
 * @ClassName: ParkDiscountFeeResquest
 * @Description: 多优惠券预约信息页获取费用
 * 
 */
public class ParkDiscountFeeResquest extends BaseEntity {

	public String userId; // 用户编号
	public String loginKey; // 登录密钥
	public String busiType; // 业务类型：停车宝业务1:预约 2：找车 3；抢单 4:快停 5：按时 6：宝通星 7: 扫码买单
	public String cityCode; // 城市编号
	public String parkId; // 车场编号
	public String payMent;// 停车费用
	public String ticketNo;// 优惠券编号，多个优惠券信息用逗号隔开,格式(优惠券一编号,优惠券一金额,可使用优惠券金额,可使用优惠券起始时间,可使用优惠券结束时间,优惠券类型)|(优惠券二编号,优惠券二金额,可使用优惠券金额,可使用优惠券起始时间,可使用优惠券结束时间,优惠券类型)
	public String parkRecordId;// 停车记录编号,用于多次预约传统一个记录编号，未多次预约传"0"

	public ParkDiscountFeeResquest(String userId, String loginKey,
			String busiType, String cityCode, String parkId, String payMent,
			String ticketNo, String parkRecordId) {
		super();
		this.userId = userId;
		this.loginKey = loginKey;
		this.busiType = busiType;
		this.cityCode = cityCode;
		this.parkId = parkId;
		this.payMent = payMent;
		this.ticketNo = ticketNo;
		this.parkRecordId = parkRecordId;
	}

	@Override
	public String toString() {
		// ticketNo is appended unchanged between payMent and parkRecordId. A '|' inside it, as in
		// the multi-coupon format in its field comment, raises the part count above eight, so
		// parkRecordId is then found only by counting from the end.
		StringBuilder stringBuilder = new StringBuilder().append(userId)
				.append('|').append(loginKey).append('|').append(busiType)
				.append('|').append(cityCode).append('|').append(parkId)
				.append('|').append(payMent).append('|').append(ticketNo)
				.append('|').append(parkRecordId);

		return stringBuilder.toString();
	}

}
