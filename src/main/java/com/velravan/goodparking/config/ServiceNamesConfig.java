package com.velravan.goodparking.config;

/**
 * Service method names. The string value, not the constant's name, is the name. Several constants
 * carry a version in their name that differs from their value; for example,
 * VELRAVAN_PUBLIC_GET_PARK_DATA_V2_0 holds "...v2.1" and VELRAVAN_MOBILE_GET_PARK_FEE_V2_2 holds
 * "...v2.4". Spellings such as "moblie" and "chptcha" are part of the values and must be kept
 * letter for letter. Only the first field is final. The others are plain static fields, so code
 * can reassign them at runtime, and their current value is read at each use rather than fixed at
 * compile time.
 */
public class ServiceNamesConfig {
	/** 我的 => 获取意见反馈列表 */
	public static final String VELRAVAN_PUBLIC_GET_USER_FEEDBACK_V2_0 = "velravan.public.get.user.feedback.v2.0";

	/** 获取app手机验证码 */
	public static String VELRAVAN_PUBLIC_GET_MOBILE_CAPTCHA_V2_0 = "velravan.public.get.mobile.captcha.v2.0";
	/**
	 * Registration, used with the captcha from VELRAVAN_PUBLIC_GET_MOBILE_CAPTCHA_V2_0 above.
	 */
	public static String VELRAVAN_PUBLIC_REGISTER_V2_0 = "velravan.public.register.v2.0";
	/**
	 * Login. On success the user info and bound plates are fetched with the services below, as
	 * their notes describe.
	 */
	public static String VELRAVAN_PUBLIC_LOGIN_V2_0 = "velravan.public.login.v2.0";

	/** 忘记密码 */
	public static String VELRAVAN_PUBLIC_FORGOT_PASSWORD_V2_0 = "velravan.public.forgot.password.v2.0";
	/**
	 * Reset password. This is a separate name from the forgot-password service above.
	 */
	public static String VELRAVAN_PUBLIC_RESET_PASSWORD_V2_0 = "velravan.public.reset.password.v2.0";
	/** app修改密码 */
	public static String VELRAVAN_PUBLIC_MODIFY_PASSWORD_V2_0 = "velravan.public.modify.password.v2.0";
	/** 获取用户信息(登录成功后进入app) */
	public static String VELRAVAN_PUBLIC_GET_USERINFO_V2_0 = "velravan.public.get.userinfo.v2.0";
	/** 绑定车牌 */
	public static String VELRAVAN_PUBLIC_BIND_LICENSEPLATE_V2_0 = "velravan.public.bind.licenseplate.v2.0";
	/** 解绑车牌 */
	public static String VELRAVAN_PUBLIC_UNBIND_LICENSEPLATE_V2_0 = "velravan.public.unbind.licenseplate.v2.0";

	/** 获取车牌列表(绑定车牌成功后或登录成功, 获取车牌列表) */
	public static String VELRAVAN_PUBLIC_GET_BINDPLATENO_V2_0 = "velravan.public.get.bindplateno.v2.0";
	/** 开通城市接口(开通城市接口) */
	public static String VELRAVAN_PUBLIC_GET_CITY_LIST_V2_0 = "velravan.public.get.city.list.v2.0";
	/** 查询城市内的停车场信息(周边停车tab, 进入获取数据) */
	public static String VELRAVAN_PUBLIC_GET_PARK_DATA_V2_0 = "velravan.public.get.park.data.v2.1";
	/** 查询城市可预订停车场接口(预定tab, 进入获取数据) */
	public static String VELRAVAN_PUBLIC_GET_BOOKABLE_PARKLOT_DATA_V2_0 = "velravan.public.get.bookable.parklot.data.v2.0";
	/** 停车场搜索(即可以搜索城市也可以搜索停车场) */
	public static String VELRAVAN_PUBLIC_PARK_SEARCH_V2_0 = "velravan.public.park.search.v2.0";
	/** 查询停车场详情 */
	public static String VELRAVAN_PUBLIC_GET_PARK_DETAIL_V2_0 = "velravan.public.get.park.detail.v2.1";
	/** 用户行为上传 */
	public static String VELRAVAN_PUBLIC_UPLOAD_USER_ACTION_V2_0 = "velravan.public.upload.user.action.v2.0";
	/** 获取支付记录 */
	public static String VELRAVAN_PUBLIC_GET_PAYMENT_RECORDS_V2_0 = "velravan.public.get.payment.records.v2.0";
	/** 获取停车记录详情 */
	public static String VELRAVAN_PUBLIC_GET_PARKING_RECORD_DETAIL_V2_0 = "velravan.public.get.parking.record.detail.v2";
	/** 获取用户的发票抬头信息 */
	public static String VELRAVAN_PUBLIC_GET_INVOICE_ADDRESS = "velravan.public.get.invoice.address";
	/** 设置昵称(我的) */
	public static String VELRAVAN_PUBLIC_SET_NICKNAME_V2_0 = "velravan.public.set.nickname.v2.0";

