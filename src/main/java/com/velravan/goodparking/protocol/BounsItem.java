/*
 * Holds one Record element of a bonus history, with every element optional and unknown elements
 * ignored.
 */
package com.velravan.goodparking.protocol;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Record", strict = false)
public class BounsItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@Element(name = "Time", required = false)
	public String Time;
	@Element(name = "Type", required = false)
	public String Type; // 收入或支出
	/**
	 * Boxed, so a missing Amount stays null.
	 */
	@Element(name = "Amount", required = false)
	public Long Amount;
	@Element(name = "Status", required = false)
	public String Status; // 到账状态
}
