/*
 * Shows a plate screen made of a header and a WebView. onCreate hides the window title, inflates
 * the layout, makes the header's arrow finish the activity and caches the WebView. initWebView
 * turns on JavaScript, loads URL and installs a WebViewClient. onKeyDown lets the back key walk
 * the WebView's history before normal key handling applies.
 */
package com.velravan.goodparking.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;

/**
 * 车牌
 * PlateNoActivity
 */
public class PlateNoActivity extends BaseActivity {
	private WebView webview;
	private String URL ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before setContentView, so it comes first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plateno);
		
		new HeaderBuilder(this).setIv_arrow(true).setTv_header("车牌").setLeftOnclick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webview= (WebView) findViewById(R.id.webview_plateno);
		
	}

	/**
	 * 初始化WebView
	 */
	public void initWebView(){
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(URL);

		// Returning super's value leaves each redirect to the WebView's default decision.
		webview.setWebViewClient(new WebViewClient() {
			// 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，
			// 则返回true,不接管则返回false
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		
	}

	/**
	 * WebView返回按钮事件处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the page has history, back steps one page back and the event is consumed. Any other
		// key, or back with no history, goes to the base class, whose return value is passed on.
		boolean handled = false;
		// 如果返回键按下，并且当前webView还有历史记录
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			// 告诉调用者，我已经处理了这个事件。
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
