/*
 * Carries a single AppType value, set by the constructor, as a BizContent XML body.
 */
package com.velravan.goodparking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "BizContent")
public class DisaccountRequest {
	@Element(name = "AppType")
	public int	   AppType;

	public DisaccountRequest(int AppType) {
		this.AppType = AppType;
	}

}
