/*
 * Shows one parking lot's details in a WebView page and lets that page call back into the activity
 * through the JavaScript name "$$". onCreate reads the lot's id, code and name from the launching
 * intent and loads the fixed detail URL. The page then calls showDetail, which fetches the lot
 * data with DataService and pushes it back into the page's own showDetail function. toSubs
 * replaces this screen with SubsActivity for the same lot, and any load error swaps the page for a
 * local 404 page.
 */
package com.velravan.goodparking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.config.URLConfig;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.util.StringUtils;

import org.json.JSONObject;

//停车场详情h5页面
public class H5ParkingInfoActivity extends BaseActivity {
	private WebView webView = null;
	private TextView tv_header = null;
	private String parkId = "";
	private String parkCode;
	private String parkName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parking_info_h5);
		new HeaderBuilder(this).setTv_header("详情")
				.setIv_arrow(true)
		.setLeftOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = getIntent();
		// A missing extra leaves the field null, overwriting the "" default of parkId.
		parkId = (String) intent.getSerializableExtra("parkId");
		parkCode = (String) intent.getSerializableExtra("parkCode");
		parkName = (String) intent.getSerializableExtra("parkName");
		webView = (WebView) findViewById(R.id.webview);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// Registered before the first loadUrl so the initial page can already reach showDetail and
		// toSubs.
		webView.addJavascriptInterface(this, "$$");
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl(URLConfig.H5_PARING_INFO_URL);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the app's own pages get the bridge; other links open outside.
				loadOwnPage(view, url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// 去掉旧的错误页面
				view.stopLoading();
				view.clearView();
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

	@JavascriptInterface
	public void showDetail() {
		// Bridge methods are called on a WebView background thread, so the request and the later
		// webView.loadUrl are posted to the UI thread, where WebView calls must run.
		showProgressDialog(null, "加载中，请稍后...");
		runOnUiThread(new Runnable() {
			public void run() {
				DataService.instance().ParkDetail(parkId, new DataService.IResult() {
					public void onResult(int errorCode, String errorMsg) {
						dismissProgressDialog();

						if (200 == errorCode) {
							// The payload is not passed to the callback; it is read from the
							// DataService singleton's field after a 200 code, and an empty one is
							// ignored.
							String parkDetailJson = DataService.instance().mParkDetailResData;

							if(!StringUtils.isNullOrEmpty(parkDetailJson)){
								Log.i("Velravan",parkDetailJson);
								// JSONObject.quote turns the text into an escaped JavaScript
								// string literal, so {"a":1} reaches the page as the string
								// "{\"a\":1}" rather than as code.
								webView.loadUrl("javascript:showDetail("
										+ JSONObject.quote(parkDetailJson) + ")");
							}
						}

					}
				});
			}
		});
	}

	@JavascriptInterface
	public void toSubs() {
		// Finishing first still lets startActivity run and keeps this screen off the back stack,
		// so Back from SubsActivity skips it.
		finish();
		Intent intent = new Intent(H5ParkingInfoActivity.this,SubsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("parkCode", parkCode);
		bundle.putSerializable("parkName", parkName);
		intent.putExtras(bundle);
		startActivity(intent);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
}
