/*
 * Serializes a BizContent XML body for the second login request. It carries the account, Type,
 * password, captcha and timestamp plus the city code and name, all as required string elements.
 */
package com.velravan.goodparking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class LoginRequest2 {

    @Element(name = "UserAccount")
    public String UserAccount;
    @Element(name = "Type")
    public String Type;
    @Element(name = "UserPwd")
    public String UserPwd;
    @Element(name = "Captcha")
    public String Captcha;
    @Element(name = "Timestamp")
    public String Timestamp;
    @Element(name = "CityCode")
    public String CityCode;
    @Element(name = "CityName")
    public String CityName;

    /**
     * Argument order differs from field order: the city values come first here but are declared
     * last, so check positions when calling.
     */
    public LoginRequest2(String CityCode, String CityName, String UserAccount, String Type, String UserPwd,
                         String Captcha, String Timestamp) {
        this.UserAccount = UserAccount;
        this.Type = Type;
        this.UserPwd = UserPwd;
        this.Captcha = Captcha;
        this.Timestamp = Timestamp;
        this.CityCode = CityCode;
        this.CityName = CityName;
    }

}
