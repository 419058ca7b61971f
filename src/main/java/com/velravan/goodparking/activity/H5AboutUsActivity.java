/*
 * WebViewActivity subclass that gives the shared web page screen its about-us title and its URL
 * from URLConfig.
 */
package com.velravan.goodparking.activity;

import com.velravan.goodparking.config.URLConfig;

/** 关于我们: the about page (aboutus.html), from the settings. */
public class H5AboutUsActivity extends WebViewActivity {

	@Override
	protected String getPageTitle() {
		return "关于我们";
	}

	@Override
	protected String getPageUrl() {
		return URLConfig.H5_ABOUTUS_URL;
	}
}
