// Stand-in for the WeChat SDK (billing, which can't be had here): a payment request.
package com.tencent.mm.sdk.modelpay;

/**
 * This stub's PayReq is not a BaseReq, unlike the SDK's.
 */
public class PayReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
