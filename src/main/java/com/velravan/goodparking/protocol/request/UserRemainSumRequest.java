/*
 * Holds the city code and account for a single balance query, which Simple XML writes as a
 * BizContent element with CityCode and UserAccount children.
 */
package com.velravan.goodparking.protocol.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class UserRemainSumRequest {
		
		@Element(name="CityCode")
		public String CityCode;
		@Element(name="UserAccount")
		public String UserAccount;
		public UserRemainSumRequest(String cityCode, String userAccount) {
			CityCode = cityCode;
			UserAccount = userAccount;
			
		}
	

	
}
