/*
 * Serializes a BizContent XML body naming a SubsCode together with the city code and name and the
 * user account; all four elements are required strings filled by the constructor.
 */
package com.velravan.goodparking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class OverTimeFeeRequest {

	@Element(name = "CityCode")
	public String CityCode;

	@Element(name = "CityName")
	public String CityName;

	@Element(name = "UserAccount")
	public String UserAccount;

	@Element(name = "SubsCode")
	public String SubsCode;

	public OverTimeFeeRequest(String CityCode, String CityName, String UserAccount, String SubsCode) {
		this.CityCode = CityCode;
		this.CityName = CityName;
		this.UserAccount = UserAccount;
		this.SubsCode = SubsCode;
	}

}
