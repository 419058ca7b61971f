/*
 * It holds the fields of the server-prepared WeChat order as plain public strings that Gson fills.
 */
package com.velravan.goodparking.util.weixinpay;

/**
 * The WeChat pay order the server prepares for a top-up.
 */
public class WeixinPay {
	public String appid;
	public String noncestr;
	public String out_trade_no;
	public String wxpackage;
	public String partnerid;
	public String prepayid;
	public String retcode;
	public String retmsg;
	public String sign;
	public String timestamp;
}
