/*
 * Carries a city, a park and a start and end time, which toString joins into one pipe-separated
 * line in that order.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class QuerySubFeeReq extends BaseEntity {
    public String cityCode;
    public String parkCode;
    public long startTime;
    public long endTime;

    public QuerySubFeeReq(String cityCode, String parkCode, long startTime, long endTime) {
        this.cityCode = cityCode;
        this.parkCode = parkCode;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        // Null strings print as "null" and the long times print as plain decimals, e.g.
        // "C1|P2|100|200".
        return cityCode + '|' + parkCode + '|' + startTime + '|' + endTime;
    }
}
