/*
 * Lets the WeChat SDK object parse the incoming intent and call back onResp, which turns a payment
 * response into a broadcast. The screen itself shows nothing and finishes after each response or
 * after an intent the SDK can't handle.
 */
package com.velravan.goodparking.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velravan.goodparking.config.AppData;

/**
 * WeChat starts this screen, by its conventional name, with the result of a payment. It hands the
 * result on to the paying screen as the broadcast {@link #PAY_ACTION} with the String extra
 * "errCode" ("0" paid, "-1" failed, "-2" cancelled), and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	public static final String PAY_ACTION = "com.velravan.goodparking.payaction";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, AppData.getWeiXinAppId(), false);
		// An intent the SDK can't handle will never produce a callback, so the screen closes at
		// once.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Updating the stored intent keeps getIntent in step with the latest launch when the
		// existing screen is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent result = new Intent(PAY_ACTION);
			// errCode is sent as a String, so receivers must read it with getStringExtra.
			result.putExtra("errCode", String.valueOf(resp.errCode));
			sendBroadcast(result);
		}
		finish();
	}
}
