/*
 * Holds four string values for one balance record; none of its fields carry element annotations.
 */
package com.velravan.goodparking.protocol;

import java.io.Serializable;

import org.simpleframework.xml.Root;

@Root(name = "代写", strict = false)
public class RemainsumItem implements Serializable {
	public String date;
	public String remainType;
	public String money;
	public String remainsum; // 剩余数额
}
