/*
 * Maps a Simple XML reply rooted at Velravan whose BizContent gives a city, a total count and a
 * list of balance entries. Parsing goes from Velravan through response and BizContent into
 * BalanceList and builds one Balance per entry. Only sign_type, sign and response are required.
 * Everything below them may be missing and then stays null, the list included.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.ResponseHeader;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Velravan", strict = false)
public class UserRemainSumListResponse extends ResponseHeader {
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
            @Element(name = "CityName", required = false)
            public String CityName;
            @Element(name = "CityCode", required = false)
            public String CityCode;

            @Element(name = "TotalCount", required = false)
            public String TotalCount;

            /**
             * BalanceList is a wrapping element around its entries, because inline keeps its
             * default of false. When the element is absent the field is null, not an empty list,
             * so check for null before iterating.
             */
            @ElementList(name="BalanceList", required = false)
            public ArrayList<Balance> BalanceList;

            @Root(name = "Balance", strict = false)
            public static class Balance {
                @Element(name = "Orderno", required = false)
                public String Orderno;
                @Element(name = "BuyerAccount", required = false)
                public String BuyerAccount;

                @Element(name = "Ordertype", required = false)
                public String Ordertype;

                @Element(name="Status" ,required=false)
                public String Status;

                @Element(name="Payment",required = false)
                public String Payment;

                @Element(name="Amount",required = false)
                public String Amount;

                /**
                 * Element names are matched with their exact case. balance and remark must arrive
                 * in lowercase, and Orderno, Ordertype and Createtime must match the spelling
                 * written here.
                 */
                @Element(name="balance",required = false)
                public String balance;

                @Element(name="remark",required = false)
                public String remark;
                @Element(name="Title",required = false)
                public String Title;
                @Element(name="Createtime",required = false)
                public String Createtime;
            }
        }
    }
}
