/*
 * Maps a Simple XML reply rooted at Velravan whose BizContent reports one user's account, id, city
 * and balance. The outer sign_type, sign and response elements are required, so parsing fails if
 * one is missing, while each BizContent value is optional and stays null when absent. The balance
 * arrives as a string and must be parsed before any arithmetic.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.ResponseHeader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Velravan", strict = false)
public class UserRemainSumResponse extends ResponseHeader {
    @Element(name = "sign_type")
    public static String sign_type;
    @Element(name = "sign")
    public static String sign;
    @Element(name = "response")
    public Response response;

    @Root(name = "response", strict = false)
    public static class Response {
        @Element(name = "BizContent", required = false)
        public BizContent bizContent;

        @Root(name = "BizContent", strict = false)
        public static class BizContent {
            @Element(name = "UserAccount", required = false)
            public String UserAccount;
            @Element(name = "UserId", required = false)
            public String UserId;
            @Element(name = "CityName", required = false)
            public String CityName;
            @Element(name = "CityCode", required = false)
            public String CityCode;

            @Element(name = "Balance", required = false)
            public String Balance;
        }
    }
}
