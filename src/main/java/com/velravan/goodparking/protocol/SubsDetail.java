/*
 * Holds one subscription history entry parsed from a SubsDetail XML element; all four elements are
 * required.
 */
package com.velravan.goodparking.protocol;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SubsDetail", strict = false)
public class SubsDetail {

	/**
	 * The element and field name Opeartor must match the XML exactly.
	 */
	@Element(name = "Opeartor")
	public String Opeartor;

	@Element(name = "CreateTime")
	public String CreateTime;// 操作日期

	@Element(name = "EventType")
	public String EventType;// 操作事件

	@Element(name = "Note")
	public String Note;// 备注
}
