/*
 * Builds the BizContent request body for resetting a password; the constructor fills all three
 * required elements.
 */
package com.velravan.goodparking.protocol;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class ResetPasswrodRequest {

	@Element(name = "Account")
	public String Account;

	@Element(name = "Captcha")
	public String Captcha;

	@Element(name = "NewPwd")
	public String NewPwd;

	public ResetPasswrodRequest(String account, String captcha, String newpwd) {
		Account = account;
		Captcha = captcha;
		NewPwd = newpwd;
	}
}
