/*
 * Runs a payment page in a WebView. init reads url, data and orderno from the intent, clears
 * cookies, POSTs data to url, and exposes CMBPayStateCallback to the page's JavaScript as
 * cmbMerchantBridge. Each URL load goes to CMBKeyboardFunc first. A jump to the return page, or
 * the back key, calls queryResult, which asks DataService for the order state and finishes with a
 * result intent whose "type" extra is 1 or 0. The caller always gets RESULT_OK, and the outcome is
 * carried only in that extra.
 */
package com.velravan.goodparking.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cmb.pb.util.CMBKeyboardFunc;

import com.velravan.goodparking.R;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.util.LogUtil;
import com.velravan.goodparking.util.ToastUtils;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class NetPathActivity extends BaseActivity {

    private String url;
    private String data;
    private String orderno;

    private WebView webview;
    private ProgressBar pb;

    /**
     * Held in a field so the bridge object stays referenced for as long as the page may call it.
     */
    private CMBPayStateCallback payStateCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview2);
        init();
    }

    //初始化组件，设置组件属性
    public void init() {
        url = this.getIntent().getStringExtra("url");
        data = this.getIntent().getStringExtra("data");
        orderno = this.getIntent().getStringExtra("orderno");

        displayBackTitleBar("一网通");
        pb = (ProgressBar) findViewById(R.id.pb_web);
        webview = (WebView) findViewById(R.id.webview);
        // 隐藏滚动条
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webview.getSettings();

        // 启用JS
        webSettings.setJavaScriptEnabled(true);
        //禁用保存表单数据
        webSettings.setSaveFormData(false);
        //禁用保存密码
        webSettings.setSavePassword(false);
        //禁用缩放
        webSettings.setSupportZoom(false);

        payStateCallback = new CMBPayStateCallback();
        // Registered before loadUrl so the first page can already reach the bridge.
        webview.addJavascriptInterface(payStateCallback, "cmbMerchantBridge");

        loadUrl();
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                CMBKeyboardFunc kbFunc = new CMBKeyboardFunc(NetPathActivity.this);
                // When the keyboard helper returns true, the URL counts as handled and the WebView
                // does not load it.
                if (kbFunc.HandleUrlCall(webview, url))
                    return true;
                else {
                    LogUtil.e("url:" + url);
                    // Matching the return page only starts the order query; the load itself still
                    // goes on through super.
                    if (url.contains("http://test.payment-host.example/fragrans/CmbPayJump.do")) {
                        queryResult();
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page load hides the page and shows the progress bar until onPageFinished
                // reverses it.
                webview.setVisibility(View.GONE);
                pb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webview.setVisibility(View.VISIBLE);
                pb.setVisibility(View.GONE);
            }

        });

    }

    /**
     * 清除cookie后，以POST方式提交data加载url
     */
    private void loadUrl() {
        // Errors while clearing cookies are ignored, so the page still loads.
        try {
            CookieSyncManager.createInstance(this.getApplicationContext());
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
        }
        // If url or data is missing, nothing is posted and the page stays blank.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(data))
            webview.postUrl(url,
                    EncodingUtils.getBytes(data, "base64"));
    }

    public void queryResult()
    {
        DataService.instance().queryOrder(orderno, new DataService.IResult() {
            @Override
            public void onResult(int errorCode, String errorMsg) {
                // Only code 200 counts as paid; any other code reports failure (0) and shows
                // errorMsg when it is present.
                if (errorCode == 200) {
                    setIntentData(1);
                } else {
                    setIntentData(0);
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.show(errorMsg);
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does not close the page directly; closing waits for the
        // order query to reach setIntentData.
        queryResult();
    }

    /**
     * 返回支付结果并关闭页面
     *
     * @param type 1 成功，0 失败
     */
    public void setIntentData(int type) {
        // This local data shadows the field of the same name.
        Intent data = new Intent();
        data.putExtra("type", type);
        this.setResult(RESULT_OK, data);
        finish();
    }


    public class CMBPayStateCallback
    {
        public static final String RESULT_KEY = "pay_status";
        /**
         * 支付中
         */
        public static final String RESULT_PAYING = "0";
        /**
         * 支付失败
         */
        public static final String RESULT_FAILED = "1";
        /**
         * 支付成功
         */
        public static final String RESULT_SUCCESS = "2";
        /**
         * Created while init runs on the UI thread, so the bridge's calls, which WebView makes on
         * another thread, are posted back to the UI thread before showing a toast.
         */
        private Handler handler = new Handler();
        private String resultCode = "0";


        @JavascriptInterface
        public void initCmbSignNetPay(final String payData)
        {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Resets to the paying code on every call; empty or malformed payData
                        // leaves it there, because the exception is swallowed.
                        resultCode = "0";
                        if (!TextUtils.isEmpty(payData)) {
                            JSONObject result = new JSONObject(payData);
                            if (result != null) {
                                resultCode = result.optString(RESULT_KEY);
                                ToastUtils.show(resultCode);
                            }
                        }
                    }catch (Exception e){

                    }
                }
            });

        }
    }

}
