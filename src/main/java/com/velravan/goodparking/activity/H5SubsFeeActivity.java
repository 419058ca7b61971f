/*
 * Hosts the reservation-fee web page and links it to native code under the JavaScript name "$$".
 * The page calls querySubsFee to receive the reservation details read from the launching Intent,
 * and calls submitSubsOrder to create the order on the server. On success, the returned payment
 * data goes to the Alipay PayTask on a worker thread, and its result comes back through mHandler
 * on the main thread. The isClose flag is shared by all of these: once an order has been attempted
 * it is false, and leaving by the header arrow, the back key or CloseSubsFeePage then opens
 * SubsListActivity before finishing.
 */
package com.velravan.goodparking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.velravan.goodparking.App;
import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.config.URLConfig;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.util.DateUtil;
import com.velravan.goodparking.util.ToastUtils;
import com.velravan.goodparking.util.alipay.PayResult;

import org.json.JSONObject;

public class H5SubsFeeActivity extends BaseActivity {
    private static final int REQUEST_ALIPAY_ACTIVITY = 102;
    private static final int SDK_PAY_FLAG = 1;

    public static final int USER_CANCLE_PAY = 6001;
    private WebView webView = null;

    private String plate = "";
    private String parkName = "";
    private String startTime = "";
    private String endTime = "";
    private String parkCode = "";
    private String cityCode = "";
    private String cityName = "";
    /**
     * True until a submit attempt finishes; when false, closing this page opens SubsListActivity
     * first.
     */
    private boolean isClose = true;

    /**
     * Response text passed in by the caller and handed unchanged, as a quoted string, to the
     * page's querySubsFee.
     */
    private String querySubsFeeRes = "";

    /**
     * Created on the main thread together with the activity, so handleMessage runs there and may
     * touch webView and show toasts even though the payment result is produced on a worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw string returned by PayTask.pay; only status "9000" gets a
                    // reaction here, and any other status is ignored.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 获取交易状态码
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        isClose = false;
                        ToastUtils.show(H5SubsFeeActivity.this, "支付成功");
                        if (isClose) {
                            webView.loadUrl("javascript:changeSubBtn(1)");
                        } else {
                            webView.loadUrl("javascript:changeSubBtn(0)");
                        }
                    }
                    break;
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subs_payfee_h5);
        new HeaderBuilder(this).setTv_header("预约缴费").setIv_arrow(true)
                .setLeftOnclick(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Same exit rule as CloseSubsFeePage: go to SubsListActivity only after an
                        // order attempt, then finish.
                        if (!isClose) {
                            Intent intent = new Intent(H5SubsFeeActivity.this, SubsListActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    }
                });
        webView = (WebView) findViewById(R.id.webview);
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示滚动条
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示滚动条
        // Exposes this activity's @JavascriptInterface methods to page scripts as the object $$;
        // JavaScript is enabled just below, before the page is loaded.
        webView.addJavascriptInterface(this, "$$");
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        webView.loadUrl(URLConfig.H5_QUERYSUBSFEE_RESERVATION_URL);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) { // 只有本应用服务器的页面留在当前的WebView，其他链接在外部打开
                // Returning true means WebView never navigates on its own; every link goes through
                // loadOwnPage.
                loadOwnPage(view, url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                view.stopLoading();
                view.clearView();
                // Any load error replaces the page with the bundled error page.
                webView.loadUrl(URLConfig.H5_LOCAL_404);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    /*
     * 查询预约缴费
     */
    @JavascriptInterface
    public void querySubsFee() {
        showProgressDialog(null, "加载中，请稍后...");
        Intent intent = this.getIntent();
        // Extras are read on each call rather than in onCreate, so every call from the page
        // re-reads the same Intent values.
        this.plate = (String) intent.getSerializableExtra("plate");
        this.parkName = (String) intent.getSerializableExtra("parkName");
        this.startTime = (String) intent.getSerializableExtra("startTime");
        this.endTime = (String) intent.getSerializableExtra("endTime");
        this.parkCode = (String) intent.getSerializableExtra("parkCode");
        this.cityCode = (String) intent.getSerializableExtra("cityCode");
        this.cityName = (String) intent.getSerializableExtra("cityName");
        this.querySubsFeeRes = (String) intent.getSerializableExtra("querySubsFeeRes");
        Log.i("devtag", plate);
        Log.i("devtag", parkName);
        Log.i("devtag", startTime);
        Log.i("devtag", endTime);
        Log.i("devtag", parkCode);
        Log.i("devtag", cityCode);
        Log.i("devtag", cityName);
        // Bridge methods are called off the main thread, so the script call is posted to the
        // WebView's thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Strings are escaped with JSONObject.quote so quotes in names cannot break the
                // script; the two times are converted by DateUtil with the pattern "yyyy-MM-dd
                // HH:mm" and placed inside single quotes.
                webView.loadUrl("javascript:querySubsFee(" + JSONObject.quote(querySubsFeeRes) + "," + JSONObject.quote(parkName) + "," + JSONObject.quote(plate) + ",'" + DateUtil.getLongDateToString(startTime, "yyyy-MM-dd HH:mm") + "','" + DateUtil.getLongDateToString(endTime, "yyyy-MM-dd HH:mm") + "')");

            }
        });
        dismissProgressDialog();
    }

    /*
     * 提交订单并调用支付宝支付
     */
    @JavascriptInterface
    public void submitSubsOrder(long subsFee, long parkFee) {
        showProgressDialog(null, "正在生成订单，请稍等...");
        // Moves to the main thread because the bridge call arrives on a background thread and the
        // callback below touches webView.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long endTime_long = DateUtil.getLongDateToString(endTime, "yyyy-MM-dd HH:mm");
                long startTime_long = DateUtil.getLongDateToString(startTime, "yyyy-MM-dd HH:mm");
                // Start and end are sent as longs converted with the same pattern used when
                // passing them to the page.
                DataService.instance().requesetSubmitSub(parkCode, cityCode, cityName, plate, startTime_long, endTime_long, new DataService.IResult() {

                    @Override
                    public void onResult(int errorCode, String errorMsg) {
                        // Success needs both a 200 code and a non-null mSubmitSubRes, whose
                        // postData is the string handed to PayTask.
                        if (errorCode == 200 && DataService.instance().mSubmitSubRes != null) {
                            App.payCount++;
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // pay blocks until the user leaves the Alipay flow, which is
                                    // why it runs on payThread; the result string is forwarded to
                                    // mHandler as SDK_PAY_FLAG.
                                    String payInfo = DataService.instance().mSubmitSubRes.postData;
                                    // 构建PayTask 对象
                                    PayTask alipay = new PayTask(H5SubsFeeActivity.this);
                                    // 调用支付接口，获取支付结果
                                    String result = alipay.pay(payInfo, true);

                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                            dismissProgressDialog();
                            isClose = false;
                            // Both branches reset the page's submit button with changeSubBtn(0)
                            // and clear isClose, so closing afterwards returns to
                            // SubsListActivity.
                            webView.loadUrl("javascript:changeSubBtn(0)");
                        } else {
                            dismissProgressDialog();
                            ToastUtils.show(H5SubsFeeActivity.this, errorMsg);
                            isClose = false;
                            webView.loadUrl("javascript:changeSubBtn(0)");
                        }
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void CreateOrder() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; it leaves through CloseSubsFeePage and returns false.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        CloseSubsFeePage();
        return false;
    }

    @JavascriptInterface
    public void CloseSubsFeePage() {
        if (!isClose) {
            Intent intent = new Intent(this, SubsListActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
