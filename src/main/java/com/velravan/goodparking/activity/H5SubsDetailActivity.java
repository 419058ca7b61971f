/*
 * Shows one reservation in a WebView page and carries out the actions the page requests through
 * "$$". showDetail loads the detail into the page, PayFee, AddSubsTimeSubmit and UserDeparture
 * start Alipay payments, CancelSubsOrder cancels after a confirmation dialog, and ActivtityClose
 * closes the screen. Every server call is keyed by subsCode, cityCode and userAccount taken from
 * the launching intent. Request results are read from fields of the DataService singleton after a
 * 200 code rather than from the callback. Payments run PayTask on a new thread and post the raw
 * result to mHandler, which shows a toast and updates the page on success.
 */
package com.velravan.goodparking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.velravan.goodparking.App;
import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.config.URLConfig;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.response.SubDetailRes;
import com.velravan.goodparking.protocol.response.SubDetailResponse;
import com.velravan.goodparking.protocol.response.SubmitSubRes;
import com.velravan.goodparking.util.AlipayUtil;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.SubsStatus;
import com.velravan.goodparking.util.ToastUtils;
import com.velravan.goodparking.util.alipay.PayResult;
import com.velravan.goodparking.view.SubsAlertDialog;

import org.json.JSONObject;

//预约详情h5页面
public class H5SubsDetailActivity extends BaseActivity {
	SubmitSubRes submitSubRes;
	private WebView webView = null;
	SubDetailRes mSubDetailRes;
	SubDetailResponse mSubDetailResponse;
	private String subsCode = "";
	private String cityCode = "";
	private String userAccount = "";
	/**
	 * Marks a payment result when it is posted to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subs_detail_h5);
		Intent intent = getIntent();
		new HeaderBuilder(this).setTv_header("详情")
				.setIv_arrow(true).setLeftOnclick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		subsCode = (String) intent.getSerializableExtra("subsCode");
		cityCode = (String) intent.getSerializableExtra("cityCode");
		userAccount = (String) intent.getSerializableExtra("userAccount");
		webView = (WebView) findViewById(R.id.webview);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.addJavascriptInterface(this, "$$");
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl(URLConfig.H5_RESERVATIONDETAIL_URL);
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
				// Also dismisses any progress dialog a bridge call left showing, so it does not
				// stay over the 404 page.
				dismissProgressDialog();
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
		showProgressDialog(null, "加载中，请稍后...");
		runOnUiThread(new Runnable() {
			public void run() {
				DataService.instance().requesetAppiontmentDetail2(subsCode,
						cityCode, userAccount, new DataService.IResult() {
							public void onResult(int errorCode, String errorMsg) {
								dismissProgressDialog();
								// Only on 200 is subsDetailStrResData read from the DataService
								// singleton and quoted into a JavaScript string literal for the
								// page's showDetail.
								if (200 == errorCode) {
									webView.loadUrl("javascript:showDetail("
											+ JSONObject.quote(DataService.instance().subsDetailStrResData)
											+ ")");
								}
							}
						});
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen instead of stepping back through the WebView's history; other
		// keys keep their default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		finish();
		return false;
	}

	@JavascriptInterface
	public void ActivtityClose() {
		finish();
	}

	@JavascriptInterface
	// 页面上按钮的点击事件
	public void PayFee() {
		App.payCount++;
		showProgressDialog("", "正在创建订单，请稍等");
		// Unlike showDetail, this request is issued directly from the bridge thread; payment only
		// starts once the detail is found in DataService.mSubDetailRes.
		DataService.instance().requesetAppiontmentDetail(subsCode, cityCode,
				userAccount, new DataService.IResult() {
					public void onResult(int errorCode, String errorMsg) {
						dismissProgressDialog();
						if (errorCode == 200) {
							if(DataService.instance().mSubDetailRes!=null){
								if(StringUtils.isNotBlank(DataService.instance().mSubDetailRes.orderStatus)){
									// orderStatus must be numeric text; only the UNARRIVAL,
									// USERLEAVE and ARRIVAL statuses go on to pay, while any other
									// or a blank status shows the expired-order toast. A non-200
									// code or a null detail does nothing.
									int status = Integer.parseInt(DataService.instance().mSubDetailRes.orderStatus);
									if(status == SubsStatus.UNARRIVAL.key
										|| status == SubsStatus.USERLEAVE.key
										|| status == SubsStatus.ARRIVAL.key){
										mSubDetailRes = DataService.instance().mSubDetailRes;
										// A blank title or the text "undefined" is replaced with
										// one built from the order number, e.g. order 123 becomes
										// "预约停车(123)".
										if (StringUtils.isNullOrEmpty(mSubDetailRes.subsTitle)
												|| "undefined".equalsIgnoreCase(mSubDetailRes.subsTitle)) {
											mSubDetailRes.subsTitle = "预约停车("+ mSubDetailRes.orderNo + ")";
										}
										Runnable payRunnable = new Runnable() {
											@Override
											public void run() {
												// The order string is built locally by AlipayUtil,
												// and pay blocks until Alipay returns, which is why
												// this runs on its own thread.
												String payInfo = AlipayUtil.getSubFeeAlipayIntent(H5SubsDetailActivity.this, mSubDetailRes);
												PayTask alipay = new PayTask(H5SubsDetailActivity.this);
												String result = alipay.pay(payInfo, false);
												Message msg = new Message();
												msg.what = SDK_PAY_FLAG;
												msg.obj = result;
												// Handing the raw result to mHandler moves the toast
												// and the WebView call back to the main thread.
												mHandler.sendMessage(msg);
											}
										};
										Thread payThread = new Thread(payRunnable);
										payThread.start();
								}else{
									ToastUtils.show(H5SubsDetailActivity.this, "订单已失效！");
								}
								}else{
									ToastUtils.show(H5SubsDetailActivity.this, "订单已失效！");
								}
							}
						}
					}
		});
	}

	@JavascriptInterface
	public void AddSubsTimeSubmit() {
		App.payCount++;
		showProgressDialog("", "正在创建订单，请稍等");
		// Shares requestHandleSubs with UserDeparture; requestHandleSubs dismisses the dialog
		// shown here once the server answers.
		requestHandleSubs();
	}

	@JavascriptInterface
	public void CancelSubsOrder(long subsFee) {
		SubsAlertDialog.intance().ComfirmAlertDialog(this, "取消订单","确定要取消订单吗？", "", "", new SubsAlertDialog.ComfirmListener() {
			public void comfirm() {
				showProgressDialog("", "正在取消订单，请稍等");
				DataService.instance().requesetCancelAppiontment(
						cityCode, subsCode, userAccount,
						new DataService.IResult() {
							public void onResult(int errorCode, String errorMsg) {
								dismissProgressDialog();
								if (errorCode != 200) {
									ToastUtils.show(
											H5SubsDetailActivity.this, errorMsg);
								}
								// The screen closes whether or not cancelling succeeded; on
								// failure the server's message is shown in a toast first.
								finish();
							}
						});
			}
			@Override
			public void cancel() {
			}
		});
	}

	@JavascriptInterface
	public void UserDeparture() {
		SubsAlertDialog.intance().ComfirmAlertDialog(this, "支付驶离", "确定是否支付驶离？", "", "", new SubsAlertDialog.ComfirmListener() {
			public void comfirm() {
				requestHandleSubs();
			}
			@Override
			public void cancel() {
			}
		});
	}

	public static final int USER_CANCLE_PAY = 6001; // 表示用户中途取消
	/**
	 * Created in a field initializer while the activity is built on the main thread, so
	 * handleMessage runs on the main looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unused")
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签
				String resultInfo = payResult.getResult();
				// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为"9000"则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtils.show(H5SubsDetailActivity.this, "支付成功");
					// Calls the page's changeBtnStatus function, which the page must define.
					webView.loadUrl("javascript:changeBtnStatus()");
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * The server decides the outcome through handleSubsResponse.isPaid. A value of 0 starts an
	 * Alipay payment with the server-supplied postData, 2 and 1 show the departure and no-arrears
	 * toasts, and every nonzero value closes the screen. A 200 code with no response object does
	 * nothing.
	 */
	public void requestHandleSubs() {
		// 处理预约订单，未支付时调起支付宝支付
		DataService.instance().requesetHandleSubs(subsCode, cityCode,
				userAccount, new DataService.IResult() {
					public void onResult(int errorCode, String errorMsg) {
						dismissProgressDialog();
						if (errorCode == 200) {
							if (DataService.instance().handleSubsResponse != null) {
								final int isPaid = DataService.instance().handleSubsResponse.isPaid;
								if(isPaid == 0){
									Runnable payRunnable = new Runnable() {
										@Override
										public void run() {
											// postData is read from the singleton when the thread
											// runs, not when the response arrived.
											String payInfo = DataService.instance().handleSubsResponse.postData;
											PayTask alipay = new PayTask(H5SubsDetailActivity.this);
											String result = alipay.pay(payInfo, true);
											Message msg = new Message();
											msg.what = SDK_PAY_FLAG;
											msg.obj = result;
											mHandler.sendMessage(msg);
										}
									};
									Thread payThread = new Thread(payRunnable);
									payThread.start();
								}else{
									if (isPaid == 2) {
										ToastUtils.show(H5SubsDetailActivity.this," 驶离成功 !");
									}
									if (isPaid == 1) {
										ToastUtils.show(H5SubsDetailActivity.this," 没有欠费!");
									}
									finish();
								}					
							}
						} else {
							// Failures keep the screen open and show the server's message.
							ToastUtils.show(H5SubsDetailActivity.this, errorMsg);
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
