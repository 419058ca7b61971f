package com.velravan.goodparking.protocol.response;

/**
 * Another name for SubDetailRes.
 */
public class SubDetailResponse extends SubDetailRes {
}
