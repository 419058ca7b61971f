/*
 * Declares the two optional status elements that the reply classes inherit. Both are text, so the
 * code is compared or parsed as a string.
 */
package com.velravan.goodparking.protocol.entity;

import org.simpleframework.xml.Element;

/**
 * Base of the simple-xml Velravan replies. Both elements are optional, so a reply that
 * carries only its BizContent still parses; the legacy client turns them into the result code and
 * message.
 */
public class ResponseHeader {
	@Element(name = "code", required = false)
	public String code;
	@Element(name = "msg", required = false)
	public String msg;
}
