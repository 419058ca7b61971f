/*
 * Shows a notice for a route that was already calculated. The first line names simulated or GPS
 * guidance from EXTRA_IS_EMULATOR, which reads false when missing. The back arrow and the finish
 * button only close the screen. onDestroy then stops navigation on the AMapNavi instance, so every
 * way out, the back key included, ends it.
 */
package com.velravan.goodparking.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;

/**
 * Route guidance to the chosen park, opened by the maps once AMapNavi has calculated the drive
 * route. The navigation SDK here only calculates routes and gives no turn-by-turn guidance, so the
 * screen says that the route is ready and lets the user end the navigation.
 */
public class SimpleNaviActivity extends BaseActivity {
	/** Bundle key: true for the simulated drive, false for GPS guidance. */
	public static final String EXTRA_IS_EMULATOR = "isemulator";
	/** Bundle key: the screen the guidance was started from (3 = a map). */
	public static final String EXTRA_ACTIVITY_INDEX = "activityindex";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simplenavi);
		new HeaderBuilder(this).setTv_header("导航").setIv_arrow(true).setLeftOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		boolean emulator = getIntent().getBooleanExtra(EXTRA_IS_EMULATOR, false);
		((TextView) findViewById(R.id.tv_navi)).setText((emulator ? "模拟导航" : "GPS导航")
				+ "\n\n到所选停车场的驾车路线已规划好。\n\n本版本的地图组件只能规划路线，不提供逐向语音导航，"
				+ "请按地图上的位置前往停车场，注意行车安全。");
		findViewById(R.id.button_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy on every close, using the application context to reach the
		// AMapNavi instance.
		AMapNavi.getInstance(getApplicationContext()).stopNavi();
	}
}
