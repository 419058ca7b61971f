/*
 * Holds the balance and one page of wallet Record entries with their counts, all numbers as text.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

import java.util.List;

/**
 * balance is cents as text.
 */
public class WalletRecordsRes extends BaseEntity {
	public String balance;
	public String totalCount;
	public String recordCount;
	public List<Record> recordList;
}
