/*
 * Checkout screen for one parking record. onCreate parses the fee and record JSON it was handed,
 * derives the owed amount and a first amount to pay, shows the pay methods the fee reply offers,
 * and asks the discount-fee service for the real amount. Choosing a coupon repeats that request.
 * The pay button creates an order and then branches by method: Alipay and WeChat report back to
 * the server through noticePaid, and the wallet goes through password validation. Every success
 * path ends in paid(). The WeChat result arrives by broadcast, so its receiver is registered from
 * onCreate until onDestroy.
 */
package com.velravan.goodparking.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velravan.goodparking.App;
import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.factory.WeiXinPayDataFactory;
import com.velravan.goodparking.protocol.response.ParkCreateOrderResponse;
import com.velravan.goodparking.protocol.response.ParkDiscountFeeResponse;
import com.velravan.goodparking.protocol.response.ParkFeeResponse;
import com.velravan.goodparking.protocol.response.ParkRecordDetailResponse;
import com.velravan.goodparking.protocol.response.TicketEntiy;
import com.velravan.goodparking.util.AES;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.ToastUtils;
import com.velravan.goodparking.util.alipay.PayResult;
import com.velravan.goodparking.util.weixinpay.WeixinPay;

/**
 * 停车缴费: pays what a parking record owes. It shows the amount from the fee reply
 * ParkRecordDetailActivity hands over ("parkFeeStr", "parkrecorddetailStr", "plate"), lets the user
 * pick a coupon (DiscountCouponActivity, mode 2) and recomputes with the discount-fee service, then
 * creates the park order and pays it with the chosen method of the fee reply: Alipay (PayTask; when
 * paid the server gets the record pay notice), WeChat (IWXAPI), or the wallet (the pay password with
 * the order number). Paid ends with result 9000 and the payment details; 8000 means the payment is
 * still being confirmed.
 */
public class PaymentPlatformActivity extends BaseActivity implements View.OnClickListener {

	/** The results ParkRecordDetailActivity reads. */
	public static final int RESULT_PAID = 9000;
	public static final int RESULT_CONFIRMING = 8000;

	/**
	 * Request code of the coupon picker; onActivityResult handles only this one.
	 */
	private static final int REQUEST_TICKET = 101;
	/** The business the fee and coupons are asked for: parking ("1", as the fee request sends). */
	private static final String BUSI_TYPE = "1";
	/**
	 * Pay method ids as they appear in the fee reply's paymentId; methods with other ids are not
	 * shown.
	 */
	private static final String PAY_ALIPAY = "1";
	private static final String PAY_WECHAT = "2";
	private static final String PAY_WALLET = "4";
	/** The pay password is sent encrypted with the last 16 characters of this key, as it was set. */
	private static final String PAY_PASSWORD_KEY = "REPLACE_WITH_YOUR_32_CHAR_AESKEY";
	/** What the WeChat pay callback broadcasts, with String extra "errCode" ("0" paid, "-2" cancelled). */
	private static final String WX_PAY_ACTION = "com.velravan.goodparking.payaction";

	private TextView tv_plate, tv_park_name, tv_unpaid_fee, tv_discount, tv_needpay, tv_otherparkquan;
	private LinearLayout ll_zfb, ll_weixin, ll_wallet;
	private CheckBox cb_checkzfb, cb_check_weixin, cb_checkwallet;
	private Button btn_pay;

