/*
 * Web page for the splash advertisement, whose URL arrives in the adurlAddress extra; any way of
 * finishing it starts MapActivity first.
 */
package com.velravan.goodparking.activity;

import android.content.Intent;

/**
 * The page of the splash ad (extra "adurlAddress"). The splash screen has finished when this
 * opens, so leaving it goes on to the home map.
 */
public class H5AdvertisementActivity extends WebViewActivity {
	public static final String EXTRA_AD_URL = "adurlAddress";

	/**
	 * Set on the first finish, so a second finish call does not open the map twice.
	 */
	private boolean mLeaving;

	@Override
	protected String getPageTitle() {
		return "详情";
	}

	@Override
	protected String getPageUrl() {
		return getIntent().getStringExtra(EXTRA_AD_URL);
	}

	/** Opens the home map in place of this page. */
	@Override
	public void finish() {
		if (!mLeaving) {
			mLeaving = true;
			startActivity(new Intent(this, MapActivity.class));
		}
		super.finish();
	}
}
