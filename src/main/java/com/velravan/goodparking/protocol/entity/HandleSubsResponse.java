/*
 * Deserialization target for a Velravan XML reply whose optional BizContent returns the city, the
 * SubsCode and an IsPaid integer. It can also carry an amount, notify URL, creation time, title
 * and order number.
 */
package com.velravan.goodparking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Velravan", strict = false)
public class HandleSubsResponse extends ResponseHeader {
	@Element(name = "sign")
	public static String		   sign;
	@Element(name = "sign_type")
	public static String		   sign_type;
	@Element(name = "response")
	public Response				   response;

	@Root(name = "response", strict = false)
	public static class Response {
		@Element(name = "BizContent", required = false)
		public BizContent			   bizContent;

		@Root(name = "BizContent", strict = false)
		public static class BizContent {
			/**
			 * CityCode, CityName, SubsCode and IsPaid are required, so a BizContent that is
			 * present but lacks any of them fails to read.
			 */
			@Element(name = "CityCode")
			public String					   CityCode;

			@Element(name = "CityName")
			public String					   CityName;

			@Element(name = "SubsCode")
			public String					   SubsCode;

			@Element(name = "IsPaid")
			public int						   IsPaid;

			@Element(name = "Amount", required = false)
			public String					   Amount;

			@Element(name = "NotifyUrl", required = false)
			public String					   NotifyUrl;

			/**
			 * Read as a long, so the element text must be numeric; when the element is absent the
			 * field stays 0.
			 */
			@Element(name = "CreateTime", required = false)
			public long					   CreateTime;

			@Element(name = "Title", required = false)
			public String					   Title;

			@Element(name = "OrderNo", required = false)
			public String					   OrderNo;

		}
	}
}
