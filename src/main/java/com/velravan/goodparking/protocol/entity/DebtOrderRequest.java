/*
 * Builds the BizContent XML body for paying owed fees. The constructor fills every field and wraps
 * its single park record id in the ParkRecordId list, and Simple XML writes the fields under the
 * given element names.
 */
package com.velravan.goodparking.protocol.entity;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class DebtOrderRequest {
	/**
	 * Created at declaration so the constructor can add to it directly; after construction it
	 * holds the one id that was passed in.
	 */
	@ElementList(name = "ParkRecordId")
	ArrayList<Long>					   ParkRecordId	= new ArrayList<Long>();
	@Element(name = "CityName", required = false)
	String							   CityName;
	@Element(name = "CityCode", required = false)
	String							   CityCode;
	@Element(name = "UserAccount")
	String							   UserAccount;
	@Element(name = "Amount")
	long							   Amount;
	@Element(name = "PayMent")
	String							   PayMent;

	public DebtOrderRequest(String cityCode, String cityName, long ParkRecordId, String UserAccount, long Amount, String PayMent) {
		this.CityName = cityName;
		this.CityCode = cityCode;
		this.ParkRecordId.add(ParkRecordId);
		this.UserAccount = UserAccount;
		this.Amount = Amount;
		this.PayMent = PayMent;
	}
}
