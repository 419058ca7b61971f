/*
 * Looks up one system parameter by name in the JSON that AppData keeps, parsing it with the shared
 * DataService Gson on every call and scanning paramList in order. The static fields are the names
 * to pass in, each holding its own field name. Missing JSON, a null parse result or no matching
 * name each give an empty string.
 */
package com.velravan.goodparking.config;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.response.SystemParamsRes;

import java.util.List;

public class SystemParamsConfig {

    public static String START_AD_URL = "START_AD_URL";
    public static String AD_SHOW_TIME = "AD_SHOW_TIME";
    public static String AD_URL_ADDRESS = "AD_URL_ADDRESS";
    public static String MOBILE_FORMAT = "MOBILE_FORMAT";
    public static String AD_CREATETIME = "AD_CREATETIME";
    public static String PRICE_ISSHOW = "PRICE_ISSHOW";
    public static String IS_SHOW_SHARE_REG = "IS_SHOW_SHARE_REG";

    public static String IS_SUPPORT_WALLET_PAY = "IS_SUPPORT_WALLET_PAY";
    public static String IS_SHOW_SHARE_PAY = "IS_SHOW_SHARE_PAY";

    public static String APP_PAYMENT_1 = "APP_PAYMENT_1";
    public static String APP_PAYMENT_2 = "APP_PAYMENT_2";
    public static String APP_PAYMENT_4 = "APP_PAYMENT_4";
    public static String APP_PAYMENT_5 = "APP_PAYMENT_5";

    /**
     * 获取系统参数
     */
    public static String getSystemParams(String paramsStr){
       String systemParamsStr = AppData.getSystemParams();
        if (TextUtils.isEmpty(systemParamsStr)){
            return "";
        }
        Gson gson = DataService.instance().gson;
        SystemParamsRes mSystemParams = gson.fromJson(systemParamsStr, SystemParamsRes.class);
        if (mSystemParams == null){
            return "";
        }
        List<SystemParamsRes.Params> paramList = mSystemParams.paramList;
        String paramsValue = "";
        if (paramList != null && paramList.size() > 0){
            for (int i = 0; i < paramList.size(); i++) {
                SystemParamsRes.Params params = paramList.get(i);
                if (params != null) {
                    // The first entry whose paramName equals paramsStr wins, and paramsStr must
                    // not be null once the list has entries. Asking for PRICE_ISSHOW when only
                    // MOBILE_FORMAT is listed returns "".
                    if (paramsStr.equals(params.paramName)) {
                        paramsValue = params.paramValue;
                        break;
                    }
                    paramsValue = "";
                }
            }
        }

        return paramsValue;
    }

}
