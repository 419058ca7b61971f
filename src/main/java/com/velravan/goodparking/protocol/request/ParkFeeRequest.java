/*
 * Parking-fee request holding seven values, which toString joins with '|' in constructor order,
 * ending with datasource.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * @ClassName: ParkFeeRequest
 * @Description: 获取停车信息的请求体
 */
public class ParkFeeRequest extends BaseEntity {
    
	public String userId; // 用户账号

	public String loginKey; // 登录密钥

	public String busiType; // 业务类型：1:预约 2：找车 3；抢单 4:快停 5：按时 6：宝通星 7: 扫码买单

	public String cityCode; // 城市编号

	public String parkId; // 车场编号

	public String parkRecordId; // 停车记录编号
	
	/**
	 * Unlike the order and discount-fee requests, this one carries no payment or coupon value, and
	 * datasource takes the last position instead.
	 */
	public String datasource; // 数据来源：1：APP 2：公众号

	public ParkFeeRequest(String userId, String loginKey, String busiType,
			String cityCode, String parkId, String parkRecordId,
			String datasource) {
		super();
		this.userId = userId;
		this.loginKey = loginKey;
		this.busiType = busiType;
		this.cityCode = cityCode;
		this.parkId = parkId;
		this.parkRecordId = parkRecordId;
		this.datasource = datasource;
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder()
				.append(userId).append('|')
				.append(loginKey).append('|')
				.append(busiType).append('|')
				.append(cityCode).append('|')
				.append(parkId).append('|')
				.append(parkRecordId).append('|')
				.append(datasource);

		return stringBuilder.toString();
	}
}
