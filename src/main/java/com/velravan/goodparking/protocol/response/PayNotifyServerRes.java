/*
 * Maps a Simple XML reply rooted at Velravan that holds a signature type, a signature and a
 * response element. That element's BizContent gives a city code, a city name and an order number.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.ResponseHeader;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, unknown elements are skipped. sign_type, sign and response keep the
 * default required = true, so a reply missing any of them fails to parse, while absent BizContent
 * children stay null.
 */
@Root(name = "Velravan", strict = false)
public class PayNotifyServerRes extends ResponseHeader {
    @Element(name = "sign_type")
    public String sign_type;
    @Element(name = "sign")
    public String sign;
    @Element(name = "response")
    public Response response;

    @Root(name = "response", strict = false)
    public static class Response {
        @Element(name = "BizContent",required = false)
        public BizContent bizContent;

        @Root(name = "BizContent", strict = false)
        public static class BizContent {
            @Element(name = "CityCode",required = false)
            public String CityCode;
            @Element(name = "CityName",required = false)
            public String CityName;
            @Element(name = "OrderNo",required = false)
            public String OrderNo;
        }
    }

}
