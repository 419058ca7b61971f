/*
 * Parses a paged message-list reply into UserMessageRes. The payload is split on '&' into unread
 * count, page count, record count and a record block. The block is split on '~' into messages, and
 * each message on '|' into twelve fields that fill a UserMessage. Content, remark, image and URL
 * are Base64-decoded into strings. The creation time is re-read from yyyyMMddHHmmss text and
 * formatted as yyyy-MM-dd HH:mm:ss. A single bad message, such as one with a non-numeric type or
 * fewer than twelve fields, fails the whole parse and returns null.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.data.UserMessage;
import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.UserMessageRes;
import com.velravan.goodparking.util.DateUtil;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.alipay.Base64;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserMessageResFactory extends BaseFactory {

	public static UserMessageRes toUserMessageResponse(DataResponse response) {
		UserMessageRes res = null;

		if (null == response) {
			res = null;
		} else {
			try {
				String data = response.data;
				if (null != response) {
					if (StringUtils.isNotBlank(data)) {
						res = new UserMessageRes();

						String[] strs = StringUtils.clearNullstr(data.split("\\&", -1));

						// With fewer than four fields, every count keeps its default and
						// recordList stays unassigned, yet a non-null result is still returned.
						if (strs.length > 3) {
							List<UserMessage> recordList = new ArrayList<UserMessage>();
							// Counts are parsed only when StringUtils.isNumber accepts them, so a
							// bad count is skipped rather than failing the reply. The per-message
							// ints below have no such guard.
							if(StringUtils.isNumber(strs[0])) {
								res.unreadCount = Integer.parseInt(strs[0]);
							}
							if(StringUtils.isNumber(strs[1])) {
								res.pageCount = Integer.parseInt(strs[1]);
							}
							if(StringUtils.isNumber(strs[2])){
								res.recordCount = Integer.parseInt(strs[2]);
							}

							if (StringUtils.isNotBlank(strs[3])) {

								String[] recordListArr = StringUtils.clearNullstr(strs[3].split("\\~", -1));

								if (recordListArr.length > 0) {

									for (int i = 0; i < recordListArr.length; i++) {
										String[] userMessageArr = StringUtils.clearNullstr(recordListArr[i].split("\\|", -1));
										UserMessage userMessage = new UserMessage();
										userMessage.setMessageId(userMessageArr[0]);
										userMessage.setCityCode(userMessageArr[1]);
										userMessage.setMessageName(userMessageArr[2]);
										// new String(byte[]) uses the platform default charset to
										// turn the decoded bytes into text.
										userMessage.setContent(new String(Base64.decode(userMessageArr[3])));
										userMessage.setMessageType(Integer.parseInt(userMessageArr[4]));
										userMessage.setExpireDate(userMessageArr[5]);
										// isRead and messageType are parsed with Integer.parseInt
										// directly, so an empty value here throws and nulls the
										// whole result.
										userMessage.setIsRead(Integer.parseInt(userMessageArr[6]));
										long date = DateUtil.getLongDateToString(userMessageArr[7], "yyyyMMddHHmmss");
										userMessage.setCreateTime(DateUtil.formatDate(new Date(date), "yyyy-MM-dd HH:mm:ss"));
										userMessage.setMessageRemark(new String(Base64.decode(userMessageArr[8])));
										userMessage.setMessageImage(new String(Base64.decode(userMessageArr[9])));
										userMessage.setMessageUrl(new String(Base64.decode(userMessageArr[10])));
										userMessage.setIsClick(userMessageArr[11]);
										recordList.add(userMessage);
									}

								}

							}

							// Assigned even when the record block is blank, so in that case
							// callers get an empty list rather than null.
							res.recordList = recordList;
						}
					}
				}

			} catch (Exception e) {
				res = null;
			}
		}

		return res;
	}
}
