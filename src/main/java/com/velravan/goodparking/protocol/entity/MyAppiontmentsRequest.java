/*
 * Serializes a BizContent XML body for a filtered, paged query. The city, account, SubsStatus,
 * PlateNo and IsComplete come from the caller, UserType is fixed, and PageIndex is set only by the
 * second constructor.
 */
package com.velravan.goodparking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class MyAppiontmentsRequest {

	
	@Element(name = "CityCode")
	public String	CityCode;
	@Element(name = "CityName")
	public String	CityName;
	@Element(name = "UserAccount")
	public String	UserAccount;
	@Element(name = "SubsStatus")
	public String	SubsStatus;
	@Element(name = "PlateNo")
	public String	PlateNo;
	@Element(name = "UserType")
	public String	UserType;
	@Element(name = "IsComplete")
	public String	IsComplete;
	@Element(name = "PageIndex")
	public int		PageIndex;
	/**
	 * Leaves PageIndex at its int default of 0, which is still written because the element is
	 * required; otherwise this constructor matches the paged one below.
	 */
	public MyAppiontmentsRequest(String CityCode, String CityName, String UserAccount, String SubsStatus, String PlateNo, String IsComplete) {
		this.CityCode = CityCode;
		this.CityName = CityName;
		this.UserAccount = UserAccount;
		this.SubsStatus = SubsStatus;
		this.PlateNo = PlateNo;
		// Both constructors hardcode UserType to "1", and no argument can change it.
		this.UserType = "1";
		this.IsComplete = IsComplete;
	}

	public MyAppiontmentsRequest(String CityCode, String CityName, String UserAccount, String SubsStatus, String PlateNo, String IsComplete, int PageIndex) {
		this.CityCode = CityCode;
		this.CityName = CityName;
		this.UserAccount = UserAccount;
		this.SubsStatus = SubsStatus;
		this.PlateNo = PlateNo;
		this.UserType = "1";
		this.IsComplete = IsComplete;
		this.PageIndex = PageIndex;
	}
	
}
