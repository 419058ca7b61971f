/*
 * Unlike the pipe-joined requests, this one is serialized by the Simple XML library as a
 * BizContent element, with four child elements named in the annotations.
 */
package com.velravan.goodparking.protocol.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class UserRechargeRequest {
    public UserRechargeRequest(String cityCode, String userAccount, String amount, String czType) {
        // Each argument goes into the capitalized public field bound to the element of the same
        // name, so cityCode ends up inside the CityCode element.
        CityCode = cityCode;
        UserAccount = userAccount;
        Amount = amount;
        CzType = czType;
    }

    @Element(name = "CityCode")
    public String CityCode;
    @Element(name = "UserAccount")
    public String UserAccount;
    @Element(name = "Amount")
    public String Amount;
    @Element(name = "CzType")
    public String CzType;

}
