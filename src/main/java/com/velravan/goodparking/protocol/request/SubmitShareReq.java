/*
 * Holds the login key, the share ids, the account, the source and the order number for a share
 * submission. toString joins all six with pipes in that order.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class SubmitShareReq extends BaseEntity {
    public SubmitShareReq(String loginKey, String activityShareId, String userId, String userAccount, String source, String orderNo) {
        this.loginKey = loginKey;
        this.activityShareId = activityShareId;
        this.userId = userId;
        this.userAccount = userAccount;
        this.source = source;
        this.orderNo = orderNo;
    }

    public String loginKey;
    public String activityShareId;
    public String userId;

    public String userAccount; //用户账号
    public String source; //来源
    public String orderNo; //来源业务ID

    @Override
    public String toString() {
        // No field is checked for null, so an absent value is sent as the literal text "null" in
        // its slot, e.g. "k|s1|u|acc|null|null".
        return loginKey + '|' + activityShareId + '|' + userId + '|' + userAccount + '|'
                + source + '|' + orderNo;
    }
}
