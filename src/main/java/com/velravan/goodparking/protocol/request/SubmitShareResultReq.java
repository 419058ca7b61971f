/*
 * Pairs a user share id with a status and writes them as "id|status". A null value prints as
 * "null".
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class SubmitShareResultReq extends BaseEntity {
    public String userShareId;
    public String status;

    public SubmitShareResultReq(String userShareId, String status) {
        this.userShareId = userShareId;
        this.status = status;
    }

    @Override
    public String toString() {
        return userShareId + '|' + status;
    }
}
