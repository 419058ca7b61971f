/*
 * Reads a Velravan XML reply describing a single order. The optional BizContent holds city data, a
 * creation time and an optional OrderInfo. OrderInfo groups the order's status, payment, place and
 * price fields with its OrderDetails list of OrderDetailInfo entries. Every scalar arrives as a
 * String, including OrderDetailCount and TotalPrice, so numeric use needs parsing.
 */
package com.velravan.goodparking.protocol.entity;

import com.velravan.goodparking.protocol.OrderDetailInfo;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Velravan", strict = false)
public class OrderDetailResponse extends ResponseHeader {
	@Element(name = "sign")
	public static String	  sign;
	@Element(name = "sign_type")
	public static String	  sign_type;
	@Element(name = "response")
	public Response           response;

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


			@Element(name = "OrderInfo", required = false)
			public OrderInfo 	orderInfo;

			@Root(name = "OrderInfo")
			public static class OrderInfo {
				@Element(name = "OrderNo", required = false)
				public String OrderNo;
				@Element(name = "NotifyUrl", required = false)
				public String NotifyUrl;
				@Element(name = "Subject", required = false)
				public String Subject;
				@Element(name = "OrderStatus", required = false)
				public String OrderStatus;
				@Element(name = "OrderTime", required = false)
				public String OrderTime;
				@Element(name = "PayType", required = false)
				public String PayType;
				@Element(name = "PayTime", required = false)
				public String PayTime;
				@Element(name = "Address", required = false)
				public String Address;
				@Element(name = "ParkName", required = false)
				public String ParkName;
				@Element(name = "OrderDetailCount", required = false)
				public String OrderDetailCount;
				@Element(name = "TotalPrice", required = false)
				public String TotalPrice;
				/**
				 * The only required member of OrderInfo: an OrderInfo element without the
				 * OrderDetails wrapper fails to read, whereas any other missing field just stays
				 * null.
				 */
				@ElementList(name = "OrderDetails")
				public ArrayList<OrderDetailInfo>	   orderDetails;
			}

		}

	}
}
