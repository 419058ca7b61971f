/*
 * Holds four fee amounts as strings, so they must be parsed before any arithmetic.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class ParkDiscountFeeResponse extends BaseEntity {
    public String totalFee;
    public String discountFee;
    public String paidFee;
    public String unpaidFee;
}
