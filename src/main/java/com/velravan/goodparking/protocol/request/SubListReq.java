/*
 * Holds the list-query filters plus a page number and joins them with pipes, in constructor order,
 * through toString.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class SubListReq extends BaseEntity {
    public String cityCode;
    public String subsStatus;
    public String plateNo;
    public String isComplete;
    public int pageIndex;
    public String userType;
    public String userAccount;

    public SubListReq(String cityCode, String subsStatus, String plateNo, String isComplete,
                      int pageIndex, String userType, String userAccount) {
        this.cityCode = cityCode;
        this.subsStatus = subsStatus;
        this.plateNo = plateNo;
        this.isComplete = isComplete;
        this.pageIndex = pageIndex;
        this.userType = userType;
        this.userAccount = userAccount;
    }

    @Override
    public String toString() {
        // The int pageIndex follows a string here, so it is appended as its decimal text rather
        // than added as a number. Null filters print as "null", e.g. "C1|null|A1|1|0|2|u".
        return cityCode + '|' + subsStatus + '|' + plateNo + '|' + isComplete
                + '|' + pageIndex + '|' + userType + '|' + userAccount;
    }
}