	/** 查询在线预定列表 */
	public static String VELRAVAN_MOBILE_GET_SUBS_QUERYORDER = "velravan.moblie.get.subs.queryorder";
	/** 查询在线预定订单详情 */
	public static String VELRAVAN_MOBILE_GET_SUBS_QUERYORDERDETAIL = "velravan.moblie.get.subs.queryorderdetail";
	/** 处理(确认到达/取消)预定信息 */
	public static String VELRAVAN_MOBILE_GET_SUBS_HANDLESUBS = "velravan.moblie.get.subs.handlesubs";
	/** 取消预定 */
	public static String VELRAVAN_MOBILE_GET_SUBS_CANCELORDER = "velravan.moblie.get.subs.cancelorder";
	/** 查询预定费用 */
	public static String VELRAVAN_MOBILE_GET_SUBS_QUERYSUBSFEE = "velravan.moblie.get.subs.querysubsfee";
	/** 提交订单 */
	public static String VELRAVAN_MOBILE_GET_SUBS_SUBMITORDER = "velravan.moblie.get.subs.submitorder";
	/** 车场列表同步 */
	public static String VELRAVAN_MOBILE_GET_SUBS_TIMEPARAMESYNC = "velravan.moblie.get.subs.timeparamesync";

	/**
	 * 获取支付列表(包括停车记录,拖车记录, 违章记录)
	 */
	public static String VELRAVAN_MOBILE_GET_PARK_RECORDS_V2_0 = "velravan.mobile.get.park.records.v2.0";
	/** 获取停车记录详情 */
	public static String VELRAVAN_MOBILE_GET_PARK_RECORD_DETAIL_V2_0 = "velravan.moblie.get.parkrecord.detail.v2.0";
	/** 支付页快速计算停车费 */
	public static String VELRAVAN_MOBILE_GET_PARK_FEE_V2_2 = "velravan.moblie.get.park.fee.v2.4";
	/** 查询车场折扣停车费用 */
	public static String VELRAVAN_MOBILE_GET_PARK_DISCOUNTFEE_V2_0 = "velravan.moblie.get.park.discountfee.v2.0";
	/** 创建停车订单 */
	public static String VELRAVAN_MOBILE_CREATE_PARK_ORDER_V2_0 = "velravan.moblie.create.park.order.v2.0";
	/** 支付停车费用/充值金额 */
	public static String VELRAVAN_MOBILE_GET_PARKRECORD_PAY_V2_0 = "velravan.moblie.get.parkrecord.pay.v2.0";

	/** 提交投诉 */
	public static String VELRAVAN_MOBILE_USER_ORDER_COMPLAIN_V2_0 = "velravan.moblie.user.order.complain.v2.0";
	/** 查询我的投诉列表 */
	public static String VELRAVAN_MOBILE_USER_MY_COMPLAIN_V2_0 = "velravan.moblie.user.my.complain.v2.0";
	/** 查询我的投诉详情 */
	public static String VELRAVAN_MOBILE_USER_MY_COMPLAINDETAIL_V2_0 = "velravan.moblie.user.my.complaindetail.v2.0";

	/** 检查软件更新 */
	public static String VELRAVAN_MOBILE_CHECK_UPDATE_V2_0 = "velravan.mobile.check.update.v2.0";
	/** 获取系统配置信息 */
	public static String VELRAVAN_MOBILE_GET_SYSTEM_CONFIG_V2_0 = "velravan.mobile.get.system.config.v2.0";
	/** 获取用户消息列表 */
	public static String VELRAVAN_MOBILE_GET_USER_MESSAGE_V2_0 = "velravan.public.get.message.v2.0";
	/** 获取App用户未读消息数 */
	public static String VELRAVAN_MOBILE_GET_USER_UNREAD_MESSAGE_COUNT_V2_0 = "velravan.public.get.unread.message.count.v2.0";
	/** 阅读App用户消息，通知后台改变该消息状态 */
	public static String VELRAVAN_MOBILE_GET_USER_READ_MESSAGE_V2_0 = "velravan.public.message.read.v2.0";
	/** 获取消息详细内容 */
	public static String VELRAVAN_PUBLIC_GET_MESSAGE_DETAIL_V2_0 = "velravan.public.get.message.detail.v2.0";
	/** 获取静态信息资源 */
	public static String VELRAVAN_PUBLIC_GET_STATIC_RESOURCE_V2_0 = "velravan.public.get.static.resource.v2.0";

