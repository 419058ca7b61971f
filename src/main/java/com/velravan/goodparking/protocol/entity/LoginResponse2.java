/*
 * Reads a Velravan XML reply mapping sign and sign_type. The response element must be present, but
 * its empty Response class maps none of its content.
 */
package com.velravan.goodparking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Velravan", strict = false)
public class LoginResponse2 extends ResponseHeader {
	@Element(name = "sign")
	public static String  sign;
	@Element(name = "sign_type")
	public static String  sign_type;
	@Element(name = "response")
	public Response       response;

	@Root(name = "response", strict = false)
	public static class Response {
	}
}
