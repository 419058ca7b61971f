/*
 * Reads a Velravan XML reply whose optional BizContent holds city data, a creation time, an
 * OrderCount and an optional Orders list of AppiontmentItem entries.
 */
package com.velravan.goodparking.protocol.entity;

import com.velravan.goodparking.protocol.AppiontmentItem;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Velravan", strict = false)
public class MyAppiontmentsResponse extends ResponseHeader {
	@Element(name = "sign")
	public static String		sign;
	@Element(name = "sign_type")
	public static String		sign_type;
	@Element(name = "response")
	public Response				response;

	@Root(name = "response", strict = false)
	public static class Response {
		@Element(name = "BizContent", required = false)
		public BizContent			bizContent;

		@Root(name = "BizContent", strict = false)
		public static class BizContent {
			@Element(name = "CityCode", required = false)
			public String     CityCode;
			@Element(name = "CityName", required = false)
			public String     CityName;
			@Element(name = "CreateTime", required = false)
			public String     CreateTime;
			/**
			 * The only required child, so a BizContent without OrderCount fails to read; the count
			 * is kept as text.
			 */
			@Element(name = "OrderCount")
			public String     OrderCount;


			/**
			 * Optional, so a reply that omits the wrapper leaves Orders null rather than an empty
			 * list, and readers must check for null.
			 */
			@ElementList(name = "Orders", required = false)
			public ArrayList<AppiontmentItem>	   Orders;

		}

	}
}
