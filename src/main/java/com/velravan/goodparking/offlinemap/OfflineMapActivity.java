package com.velravan.goodparking.offlinemap;

import android.os.Bundle;
import android.view.View;

import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.activity.BaseActivity;

/**
 * Offline maps (from the settings). The map component here has no offline map packages to
 * download or update, so the screen only says that the map is shown online.
 */
public class OfflineMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_map_layout);
		new HeaderBuilder(this).setTv_header("离线地图").setIv_arrow(true).setLeftOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
