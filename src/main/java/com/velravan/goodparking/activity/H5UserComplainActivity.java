/*
 * Hosts the order-complaint web page and takes its submission back through the JavaScript bridge
 * "$$". The parking record id, city code and plate number come from the launching Intent in
 * onCreate. When the page calls submitData, the description is Base64-encoded and sent with those
 * values and the logged-in user id to DataService. A 200 result shows a confirmation toast and
 * closes the screen; any other code shows the server's message and keeps the page open for another
 * try.
 */
package com.velravan.goodparking.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.config.URLConfig;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.util.AES;
import com.velravan.goodparking.util.ToastUtils;

public class H5UserComplainActivity extends BaseActivity {

	private WebView webView;
	private ImageView ivback;
	private String cityCode;
	private String parkRecordId;
	private String plateNo;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercomplain_h5);
		parkRecordId = this.getIntent().getStringExtra("parkRecordId");
		cityCode = this.getIntent().getStringExtra("cityCode");
		plateNo= this.getIntent().getStringExtra("plateNo");
		initUi();
		webView = (WebView) findViewById(R.id.webview);
		webView.setHorizontalScrollBarEnabled(false);// 水平不显示滚动条
		webView.setVerticalScrollBarEnabled(false); // 垂直不显示滚动条
		// Registered before the page loads so the page can call submitData as soon as its scripts
		// run.
		webView.addJavascriptInterface(this, "$$");
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings mWebSettings = webView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		webView.loadUrl(URLConfig.H5_COMPLAIN_URL);
		webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){ // 只有本应用服务器的页面留在当前的WebView，其他链接在外部打开
                // All navigation is routed through loadOwnPage; returning true stops WebView from
                // loading the URL itself.
                loadOwnPage(view, url);
                return true;
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            	view.stopLoading();
            	view.clearView(); 
            	// On any load error the bundled error page is shown.
            	webView.loadUrl(URLConfig.H5_LOCAL_404);
            }
        });
		webView.setWebChromeClient(new WebChromeClient(){  
           
            @Override
            public void onReceivedTitle(WebView view, String title) {  
                super.onReceivedTitle(view, title);  
            }  
  
           
        });
	}
	
	/**
	 * 提交订单申诉
	 */
	@JavascriptInterface
	public void submitData(String complainType,String complainDesc) {
		// Encoding happens on the bridge thread before the request; only the encoded description
		// is sent.
		String complainDescraption = AES.getBase64(complainDesc);
		showProgressDialog(null, "发送中，请稍候");
		// The request and its callback run on the main thread because the callback dismisses the
		// dialog, shows toasts and may finish the activity.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DataService.instance().requestUserOrderComplain(AppData.getLoginUserId(), cityCode, parkRecordId, plateNo, complainType,
						"1", complainDescraption, new DataService.IResult() {

					@Override
					public void onResult(int errorCode,
							String errorMsg) {
						dismissProgressDialog();
						if(errorCode == 200){
							ToastUtils.show(H5UserComplainActivity.this, "您的申诉已送达~");
							finish();
						}else{
							ToastUtils.show(H5UserComplainActivity.this, errorMsg);
						}
					}

					
				});
			}
		});
		
	}
	
	/**
	 * Builds the header; its back arrow closes the screen without submitting.
	 */
	public void initUi(){
		new HeaderBuilder(this).setTv_header("订单申诉").setIv_arrow(true)
		.setLeftOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
