/*
 * Builds a TicketRes from a ticket-list reply. The payload is split on '&' into a total count and
 * a ticket block. The block is split on '~' into tickets, and each ticket is split on '|' into
 * positional fields. The server name picks the field layout: for the usable-ticket service,
 * setValueWithoutStatus maps each field and the status is fixed to "1", while every other service
 * uses setValue, with status at index 2. Exceptions are swallowed, so a failed parse still returns
 * the TicketRes with whatever was filled before the failure.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.config.ServiceNamesConfig;
import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.TicketEntiy;
import com.velravan.goodparking.protocol.response.TicketRes;
import com.velravan.goodparking.util.StringUtils;

import java.util.ArrayList;

public class TicketFactory extends BaseFactory {
	/** 数据的转换 */
	public static TicketRes getTicketRes(DataResponse response, String server) {
		TicketRes ticketRes;
		if (response == null) {
			ticketRes = null;
		} else {
			ticketRes = new TicketRes();
			try {
				String data = response.data;
				if (null != response) {
					if (StringUtils.isNotBlank(data)) {

						// fields[1] is read without a length check. A payload with no '&' sets
						// totalCount, then throws, and the caught exception leaves tickeList
						// unassigned.
						String[] fields = data.split("\\&", -1);
						// 停车卷总记录数
						ticketRes.totalCount = StringUtils.toInt(fields[0], 0);
						// 取出优惠卷列表
						String[] ticketDatas = StringUtils.clearNullstr(fields[1].split("\\~", -1));
						ArrayList<TicketEntiy> ticketList = new ArrayList<TicketEntiy>();
						for (int i = 0; i < ticketDatas.length; i++) {
							String ticketSub = ticketDatas[i];
							// Empty entries, e.g. from a trailing '~', are skipped rather than
							// producing a blank ticket.
							if (ticketSub != null && !"".equals(ticketSub)) {
								String[] ticketFields = StringUtils.clearNullstr(ticketSub.split("\\|", -1));
								TicketEntiy ticket = new TicketEntiy();

								// 可用券列表不含状态字段，状态固定为 "1"
								if (ServiceNamesConfig.VELRAVAN_MOBLIE_GET_PARK_USABLE_TICKETLIST.equals(server)) {
									ticket.ticketStatus = "1";
									// The setters are driven by index, so a ticket with fewer
									// fields leaves the later ones unset. Extra fields fall to the
									// default branch, so no index error can arise in this loop.
									for (int j = 0; j < ticketFields.length; j++) {
										setValueWithoutStatus(j, ticketFields[j], ticket);
									}
								} else {
									for (int j = 0; j < ticketFields.length; j++) {
										setValue(j, ticketFields[j], ticket);
									}
								}

								ticketList.add(ticket);
							}
						}

						ticketRes.tickeList = ticketList;
					}
				}

			} catch (Exception e) {
			}
		}
		return ticketRes;
	}

	/**
	 * Maps the layout that includes status: 0 number, 1 type, 2 status, 3 money discount, 4
	 * description, 5 name, 6 validity date, 7 maximum discount fee. Other indexes are ignored.
	 */
	static void setValue(int idx, String value, TicketEntiy ticket) {
		switch (idx) {
		case 0:
			ticket.ticketNo = value;
			break;
		case 1:
			ticket.ticketType = value;
			break;
		case 2:
			ticket.ticketStatus = value;
			break;
		case 3:
			ticket.ticketMoneyDiscount = value;
			break;
		case 4:
			ticket.ticketDesc = value;
			break;
		case 5:
			ticket.ticketName = value;
			break;
		case 6:
			ticket.validityDate = value;
			break;
		case 7:
			ticket.maxDiscountFee = value;
			break;

		default:
			break;
		}
	}

	/**
	 * Same fields as setValue with status removed, so every index from 2 on is one lower. For
	 * example, the money discount is index 2 here and index 3 there.
	 */
	static void setValueWithoutStatus(int idx, String value, TicketEntiy ticket) {
		switch (idx) {
		case 0:
			ticket.ticketNo = value;
			break;
		case 1:
			ticket.ticketType = value;
			break;
		case 2:
			ticket.ticketMoneyDiscount = value;
			break;
		case 3:
			ticket.ticketDesc = value;
			break;
		case 4:
			ticket.ticketName = value;
			break;
		case 5:
			ticket.validityDate = value;
			break;
		case 6:
			ticket.maxDiscountFee = value;
			break;
		default:
			break;
		}
	}
}
