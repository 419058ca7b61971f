/*
 * Holds a paged query for a user's balance records, which Simple XML writes as a BizContent
 * element with one child element per field.
 */
package com.velravan.goodparking.protocol.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class UserRemainSumListRequest {
	@Element(name = "CityCode")
	public String CityCode;
	@Element(name = "UserAccount")
	public String UserAccount;
	@Element(name = "RecordStatus")
	public String RecordStatus;
	/**
	 * Both int fields are written as decimal text and are always present, because a primitive
	 * cannot be null.
	 */
	@Element(name = "PageIndex")
	public int PageIndex;
	@Element(name = "PageLength")
	public int PageLength;

	public UserRemainSumListRequest(String cityCode, String userAccount,
									String recordStatus, int pageIndex, int pageLength) {
		CityCode = cityCode;
		UserAccount = userAccount;
		RecordStatus = recordStatus;
		PageIndex = pageIndex;
		PageLength = pageLength;
	}

}