	/** 查询车场分享抢券信息 */
	public static String VELRAVAN_PUBLIC_ACTIVITY_FIND_USERSHARESCORE = "velravan.public.activity.find.usersharescore";
	/** 提交分享信息 */
	public static String VELRAVAN_PUBLIC_ACTIVITY_SUBMIT_SHARE = "velravan.public.activity.submit.share";
	/** 分享后通知接口 */
	public static String VELRAVAN_PUBLIC_ACTIVITY_SHARE_NOTIFY = "velravan.public.activity.share.notify";

	/** 查询停车记录单笔状态 */
	public static String VELRAVAN_PUBLIC_QUERY_SINGLE_ORDER = "velravan.public.query.single.order";

	/** 取消个人电子合同 */
	public static String VELRAVAN_PUBLIC_CANCLE_CUSTOMER_ELECTRONIC_AGREEMENT = "velravan.public.cancle.customer.electronic.agreement";

	/** 查询钱包账户相关记录 */
	public static String VELRAVAN_PUBLIC_GET_WALLET_HANDLE_RECORDS = "velravan.public.get.wallet.handle.records";
	/** app 使用路径(点击)统计 */
	public static String VELRAVAN_PUBLIC_APP_USE_PATH_STATISTIC = "velravan.public.app.use.path.statistic";
	/** 钱包充值(分享)参数配置 */
	public static String VELRAVAN_PUBLIC_GET_WALLET_RECHARGE_PARAM_CONFIG = "velravan.public.get.wallet.recharge.param.config";
	/** 创建充值记录 */
	public static String VELRAVAN_PUBLIC_CREATE_RECHARGE_RECORD = "velravan.public.create.recharge.record";

	/** 钱包发送短信验证码接口 */
	public static String VELRAVAN_PUBLIC_WALLET_CHECK_CAPTCHA = "velravan.public.wallet.check.captcha";
	/** 校验输入验证码是否正确 */
	public static String VELRAVAN_PUBLIC_VALIDATE_USER_CHPTCHA = "velravan.public.validate.user.chptcha";
	/** 验证用户密码是否正确 */
	public static String VELRAVAN_PUBLIC_VALIDATE_USER_PASSWORD = "velravan.public.validate.user.password";
	/** 设置用户新密码 */
	public static String VELRAVAN_PUBLIC_SET_USER_PASSWORD = "velravan.public.set.user.password";

	/** 绑定车牌(车牌输入页, 支持输入国内车和国际车) */
	public static String VELRAVAN_PUBLIC_BIND_LICENSEPLATE_V2_2 = "velravan.public.bind.licenseplate.v2.2";
	/** 车牌投诉[右上角] */
	public static String VELRAVAN_PUBLIC_BIND_PLATECOMPLAIN = "velravan.public.bind.platecomplain";

	/** 获取app用户上传token
	 *          (如果是上传头像, 本地上传接口上传到相册服务, 相册服务返回图片路径) */
	public static String VELRAVAN_PUBLIC_USER_UPLOAD_FILE = "velravan.public.user.upload.file";

	/** 获取城市下停车场列表(周边停车) */
	public static String VELRAVAN_PUBLIC_GET_PARK_DATA_V2_2 = "velravan.public.get.park.data.v2.2";

	/** 获取我的卡包列表 */
	public static String VELRAVAN_MOBLIE_GET_MY_TICKETLIST = "velravan.moblie.get.my.ticketlist";

	/** 获取车场兑换列表 */
	public static String VELRAVAN_MOBLIE_GET_PARK_USABLE_TICKETLIST = "velravan.moblie.get.park.usable.ticketlist";

	/*** 获取活动专场数量 */
	public static String VELRAVAN_PUBLIC_GET_ACTIVITYTOPIC = "velravan.public.get.activitytopic";

	/**
	 * Binds a client id to the user. This field has no note of its own.
	 */
	public static String VELRAVAN_PUBLIC_BIND_USER_CLIENTID = "velravan.public.bind.user.clientid";
}
