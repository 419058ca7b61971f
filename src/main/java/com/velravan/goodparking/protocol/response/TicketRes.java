/*
 * Holds the ticket count and the TicketEntiy list, in public fields the parser fills.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

import java.util.ArrayList;

public class TicketRes extends BaseEntity {
	public int totalCount;
	/**
	 * The misspelt name is kept as it is.
	 */
	public ArrayList<TicketEntiy> tickeList;
}
