/*
 * Lets the user pay a parking order with account balance, Alipay or a weixin option, based on
 * order data passed in the intent as JSON. onCreate parses that data, builds the views, shows the
 * amount and fetches the balance. Tapping the pay button picks the checked method, checks the
 * balance when needed and asks ParkService to create either a debt order or an in-lot order. On a
 * 200 reply, the Alipay path runs the SDK on a worker thread, while the balance path posts
 * straight to mHandler. mHandler runs on the main thread, shows the outcome, sets the activity
 * result and may finish. pay_type, orderFieldInfo, balance and mDebtOrderResponse are the state
 * these steps share.
 */
package com.velravan.goodparking.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.OrderFieldInfo;
import com.velravan.goodparking.protocol.ParkService;
import com.velravan.goodparking.protocol.entity.DebtOrderResponse;
import com.velravan.goodparking.protocol.response.UserRemainSumResponse;
import com.velravan.goodparking.util.AlipayUtil;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.ToastUtils;
import com.velravan.goodparking.util.alipay.PayResult;
import com.velravan.goodparking.util.weixinpay.GsonUtils;

public class PaymentActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private TextView tv_payment;
    private TextView tv_paytype;
    private TextView tv_paymoney;
    private TextView tv_remain;
    private RelativeLayout rl_remain;
    private RelativeLayout rl_zfb;
    private CheckBox cb_checkremain;
    private CheckBox cb_checkzfb;
    private CheckBox cb_checkweixin;
    /**
     * Chosen method as a string code: "1" Alipay, "2" weixin, "3" balance; it is empty until a row
     * or box is tapped or the pay button reads the boxes.
     */
    private String pay_type;
    private RelativeLayout rl_weixin;

    /**
     * Set only by the debt-order path on success; mHandler reads it after an Alipay success to
     * notify the server with its order number.
     */
    private DebtOrderResponse mDebtOrderResponse;

    private static final int SDK_PAY_ZFB = 1; //支付宝
    private static final int SDK_PAY_WEIXIN = 2; //微信
    private static final int PAY_REMAIN = 3;//余额支付

    //选择支付方式：1-支付宝，2-微信，3-余额
    private OrderFieldInfo orderFieldInfo;//生成订单必传数据体
    private String type_pay;
    private UserRemainSumResponse mUserRemainSumResponse;
    /**
     * Raw balance string from the server, kept unformatted so the pay button can compare it with
     * orderFieldInfo.amount; it stays null until getUserRemainSum succeeds.
     */
    private String balance;

    /**
     * Created on the main thread while the activity is constructed, so its messages are handled
     * there; the Alipay worker thread and the balance path both report through it with what set to
     * SDK_PAY_ZFB or PAY_REMAIN.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SDK_PAY_ZFB: {
                // msg.obj holds the raw string returned by PayTask.pay; PayResult splits it into
                // status and memo.
                PayResult payResult = new PayResult((String) msg.obj);
                String resultInfo = payResult.getMemo();
                String resultStatus = payResult.getResultStatus();
                // Status "9000" is the only case that notifies the server and closes the screen;
                // "8000" only shows the memo and records 8000, and anything else records 100 and
                // stays open.
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.show(context, resultInfo);
                    setResult(9000);
                    if (mDebtOrderResponse != null) {
                        String OrderNo = mDebtOrderResponse.response.bizContent.orderNo;
                        // An empty order number leaves the switch here, so no notify call is made
                        // and the screen is not finished.
                        if (TextUtils.isEmpty(OrderNo)) {
                            break;
                        }
                        // The notify reply is ignored; finish runs right after the call is made,
                        // without waiting for it.
                        ParkService.instance().paynotifyServer("2", OrderNo, new ParkService.IResult() {
                            @Override
                            public void onResult(int errorCode, String errorMsg) {
                            }
                        });
                    }
                    finish();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    ToastUtils.show(context, resultInfo);
                    setResult(8000);
                } else {
                    setResult(100);//支付失败
                }
            }
            break;
            case PAY_REMAIN: {
                // The sender boxes obj as an Integer: 9000 for success, 100 for failure.
                int Result = (Integer) msg.obj;
                if (Result == 9000) {
                    ToastUtils.show(context, "支付成功");
                    setResult(9000);
                    finish();
                } else if (Result == 100) {
                    setResult(100);//支付失败
                }
            }
            break;
            default:
                break;
            }
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        context = this;
        //获取对象数据
        String str = getIntent().getStringExtra("OrderFieldInfo");
        // The caller must put the order as JSON under "OrderFieldInfo"; if parsing yields null,
        // the amount shows 100元 and the pay button does nothing, since every pay path checks for
        // null.
        orderFieldInfo = GsonUtils.json2Bean(str, OrderFieldInfo.class);
        // initUi must run before initData, which checks the Alipay box that initPaymentLayout
        // looks up.
        initUi();
        initData();
        // The balance request is asynchronous; until it answers, the label shows "--" and balance
        // stays null.
        getUserRemainSum();
    }

    public void initUi() {
        HeaderBuilder headerBuilder = new HeaderBuilder(this);
        headerBuilder.setIv_arrow(true).setTv_header("支付");
        headerBuilder.setLeftOnclick(new View.OnClickListener() {

            @Override public void onClick(View v) {
                finish();
            }
        });
        tv_remain = (TextView) findViewById(R.id.tv_remain);//账户余额
        tv_remain.setText("--");
        tv_payment = (TextView) findViewById(R.id.tv_payment);
        tv_paytype = (TextView) findViewById(R.id.tv_paytype);
        tv_paymoney = (TextView) findViewById(R.id.tv_paymoney);
        initPaymentLayout();//支付选项

        tv_payment.setOnClickListener(this);
    }

    public void initData() {
        type_pay = getIntent().getStringExtra("type_pay");
        // Alipay is checked by default, so pressing pay without touching any option pays with
        // pay_type "1".
        cb_checkzfb.setChecked(true);
        tv_paytype.setText("停车缴费");
        if (orderFieldInfo == null) {
            tv_paymoney.setText("100元");
        } else {
            tv_paymoney.setText(StringUtils.priceChange(orderFieldInfo.amount + "") + "元");
        }
    }

    public void initPaymentLayout() {
        rl_remain = (RelativeLayout) findViewById(R.id.rl_remain);
        rl_zfb = (RelativeLayout) findViewById(R.id.rl_zfb);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        cb_checkremain = (CheckBox) findViewById(R.id.cb_check_remain);
        cb_checkzfb = (CheckBox) findViewById(R.id.cb_checkzfb);
        cb_checkweixin = (CheckBox) findViewById(R.id.cb_check_weixin);

        rl_remain.setOnClickListener(this);
        rl_zfb.setOnClickListener(this);
        rl_weixin.setOnClickListener(this);
        cb_checkremain.setOnClickListener(this);
        cb_checkzfb.setOnClickListener(this);
        cb_checkweixin.setOnClickListener(this);
    }

    /**
     * 获取用户余额
     */
    public void getUserRemainSum() {
        // With no stored account, no request is made and balance stays null, which blocks balance
        // payment.
        String userAccount = AppData.getUserAccount();
        if (!TextUtils.isEmpty(userAccount)) {
            ParkService.instance().requestUserRemainSum(userAccount, new ParkService.IResult() {

                @Override
                public void onResult(int errorCode, String errorMsg) {
                    if (errorCode == 200) {
                        // The reply is read from a field on the ParkService singleton, not from
                        // the callback arguments, so it has to be read inside this callback.
                        mUserRemainSumResponse = ParkService.instance().mUserRemainSumResponse;
                        // Each level is null-checked; a missing part leaves the label at "--".
                        if (mUserRemainSumResponse != null && mUserRemainSumResponse.response != null && mUserRemainSumResponse.response.bizContent != null && mUserRemainSumResponse.response.bizContent.Balance != null) {
                            balance = mUserRemainSumResponse.response.bizContent.Balance;
                            if (!TextUtils.isEmpty(balance)) {
                                String balance_str = StringUtils.priceChange(balance);
                                tv_remain.setText(balance_str + "元");
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * A row tap and a box tap for the same method do the same thing: set pay_type and check only
     * that box, so exactly one box is on.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_remain:
            pay_type = "3";
            cb_checkremain.setChecked(true);
            cb_checkzfb.setChecked(false);
            cb_checkweixin.setChecked(false);
            break;
        case R.id.cb_check_remain:
            pay_type = "3";
            cb_checkremain.setChecked(true);
            cb_checkzfb.setChecked(false);
            cb_checkweixin.setChecked(false);
            break;
        case R.id.rl_zfb:
            pay_type = "1";
            cb_checkremain.setChecked(false);
            cb_checkzfb.setChecked(true);
            cb_checkweixin.setChecked(false);
            break;

        case R.id.cb_checkzfb:
            pay_type = "1";
            cb_checkremain.setChecked(false);
            cb_checkzfb.setChecked(true);
            cb_checkweixin.setChecked(false);
            break;
        case R.id.rl_weixin:
            pay_type = "2";
            cb_checkremain.setChecked(false);
            cb_checkzfb.setChecked(false);
            cb_checkweixin.setChecked(true);
            break;
        case R.id.cb_check_weixin:
            pay_type = "2";
            cb_checkremain.setChecked(false);
            cb_checkzfb.setChecked(false);
            cb_checkweixin.setChecked(true);
            break;
        // The checked box wins over pay_type, so the state of the boxes decides the method that is
        // paid with.
        case R.id.tv_payment:
            if (cb_checkremain.isChecked()) {
                pay_type = "3";
            } else if (cb_checkzfb.isChecked()) {
                pay_type = "1";
            } else if (cb_checkweixin.isChecked()) {
                pay_type = "2";
            }
            if (TextUtils.isEmpty(pay_type)) {
                ToastUtils.show(context, "请选择支付方式");
                return;
            }
            if (orderFieldInfo != null) {
                if (pay_type.equals("3")) {
                    // Example: amount 500 and balance "300" gives 500 > 300, so a toast asks for
                    // another method and nothing is sent; both values are compared as longs.
                    if (!TextUtils.isEmpty(balance)) {
                        if (orderFieldInfo.amount > Long.parseLong(balance)) {
                            ToastUtils.show(context, "当前余额不足，请选择其他支付方式");
                            return;
                        }
                    } else {
                        // With no balance loaded, the tap is dropped without a message.
                        return;
                    }
                }
                // toType picks the order request; any other value sends nothing.
                if (orderFieldInfo.toType.equals("create_order_payback")) {
                    payPlatenoOrder();
                } else if (orderFieldInfo.toType.equals("create_order")) {
                    payScanOrder();
                }
            }
            break;

        default:
            break;
        }
    }

    /**
     * 支付场内费用
     */
    public void payScanOrder() {
        if (orderFieldInfo != null) {
            // The dialog is dismissed first thing in the callback, whatever the reply code.
            showProgressDialog(null, "正在生成订单，请稍等...");
            // The current time in milliseconds is sent along with the berth, city, phone, record
            // id and chosen method.
            ParkService.instance().requestCreateNewOrder(orderFieldInfo.CurBerthCode, orderFieldInfo.CityCode,
                System.currentTimeMillis(), orderFieldInfo.phone, orderFieldInfo.parkRecordId, pay_type, new ParkService.IResult() {

                    @Override
                    public void onResult(int errorCode, String errorMsg) {
                        dismissProgressDialog();
                        if (errorCode == 200) {
                            if (pay_type.equals("1")) {
                                // Builds the Alipay order string from the order the service has
                                // just stored on itself.
                                String payInfo = AlipayUtil.getLaunchAlipayIntent(PaymentActivity.this, ParkService.instance().mCreatedNewOrder);
                                payAli(payInfo);
                            } else if (pay_type.equals("2")) {

                            } else if (pay_type.equals("3")) {
                                // Balance success is routed through mHandler, so the toast, result
                                // and finish all happen in one place.
                                Message msg = new Message();
                                msg.what = PAY_REMAIN;
                                msg.obj = 9000;
                                mHandler.sendMessage(msg);
                            }
                        } else if (errorCode == 805) {
                            // Codes 805 and 800 hand errorMsg back to the caller in the result
                            // intent without finishing; the caller receives it when the screen is
                            // later closed.
                            Intent intent = new Intent();
                            intent.putExtra("errorMsg", errorMsg);
                            setResult(805, intent);
                        } else if (errorCode == 800) {
                            Intent intent = new Intent();
                            intent.putExtra("errorMsg", errorMsg);
                            setResult(800, intent);
                        } else {
                            ToastUtils.show(PaymentActivity.this, errorMsg);
                            // Only balance payment reports failure through the handler, which
                            // records 100.
                            if (pay_type.equals("3")) {
                                Message msg = new Message();
                                msg.what = PAY_REMAIN;
                                msg.obj = 100;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }

                });
        }
    }

    /**
     * 支付补缴订单
     */
    public void payPlatenoOrder() {
        if (orderFieldInfo != null) {
            showProgressDialog(null, "正在生成订单，请稍等...");
            // Unlike payScanOrder, this request sends the amount and user account and treats every
            // non-200 code alike.
            ParkService.instance().requestCreateNewDebtOrder(orderFieldInfo.CityCode, orderFieldInfo.CityName, orderFieldInfo.parkRecordId,
                orderFieldInfo.userAccout, orderFieldInfo.amount, pay_type, new ParkService.IResult() {

                    @Override
                    public void onResult(int errorCode, String errorMsg) {
                        dismissProgressDialog();
                        if (errorCode == 200) {
                            if (pay_type.equals("1")) {
                                // Kept in a field so mHandler can read its order number after the
                                // SDK returns.
                                mDebtOrderResponse = ParkService.instance().mDebtOrderResponse;
                                if (mDebtOrderResponse == null) {
                                    // With no stored debt order, the screen simply closes.
                                    PaymentActivity.this.finish();
                                } else {
                                    String payInfo = AlipayUtil.getLaunchAlipayIntent(PaymentActivity.this, mDebtOrderResponse);
                                    payAli(payInfo);
                                }
                            } else if (pay_type.equals("2")) {

                            } else if (pay_type.equals("3")) {
                                Message msg = new Message();
                                msg.what = PAY_REMAIN;
                                msg.obj = 9000;
                                mHandler.sendMessage(msg);
                            }
                        } else {
                            ToastUtils.show(PaymentActivity.this, errorMsg);
                            if (pay_type.equals("3")) {
                                Message msg = new Message();
                                msg.what = PAY_REMAIN;
                                msg.obj = 100;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                });
        }
    }

    /**
     * A null payInfo makes the worker thread exit without posting, so no result is set and the
     * screen stays as it is.
     */
    public void payAli(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                if (payInfo != null) {
                    PayTask alipay = new PayTask(PaymentActivity.this);
                    // 调用支付接口
                    String result = alipay.pay(payInfo, true);

                    // Results go back through mHandler because this runnable is on a worker
                    // thread, and toasts, setResult and finish belong on the main thread.
                    Message msg = new Message();
                    msg.what = SDK_PAY_ZFB;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
