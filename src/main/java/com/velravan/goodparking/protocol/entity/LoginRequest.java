/*
 * Serializes a three-element BizContent XML body of city code, city name and user account, each
 * required and each set by the constructor.
 */
package com.velravan.goodparking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class LoginRequest {

	@Element(name = "CityCode")
	public String	CityCode;
	@Element(name = "CityName")
	public String	CityName;
	@Element(name = "UserAccount")
	public String	UserAccount;
	public LoginRequest(String CityCode, String CityName, String UserAccount) {
		this.CityCode = CityCode;
		this.CityName = CityName;
		this.UserAccount = UserAccount;
	}
	
}
