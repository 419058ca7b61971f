/*
 * Lets the user search parks by keyword around a reference point and hands the chosen point back
 * to the maps. onCreate fixes that point once: MapAssistant's current location when there is one,
 * else MapActivity's default location. search() sends the point with every request. A known
 * location also starts an asynchronous reverse geocode, whose callback only refines the label of
 * the own-position line. Results live in mParks, which the search callback refills and which both
 * the adapter and the click listener read directly.
 */
package com.velravan.goodparking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.map.MapAssistant;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.SearchParkDataInfo;
import com.velravan.goodparking.protocol.data.ParkData;
import com.velravan.goodparking.protocol.response.SearchParkRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Search a park by name or address in the city the map shows, nearest to the user first. The
 * chosen park, or the user's own position, goes back to the maps as the "closeSubsActivity"
 * broadcast with "searchpoi" = the point as SearchParkDataInfo JSON, and the screen closes.
 */
public class SearchPoiActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {
	/** The code of a successful reverse geocode. */
	private static final int GEOCODE_OK = 0;

	private EditText edtPointOfInterest;
	private TextView tv_location;
	private TextView emptyView;
	/**
	 * Positions in the list index this list directly; it is replaced only in the search callback,
	 * and the adapter is told of the change right after.
	 */
	private final List<ParkData> mParks = new ArrayList<ParkData>();
	private ParkAdapter mAdapter;
	/** The point the search measures from: the user's position, else the map's last centre. */
	private double mLatitude, mLongitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_poi);
		new HeaderBuilder(this).setTv_header("搜索").setIv_arrow(true).setLeftOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		edtPointOfInterest = (EditText) findViewById(R.id.edtPointOfInterest);
		tv_location = (TextView) findViewById(R.id.tv_location);
		emptyView = (TextView) findViewById(R.id.empty);
		ListView list = (ListView) findViewById(R.id.lstSearchResultView);
		mAdapter = new ParkAdapter();
		list.setAdapter(mAdapter);
		// The list shows the empty view whenever mParks is empty, and the search callback rewrites
		// its text to say either that nothing matched or why the search failed.
		list.setEmptyView(emptyView);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header views, so a row's position is its index in mParks.
				ParkData park = mParks.get(position);
				sendPoint(park.latitude, park.longitude);
			}
		});

		edtPointOfInterest.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A search starts on the keyboard's search action or on an Enter key press.
				// Checking ACTION_DOWN keeps one Enter press from searching twice, once on down
				// and once on up. Returning true consumes the event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					search();
					return true;
				}
				return false;
			}
		});
		findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});

		// The reference point is set only here, so searches never follow later position changes
		// while this screen is open.
		if (MapAssistant.mCurrentLocation != null) {
			mLatitude = MapAssistant.mCurrentLocation.getLatitude();
			mLongitude = MapAssistant.mCurrentLocation.getLongitude();
			// The own-position line is made visible and clickable only when a location is known;
			// otherwise it keeps the visibility the layout gives it.
			tv_location.setText("我的位置");
			tv_location.setVisibility(View.VISIBLE);
			tv_location.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendPoint(mLatitude, mLongitude);
				}
			});
			GeocodeSearch geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(this);
			// The query asks for an address within 50 metres of the point, in GeocodeSearch.AMAP
			// coordinates. The answer arrives later in onRegeocodeSearched.
			geocodeSearch.getFromLocationAsyn(
					new RegeocodeQuery(new LatLonPoint(mLatitude, mLongitude), 50, GeocodeSearch.AMAP));
		} else {
			mLatitude = MapActivity.DEFAULT_LOCATION.latitude;
			mLongitude = MapActivity.DEFAULT_LOCATION.longitude;
		}
	}

	private void search() {
		// Trimming makes a keyword of spaces count as empty, so it gets the prompt toast and sends
		// no request.
		final String keyword = edtPointOfInterest.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			getToast("请输入停车场名称或地址").show();
			return;
		}
		hideInputMethod();
		showProgressDialog(null, "搜索中…");
		// Note the argument order: longitude comes before latitude.
		DataService.instance().searchPark(DataService.instance().getCurrentCityCode(false), keyword, mLongitude,
				mLatitude, new DataService.IResult() {
					@Override
					public void onResult(int code, String msg) {
						// The dialog is dismissed before the isFinishing check, so it goes away
						// even when the screen is closing. The views are then left alone.
						dismissProgressDialog();
						if (isFinishing()) {
							return;
						}
						// The list is cleared on every answer, so a failed search also removes the
						// old results and the empty view shows the failure text.
						mParks.clear();
						// The results come from DataService's mSearchParkRes, not from the
						// callback. They are used only when code is CODE_OK and both the response
						// and its parkList are non-null.
						SearchParkRes res = DataService.instance().mSearchParkRes;
						if (code == DataService.CODE_OK && res != null && res.parkList != null) {
							mParks.addAll(res.parkList);
							emptyView.setText("没有找到与“" + keyword + "”相关的停车场");
						} else {
							// Shows the server's message, or a generic retry text when the message
							// is null or empty.
							emptyView.setText(TextUtils.isEmpty(msg) ? "搜索失败，请稍后再试" : msg);
						}
						mAdapter.notifyDataSetChanged();
					}
				});
	}

	/** Sends the point to the maps and closes the search. */
	private void sendPoint(double latitude, double longitude) {
		SearchParkDataInfo poi = new SearchParkDataInfo();
		poi.Latitude = latitude;
		poi.Longitude = longitude;
		Intent intent = new Intent(MapActivity.ACTION);
		// Only Latitude and Longitude are set. The point is serialized with DataService's shared
		// gson into the broadcast's extra.
		intent.putExtra(MapActivity.EXTRA_POI_ITEM, DataService.instance().gson.toJson(poi));
		sendBroadcast(intent);
		finish();
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int code) {
		// Only a successful answer with a non-empty formatted address replaces the label; anything
		// else leaves the plain own-position text.
		if (code == GEOCODE_OK && result != null && result.getRegeocodeAddress() != null
				&& !TextUtils.isEmpty(result.getRegeocodeAddress().getFormatAddress())) {
			tv_location.setText("我的位置：" + result.getRegeocodeAddress().getFormatAddress());
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int code) {
	}

	/**
	 * A distance of 0 or less gives "". Under 1000 it is shown in whole metres, e.g. 850 gives
	 * "850米". From 1000 up it is shown in kilometres with one decimal, e.g. 1234 becomes 1.234f
	 * and then "1.2公里". The decimal separator follows the default locale.
	 */
	private static String distanceText(int meters) {
		if (meters <= 0) {
			return "";
		}
		if (meters < 1000) {
			return meters + "米";
		}
		return String.format("%.1f公里", meters / 1000f);
	}

	private class ParkAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mParks.size();
		}

		@Override
		public Object getItem(int position) {
			return mParks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused. All three text views are set on every call, so a reused
			// row never shows another park's data.
			View row = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.item_poi, parent, false);
			ParkData park = mParks.get(position);
			((TextView) row.findViewById(R.id.tv_poi)).setText(park.parkName);
			StringBuilder info = new StringBuilder();
			// A parkType of "1" picks the roadside-berth label, and any other value, null
			// included, picks the car-park label. Then come idle/total berths, the busy text if
			// any, and a bookable mark when isBookable is 1.
			info.append("1".equals(park.parkType) ? "路边泊位" : "停车场");
			info.append("  空闲 ").append(park.berthIdleCount).append("/").append(park.berthCount);
			if (!TextUtils.isEmpty(park.busyDesc)) {
				info.append("  ").append(park.busyDesc);
			}
			if (park.isBookable == 1) {
				info.append("  可预约");
			}
			((TextView) row.findViewById(R.id.tv_address)).setText(info);
			((TextView) row.findViewById(R.id.tv_distance)).setText(distanceText(park.distance));
			return row;
		}
	}
}
