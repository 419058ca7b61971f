/*
 * Holds one invoice address with its contact name and phone in public fields, with no behaviour.
 */
package com.velravan.goodparking.protocol.entity;

public class InvoiceAddress {
	public String address;
	public String manager;
	public String telephone;
}
