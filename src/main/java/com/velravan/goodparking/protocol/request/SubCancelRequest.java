/*
 * Carries a city code, a subsCode and an account, which toString writes as one pipe-separated line
 * in that order.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class SubCancelRequest extends BaseEntity {
    public SubCancelRequest(String cityCode, String subCode, String userAccount) {
        this.cityCode = cityCode;
        // The subCode argument is stored under the field name subsCode, and a null value prints as
        // "null".
        this.subsCode = subCode;
        this.userAccount = userAccount;
    }

    public String cityCode;
    public String subsCode;

    public String userAccount;

    @Override
    public String toString() {
        return cityCode + '|' + subsCode + '|' + userAccount;
    }
}
