/*
 * Builds the header from getPageTitle and loads getPageUrl into a JavaScript-enabled WebView. By
 * default both come from the extras crateIntent puts in. Subclasses override the two hooks to fix
 * one page. Links open inside the view, load errors swap in the local 404 page, and back walks the
 * page history before closing.
 */
package com.velravan.goodparking.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.config.URLConfig;

/**
 * A web page under a title bar: activity details, rules, message links, wallet notes; the screens of
 * one fixed page say which in getPageTitle and getPageUrl.
 */
public class WebViewActivity extends BaseActivity {
	private static final String EXTRA_TITLE = "title";
	private static final String EXTRA_URL = "url";

	private WebView webView;

	/** The intent that opens url under the title. */
	public static Intent crateIntent(Context context, String title, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_URL, url);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// A null title gives an empty header rather than passing null to HeaderBuilder.
		String title = getPageTitle();
		new HeaderBuilder(this).setTv_header(title == null ? "" : title).setIv_arrow(true)
				.setLeftOnclick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		webView = (WebView) findViewById(R.id.webview);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The failing load is stopped first so it can't finish over the local 404 page
				// that replaces it.
				view.stopLoading();
				view.loadUrl(URLConfig.H5_LOCAL_404);
			}
		});
		String url = getPageUrl();
		// A null or empty URL goes straight to the local 404 page.
		webView.loadUrl(TextUtils.isEmpty(url) ? URLConfig.H5_LOCAL_404 : url);
	}

	protected String getPageTitle() {
		return getIntent().getStringExtra(EXTRA_TITLE);
	}

	protected String getPageUrl() {
		return getIntent().getStringExtra(EXTRA_URL);
	}

	/** Back goes back in the page's history first. */
	@Override
	public void onBackPressed() {
		// webView stays null only until onCreate assigns it. Back steps through the page history
		// first and closes the screen only when there is none left.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
