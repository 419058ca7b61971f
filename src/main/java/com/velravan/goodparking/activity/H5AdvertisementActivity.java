package com.velravan.goodparking.activity;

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
 * The page of the splash ad (extra "adurlAddress"). The splash screen has finished when this
 * opens, so leaving it goes on to the home map.
 */
public class H5AdvertisementActivity extends BaseActivity {
	public static final String EXTRA_AD_URL = "adurlAddress";

	private WebView webView;
	private boolean mLeaving;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertisement);
		new HeaderBuilder(this).setTv_header("详情").setIv_arrow(true).setLeftOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toMainActivity();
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
				view.stopLoading();
				view.loadUrl(URLConfig.H5_LOCAL_404);
			}
		});
		String url = getIntent().getStringExtra(EXTRA_AD_URL);
		webView.loadUrl(TextUtils.isEmpty(url) ? URLConfig.H5_LOCAL_404 : url);
	}

	@Override
	public void onBackPressed() {
		toMainActivity();
	}

	/** Opens the home map in place of this page. */
	private void toMainActivity() {
		if (mLeaving) {
			return;
		}
		mLeaving = true;
		startActivity(new Intent(this, MapActivity.class));
		finish();
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.stopLoading();
		}
		super.onDestroy();
	}
}
