/*
 * Shows the server's city list, fetching it first when DataService has none cached, and marks each
 * row from the offline manager's list of downloaded cities. Each download callback re-reads that
 * list and redraws, so rows change state as maps finish. mOfflineMapManager is made before any
 * call to showCities, which reads it through showStates.
 */
package com.velravan.goodparking.offlinemap;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.activity.BaseActivity;
import com.velravan.goodparking.adapter.BaseAdapter;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.data.CityData;
import com.velravan.goodparking.util.ToastUtils;
import com.velravan.goodparking.view.SwitchButton;

import java.util.List;

/**
 * Offline maps (from the settings and the map's hint): the cities of the city list, each with its
 * offline map's state; a tap downloads a city's map. The switch turns automatic updates on ("1") or
 * off ("0"), which the map screen reads.
 */
public class OfflineMapActivity extends BaseActivity implements OfflineMapManager.OfflineMapDownloadListener {
	private OfflineMapManager mOfflineMapManager;
	private CityAdapter mAdapter;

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
		SwitchButton sb_offlinemap_update = (SwitchButton) findViewById(R.id.sb_offlinemap_update);
		// Any stored value other than "1", including none, shows the switch off.
		sb_offlinemap_update.setmSwitchOn("1".equals(AppData.getOfflineMapAutoUpdate()));
		sb_offlinemap_update.setOnChangeListener(new SwitchButton.OnChangeListener() {
			@Override
			public void onChange(SwitchButton sb, boolean state) {
				AppData.setOfflineMapAutoUpdate(state ? "1" : "0");
			}
		});
		// Must exist before showCities runs below, since showStates reads its downloaded list;
		// this activity receives its download events.
		mOfflineMapManager = new OfflineMapManager(this, this);
		mAdapter = new CityAdapter(this);
		ListView list = (ListView) findViewById(R.id.province_download_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityData city = mAdapter.getItem(position);
				// Taps on a city that already has a downloaded map do nothing; otherwise the
				// download is asked for by the city's name.
				if (mAdapter.versionOf(city) == null) {
					mOfflineMapManager.downloadByCityName(city.cityName);
				}
			}
		});
		// A list cached by an earlier request is shown at once, with no request and no progress
		// dialog.
		if (DataService.instance().mGetCityListRes != null) {
			showCities();
		} else {
			showProgressDialog(null, "加载中...");
			DataService.instance().getCityList(new DataService.IResult() {
				@Override
				public void onResult(int errorCode, String errorMsg) {
					dismissProgressDialog();
					// DataService runs this on the main thread; a failed request shows its
					// message, which is the network-failure text when no reply came.
					if (errorCode == DataService.CODE_OK && DataService.instance().mGetCityListRes != null) {
						showCities();
					} else {
						ToastUtils.show(OfflineMapActivity.this, errorMsg);
					}
				}
			});
		}
	}

	private void showCities() {
		mAdapter.setList(DataService.instance().mGetCityListRes.cityList);
		showStates();
	}

	private void showStates() {
		// The adapter's list is replaced whole each time rather than patched from callback
		// arguments.
		mAdapter.downloaded = mOfflineMapManager.getDownloadOfflineMapCityList();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDownload(int status, int completeCode, String downName) {
		// Whatever the status, every callback redraws from the manager's current downloaded list.
		showStates();
	}

	static class CityAdapter extends BaseAdapter<CityData> {
		/**
		 * Set by the activity in showStates; versionOf reads it for every row drawn.
		 */
		List<OfflineMapCity> downloaded;

		CityAdapter(Context context) {
			super(context);
		}

		/** The version of the city's downloaded map, or null when it has none. */
		String versionOf(CityData city) {
			// The first downloaded map whose city equals cityName exactly wins; e.g. the row "杭州市"
			// matches only a map named "杭州市".
			for (OfflineMapCity map : downloaded) {
				if (map.getCity().equals(city.cityName)) {
					return map.getVersion();
				}
			}
			return null;
		}

		@Override
		public int getContentView() {
			return R.layout.offlinemap_child;
		}

		@Override
		public void onInitView(View view, int position) {
			CityData city = getItem(position);
			String version = versionOf(city);
			((TextView) get(view, R.id.tv_city_name)).setText(city.cityName);
			TextView state = get(view, R.id.download_progress_status);
			// A downloaded city reads "已下载 " followed by its version, in R.color.gary; any other
			// reads "下载" in the theme blue.
			state.setText(version == null ? "下载" : "已下载 " + version);
			state.setTextColor(context.getResources().getColor(version == null ? R.color.theme_blue : R.color.gary));
		}
	}
}
