/*
 * Serializes a BizContent XML body that reports a LoginStatus for a user account in a city; all
 * four string elements are required and set by the constructor.
 */
package com.velravan.goodparking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class LoginResultRequest {

	@Element(name = "CityCode")
	public String	CityCode;
	@Element(name = "CityName")
	public String	CityName;
	@Element(name = "UserAccount")
	public String	UserAccount;
	@Element(name = "LoginStatus")
	public String	LoginStatus;
	
	public LoginResultRequest(String CityCode, String CityName, String UserAccount, String LoginStatus) {
		this.CityCode = CityCode;
		this.CityName = CityName;
		this.UserAccount = UserAccount;
		this.LoginStatus = LoginStatus;
	}
	
	
}
