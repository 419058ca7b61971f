/*
 * Record-detail request holding six values, which toString joins with '|' in constructor order,
 * ending with scanData.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * @ClassName: ParkRecordDetailRequest
 * @Description:我的记录详情请求体
 */
public class ParkRecordDetailRequest extends BaseEntity {

	public String userId; // 用户账号
	public String loginKey; // 登录密钥
	public String cityCode; // 城市编号
	public String type; // 类型（） 1：停单 2：停单成功 3：停车中 4：待支付  5：支付中  6：找车中 7：找车成功 8：取车中 9：取车成功 
	public String parkrecordId; // 预约单编号
	public String scanData; // 扫码买单记录编号

	public ParkRecordDetailRequest(String userId, String loginKey,
			String cityCode, String type, String parkrecordId, String scanData) {
		super();
		this.userId = userId;
		this.loginKey = loginKey;
		this.cityCode = cityCode;
		this.type = type;
		this.parkrecordId = parkrecordId;
		this.scanData = scanData;
	}

	/**
	 * The string always has six parts. When a caller passes null for scanData or parkrecordId,
	 * StringBuilder writes the text "null" in that slot instead of leaving it empty.
	 */
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder()
				.append(userId).append('|')
				.append(loginKey).append('|')
				.append(cityCode).append('|')
				.append(type).append('|')
				.append(parkrecordId).append('|')
				.append(scanData);

		return stringBuilder.toString();
	}
}
