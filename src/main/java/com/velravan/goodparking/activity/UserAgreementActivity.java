/*
 * Overrides both page hooks of WebViewActivity, so it opens the agreement page from URLConfig
 * without any intent extras and ignores any extras it is given.
 */
package com.velravan.goodparking.activity;

import com.velravan.goodparking.config.URLConfig;

/** 用户协议: the user agreement (agreement.html), from the registration screen. */
public class UserAgreementActivity extends WebViewActivity {

	@Override
	protected String getPageTitle() {
		return "用户协议";
	}

	@Override
	protected String getPageUrl() {
		return URLConfig.H5_AGREEMENT_URL;
	}
}