	private ParkFeeResponse parkFee;
	private ParkRecordDetailResponse record;
	private String plate;
	/** What the record owes before any discount, and what paying it takes now (cents). */
	private long owed, toPay;
	/** The chosen coupon, or null. */
	private TicketEntiy ticket;
	/** The chosen pay method's id and name. */
	private String payment, paymentName;
	/**
	 * Set when createParkOrder succeeds; the WeChat receiver ignores broadcasts while it is null,
	 * and the pay notice and wallet validation send it.
	 */
	private String orderNo;
	private BroadcastReceiver wxPayReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymentplate);
		new HeaderBuilder(this).setIv_arrow(true).setTv_header("缴费").setLeftOnclick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = getIntent();
		try {
			// Both extras are JSON read with DataService's Gson; any parse exception leads to the
			// early finish below.
			parkFee = DataService.instance().gson.fromJson(intent.getStringExtra("parkFeeStr"), ParkFeeResponse.class);
			record = DataService.instance().gson.fromJson(intent.getStringExtra("parkrecorddetailStr"),
					ParkRecordDetailResponse.class);
		} catch (Exception e) {
			parkFee = null;
		}
		// Missing or unparsable data ends the screen before any view is set up.
		if (parkFee == null || record == null) {
			ToastUtils.show(this, "缴费信息有误");
			finish();
			// Returning right after finish keeps the rest of onCreate from running with null
			// replies.
			return;
		}
		plate = intent.getStringExtra("plate");
		// The caller's plate comes first; the record's plate is the fallback.
		if (TextUtils.isEmpty(plate)) {
			plate = record.plateNo;
		}
		// Amounts are whole cents parsed by toLong: unpaidFee "1500" and discountFee "300" give
		// owed 1500 and toPay 1200, and a discount above the fee gives 0.
		owed = toLong(parkFee.unpaidFee);
		toPay = Math.max(0, owed - toLong(parkFee.discountFee));

		// Views must exist before initPayMethods and showAmounts write into them;
		// refreshDiscountFee then replaces toPay with the server's figure.
		initView();
		initPayMethods();
		showAmounts();
		refreshDiscountFee();
		registerWxPayReceiver();
	}

	private void initView() {
		tv_plate = (TextView) findViewById(R.id.tv_plate);
		tv_park_name = (TextView) findViewById(R.id.tv_park_name);
		tv_unpaid_fee = (TextView) findViewById(R.id.tv_unpaid_fee);
		tv_discount = (TextView) findViewById(R.id.tv_discount);
		tv_needpay = (TextView) findViewById(R.id.tv_needpay);
		tv_otherparkquan = (TextView) findViewById(R.id.tv_otherparkquan);
		ll_zfb = (LinearLayout) findViewById(R.id.ll_zfb);
		ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
		ll_wallet = (LinearLayout) findViewById(R.id.ll_wallet);
		cb_checkzfb = (CheckBox) findViewById(R.id.cb_checkzfb);
		cb_check_weixin = (CheckBox) findViewById(R.id.cb_check_weixin);
		cb_checkwallet = (CheckBox) findViewById(R.id.cb_checkwallet);
		btn_pay = (Button) findViewById(R.id.btn_pay);

		if (!TextUtils.isEmpty(plate)) {
			tv_plate.setText(StringUtils.insertCenterPoint(plate));
		}
		if (!TextUtils.isEmpty(record.parkName)) {
			tv_park_name.setText(record.parkName);
		}
		if (parkFee.myTickets != null && parkFee.myTickets.size() > 0) {
			// Shows how many coupons the fee reply lists until the user picks one.
			tv_otherparkquan.setText(parkFee.myTickets.size() + "张可用");
		}

		findViewById(R.id.ll_parkquan).setOnClickListener(this);
		ll_zfb.setOnClickListener(this);
		ll_weixin.setOnClickListener(this);
		ll_wallet.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
	}

	/** Shows the methods of the fee reply this screen can pay with and chooses the default one. */
	private void initPayMethods() {
		String first = null;
		String preferred = null;
		if (parkFee.payMents != null) {
			for (ParkFeeResponse.PayMents m : parkFee.payMents) {
				TextView name;
				TextView describe;
				// Only the three known ids get a row. A row is made visible only here, so rows for
				// methods the reply lacks keep the layout's visibility.
				if (PAY_ALIPAY.equals(m.paymentId)) {
					ll_zfb.setVisibility(View.VISIBLE);
					name = (TextView) findViewById(R.id.tv_payment_zfb);
					describe = (TextView) findViewById(R.id.tv_zfb_describe);
				} else if (PAY_WECHAT.equals(m.paymentId)) {
					ll_weixin.setVisibility(View.VISIBLE);
					name = (TextView) findViewById(R.id.tv_payment_wx);
					describe = (TextView) findViewById(R.id.tv_wx_describe);
				} else if (PAY_WALLET.equals(m.paymentId)) {
					ll_wallet.setVisibility(View.VISIBLE);
					name = (TextView) findViewById(R.id.tv_payment_qb);
					describe = (TextView) findViewById(R.id.tv_wallet_describe);
				} else {
					continue;
				}
				name.setText(m.paymentName);
				String text = m.discountDesc == null ? "" : m.discountDesc;
				// The wallet description puts the balance, formatted by priceChange, before the
				// method's discount text.
				if (PAY_WALLET.equals(m.paymentId) && !TextUtils.isEmpty(parkFee.balance)) {
					text = "余额" + StringUtils.priceChange(parkFee.balance) + "元  " + text;
				}
				describe.setText(text);
				// The first shown method is the fallback when none is flagged default; only the
				// first flagged method counts.
				if (first == null) {
					first = m.paymentId;
				}
				if (preferred == null && "1".equals(m.isDefault)) {
					preferred = m.paymentId;
				}
			}
		}
		if (preferred == null) {
			preferred = first;
		}
		// With no usable method the pay button is disabled and no method is selected.
		if (preferred == null) {
			btn_pay.setEnabled(false);
			ToastUtils.show(this, "暂无可用的支付方式");
		} else {
			selectPayment(preferred);
		}
	}

	private void selectPayment(String id) {
		payment = id;
		paymentName = null;
		// paymentName stays null if the id is not in the reply; paid() passes it on as payType.
		for (ParkFeeResponse.PayMents m : parkFee.payMents) {
			if (id.equals(m.paymentId)) {
				paymentName = m.paymentName;
			}
		}
		// Exactly one checkbox ends up checked, so the three act as a radio group.
		cb_checkzfb.setChecked(PAY_ALIPAY.equals(id));
		cb_check_weixin.setChecked(PAY_WECHAT.equals(id));
		cb_checkwallet.setChecked(PAY_WALLET.equals(id));
	}

	private void showAmounts() {
		tv_unpaid_fee.setText(StringUtils.priceChange(String.valueOf(owed)) + "元");
		// The shown discount is owed minus toPay, clamped at 0, not a figure from the reply.
		long discount = Math.max(0, owed - toPay);
		tv_discount.setText(discount > 0 ? "-" + StringUtils.priceChange(String.valueOf(discount)) + "元" : "0元");
		tv_needpay.setText(StringUtils.priceChange(String.valueOf(toPay)) + "元");
		btn_pay.setText("确认支付 " + StringUtils.priceChange(String.valueOf(toPay)) + "元");
	}

	private String ticketNo() {
		// Sends an empty string when no coupon, or a coupon without a number, is chosen.
		return ticket == null || ticket.ticketNo == null ? "" : ticket.ticketNo;
	}

	/** Asks what paying takes with the chosen coupon; a coupon the server refuses is dropped. */
	private void refreshDiscountFee() {
		showProgressDialog(null, "加载中...");
		// Sends the undiscounted owed amount together with the coupon; the reply's unpaidFee
		// becomes toPay.
		DataService.instance().requestParkDiscountFee(AppData.getLoginUserId(), AppData.getLoginKey(), BUSI_TYPE,
				record.cityCode, record.parkId, String.valueOf(owed), ticketNo(), record.parkRecordId,
				new DataService.IResult() {

					@Override
					public void onResult(int code, String msg) {
						dismissProgressDialog();
						ParkDiscountFeeResponse res = DataService.instance().mParkDiscountFeeResponse;
						// owed 1500 with a reply of 1000 gives toPay 1000 and shows a discount of
						// 500.
						if (code == 200 && res != null) {
							toPay = Math.max(0, toLong(res.unpaidFee));
							showAmounts();
						} else if (code == 307 || code == 350) {
							AppData.clearUserData(msg);
						} else {
							if (!TextUtils.isEmpty(msg)) {
								ToastUtils.show(PaymentPlatformActivity.this, msg);
							}
							// setTicket(null) asks again without a coupon; with no coupon chosen,
							// a failure only shows the message, so at most one retry follows.
							if (ticket != null) {
								setTicket(null);
							}
						}
					}
				});
	}

	private void setTicket(TicketEntiy chosen) {
		ticket = chosen;
		// The label uses the coupon's name, then its number, and shows the no-coupon text for
		// null.
		tv_otherparkquan.setText(ticket == null ? "不使用"
				: (TextUtils.isEmpty(ticket.ticketName) ? ticket.ticketNo : ticket.ticketName));
		// Every coupon change, clearing included, recomputes the amount.
		refreshDiscountFee();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_parkquan:
			// The picker gets the same business, city, park, record and undiscounted amount as the
			// discount-fee request.
			startActivityForResult(DiscountCouponActivity.createIntent(this, BUSI_TYPE, record.cityCode,
					record.parkId, String.valueOf(owed), record.parkRecordId), REQUEST_TICKET);
			break;
		case R.id.ll_zfb:
			selectPayment(PAY_ALIPAY);
			break;
		case R.id.ll_weixin:
			selectPayment(PAY_WECHAT);
			break;
		case R.id.ll_wallet:
			selectPayment(PAY_WALLET);
			break;
		case R.id.btn_pay:
			pay();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker keeps the current coupon; an OK result without data clears it.
		if (requestCode == REQUEST_TICKET && resultCode == RESULT_OK) {
			setTicket(data == null ? null : (TicketEntiy) data.getParcelableExtra("ticketEntiy"));
		}
	}

	private void pay() {
		if (StringUtils.isFastClick() || payment == null) {
			return;
		}
		// Counted on every attempt that gets past the first check, even one that stops before an
		// order exists.
		App.payCount++;
		if (PAY_WALLET.equals(payment)) {
			// A "0" flag opens the pay password screen with code 1 instead of creating an order.
			if ("0".equals(AppData.getIsExistPayPassWord())) {
				ToastUtils.show(this, "请先设置支付密码");
				Intent intent = new Intent(this, WalletPayPasswordActivity.class);
				intent.putExtra("code", 1);
				startActivity(intent);
				return;
			}
			// Checks against the current toPay, so a coupon can make the wallet usable: a balance
			// of 1000 fails for 1200 but passes for 900. An empty balance skips the check.
			if (!TextUtils.isEmpty(parkFee.balance) && toLong(parkFee.balance) < toPay) {
				ToastUtils.show(this, "余额不足，请选择其他支付方式");
				return;
			}
		}
		showProgressDialog(null, "正在创建订单...");
		// The order carries the chosen method and coupon, and its reply decides how payment goes
		// on.
		DataService.instance().createParkOrder(AppData.getLoginUserId(), AppData.getLoginKey(), record.cityCode,
				record.parkId, payment, ticketNo(), record.parkRecordId, new DataService.IResult() {

					@Override
					public void onResult(int code, String msg) {
						dismissProgressDialog();
						ParkCreateOrderResponse res = DataService.instance().mParkCreateOrderResponse;
						if (code == 200 && res != null) {
							orderNo = res.orderNo;
							if ("1".equals(res.isPay)) {
								// Nothing was left to pay: the order is paid already.
								paid();
							} else if (PAY_ALIPAY.equals(payment)) {
								payAli(res.postData);
							} else if (PAY_WECHAT.equals(payment)) {
								payWeixin(res.postData);
							} else if (PAY_WALLET.equals(payment)) {
								showWalletDialog();
							}
						} else if (code == 307 || code == 350) {
							AppData.clearUserData(msg);
						} else if (!TextUtils.isEmpty(msg)) {
							ToastUtils.show(PaymentPlatformActivity.this, msg);
						}
					}
				});
	}

	private void payAli(final String payInfo) {
		// PayTask.pay blocks while the Alipay screen is open, so it runs on a worker thread, and
		// its result is handled back on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(PaymentPlatformActivity.this).pay(payInfo, true);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 9000 notifies the server, 8000 returns RESULT_CONFIRMING without a
						// notice, and 6001 or any other status only shows a message and keeps the
						// screen open for another try.
						String status = new PayResult(result).getResultStatus();
						if (TextUtils.equals(status, "9000")) {
							noticePaid();
						} else if (TextUtils.equals(status, "8000")) {
							ToastUtils.show(PaymentPlatformActivity.this, "支付结果确认中");
							setResult(RESULT_CONFIRMING);
							finish();
						} else if (TextUtils.equals(status, "6001")) {
							ToastUtils.show(PaymentPlatformActivity.this, "支付取消");
						} else {
							ToastUtils.show(PaymentPlatformActivity.this, "支付失败");
						}
					}
				});
			}
		}).start();
	}

	private void payWeixin(String postData) {
		WeixinPay weixinPay = WeiXinPayDataFactory.toWeixinPay(postData);
		// A postData that the factory cannot turn into a WeixinPay stops here.
		if (weixinPay == null) {
			ToastUtils.show(this, "微信支付出错");
			return;
		}
		IWXAPI api = WXAPIFactory.createWXAPI(this, weixinPay.appid, false);
		api.registerApp(weixinPay.appid);
		if (!TextUtils.isEmpty(weixinPay.appid)) {
			AppData.setWeiXinAppId(weixinPay.appid);
		}
		// No request is sent when the WeChat app is missing.
		if (!api.isWXAppInstalled()) {
			ToastUtils.show(this, "未安装微信");
			return;
		}
		PayReq req = new PayReq();
		req.appId = weixinPay.appid;
		req.partnerId = weixinPay.partnerid;
		req.prepayId = weixinPay.prepayid;
		req.nonceStr = weixinPay.noncestr;
		req.timeStamp = weixinPay.timestamp;
		req.packageValue = weixinPay.wxpackage;
		req.sign = weixinPay.sign;
		// The outcome does not come back here; it arrives as a WX_PAY_ACTION broadcast that
		// wxPayReceiver handles.
		api.sendReq(req);
	}

	private void registerWxPayReceiver() {
		wxPayReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String errCode = intent.getStringExtra("errCode");
				// Broadcasts that come before an order exists, or while another method is chosen,
				// are ignored.
				if (orderNo == null || !PAY_WECHAT.equals(payment)) {
					return;
				}
				if ("0".equals(errCode)) {
					noticePaid();
				} else if ("-2".equals(errCode)) {
					ToastUtils.show(context, "支付取消");
				} else {
					ToastUtils.show(context, "支付失败");
				}
			}
		};
		// Registered for the screen's whole life, because the WeChat result can arrive while
		// another app is in front.
		registerReceiver(wxPayReceiver, new IntentFilter(WX_PAY_ACTION));
	}

	/** The payment platform paid the order: tell the server, then show the payment. */
	private void noticePaid() {
		showProgressDialog(null, "请稍候...");
		DataService.instance().requestParkRecordPay(AppData.getLoginUserId(), AppData.getLoginKey(), record.cityCode,
				record.parkRecordId, orderNo, new DataService.IResult() {

					@Override
					public void onResult(int code, String msg) {
						dismissProgressDialog();
						// paid() runs whatever the server answers, because the platform has
						// already reported success; a failed notice only shows its message.
						if (code != 200 && !TextUtils.isEmpty(msg)) {
							ToastUtils.show(PaymentPlatformActivity.this, msg);
						}
						paid();
					}
				});
	}

	/** Asks the pay password and pays the order from the wallet. */
	private void showWalletDialog() {
		// Builds a new dialog each time, showing toPay and an empty password field.
		View view = View.inflate(this, R.layout.walley_pay_dialog, null);
		((TextView) view.findViewById(R.id.tv_paymoney))
				.setText("¥" + StringUtils.priceChange(String.valueOf(toPay)));
		final EditText et_password = (EditText) view.findViewById(R.id.et_password);
		new AlertDialog.Builder(this).setTitle("请输入支付密码").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						payByWallet(et_password.getText().toString());
					}
				}).setNegativeButton("取消", null).show();
	}

	private void payByWallet(String password) {
		// Anything other than exactly six characters reopens the dialog without sending a request.
		if (password.length() != 6) {
			ToastUtils.show(this, "请输入6位支付密码");
			showWalletDialog();
			return;
		}
		showProgressDialog(null, "正在支付...");
		DataService.instance().validatePassword(AppData.getLoginUserId(), AppData.getLoginKey(),
				AES.encrypt(password, PAY_PASSWORD_KEY.substring(16)), "1", orderNo, new DataService.IResult() {

					@Override
					public void onResult(int code, String msg) {
						dismissProgressDialog();
						// A 200 reply completes the wallet payment; 307 and 350 go to
						// clearUserData, 401 reopens the dialog for the same order, and other
						// codes only show the message.
						if (code == 200) {
							paid();
						} else if (code == 307 || code == 350) {
							AppData.clearUserData(msg);
						} else {
							if (!TextUtils.isEmpty(msg)) {
								ToastUtils.show(PaymentPlatformActivity.this, msg);
							}
							if (code == 401) {
								// Wrong password: ask again for the same order.
								showWalletDialog();
							}
						}
					}
				});
	}

	/** Shows the payment's details and tells the caller the record is paid. */
	private void paid() {
		Intent intent = new Intent(this, PaymentDetailsActivity.class);
		// The amounts are sent already formatted; the discount is owed minus toPay clamped at 0,
		// without a unit.
		intent.putExtra("payMoney", StringUtils.priceChange(String.valueOf(toPay)) + "元");
		intent.putExtra("plate", plate);
		intent.putExtra("needmoney", StringUtils.priceChange(String.valueOf(owed)) + "元");
		intent.putExtra("payType", paymentName);
		intent.putExtra("discount", StringUtils.priceChange(String.valueOf(Math.max(0, owed - toPay))));
		intent.putExtra("orderno", orderNo);
		startActivity(intent);
		// setResult must come before finish for the result to reach the caller.
		setResult(RESULT_PAID);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when onCreate left early, in which case nothing was registered.
		if (wxPayReceiver != null) {
			unregisterReceiver(wxPayReceiver);
		}
	}

	/**
	 * Null, blank or non-numeric text becomes 0, so a bad amount reads as nothing owed: " 250 "
	 * gives 250 and "2.50" gives 0.
	 */
	private static long toLong(String value) {
		try {
			return Long.parseLong(value == null ? "" : value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
