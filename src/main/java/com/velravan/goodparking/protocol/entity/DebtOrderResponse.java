/*
 * Deserialization target for the reply to a debt order: a Velravan root with sign fields and a
 * response element. Its optional BizContent describes the created order (number, notify URL,
 * subject, price, creation time) along with an OrderDetails list of DebtOrderDetailItem entries.
 */
package com.velravan.goodparking.protocol.entity;

import com.velravan.goodparking.protocol.DebtOrderDetailItem;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Velravan", strict = false)
public class DebtOrderResponse extends ResponseHeader {
	@Element(name = "sign")
	public static String		   sign;
	@Element(name = "sign_type")
	public static String		   sign_type;
	@Element(name = "response")
	public Response				   response;

	@Root(name = "response", strict = false)
	public static class Response {
		/**
		 * Every element from here down is optional. A missing BizContent leaves this field null,
		 * and missing children stay null, or 0.0 for price.
		 */
		@Element(name = "BizContent", required = false)
		public BizContent			   bizContent;

		@Root(name = "BizContent", strict = false)
		public static class BizContent {
			@Element(name = "CityName", required = false)
			public String					   cityName;
			@Element(name = "CityCode", required = false)
			public String					   cityCode;
			@Element(name = "OrderNo", required = false)
			public String					   orderNo;
			@Element(name = "NotifyUrl", required = false)
			public String					   notifyUrl;
			@Element(name = "Subject", required = false)
			public String					   subject;
			@Element(name = "Price", required = false)
			public double					   price;
			@Element(name = "CreateTime", required = false)
			public String					   createTime;

			@ElementList(name = "OrderDetails", required = false)
			public ArrayList<DebtOrderDetailItem>		   orderDetailList;
		}
	}
}
