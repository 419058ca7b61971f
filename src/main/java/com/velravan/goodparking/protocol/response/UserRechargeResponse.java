/*
 * Maps a Simple XML reply rooted at Velravan. Its response element carries a BizContent with an
 * order number, amount, title, city code, city name and notify URL.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.ResponseHeader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Unknown elements are ignored because strict is false. sign_type, sign and response are required,
 * so a reply without one of them fails to parse, whereas every BizContent child is optional and
 * stays null when absent.
 */
@Root(name = "Velravan", strict = false)
public class UserRechargeResponse extends ResponseHeader {
    @Element(name = "sign_type")
    public static String sign_type;
    @Element(name = "sign")
    public static String sign;
    @Element(name = "response")
    public Response response;

    @Root(name = "response", strict = false)
    public static class Response {
        @Element(name = "BizContent",required = false)
        public BizContent bizContent;

        @Root(name = "BizContent", strict = false)
        public static class BizContent {
            @Element(name = "OrderNo",required = false)
            public String OrderNo;
            @Element(name = "Amount",required = false)
            public String Amount;
            @Element(name = "Title",required = false)
            public String Title;
            @Element(name = "CityCode",required = false)
            public String CityCode;
            @Element(name = "CityName",required = false)
            public String CityName;
            @Element(name = "NotifyUrl",required = false)
            public String NotifyUrl;
        }
    }
}
