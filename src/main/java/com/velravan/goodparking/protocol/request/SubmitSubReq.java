/*
 * Holds a city, phone, park, plate, time window and account, which toString joins with pipes in
 * constructor order.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class SubmitSubReq extends BaseEntity {
    public SubmitSubReq(String cityCode, String phone, String parkCode, String plate, long startTime, long endTime, String userAccount) {
        this.cityCode = cityCode;
        this.phone = phone;
        this.parkCode = parkCode;
        this.plate = plate;
        this.startTime = startTime;
        this.endTime = endTime;
        this.userAccount = userAccount;
    }

    public String cityCode;
    public String phone;
    public String parkCode;
    public String plate;
    public long startTime;
    public long endTime;
    public String userAccount;

    @Override
    public String toString() {
        // startTime and endTime are longs and are written as plain decimals exactly as given, so
        // the line reads like "C1|138|P2|A1|100|200|u". Null strings appear as "null".
        return cityCode + '|' + phone + '|' + parkCode + '|' + plate + '|'
                + startTime + '|' + endTime + '|' + userAccount;
    }
}
