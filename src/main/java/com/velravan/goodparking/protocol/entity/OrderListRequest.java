/*
 * Serializes a BizContent XML body for a paged order list: city, account and timestamp strings,
 * plus an integer page length and page number.
 */
package com.velravan.goodparking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class OrderListRequest {

	@Element(name = "CityCode")
	public String	CityCode;
	@Element(name = "CityName")
	public String	CityName;
	@Element(name = "UserAccount")
	public String	UserAccount;
	@Element(name = "Timestamp")
	public String	Timestamp;
	@Element(name = "PageLength")
	public int		PageLength;
	/**
	 * The Java field is PageNo but the element is written as PageIndex, so the wire name differs
	 * from the field name.
	 */
	@Element(name = "PageIndex")
	public int		PageNo;
	public OrderListRequest(String CityCode, String CityName, String UserAccount, String Timestamp, int PageLength, int PageNo) {
		this.CityCode = CityCode;
		this.CityName = CityName;
		this.UserAccount = UserAccount;
		this.Timestamp = Timestamp;
		this.PageLength = PageLength;
		this.PageNo = PageNo;
	}
	
}
