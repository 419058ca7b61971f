/*
 * Reads a Velravan XML reply, taking sign, sign_type and the response element; response is mapped
 * as plain text into a String rather than into a nested class.
 */
package com.velravan.goodparking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Velravan", strict = false)
public class LicenseplateResponse extends ResponseHeader {

	@Element(name = "sign")
	public static String  sign;
	@Element(name = "sign_type")
	public static String  sign_type;
	@Element(name = "response")
	public String         response;
}
