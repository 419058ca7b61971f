package com.velravan.goodparking.protocol.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Simple XML writes this as a BizContent element, one child per annotated field.
 */
@Root(name = "BizContent")
public class UserRemainSumListRequest {
	@Element(name = "CityCode")
	public String CityCode;
	@Element(name = "UserAccount")
	public String UserAccount;
	@Element(name = "RecordStatus")
	public String RecordStatus;
	@Element(name = "PageIndex")
	public int PageIndex;
	@Element(name = "PageLength")
	public int PageLength;

	public UserRemainSumListRequest(String user_no, String user_account,
									String record_status, int page_index, int page_size) {
		// The first argument is stored as CityCode.
		CityCode = user_no;
		UserAccount = user_account;
		RecordStatus = record_status;
		PageIndex = page_index;
		PageLength = page_size;
	}

}
