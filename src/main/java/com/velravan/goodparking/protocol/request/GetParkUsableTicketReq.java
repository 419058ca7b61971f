package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * @ClassName: GetParkUsableTicketReq
 * @Description: 获取停车可用优惠券
 */
public class GetParkUsableTicketReq extends BaseEntity {

    public String userId; // 用户账号

    public String loginKey; // 登录密钥

    public String busiType; // 业务类型：1：预约 2：找车 3：抢单 4：快停 5：按时 6：宝通星 7：扫码买单

    public String cityCode; // 城市编号

    public String parkId; // 车场编号

    public String payMent; // 总计面额

    public String parkRecordId; // 停车记录编号

    public GetParkUsableTicketReq(String userId, String loginKey,
            String busiType, String cityCode, String parkId, String payMent,
            String parkRecordId) {
        super();
        this.userId = userId;
        this.loginKey = loginKey;
        this.busiType = busiType;
        this.cityCode = cityCode;
        this.parkId = parkId;
        this.payMent = payMent;
        this.parkRecordId = parkRecordId;
    }

    @Override
    public String toString() {
        // Unlike the other requests, every field here goes through nullToEmpty first.
        // The order is userId, loginKey, busiType, cityCode, parkId, payMent, parkRecordId.
        StringBuilder stringBuilder = new StringBuilder()
                .append(nullToEmpty(userId)).append('|').append(nullToEmpty(loginKey))
                .append('|').append(nullToEmpty(busiType)).append('|')
                .append(nullToEmpty(cityCode)).append('|').append(nullToEmpty(parkId))
                .append('|').append(nullToEmpty(payMent)).append('|')
                .append(nullToEmpty(parkRecordId));

        return stringBuilder.toString();
    }

}
