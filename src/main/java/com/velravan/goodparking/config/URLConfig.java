/*
 * Builds the H5 page addresses by joining ConstConfig.GATEWAY_URL_NEW, "/h5/", h5Version and a
 * page file, so the about page is GATEWAY_URL_NEW + "/h5/2.3/aboutus.html". The 404 and ad pages
 * instead load from the app's assets folder and need no gateway.
 */
package com.velravan.goodparking.config;

public class URLConfig {
   /**
    * Static fields initialize top to bottom, so h5Version must stay above the URLs that read it,
    * which would otherwise get "null" in their path. Each URL is built once at class load, so
    * reassigning h5Version later leaves built URLs unchanged.
    */
   public static String h5Version = "2.3";
	/** 关于我们 */
	public static String H5_ABOUTUS_URL = ConstConfig.GATEWAY_URL_NEW +
			"/h5/" + h5Version + "/aboutus.html";
	/** 服务协议 */
	public static String H5_AGREEMENT_URL = ConstConfig.GATEWAY_URL_NEW +
			"/h5/" + h5Version + "/agreement.html";
	/** 意见反馈 */
	public static String H5_RETROACTION_URL = ConstConfig.GATEWAY_URL_NEW +
			"/h5/" + h5Version + "/feedback.html";
	/** 违章投诉 */
	public static String H5_COMPLAIN_URL = ConstConfig.GATEWAY_URL_NEW +
			"/h5/" + h5Version + "/orderComplain.html";
	/** 城市选择 */
	public static String H5_CITY_LIST_URL = ConstConfig.GATEWAY_URL_NEW +
			"/h5/" + h5Version + "/cityList.html";
	/** 停车场信息 */
	public static String H5_PARING_INFO_URL = ConstConfig.GATEWAY_URL_NEW +
			"/h5/" + h5Version + "/parkingInfo.html";
	/** 消息详情 */
	public static String H5_USERMESSAGE_DETAIL_URL = ConstConfig.GATEWAY_URL_NEW +
			"/h5/" + h5Version + "/messageDetail.html";
	/** 预约Park  */
    public static String H5_RESERVATIONREFRESHLIST_URL = ConstConfig.GATEWAY_URL_NEW +
            "/h5/" + h5Version + "/reservationRefreshList.html";
	/** 预订详情 */
	public static String H5_RESERVATIONDETAIL_URL = ConstConfig.GATEWAY_URL_NEW +
			"/h5/" + h5Version + "/subsdetail.html";
	/** 预订支付 */
	public static String H5_QUERYSUBSFEE_RESERVATION_URL = ConstConfig.GATEWAY_URL_NEW +
            "/h5/" + h5Version + "/subspay.html";
	/** 钱包  */
	public static String H5_WALLETINFO_URL = ConstConfig.GATEWAY_URL_NEW +
			"/h5/" + h5Version + "/walletInfo.html";
	/** 注册分享 */
	public static String H5_REG_SHARE_URL = ConstConfig.GATEWAY_URL_NEW +
            "/h5/" + h5Version + "/regShare.html";

	/** 404 页面 */
	public static String H5_LOCAL_404 = "file:///android_asset/404.html";
	/** 广告页 */
	public static String H5_LOCAL_ADV = "file:///android_asset/adv.html";
	/** 购票使用规则 */
	public static final String H5_USE_RULE = ConstConfig.GATEWAY_URL_NEW +
			"/h5/" + h5Version + "/ticketrule.html";

}
