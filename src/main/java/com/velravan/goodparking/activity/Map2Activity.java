/*
 * Shows an AMap map with a line for the current address and a button to locate the user again.
 * onCreate inflates the MapView, gives it the saved state and hands it to AmapManager, which gets
 * this activity as its MapInterfaceForView listener. Pause, resume and destroy are forwarded to
 * AmapManager, and reverse-geocode results come back through onRegeocodeSearched to fill the
 * address text.
 */
package com.velravan.goodparking.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.velravan.goodparking.R;
import com.velravan.goodparking.map.AmapManager;
import com.velravan.goodparking.map.MapInterfaceForView;
import com.velravan.goodparking.view.TextViewAlwaysMarquee;

public class Map2Activity extends BaseActivity implements MapInterfaceForView, View.OnClickListener {
	private AmapManager mAmapManager;
	private TextViewAlwaysMarquee tv_location_addr;
	private ImageButton ib_mylocat;
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map2);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must receive savedInstanceState in onCreate before AmapManager starts using
		// the map.
		mapView.onCreate(savedInstanceState);
		mAmapManager = new AmapManager(this, mapView);
		// Registering this activity lets AmapManager deliver marker clicks and reverse-geocode
		// results to the methods below.
		mAmapManager.setOnMapInterfaceForView(this);
		initView();
	}

	public void initView() {
		tv_location_addr =  (TextViewAlwaysMarquee)findViewById(R.id.tv_location_addr);
		ib_mylocat = (ImageButton)findViewById(R.id.ib_mylocat);
		ib_mylocat.setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Lifecycle calls are forwarded only when both the manager and the MapView exist.
		if (mAmapManager != null && mapView != null) {
			mAmapManager.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAmapManager != null && mapView != null) {
			mAmapManager.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mAmapManager != null && mapView != null) {
			mAmapManager.onDestroy();
		}
	}

	@Override
	public void onClick(View v) {
		if(v == ib_mylocat){
			// Asks for a single location fix through the manager's location wrapper.
			mAmapManager.mLocationWapper.startSingleLocate();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false does not consume the click, so the map's default marker handling still
		// runs.
		return false;
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeReult, int rCode) {
		// show the address without province and city
		if (rCode == 0) {
            if (regeocodeReult != null && regeocodeReult.getRegeocodeAddress() != null) {
            	// The province and city are cut out by string replacement, so "ProvinceCityStreet
            	// 1" becomes "Street 1", and every occurrence of either name is removed.
            	String address = (regeocodeReult.getRegeocodeAddress().getFormatAddress()).
            			replace(regeocodeReult.getRegeocodeAddress().getProvince(), "").replace(regeocodeReult.getRegeocodeAddress().getCity(), "");
            	tv_location_addr.setText(address);
            }
		}
	}
}
