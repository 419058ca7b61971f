/*
 * Builds one UserMessage from a message-detail reply by splitting the payload on '&' into seven
 * positional fields. The id, city code and name are copied directly. Content, type and the two
 * timestamps are set only when non-empty. The type is parsed as an int, and each timestamp is read
 * as milliseconds since the epoch, wrapped in a Date and formatted through DateUtil.formatDate.
 * Any exception, such as a non-numeric type or fewer than seven fields, returns null.
 */
package com.velravan.goodparking.protocol.factory;

import android.text.TextUtils;

import com.velravan.goodparking.protocol.data.UserMessage;
import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.util.DateUtil;
import com.velravan.goodparking.util.StringUtils;

import java.util.Date;

public class UserMessageDetailFactory extends BaseFactory {
    public static UserMessage toUserMessage(DataResponse response) {
        UserMessage userMessage = null;
        if (response == null) {
            userMessage = null;
        } else {
            try {
                String data = response.data;
                if (StringUtils.isNotBlank(data)) {
                    userMessage = new UserMessage();

                    String[] strs = StringUtils.clearNullstr(data.split("\\&", -1));

                    // This only excludes an empty array. Indexes up to 6 are read, so a shorter
                    // array ends in the catch.
                    if (strs.length > 0) {
                        userMessage.messageId = strs[0];
                        userMessage.cityCode = strs[1];
                        userMessage.messageName = strs[2];
                        // Empty fields from here on are skipped individually, leaving that member
                        // at its default rather than failing the message.
                        if (!TextUtils.isEmpty(strs[3])) {
                            userMessage.content = strs[3];
                        }
                        if (!TextUtils.isEmpty(strs[4])) {
                            userMessage.messageType = Integer.parseInt(strs[4]);
                        }
                        if (!TextUtils.isEmpty(strs[5])) {
                            // A non-numeric timestamp makes Long.valueOf throw
                            // NumberFormatException, and the whole message is discarded.
                            userMessage.expireDate = DateUtil.formatDate(new Date(Long.valueOf(strs[5])), "");
                        }
                        if (!TextUtils.isEmpty(strs[6])) {
                            userMessage.createTime = DateUtil.formatDate(new Date(Long.valueOf(strs[6])), "");
                        }
                    }
                }
            } catch (Exception e) {
                userMessage = null;
            }
        }

        return userMessage;
    }
}
