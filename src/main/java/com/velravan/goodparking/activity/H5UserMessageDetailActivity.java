/*
 * Shows one user message in a web page. onCreate reads the message id and, only if it is
 * non-empty, sets up the WebView and asks DataService for the message. The reply is serialized to
 * JSON and stored in userMessageJson before the page is loaded, and the page then calls showDetail
 * through the "$$" bridge to receive that JSON. Leaving with the back key clears the red-dot flag
 * stored in shared preferences.
 */
package com.velravan.goodparking.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.broadcastreceiver.PushDemoReceiver;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.config.URLConfig;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.util.SharedPreferencesUitls;

import org.json.JSONObject;

/**
 * 消息详情
 */
public class H5UserMessageDetailActivity extends BaseActivity {

	public static final int USER_CANCLE_PAY = 6001;
	public static final String MESSAGEID = "messageId";

	private WebView webView = null;
	
	private String messageId;
	private String userMessageJson;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usermessage_detail_h5);
		new HeaderBuilder(this).setTv_header("消息详情").setIv_arrow(true)
		.setLeftOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		messageId = getIntent().getStringExtra(MESSAGEID);
		// With an empty id the WebView is never looked up and webView stays null; onKeyDown checks
		// for that.
		if (!TextUtils.isEmpty(messageId)) {
			webView = (WebView) findViewById(R.id.webview);
			webView.setHorizontalScrollBarEnabled(false);// 水平不显示滚动条
			webView.setVerticalScrollBarEnabled(false); // 垂直不显示滚动条
			webView.addJavascriptInterface(this, "$$");
			webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			WebSettings mWebSettings = webView.getSettings();
			mWebSettings.setJavaScriptEnabled(true);
			getUserMessageDetail(AppData.getLoginUserId(), messageId);
		}
	}

	/**
	 * The progress dialog stays up until the callback; on failure or a null userMessage it is
	 * dismissed and nothing is loaded.
	 */
	public void getUserMessageDetail(String userId, String messageId) {
		showProgressDialog(null, "正在获取消息详情");
		DataService.instance().requestUserMessageDetail(userId, messageId,
				new DataService.IResult() {

					@Override
					public void onResult(int errorCode, String errorMsg) {

						dismissProgressDialog();

						if (errorCode == 200
								&& DataService.instance().userMessage != null) {
							// The JSON must be ready before loadWebview, since the page pulls it
							// through showDetail after it loads.
							userMessageJson = DataService.instance().gson.toJson(DataService.instance().userMessage);
							loadWebview();
					}
				}
		});
	}
	
	private void readMessage(String messageId){
		DataService.instance().requestUserReadMessageV2(AppData.getLoginUserId(),AppData.getDeviceID(), messageId, new DataService.IResult() {
			
			@Override
			public void onResult(int errorCode, String errorMsg) {
				if(errorCode == 200 && DataService.instance().mUserMessageRes == null){
				}
			}
		});
	}
	
	
	
	public void loadWebview(){
		webView.loadUrl(URLConfig.H5_USERMESSAGE_DETAIL_URL);
		webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){ // 只有本应用服务器的页面留在当前的WebView，其他链接在外部打开
                // Navigation is handed to loadOwnPage; returning true keeps WebView from loading
                // the URL itself.
                loadOwnPage(view, url);
                return true;
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            	view.stopLoading();
            	view.clearView(); 
            	// A failed load is replaced with the bundled error page.
            	webView.loadUrl(URLConfig.H5_LOCAL_404);
            	dismissProgressDialog();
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
	 * 渲染页面及回调接口
	 */
	@JavascriptInterface
	public void showDetail() {
		// Called by page script off the main thread, so the WebView call is posted to the UI
		// thread; JSONObject.quote turns the JSON into one escaped JavaScript string argument.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:showDetail("+JSONObject.quote(userMessageJson)+")");
			}
		});
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first walks the WebView's history; only when there is nothing to go back to is
			// the red-dot flag set to "0" and the screen closed, and the key is consumed in both
			// cases.
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
			} else {
				SharedPreferencesUitls.saveString(H5UserMessageDetailActivity.this,PushDemoReceiver.ISREDDOT, "0");
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
