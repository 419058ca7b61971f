/*
 * Serializes a BizContent XML body with the city, the user account, a licence plate and a
 * SafeCode, all set by the constructor.
 */
package com.velravan.goodparking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class LicenseplateRequest {

	@Element(name = "CityCode")
	public String	CityCode;
	@Element(name = "CityName")
	public String	CityName;
	@Element(name = "UserAccount")
	public String	UserAccount;
	@Element(name = "LicensePlate")
	public String	LicensePlate;
	/**
	 * The only element declared optional; the other four are required.
	 */
	@Element(name = "SafeCode", required = false)
	public String	SafeCode;

	public LicenseplateRequest(String CityCode, String CityName, String UserAccount, String LicensePlate,
							   String SafeCode) {
		this.CityCode = CityCode;
		this.CityName = CityName;
		this.UserAccount = UserAccount;
		this.LicensePlate = LicensePlate;
		this.SafeCode = SafeCode;
	}

}
