/*
 * Serializes a BizContent XML body with the Account and ByWay values, both required elements and
 * both set by the constructor.
 */
package com.velravan.goodparking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class ForgotPasswordRequest {

	@Element(name = "Account")
	public String	Account;
	@Element(name = "ByWay")
	public String	ByWay;

	public ForgotPasswordRequest(String Account, String ByWay) {
		this.Account = Account;
		this.ByWay = ByWay;
	}

}
