/*
 * Hosts a web page for a referral-reward share flow and bridges it to native sharing. Page script
 * calls loadPage, which fetches the user's share counts and hands them back to the page through
 * loadBody. It calls userSubmitShare with a source code, which picks a SHARE_MEDIA. submitShare
 * then registers the share with the server, decodes the returned title, text, link and image, and
 * opens the share screen. The share listener reports the outcome through submitShareResult. The
 * fields source, platform, userShareId and shareResult carry state between these asynchronous
 * steps, so a successful submitShare must come first for submitShareResult to have an id to send.
 */
package com.velravan.goodparking.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velravan.goodparking.R;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.config.URLConfig;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.response.GetUserShareScoreRes;
import com.velravan.goodparking.protocol.response.SubmitShareRes;
import com.velravan.goodparking.util.AES;
import com.velravan.goodparking.util.ShareUtil;
import com.velravan.goodparking.util.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareActivityH5 extends BaseActivity {

	private WebView webView;
	private Context context;

	/**
	 * Holds the code "1" to "5" that the server expects. It is set together with platform, from
	 * page script in userSubmitShare or from getPlateform in the share listener.
	 */
	private String source;// 来源 1微信朋友圈 2微信朋友 3 QQ 4 QQ空间 5 新浪微博
	private String shareResult;// 分享结果
	/**
	 * Set only in submitShare's success callback. submitShareResult sends whatever value is here,
	 * which is null until one submit has succeeded.
	 */
	private String userShareId;// 分享ID 用于客户端上传分享结果
	private SHARE_MEDIA platform;// 分享平台
	/**
	 * Created in initListener, which onCreate runs after initView. It is handed to the ShareUtil
	 * singleton on each successful submit and cleared in onDestroy.
	 */
	private ShareUtil.OnShareListener shareListener = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview2);
		initView();
		initListener();
	}

	// 初始化
	public void initView() {
		context = this;
		// 初始化控件
		webView = (WebView) findViewById(R.id.webview);
		webView.setHorizontalScrollBarEnabled(false);//水平不显示滚动条
		webView.setVerticalScrollBarEnabled(false);//垂直不显示滚动条
		// Exposes this activity's @JavascriptInterface methods (loadPage, userSubmitShare) to page
		// script under the name "$$". Methods without the annotation stay hidden from the page.
		webView.addJavascriptInterface(this, "$$");
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置Web视图
		webView.loadUrl(URLConfig.H5_REG_SHARE_URL);
		// 拦截跳转事件
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				// Returning true means the WebView never follows a link by itself. Same-host
				// http(s) links are loaded into it explicitly. Any other link goes to an outside
				// app, and if no app can handle it the exception is swallowed and nothing happens.
				if (isShareHost(url)) {
					webView.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
					}
				}
				return true;
			}


			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On a load error the page is replaced by the local 404 page.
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
		
		displayBackTitleBar("推荐有奖");
		
		
	}
	
	/**
	 * Compares only scheme and host with the page's base address, case-insensitively, and ignores
	 * port and path. For example, an https link on the base host passes, while a "tel:" link fails
	 * on its scheme.
	 */
	private static boolean isShareHost(String url) {
		if (url == null) {
			return false;
		}
		Uri target = Uri.parse(url);
		Uri base = Uri.parse(URLConfig.H5_REG_SHARE_URL);
		String scheme = target.getScheme();
		return scheme != null
				&& (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
				&& target.getHost() != null
				&& target.getHost().equalsIgnoreCase(base.getHost());
	}

	@JavascriptInterface
	public void loadPage() {
		loadData();
	}

	// js 调用 java
	@JavascriptInterface
	public void userSubmitShare(String source) {
		// Maps "1" to WEIXIN_CIRCLE through "5" to SINA, the reverse of getPlateform. Any other
		// value leaves platform as it was (null on a first call), yet source still takes the new
		// value and the submit still runs.
		this.source = source;
		if (source.equals("1")) {
			platform = SHARE_MEDIA.WEIXIN_CIRCLE;
		} else if (source.equals("2")) {
			platform = SHARE_MEDIA.WEIXIN;
		} else if (source.equals("3")) {
			platform = SHARE_MEDIA.QQ;
		} else if (source.equals("4")) {
			platform = SHARE_MEDIA.QZONE;
		} else if (source.equals("5")) {
			platform = SHARE_MEDIA.SINA;
		}
		submitShare();
	}

	
	// 获取数据
	public void loadData() {
		// On code 200 the result is read from DataService's shared field. Its counts are passed to
		// the page as two quoted strings; for example, 3 and 2 give javascript:loadBody('3','2').
		// Codes 307 and 350 clear the user data, and other failures toast any non-empty message.
		String loginKey = AppData.getLoginKey();
		String userId = AppData.getLoginUserId();
		DataService.instance().getUserShareScore(userId, loginKey,
				new DataService.IResult() {

					@Override
					public void onResult(int code, String message) {
						// 获取显示
						if (code == 200) {
							GetUserShareScoreRes userShareScore = DataService
									.instance().getUserShareScoreRes;
							if (userShareScore != null) {
								webView.loadUrl("javascript:loadBody('"
										+ userShareScore.sucUserCount + "','"
										+ userShareScore.ticketCount + "')");
							}

						} else {
							if (code == 307 || code == 350) {
								AppData.clearUserData(message);
							}else{
								if (!TextUtils.isEmpty(message)) {
									ToastUtils.show(message);
								}
							}
						}

					}
				});
	}

	// 提交分享
	public void submitShare() {
		String loginKey = AppData.getLoginKey();
		String activityId = "1";
		String userId = AppData.getLoginUserId();
		String userName = AppData.getUserAccount();
		String userAvatar = "";
		DataService.instance().submitShare(loginKey, activityId, userId,
				userName, source, userAvatar, new DataService.IResult() {
					@Override
					public void onResult(int code, String message) {
						if (code == 200) {
							SubmitShareRes submitShareRes = DataService
									.instance().submitShareRes;
							if (submitShareRes != null) {
								// Kept so that submitShareResult can tie the share outcome to this
								// server record.
								userShareId = submitShareRes.userShareId;
								String activityTitle = null;
								if (!TextUtils.isEmpty(AES.getFromBASE64(submitShareRes.activityName))) {
									activityTitle = AES.getFromBASE64(submitShareRes.activityName);
								}
								String activityDesc = null;
								// Like activityName, activityDesc, shareUrl and shareImage arrive
								// Base64-encoded. An empty decode leaves the value null.
								if (!TextUtils
										.isEmpty(AES
												.getFromBASE64(submitShareRes.activityDesc))) {
									activityDesc = AES
											.getFromBASE64(submitShareRes.activityDesc);
								}

								String shareUrl = null;
								// The link is kept only if its decoded text is non-empty and
								// contains "http" anywhere; otherwise it stays null. The image
								// below follows the same rule before it is wrapped in a UMImage.
								if (!TextUtils
										.isEmpty(AES
												.getFromBASE64(submitShareRes.shareUrl))
										&& AES.getFromBASE64(
												submitShareRes.shareUrl)
												.contains("http")) {
									shareUrl = AES
											.getFromBASE64(submitShareRes.shareUrl);
								}
								UMImage shareImage = null;
								if (!TextUtils.isEmpty(AES
										.getFromBASE64(submitShareRes.shareImage))
										&& AES.getFromBASE64(
												submitShareRes.shareImage)
												.contains("http")) {
									shareImage = new UMImage(context,
											AES.getFromBASE64(submitShareRes.shareImage));
								}
								
								// The listener is set before the share opens so that click, auth
								// and result callbacks reach this activity.
								ShareUtil.getInstance().setOnShareListener(shareListener);
								ShareUtil.getInstance().openSingleShare(context, platform,  activityTitle, activityDesc, shareUrl, shareImage);
							}

						} else {
							if (code == 307 || code == 350) {
								AppData.clearUserData(message);
							}else{
								if (!TextUtils.isEmpty(message)) {
									ToastUtils.show(message);
								}
							}
						}
					}
				});
	}
	
	// 分享结果
	public void submitShareResult() {
		// Sends the saved share id with the stored result code. Success needs no action, and
		// failures get the same 307/350 and toast handling as the other calls.
		DataService.instance().submitShareResult(userShareId, shareResult,
				new DataService.IResult() {

					@Override
					public void onResult(int code, String message) {
						if (code == 200) {
						} else {
							if (code == 307 || code == 350) {
								AppData.clearUserData(message);
							}else{
								if (!TextUtils.isEmpty(message)) {
									ToastUtils.show(message);
								}
							}
						}
					}
				});
	}
	
	/**
	 * Reverse of the mapping in userSubmitShare; for example, QZONE gives "4". A platform outside
	 * the five gives "".
	 */
	public String getPlateform(){
		String plateform = "";
		if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
			plateform = "1";
		} else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
			plateform = "2";
		} else if (platform.equals(SHARE_MEDIA.QQ)) {
			plateform = "3";
		} else if (platform.equals(SHARE_MEDIA.QZONE)) {
			plateform = "4";
		} else if (platform.equals(SHARE_MEDIA.SINA)) {
			plateform = "5";
		}
		return plateform;
	}
		
	/** 数据状态与结果处理监听 */
	private void initListener() {

		// onShareClick and onAuth both record the new platform and its code and then run
		// submitShare again, which registers a fresh share. onShareResult stores the code and
		// reports it.
		shareListener = new ShareUtil.OnShareListener() {

			@Override
			public void onShareClick(SHARE_MEDIA media) {
				platform = media;
				source = getPlateform();
				submitShare();

			}

			// 分享回调结果
			@Override
			public void onShareResult(SHARE_MEDIA platform, String resultCode) {
				shareResult = resultCode;
				submitShareResult();
			}

			@Override
			public void onAuth(SHARE_MEDIA media) {
				platform = media;
				source = getPlateform();
				submitShare();
			}
		};
	}

	@Override
	public void onBackPressed() {

		// Back walks the WebView's history first and closes the screen only when there is none
		// left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){  
	    super.onActivityResult(requestCode, resultCode, data);  
	    // Forwards activity results to the share API that ShareUtil holds statically, so that
	    // platform callbacks that return to this activity are delivered. The call is skipped when
	    // that API is null.
	    if (ShareUtil.mShareAPI !=null) {
	    	ShareUtil.mShareAPI.onActivityResult(requestCode, resultCode, data);  
		}
	}  

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the listener so the singleton no longer calls into this finished activity.
		ShareUtil.getInstance().setOnShareListener(null);
	}
	
}
