/*
 * Request that pairs a user with a push clientId. toString joins the four constructor values with
 * '|' in order: account, id, device number, clientId.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * @ClassName: BindUserClientIdReq
 * @Description: 绑定用户与推送clientId
 */
public class BindUserClientIdReq extends BaseEntity
{
    public String userAccount; // 用户账号

    public String userId; // 用户编号

    public String deviceNo; // 设备号

    public String clientId; // clientId号

    public BindUserClientIdReq(String userAccount, String userId,
            String deviceNo, String clientId)
    {
        super();
        this.userAccount = userAccount;
        this.userId = userId;
        this.deviceNo = deviceNo;
        this.clientId = clientId;
    }

    /**
     * StringBuilder writes a null value as "null", so the string always has four parts. A '|'
     * inside any value would shift every later field.
     */
    @Override
    public String toString()
    {
        StringBuilder stringBuilder = new StringBuilder().append(userAccount)
                .append('|').append(userId).append('|').append(deviceNo)
                .append('|').append(clientId);
        return stringBuilder.toString();
    }
}
