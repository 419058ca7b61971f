/*
 * Reads a Velravan XML reply of which only sign and sign_type are mapped. The response element is
 * optional, and its empty Response class maps none of that element's content.
 */
package com.velravan.goodparking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Velravan", strict = false)
public class ForgotPasswordResponse extends ResponseHeader {
	@Element(name = "sign")
	public static String   sign;
	@Element(name = "sign_type")
	public static String   sign_type;
	@Element(name = "response", required = false)
	public Response        response;

	@Root(name = "response", strict = false)
	public static class Response {
	}
}
