/*
 * Hosts the feedback page in a WebView whose JavaScript calls submitData through "$$" with the
 * feedback type, contact and text. submitData adds the app version, a handset description and
 * login data from AppData, then sends all of it with DataService.feedback. Success shows a toast
 * and closes the screen, while failure shows a toast and keeps it open. Link handling and the
 * local 404 fallback follow the same pattern as the other H5 screens.
 */
package com.velravan.goodparking.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.config.URLConfig;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.ToastUtils;

//意见反馈h5页面
public class H5RetroactionActivity extends BaseActivity {
	private WebView webView = null;
	private TextView tv_header = null;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retroaction_h5);
		new HeaderBuilder(this).setTv_header("意见反馈")
				.setIv_arrow(true)
				.setLeftOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.addJavascriptInterface(this, "$$");
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl(URLConfig.H5_RETROACTION_URL);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
	
	/**
	 * Filled on each submitData call; if the package lookup throws, both keep their previous
	 * values ("" on the first call) and are sent as they are.
	 */
	String currentVersionName ="";
	String handSetInfo = "";
	@JavascriptInterface
	public void submitData(final String type, final String contact, final String content) {	
		PackageManager manager = this.getPackageManager();
		try {	
			final TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			PackageInfo info = manager.getPackageInfo(this.getPackageName(),0); 
			currentVersionName = info.versionName;
			// Produces one line such as "手机型号:<model>--SDK版本:<sdk>--系统版本:<release>--网络信号:<n>",
			// where n is the integer network type from TelephonyManager.
			handSetInfo = "手机型号:" + Build.MODEL + 
					"--SDK版本:" + Build.VERSION.SDK + 
					"--系统版本:" + Build.VERSION.RELEASE+ 
					"--网络信号:" +tm.getNetworkType();	
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		phone = AppData.getLoginPhone();
		
		// Contact is optional: null or empty passes, and only text over 30 characters is refused,
		// e.g. 31 characters shows the toast and sends nothing.
		if (!StringUtils.isNullOrEmpty(contact) && contact.length() > 30) {
			ToastUtils.show(this, "联系方式输入长度在30个字符以内~");
		}else{
			showProgressDialog(null, "发送中，请稍候");
			// The call arrives on a WebView background thread, so the request is posted to the UI
			// thread.
			runOnUiThread(new Runnable() {
				public void run() {
					DataService.instance().feedback(
							AppData.getLoginUserId(),
							AppData.getBindPlateNoDefault(),
							contact, phone, type,
							content,
							AppData.getDeviceID(),
							"1",
							handSetInfo,
							currentVersionName,
							new DataService.IResult() {
						public void onResult(int errorCode, String errorMsg) {
							dismissProgressDialog();
							// Only 200 counts as success; any other code leaves the page open so
							// the user can send again.
							if (errorCode == 200) {						
								ToastUtils.show(H5RetroactionActivity.this, "您的宝贵意见已送达~");
								finish();
							} else {
								ToastUtils.show(H5RetroactionActivity.this, "发送失败！");
							}
						}
					});
				}
			});
		}
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
