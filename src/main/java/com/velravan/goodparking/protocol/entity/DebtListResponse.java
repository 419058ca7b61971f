/*
 * Deserialization target for the XML reply listing owed fees. Simple XML reads a Velravan root
 * holding sign, sign_type and a response element. That element's optional BizContent carries city
 * details, a creation time, a record count and the OweFeeRecords list of DebtItem entries.
 */
package com.velravan.goodparking.protocol.entity;

import com.velravan.goodparking.protocol.DebtItem;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Velravan", strict = false)
public class DebtListResponse extends ResponseHeader {
	@Element(name = "sign")
	public static String		   sign;
	@Element(name = "sign_type")
	public static String		   sign_type;
	@Element(name = "response")
	public Response				   response;

	@Root(name = "response", strict = false)
	public static class Response {
		@Element(name = "BizContent", required = false)
		public DebtList				   bizContent;

		@Root(name = "BizContent", strict = false)
		public static class DebtList {

			/**
			 * Starts as an empty string, so CityCode and CityName read back as "" rather than null
			 * when the server omits them.
			 */
			@Element(name = "CityCode", required = false)
			public String					   CityCode = "";
			@Element(name = "CityName", required = false)
			public String					   CityName = "";

			@Element(name = "CreateTime", required = false)
			public String					   CreateTime;

			@Element(name = "RecordCount", required = false)
			public int						   RecordCount;

			/**
			 * Required, unlike its siblings, so a BizContent without an OweFeeRecords wrapper
			 * element makes the whole read fail.
			 */
			@ElementList(name = "OweFeeRecords")
			public ArrayList<DebtItem>		   DebtList;

		}
	}
}
