/*
 * Carries the number of saved invoice addresses and, when there are any, their list. Test
 * TotalCount before iterating.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;
import com.velravan.goodparking.protocol.entity.InvoiceAddress;

import java.util.List;

/**
 * The capitalised names are kept as they are. InvoiceAddressList stays null when TotalCount is 0
 * or less.
 */
public class GetInvoiceAddress extends BaseEntity {
	public int TotalCount;
	public List<InvoiceAddress> InvoiceAddressList;
}
