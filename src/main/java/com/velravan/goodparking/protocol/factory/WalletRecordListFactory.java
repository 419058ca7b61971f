/*
 * Turns a DataResponse whose data string is split on '&' into a WalletRecordsRes. The first three
 * parts are the balance, the total count and the record count. The fourth part holds records
 * separated by '~', and each record is split on '|' into five fields. The method returns null for
 * a null response or for data that StringUtils.isNotBlank rejects. It also returns null for any
 * exception thrown while parsing, so the caller never gets a partly filled result.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.Record;
import com.velravan.goodparking.protocol.response.WalletRecordsRes;
import com.velravan.goodparking.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: WalletRecordListFactory
 * @Description: 钱包交易记录
 * 
 */
public class WalletRecordListFactory extends BaseFactory
{

    /**
     * @Title: toWalletRecordsResponse
     * @Description: 返回钱包交易记录响应数据
     * @param response
     * @return
     */
    public static WalletRecordsRes toWalletRecordsResponse(
            DataResponse response)
    {
        if (response == null)
        {
            return null;
        }

        WalletRecordsRes walletRecordsRes = null;
        try
        {
            String data = response.data;

            if (response == null || !StringUtils.isNotBlank(data))
            {
                return null;
            }

            List<Record> walletRecordList = new ArrayList<Record>();
            walletRecordsRes = new WalletRecordsRes();

            // The -1 limit keeps trailing empty strings, so "12.50&3&3&" still gives four parts
            // with an empty fourth part instead of three.
            String[] strs = StringUtils.clearNullstr(data.split("\\&", -1));

            if (strs.length > 0)
            {
                walletRecordsRes.balance = strs[0];
                // Indexes 1 to 3 are read with no length check beyond length > 0. Input with fewer
                // than four parts throws here, and the catch turns that into a null result.
                walletRecordsRes.totalCount = strs[1];
                walletRecordsRes.recordCount = strs[2];
                if (strs[3] != null && StringUtils.isNotBlank(strs[3]))
                {
                    // Example: "a|1|t|2|1~b|0|t|5|2" splits into two records, each of which is
                    // split again on '|'.
                    String[] recordDatas = StringUtils.clearNullstr(strs[3].split(
                            "\\~", -1));
                    // 钱包交易记录
                    for (int i = 0, len = recordDatas.length; i < len; i++)
                    {
                        // Each record needs at least five '|' fields. A record with fewer throws,
                        // and the catch drops the whole response, not just that record.
                        String[] recordFields = StringUtils.clearNullstr(recordDatas[i]
                                .split("\\|", -1));
                        Record record = new Record();
                        record.subject = recordFields[0]; // 标题（一级）
                        record.balance = recordFields[1]; // 余额（上次余额）
                                                             // 字段内容可能为空""
                                                             // 空格字符串,需处理数据
                        record.date = recordFields[2]; // 时间（yyyy-MM-dd
                                                          // HH:mm:ss）
                        record.price = recordFields[3]; // 金额
                        record.handleType = recordFields[4]; // 1.充值，2.支出，3.退款
                        walletRecordList.add(record); // 装载交易记录
                    }
                }
                // This is assigned even when the fourth part is blank, so the caller gets an empty
                // list rather than null.
                walletRecordsRes.recordList = walletRecordList;
            }
        }
        catch (Exception e)
        {
            walletRecordsRes = null;
        }
        return walletRecordsRes;
    }
}
