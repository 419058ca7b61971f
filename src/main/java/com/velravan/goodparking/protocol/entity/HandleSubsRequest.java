/*
 * Serializes a BizContent XML body from the city code and name, the user account and a SubsCode,
 * all passed to the constructor.
 */
package com.velravan.goodparking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class HandleSubsRequest {

	@Element(name = "CityCode")
	public String CityCode;

	@Element(name = "CityName")
	public String CityName;

	@Element(name = "UserAccount")
	public String UserAccount;

	@Element(name = "SubsCode")
	public String SubsCode;

	@Element(name = "HandleType")
	public String HandleType;

	public HandleSubsRequest(String CityCode, String CityName, String UserAccount, String SubsCode) {
		this.CityCode = CityCode;
		this.CityName = CityName;
		this.UserAccount = UserAccount;
		this.SubsCode = SubsCode;
		// HandleType is not a constructor argument, so every instance built here sends the fixed
		// value "2".
		HandleType = "2";
	}

}
