package com.velravan.goodparking.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.config.URLConfig;

/**
 * 用户协议: shows the service agreement page (URLConfig.H5_AGREEMENT_URL), opened from the
 * registration screen. A page that fails to load is replaced by the local 404 page.
 */
public class UserAgreementActivity extends BaseActivity {

	private WebView wv_agreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agreement);
		new HeaderBuilder(this).setIv_arrow(true).setTv_header("用户协议").setLeftOnclick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		wv_agreement = (WebView) findViewById(R.id.wv_agreement);
		wv_agreement.getSettings().setJavaScriptEnabled(true);
		wv_agreement.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open in this view, not in a browser.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				view.stopLoading();
				if (!URLConfig.H5_LOCAL_404.equals(failingUrl)) {
					view.loadUrl(URLConfig.H5_LOCAL_404);
				}
			}
		});
		wv_agreement.loadUrl(URLConfig.H5_AGREEMENT_URL);
	}

	@Override
	public void onBackPressed() {
		if (wv_agreement != null && wv_agreement.canGoBack()) {
			wv_agreement.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
