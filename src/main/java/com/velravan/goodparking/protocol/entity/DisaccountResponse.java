/*
 * Deserialization target for a Velravan XML reply whose response may carry a BizContent with an
 * Activities list of DisaccountItem entries and an ActivityCount.
 */
package com.velravan.goodparking.protocol.entity;

import com.velravan.goodparking.protocol.DisaccountItem;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Velravan", strict = false)
public class DisaccountResponse extends ResponseHeader {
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
			 * Both this list and ActivityCount are required, so a BizContent lacking either one
			 * fails to read; the count arrives as text, not as a number.
			 */
			@ElementList(name = "Activities")
			public ArrayList<DisaccountItem> Activities;
			
			@Element(name = "ActivityCount")
			public String activityCount;
		}
	}
}
