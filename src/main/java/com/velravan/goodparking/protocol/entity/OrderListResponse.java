/*
 * Reads a Velravan XML reply listing orders. BizContent is required and holds optional city data,
 * creation time and count, plus the required Orders list of OrderItem entries.
 */
package com.velravan.goodparking.protocol.entity;

import com.velravan.goodparking.protocol.OrderItem;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Velravan", strict = false)
public class OrderListResponse extends ResponseHeader {
    /**
     * Here sign and sign_type are instance fields, so each parsed response keeps its own values,
     * unlike the static fields in the other response classes.
     */
    @Element(name = "sign")
    public String sign;
    @Element(name = "sign_type")
    public String sign_type;
    @Element(name = "response")
    public Response response;

    @Root(name = "response", strict = false)
    public static class Response {
        @Element(name = "BizContent")
        public OrderContent bizContent;

        @Root(name = "BizContent", strict = false)
        public static class OrderContent {
            @Element(name = "CityCode", required = false)
            public String CityCode;
            @Element(name = "CityName", required = false)
            public String CityName;
            @Element(name = "CreateTime", required = false)
            public String CreateTime;
            /**
             * Parsed as an int, so the text must be numeric; when the element is absent the field
             * stays 0.
             */
            @Element(name = "OrderCount", required = false)
            public int OrderCount;


            /**
             * Required, so a BizContent without the Orders wrapper fails to read.
             */
            @ElementList(name = "Orders")
            public ArrayList<OrderItem> OrdersList;

        }
    }
}
