/*
 * Lets a signed-in user top up their balance. initUi builds the region, amount and payment-method
 * pickers, and getUserRemainSum fetches and shows the balance on create and on every resume. The
 * pay button runs showPaymentActivity, which asks ParkService to create a recharge order and, on
 * code 200, starts the Alipay SDK on a worker thread in payByAlipay. The SDK result returns
 * through mHandler on the main thread, which on success refreshes the balance and reports the
 * order number to the server. czType, userAccount and mUserRechargeResponse carry state between
 * these steps.
 */
package com.velravan.goodparking.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.ParkService;
import com.velravan.goodparking.protocol.response.UserRechargeResponse;
import com.velravan.goodparking.protocol.response.UserRemainSumResponse;
import com.velravan.goodparking.util.AlipayUtil;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.ToastUtils;
import com.velravan.goodparking.util.alipay.PayResult;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 充值
 * RechargeActivity
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {
	
	// 支付宝
	private static final int SDK_PAY_ZFB = 1;
	/**
	 * These strings are sent as the payment type in requestAddmoney and paynotifyServer, and
	 * czType always holds one of them or stays empty.
	 */
	private static final String PAY_ZFB = "1";

	// 微信
	private static final int SDK_PAY_WEIXIN = 2;
	private static final String PAY_WEIXIN = "2";

	private Context context;
	// 区域
	private RadioGroup rg_ranger;
	private RadioButton rb_country;
	private RadioButton rb_city;

	private String userAccount;

	// 余额
	private TextView tv_remainsum,tv_rechargemoney,tv_rechargepay;

	// 充值金额
	private RadioGroup rg_rechargemoney;
	private RadioButton rb_paycounttween;
	private RadioButton rb_paycounttfivety;
	private RadioButton rb_paycounthunder;
	private RadioButton rb_paycountwothunder;
	private RadioButton rb_paycountfivehunders;

	// 支付方式
	private RadioGroup rg_pay;
	private RadioButton rb_paytypezfb;
	private RadioButton rb_paytypewx;
	private TextView tv_paycount_zfb;
	private TextView tv_present_zfb;
	private TextView tv_paycount_wx;
	private TextView tv_present_wx;
	private LinearLayout ll_paymenttype;

	/**
	 * Empty until a payment row or checkbox is touched. showPaymentActivity also re-reads it from
	 * the checkboxes just before submitting.
	 */
	private String czType = "";

	private RelativeLayout rl_zfb, rl_weixin;
	private CheckBox cb_check, cb_check_weixin;

	/**
	 * Copied from ParkService's shared field after a successful order request. payByAlipay and
	 * mHandler read it afterwards, so it must be set before they run.
	 */
	public UserRechargeResponse mUserRechargeResponse;
	//获取余额
	public UserRemainSumResponse mUserRemainSumResponse;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		context = this;
		initUi();
		getUserRemainSum();
	}

	/**
	 * 初始化界面
	 */
	public void initUi() {
		HeaderBuilder headerBuilder = new HeaderBuilder(this);
		headerBuilder.setIv_arrow(true).setTv_header("充值");
		headerBuilder.setLeftOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rg_ranger = (RadioGroup) findViewById(R.id.rg_ranger);
		rb_country = (RadioButton) findViewById(R.id.tv_country);
		rb_city = (RadioButton) findViewById(R.id.tv_city);
		rb_city.setChecked(true);

		tv_remainsum = (TextView) findViewById(R.id.tv_remainsum);
		// This placeholder stays until a successful getUserRemainSum callback replaces it.
		tv_remainsum.setText("--");
		tv_rechargemoney = (TextView) findViewById(R.id.tv_rechargemoney);

		// 充值额
		rg_rechargemoney = (RadioGroup) findViewById(R.id.rg_rechargemoney);
		rb_paycounttween = (RadioButton) findViewById(R.id.tv_paycounttween);
		rb_paycounttfivety = (RadioButton) findViewById(R.id.tv_paycounttfivety);
		rb_paycounthunder = (RadioButton) findViewById(R.id.tv_paycounthunder);
		rb_paycountwothunder = (RadioButton) findViewById(R.id.tv_paycountwothunder);
		rb_paycountfivehunders = (RadioButton) findViewById(R.id.tv_paycountfivehunders);
		rb_paycounttween.setChecked(true);
		
		// The label keeps only the text before 元. For example, a button reading "50元" yields "50",
		// and that text becomes the Amount sent with the order.
		tv_rechargemoney.setText(rb_paycounttween.getText().toString().trim().split("元")[0]);
		
		rg_rechargemoney.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The value stays "0" when checkedId matches none of the five buttons, for example
				// -1 after the group is cleared.
				String money = "0";
				if (checkedId == rb_paycounttween.getId()) {
					money = rb_paycounttween.getText().toString().trim().split("元")[0];
				} else if (checkedId == rb_paycounttfivety.getId()) {
					money = rb_paycounttfivety.getText().toString().trim().split("元")[0];
				} else if (checkedId == rb_paycounthunder.getId()) {
					money = rb_paycounthunder.getText().toString().trim().split("元")[0];
				} else if (checkedId == rb_paycountwothunder.getId()) {
					money = rb_paycountwothunder.getText().toString().trim().split("元")[0];
				} else if (checkedId == rb_paycountfivehunders.getId()) {
					money = rb_paycountfivehunders.getText().toString().trim().split("元")[0];
				}
				tv_rechargemoney.setText(money);

			}
		});
		// 支付方式
		ll_paymenttype = (LinearLayout) findViewById(R.id.ll_paymenttype);

		initPaymentLayout();

		tv_rechargepay = (TextView) findViewById(R.id.tv_rechargepay);
		tv_rechargepay.setOnClickListener(this);

	}

	/**
	 * 初始化支付方式
	 */
	public void initPaymentLayout() {
		rl_zfb = (RelativeLayout) findViewById(R.id.rl_zfb);
		rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);

		cb_check = (CheckBox) findViewById(R.id.cb_check);
		// Alipay starts checked, so submitting without touching the rows still resolves to PAY_ZFB
		// in showPaymentActivity.
		cb_check.setChecked(true);
		cb_check_weixin = (CheckBox) findViewById(R.id.cb_check_weixin);

		// Each row and each checkbox forces exactly one box on and sets czType to match, so the
		// two boxes behave like a radio pair.
		rl_zfb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cb_check.setChecked(true);
				cb_check_weixin.setChecked(false);
				czType = PAY_ZFB;
			}
		});
		rl_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cb_check.setChecked(false);
				cb_check_weixin.setChecked(true);
				czType = PAY_WEIXIN;
			}
		});

		// A CheckBox toggles itself before its click listener runs. Re-checking it here stops a
		// tap from leaving both boxes unchecked.
		cb_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				czType = PAY_ZFB;
				cb_check.setChecked(true);
				cb_check_weixin.setChecked(false);
			}
		});

		cb_check_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				czType = PAY_WEIXIN;
				cb_check_weixin.setChecked(true);
				cb_check.setChecked(false);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This refresh picks up the balance after returning from the payment flow. Together with
		// onCreate, it sends the request twice on first launch.
		getUserRemainSum();
	}

	public void getUserRemainSum() {
		String UserAccount = AppData.getUserAccount();
		// With no stored account, no request is sent and the label keeps its current text.
		if (!TextUtils.isEmpty(UserAccount)) {
			ParkService.instance().requestUserRemainSum(UserAccount,
					new ParkService.IResult() {
						@Override
						public void onResult(int code, String msg) {
							// The label changes only on code 200 with a complete response chain.
							// Any other code, or a null link in the chain, leaves it unchanged.
							if (code == 200) {
								mUserRemainSumResponse = ParkService.instance().mUserRemainSumResponse;
								if (mUserRemainSumResponse != null
										&& mUserRemainSumResponse.response != null
										&& mUserRemainSumResponse.response.bizContent != null) {
									String Balance = ParkService.instance().mUserRemainSumResponse.response.bizContent.Balance;
									Balance = StringUtils.priceChange(Balance);
									tv_remainsum.setText(Balance + "元");
								}
							}
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_rechargepay:
			// 提交充值订单、生成运行订单号
			showPaymentActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * 生成充值订单
	 */
	public void showPaymentActivity() {
		// Kept in a field because payByAlipay's worker thread reads it later when building the pay
		// info.
		userAccount = AppData.getUserAccount();
		if (!TextUtils.isEmpty(userAccount)) {
			String Amount = tv_rechargemoney.getText().toString().trim();
			// The checkbox states take priority over czType. If neither is checked, czType keeps
			// its last value, and an empty czType stops the order with a toast.
			if (cb_check.isChecked()) {
				czType = PAY_ZFB;
			}
			if (cb_check_weixin.isChecked()) {
				czType = PAY_WEIXIN;
			}

			if (TextUtils.isEmpty(czType)) {
				ToastUtils.show(context, "请选择支付方式");
			} else {
				// The callback dismisses this dialog for every result code.
				showProgressDialog(null, "正在生成订单，请稍等...");
				ParkService.instance().requestAddmoney(userAccount, Amount,
						czType, new ParkService.IResult() {
							@Override
							public void onResult(int code, String msg) {
								dismissProgressDialog();
								if (code == 200) {
									// The response is read from ParkService's shared field, not
									// passed to the callback, so it holds whatever the latest
									// recharge request stored.
									mUserRechargeResponse = ParkService
											.instance().mUserRechargeResponse;
									// Payment starts only when the order response carries a
									// bizContent.
									if (mUserRechargeResponse != null
											&& mUserRechargeResponse.response != null
											&& mUserRechargeResponse.response.bizContent != null) {

										if (PAY_ZFB.equals(czType)) {
											// 支付宝
											payByAlipay();
										} else if (PAY_WEIXIN.equals(czType)) {
											// 微信
											payByAlipay();
										}
									}
								}
							}
						});
			}
		}
	}

	public void payByWeixin(String prepayid) {
	}

	/**
	 * 支付宝支付
	 */
	public void payByAlipay() {
		// PayTask.pay blocks until the user leaves the Alipay flow. Its result string therefore
		// goes back to the main thread as a message with what set to SDK_PAY_ZFB.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// Builds the pay info from mUserRechargeResponse and userAccount, both set by
				// showPaymentActivity before this thread starts.
				String payInfo = AlipayUtil.getReChargeAlipayIntent(
						RechargeActivity.this, mUserRechargeResponse,userAccount);
				// 构造PayTask 对象
				PayTask alipay = new PayTask(RechargeActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_ZFB;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
		dismissProgressDialog();
	}

	/**
	 * Built during activity construction on the main thread, so handleMessage runs there and may
	 * update views and start requests.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_ZFB:
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				// Any status other than the success value is dropped without a toast, a refresh or
				// a server notice.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					getUserRemainSum();
					ToastUtils.show(RechargeActivity.this, "支付成功");
					// Uses the order number of the order just paid. The server is notified only if
					// it is non-empty, and the balance is fetched again once the server replies,
					// whatever its result code.
					String OrderNo = mUserRechargeResponse.response.bizContent.OrderNo;
					if(!TextUtils.isEmpty(OrderNo)){
						//通知服务端 支付结果
						ParkService.instance().paynotifyServer(PAY_ZFB, OrderNo, new ParkService.IResult() {
							
							@Override
							public void onResult(int resultCode, String errorMsg) {
								getUserRemainSum();
							}
						});
						
					}
					
				}
				break;
			default:
				break;
			}
		}
	};
}
