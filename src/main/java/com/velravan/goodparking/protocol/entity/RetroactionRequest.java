/*
 * Serialises to a BizContent XML element with simple-xml. Content is the only required element;
 * the device, phone and plate values are optional.
 */
package com.velravan.goodparking.protocol.entity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Body of a suggestion sent from the feedback screen.
 */
@Root(name = "BizContent")
public class RetroactionRequest {
	@Element(name = "DeviceId", required = false)
	public String DeviceId;
	@Element(name = "UserPhone", required = false)
	public String UserPhone;
	@Element(name = "PlateNo", required = false)
	public String PlateNo;
	@Element(name = "ContactPhone", required = false)
	public String ContactPhone;
	@Element(name = "Content")
	public String Content;

	/**
	 * Takes the values in element order and checks none of them, so a null Content only fails when
	 * the body is written.
	 */
	public RetroactionRequest(String DeviceId, String UserPhone, String PlateNo, String ContactPhone, String Content) {
		this.DeviceId = DeviceId;
		this.UserPhone = UserPhone;
		this.PlateNo = PlateNo;
		this.ContactPhone = ContactPhone;
		this.Content = Content;
	}
}
