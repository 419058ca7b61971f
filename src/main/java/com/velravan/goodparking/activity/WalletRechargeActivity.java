/*
 * Runs the wallet top-up screen: it loads a recharge configuration, lets the user pick an amount
 * from a grid and a payment method from a generated list, then asks the server to create a charge
 * and hands the returned payload to Alipay, WeChat or a YWT web flow. The chosen amount lives in
 * defaultRecAmount and the chosen method in payment; both are filled by loadData and changed by
 * taps, and recharge reads them. Each payment route reports back differently: a Handler message, a
 * broadcast, or an activity result. All three close the screen only on success.
 */
package com.velravan.goodparking.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.velravan.goodparking.R;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.config.SystemParamsConfig;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.factory.WeiXinPayDataFactory;
import com.velravan.goodparking.protocol.response.Payment;
import com.velravan.goodparking.util.AES;
import com.velravan.goodparking.util.NetWorkUtil;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.ToastUtils;
import com.velravan.goodparking.util.ZqViewUtils;
import com.velravan.goodparking.util.alipay.PayResult;
import com.velravan.goodparking.util.weixinpay.WeixinPay;
import com.velravan.goodparking.view.MyGridView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class WalletRechargeActivity extends BaseActivity implements View.OnClickListener {
    private MyGridView gv_money;
    /**
     * Replaced wholesale by the list from the recharge config in loadData, so it may become null
     * if the server sends none.
     */
    private List<Payment> paymentList = new ArrayList<Payment>();

    /**
     * Raw amount strings from the comma-separated config field; null until the config has loaded,
     * which keeps the grid empty and the amount toggle inert.
     */
    private String[] recAmountArrs;
    private BaseAdapter mAdapter;
    /**
     * Position of the payment row the user tapped; -1 means no tap yet, so initPaymentLayout falls
     * back to each item's isDefault flag.
     */
    private int index = -1;
    private LinearLayout ll_item;
    private LinearLayout ll_gv_money;
    private TextView tv_money;
    /**
     * Formatted amount shown in tv_money and later sent as the charge amount; a grid tap
     * overwrites it.
     */
    private String defaultRecAmount;// 默认充值金额
    /**
     * paymentId of the selected method, written as a side effect of initPaymentLayout; it stays
     * null until a row is marked selected.
     */
    private String payment = null;
    private Button btn_recharge;
    private Context mSelf;
    private LinearLayout ll_recharge_money;
    private BroadcastReceiver broadcastReceiver;
    private static final int SDK_PAY_ZFB = 1;
    private static final int REQUEST_YWT = 200;
    /**
     * Grid position drawn as highlighted; it starts at 0, so the first amount is highlighted even
     * when no entry matches the default.
     */
    private int selectIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_recharge);
        initView();
        // The receiver is registered here and unregistered in onDestroy, so it lives as long as
        // the activity.
        initBroadCastReceiver();
    }

    public void initView() {
        mSelf = this;
        displayBackTitleBar("充值");
        // The view fields are never assigned anywhere else in this class, so this call must run
        // before the adapter and listeners below touch them.
        ZqViewUtils.autoFindViews(this);
        mAdapter = new MyAdapter(mSelf);
        gv_money.setAdapter(mAdapter);
        btn_recharge.setOnClickListener(this);
        ll_recharge_money.setOnClickListener(this);
        // When offline, the config is not requested; a later recharge tap retries loadData because
        // payment and the amount are still empty.
        if (NetWorkUtil.isNetworkAvailable(mSelf) == 0) {
            ToastUtils.show("请检查网络");
        } else {
            loadData();
        }
    }

    private void loadData() {
        DataService.instance().getRechargeConfig(new DataService.IResult() {

            @Override
            public void onResult(int errorCode, String errorMsg) {
                // The progress dialog is dismissed even on the first load, which never showed one;
                // only the retry path in recharge shows it first.
                dismissProgressDialog();
                if (errorCode == 200) {
                    if (DataService.instance().mRechargeConfigRes != null) {
                        defaultRecAmount = StringUtils.priceChange(DataService.instance().mRechargeConfigRes.defaultRecAmount);
                        String recAmountArr = DataService.instance().mRechargeConfigRes.recAmountArr;
                        paymentList = DataService.instance().mRechargeConfigRes.paymentList;
                        if (!TextUtils.isEmpty(defaultRecAmount)) {
                            tv_money.setText(defaultRecAmount + "元");
                        }
                        if (!TextUtils.isEmpty(recAmountArr)) {
                            recAmountArrs = recAmountArr.split(",");
                            for (int i = 0; i < recAmountArrs.length; i++) {
                                // Compares the raw, unformatted strings, so a match requires
                                // identical text; if several entries match, the last one wins.
                                if (recAmountArrs[i].equals(DataService.instance().mRechargeConfigRes.defaultRecAmount)) {
                                    selectIndex = i;
                                }
                            }
                            ll_gv_money.setVisibility(View.VISIBLE);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ll_gv_money.setVisibility(View.GONE);
                        }
                        // Rebuilt after every successful load so the payment rows reflect the
                        // latest paymentList.
                        initPaymentLayout();
                    }
                } else {
                    ToastUtils.show(mSelf, errorMsg);
                }
            }
        });
    }

    @SuppressLint("InflateParams")
    public void initPaymentLayout() {
        // With an empty or missing list, the old rows stay on screen and payment keeps its
        // previous value.
        if (paymentList == null || paymentList.size() < 1) {
            return;
        }
        // Rows are rebuilt from scratch on every call, including each tap on a payment row, so old
        // rows must be removed to avoid duplicates.
        if (ll_item.getChildCount() > 0) {
            ll_item.removeAllViews();
        }
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        for (int i = 0; i < paymentList.size(); i++) {
            View item = layoutInflater.inflate(R.layout.item_wallet_recharge, null);
            ImageView img = (ImageView) item.findViewById(R.id.img);
            TextView title = (TextView) item.findViewById(R.id.title);
            TextView text = (TextView) item.findViewById(R.id.text);
            ImageView select = (ImageView) item.findViewById(R.id.select);
            String id = paymentList.get(i).paymentId;
            String payName = paymentList.get(i).paymentName;
            // Only ids "1", "2" and "5" get an icon, title and hint; any other id still produces a
            // row with the layout's default contents.
            if (id.equals("1")) {
                if (TextUtils.isEmpty(payName)) {
                    title.setText("支付宝支付");
                } else {
                    title.setText(payName);
                }
                img.setImageResource(R.drawable.ic_zfb);
                String zfb = SystemParamsConfig.getSystemParams(SystemParamsConfig.APP_PAYMENT_1);
                setTextOrHide(text, zfb);
            } else if (id.equals("2")) {
                if (TextUtils.isEmpty(payName)) {
                    title.setText("微信支付");
                } else {
                    title.setText(payName);
                }
                img.setImageResource(R.drawable.ic_wx);
                String wx = SystemParamsConfig.getSystemParams(SystemParamsConfig.APP_PAYMENT_2);
                setTextOrHide(text, wx);
            } else if (id.equals("5")) {
                if (TextUtils.isEmpty(payName)) {
                    title.setText("一网通支付");
                } else {
                    title.setText(payName);
                }
                img.setImageResource(R.drawable.ic_ywt);
                String ywt = SystemParamsConfig.getSystemParams(SystemParamsConfig.APP_PAYMENT_5);
                setTextOrHide(text, ywt);
            }
            // While a row has been tapped, only that position is selected; otherwise every item
            // whose isDefault is "1" sets payment, so with several defaults the last one decides.
            if (index != -1) {
                if (index == i) {
                    payment = id;
                    select.setImageResource(R.drawable.wallet_selected);
                } else {
                    select.setImageResource(R.drawable.wallet_unselected);
                }
            } else {
                // Calls equals on isDefault directly, so this branch expects the field to be
                // non-null for every item.
                if (paymentList.get(i).isDefault.equals("1")) {
                    payment = id;
                    select.setImageResource(R.drawable.wallet_selected);
                } else {
                    select.setImageResource(R.drawable.wallet_unselected);
                }
            }
            item.setTag(i);
            item.setOnClickListener(mLayoutListener);
            ll_item.addView(item);
        }

    }

    public void setTextOrHide(TextView tv, String text) {
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    private View.OnClickListener mLayoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row position set in initPaymentLayout; only positions 0 to 2 are
            // handled, so taps on a fourth or later row change nothing.
            int id = (Integer) v.getTag();
            switch (id) {
                case 0:
                    index = 0;
                    initPaymentLayout();
                    break;
                case 1:
                    index = 1;
                    initPaymentLayout();
                    break;
                case 2:
                    index = 2;
                    initPaymentLayout();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_recharge_money:
                // The amount picker toggles only when the config supplied amounts; otherwise the
                // header tap does nothing.
                if (recAmountArrs != null && recAmountArrs.length > 0) {
                    ll_gv_money.setVisibility(ll_gv_money.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                }
                break;
            case R.id.btn_recharge:
                recharge();
                break;
        }
    }

    private void recharge() {
        if (NetWorkUtil.isNetworkAvailable(mSelf) == 0) {
            ToastUtils.show("请检查网络");
        } else {
            // A missing method or amount means the config never arrived, so a tap reloads it
            // instead of charging.
            if (payment == null || TextUtils.isEmpty(defaultRecAmount)) {
                showProgressDialog("", "");
                loadData();
            } else {
                showProgressDialog(null, "加载中...");
                String userId = AppData.getLoginUserId();
                String loginKey = AppData.getLoginKey();
                String cityCode = DataService.instance().getCurrentCityCode(false);
                String amount = "";
                if (!TextUtils.isEmpty(defaultRecAmount)) {
                    // Strips the decimal point to form the amount sent to the server; for example,
                    // "50.00" would become "5000".
                    amount = defaultRecAmount.replace(".", "");
                }
                DataService.instance().createCharge(userId, loginKey, cityCode, payment, amount, "", new DataService.IResult() {

                    @Override
                    public void onResult(int errorCode, String errorMsg) {
                        dismissProgressDialog();
                        if (errorCode == 200) {
                            if (DataService.instance().mRechargeRes != null) {
                                // postData is passed through AES.getFromBASE64 before any payment
                                // route reads it; the route is chosen from the server's payMent
                                // value, not from the local payment field.
                                String postData = AES.getFromBASE64(DataService.instance().mRechargeRes.postData);
                                String payMent = DataService.instance().mRechargeRes.payMent;
                                String orderNo = DataService.instance().mRechargeRes.orderNo;
                                if (TextUtils.isEmpty(postData) || TextUtils.isEmpty(payMent)) {

                                } else {
                                    if (payMent.equals("1")) {
                                        payAli(postData);
                                    } else if (payMent.equals("2")) {
                                        if (DataService.instance().mRechargeRes.payMent.equals("2")) {
                                            // The parsed WeChat order is stored on the DataService
                                            // singleton, because payWeixin reads it from there
                                            // rather than from its payInfo argument.
                                            DataService.instance().weixinPay = WeiXinPayDataFactory.toWeixinPay(postData);
                                        }
                                        payWeixin(postData);
                                    } else if (payMent.equals("5")) {
                                        payYWT(postData, orderNo);
                                    }
                                }
                            }
                        } else {
                            ToastUtils.show(mSelf, errorMsg);
                        }
                    }
                });
            }
        }

    }

    /**
     * PayTask.pay blocks until the Alipay flow finishes, so it runs on a new thread, and its
     * result string is passed to mHandler for the UI thread.
     */
    public void payAli(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                if (payInfo != null) {
                    PayTask alipay = new PayTask(WalletRechargeActivity.this);
                    String result = alipay.pay(payInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_ZFB;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_ZFB:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.show(mSelf, "支付成功");
                        finish();
                    } else {
                        // Only "9000" closes the screen; the other status codes just show a toast
                        // and leave the user on the page to retry.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.show(mSelf, "支付结果确认中");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtils.show(mSelf, "支付取消");
                        } else {
                            ToastUtils.show(mSelf, "支付失败");
                        }
                    }
                    break;
                default:
                    break;
            }
        };
    };

    public void payWeixin(String payInfo) {
        try {
            // Returns without any message if no order was parsed; exceptions from the WeChat SDK
            // calls are turned into a single error toast.
            WeixinPay weixinPay = DataService.instance().weixinPay;
            if (weixinPay != null) {
                IWXAPI api = WXAPIFactory.createWXAPI(this, weixinPay.appid, false);
                api.registerApp(weixinPay.appid);
                if (!TextUtils.isEmpty(weixinPay.appid)) {
                    // Stores the app id for use elsewhere in the app, but only when it is
                    // non-empty.
                    AppData.setWeiXinAppId(weixinPay.appid);
                }
                int wxSdkVersion = api.getWXAppSupportAPI();
                if (wxSdkVersion >= 570425345) {

                }
                boolean isWxAppInstalled = api.isWXAppInstalled();
                // Shows a warning but does not return, so the request below is still sent when a
                // prepay id exists.
                if (!isWxAppInstalled) {
                    ToastUtils.show(mSelf, "未安装微信");
                }
                // The WeChat request is sent only with a prepay id; the payment outcome comes back
                // later through the broadcast registered in initBroadCastReceiver.
                if (!TextUtils.isEmpty(weixinPay.prepayid)) {
                    PayReq req = new PayReq();
                    req.appId = weixinPay.appid;
                    req.partnerId = weixinPay.partnerid;
                    req.prepayId = weixinPay.prepayid;
                    req.nonceStr = weixinPay.noncestr;
                    req.timeStamp = weixinPay.timestamp;
                    req.packageValue = weixinPay.wxpackage;
                    req.sign = weixinPay.sign;
                    api.sendReq(req);
                }
            }
        } catch (Exception e) {
            ToastUtils.show(mSelf, "微信支付出错");
        }
    }

    private void initBroadCastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velravan.goodparking.payaction");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String errcode = intent.getStringExtra("errCode");
                    // errCode "0" closes the screen as a success; "-1" and "-2" only show a toast,
                    // and any other value is ignored.
                    if (errcode.equals("0")) {
                        ToastUtils.show(context, "支付成功");
                        finish();
                    } else if (errcode.equals("-1")) {
                        ToastUtils.show(context, "支付失败");
                    } else if (errcode.equals("-2")) {
                        ToastUtils.show("支付取消");
                    }
                } catch (Exception e) {

                }
            }
        };
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * Splits the payload at the first "P?": url keeps everything up to and including the "P", and
     * data is everything after the "?". For "xP?k=v", endIndex is 1, so url is "xP" and data is
     * "k=v".
     */
    public void payYWT(String payInfo, String orderNo) {
        String tempStr = payInfo;
        int startIndex = 0;
        int endIndex = tempStr.indexOf("P?");
        // If "P?" is absent, endIndex is -1, so url is empty and data is everything after the
        // first character.
        String url = tempStr.substring(startIndex, endIndex + 1);
        String data = tempStr.substring(endIndex + 2, tempStr.length());
        Intent intent = new Intent(this, NetPathActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("data", data);
        intent.putExtra("orderno", orderNo);
        // The outcome arrives in onActivityResult under REQUEST_YWT.
        startActivityForResult(intent, REQUEST_YWT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against the receiver never having been set up before onDestroy runs.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Caches the amount label so recycled grid cells skip findViewById.
     */
    private static class ViewHolder {
        TextView tv;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the YWT page is examined; a cancelled or otherwise closed
        // page shows nothing.
        if (resultCode == RESULT_OK && requestCode == REQUEST_YWT) {
            if (data != null) {
                int type = data.getIntExtra("type", 0);
                // The page reports success as type 1; any other value, including the default 0
                // when the extra is missing, is treated as failure.
                if (type == 1) {
                    ToastUtils.show("支付成功");
                    finish();
                } else {
                    ToastUtils.show("支付失败");
                }

            }
        }

    }

    /**
     * Reads the activity's recAmountArrs and selectIndex directly, so notifyDataSetChanged after
     * either one changes is enough to redraw the grid.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
            this.mInflater = LayoutInflater.from(this.context);
        }

        public int getCount() {
            // Returns zero while the config has not loaded, which keeps getView from indexing a
            // null array.
            return (recAmountArrs != null && recAmountArrs.length > 0) ? recAmountArrs.length : 0;
        }

        public Object getItem(int position) {
            // No item objects are exposed; cells read recAmountArrs by position instead.
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_recharge, null);
                holder.tv = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (recAmountArrs != null && recAmountArrs.length > 0) {
                // The label is the formatted price parsed as a double and truncated to a whole
                // number, so a fractional amount loses its decimals on screen but not in
                // defaultRecAmount.
                holder.tv.setText((int) Double.parseDouble(StringUtils.priceChange(recAmountArrs[position])) + "元");
                holder.tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A tap updates the highlight and also sets the amount that recharge will
                        // send, keeping the grid and tv_money in step.
                        selectIndex = position;
                        notifyDataSetChanged();
                        defaultRecAmount = StringUtils.priceChange(recAmountArrs[position]);
                        tv_money.setText(defaultRecAmount + "元");
                    }
                });

            }
            // The background is set on every bind, so a recycled cell never keeps a stale
            // highlight.
            if (selectIndex == position) {
                holder.tv.setBackgroundResource(R.color.colorselector_usercenter_press_down);
            } else {
                holder.tv.setBackgroundResource(R.color.colorselector_usercenter_press_up);
            }

            return convertView;
        }
    }

}
