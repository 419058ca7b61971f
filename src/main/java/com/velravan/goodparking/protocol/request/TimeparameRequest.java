/*
 * Pairs a city code with a timestamp string and writes them through toString as "city|timestamp".
 * Nulls print as "null".
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class TimeparameRequest extends BaseEntity {
    public String cityCode;
    public String timestamp;

    public TimeparameRequest(String cityCode, String timestamp) {
        this.cityCode = cityCode;
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return cityCode + '|' + timestamp;
    }
}
