/*
 * Payment-result notice for the server. The Simple XML annotations map it to a BizContent element
 * with CityCode, NotifyType and OrderNo child elements. Unlike the '|'-joined requests, it does
 * not extend BaseEntity and defines no toString.
 */
package com.velravan.goodparking.protocol.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 
 * @ClassName: PayNotifyServerReq
 * @Description: 支付结果通知服务端的请求体
 */
@Root(name = "BizContent")
public class PayNotifyServerReq {
	// 城市编码
	@Element(name = "CityCode")
	public String CityCode;
	
	// 通知类型
	@Element(name = "NotifyType")
	public String NotifyType;
	
	//  保通宝商家订单号
	@Element(name = "OrderNo")
	public String OrderNo;

	public PayNotifyServerReq(String cityCode, String notifyType, String orderNo) {
		super();
		CityCode = cityCode;
		NotifyType = notifyType;
		OrderNo = orderNo;
	}

	
}
