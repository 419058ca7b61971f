/*
 * Reads a Velravan XML reply carrying a user's profile. Unlike most replies in this package,
 * BizContent is required. It gives the city and account, plus optional email, mobile,
 * AlipayAccount, creation and registration times, nickname, plate and IsEmailActivated.
 */
package com.velravan.goodparking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Velravan", strict = false)
public class LoginResultResponse2 extends ResponseHeader {
    @Element(name = "sign")
    public static String sign;
    @Element(name = "sign_type")
    public static String sign_type;
    @Element(name = "response")
    public Response response;

    @Root(name = "response", strict = false)
    public static class Response {
        /**
         * Required, so a response without BizContent makes the whole read fail instead of leaving
         * this field null.
         */
        @Element(name = "BizContent")
        public BizContent bizContent;

        @Root(name = "BizContent", strict = false)
        public static class BizContent {

            /**
             * These three are the only required profile fields. Any optional field the server
             * leaves out stays null, and every value, including the times and IsEmailActivated,
             * arrives as a string.
             */
            @Element(name = "CityCode")
            public String CityCode;
            @Element(name = "CityName")
            public String CityName;
            @Element(name = "UserAccount")
            public String UserAccount;
            @Element(name = "Email", required = false)
            public String Email;
            @Element(name = "Mobile", required = false)
            public String Mobile;
            @Element(name = "AlipayAccount", required = false)
            public String AlipayAccount;
            @Element(name = "CreateTime", required = false)
            public String CreateTime;
            @Element(name = "RegTime", required = false)
            public String RegTime;
            @Element(name = "NickName", required = false)
            public String NickName;
            @Element(name = "LicensePlate", required = false)
            public String LicensePlate;
            @Element(name = "IsEmailActivated", required = false)
            public String IsEmailActivated;
        }

    }
}
