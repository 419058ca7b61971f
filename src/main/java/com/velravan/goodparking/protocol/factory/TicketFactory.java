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

						// Field 0 is the total count, with 0 given to toInt as the fallback. Field
						// 1 is the '~'-separated ticket list.
						String[] strDa = data.split("\\&", -1);
						// 停车卷总记录数
						ticketRes.totalCount = StringUtils.toInt(strDa[0], 0);
						// 取出优惠卷列表
						String[] plateNos = StringUtils.clearNullstr(strDa[1].split("\\~", -1));
						ArrayList<TicketEntiy> plateNolist = new ArrayList<TicketEntiy>();
						for (int i = 0; i < plateNos.length; i++) {
							String ticketSub = plateNos[i];
							// Empty entries, for example after a trailing '~', are skipped.
							if (ticketSub != null && !"".equals(ticketSub)) {
								String[] palteNoStrs = StringUtils.clearNullstr(ticketSub.split("\\|", -1));
								TicketEntiy plateNo = new TicketEntiy();

								// 可用券列表不含状态字段，状态固定为 "1"
								if (ServiceNamesConfig.VELRAVAN_MOBLIE_GET_PARK_USABLE_TICKETLIST.equals(server)) {
									plateNo.ticketStatus = "1";
									for (int j = 0; j < palteNoStrs.length; j++) {
										// Fields are applied by index. Extra fields fall to the
										// default branch, and missing ones leave their members
										// unset.
										setValue2(j, palteNoStrs[j], plateNo);
									}
								} else {
									for (int j = 0; j < palteNoStrs.length; j++) {
										setValue(j, palteNoStrs[j], plateNo);
									}
								}

								plateNolist.add(plateNo);
							}
						}

						ticketRes.tickeList = plateNolist;
					}
				}

			} catch (Exception e) {
			}
		}
		// After an exception the result is still returned, holding whatever was set before the
		// failure.
		return ticketRes;
	}

	/**
	 * Layout with status: number, type, status, discount, description, name, validity, max
	 * discount fee.
	 */
	static void setValue(int idx, String value, TicketEntiy plateNo) {
		switch (idx) {
		case 0:
			plateNo.ticketNo = value;
			break;
		case 1:
			plateNo.ticketType = value;
			break;
		case 2:
			plateNo.ticketStatus = value;
			break;
		case 3:
			plateNo.ticketMoneyDiscount = value;
			break;
		case 4:
			plateNo.ticketDesc = value;
			break;
		case 5:
			plateNo.ticketName = value;
			break;
		case 6:
			plateNo.validityDate = value;
			break;
		case 7:
			plateNo.maxDiscountFee = value;
			break;

		default:
			break;
		}
	}

	/**
	 * Layout without status: every field after type sits one position earlier than in setValue.
	 * For example, the discount is at 2 instead of 3.
	 */
	static void setValue2(int idx, String value, TicketEntiy plateNo) {
		switch (idx) {
		case 0:
			plateNo.ticketNo = value;
			break;
		case 1:
			plateNo.ticketType = value;
			break;
		case 2:
			plateNo.ticketMoneyDiscount = value;
			break;
		case 3:
			plateNo.ticketDesc = value;
			break;
		case 4:
			plateNo.ticketName = value;
			break;
		case 5:
			plateNo.validityDate = value;
			break;
		case 6:
			plateNo.maxDiscountFee = value;
			break;
		default:
			break;
		}
	}
}
