/*
 * Reads a Velravan XML reply whose optional BizContent returns a UserAccount and a Captcha.
 */
package com.velravan.goodparking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Velravan", strict = false)
public class LoginResponse extends ResponseHeader {
	@Element(name = "sign")
	public static String  sign;
	@Element(name = "sign_type")
	public static String  sign_type;
	@Element(name = "response")
	public Response       response;

	@Root(name = "response", strict = false)
	public static class Response {
		@Element(name = "BizContent", required = false)
		public LoginCheck	  bizContent;

		@Root(name = "BizContent", strict = false)
		public static class LoginCheck {
			
			/**
			 * Required whenever BizContent exists, so a BizContent lacking UserAccount or Captcha
			 * fails to read; a missing BizContent only leaves bizContent null.
			 */
			@Element(name = "UserAccount")
			public String	  UserAccount;
			
			@Element(name = "Captcha")
			public String	  Captcha;

		}

	}
}
