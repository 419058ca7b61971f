/*
 * Builds the settings page: it reads login status, the stored voice setting and the cache size
 * once to set up the rows, then sends every row click through one shared listener to other pages
 * or local actions. The city label shows the manual city, or else the map's current location. A
 * task on the activity's handler polls for that location while the page is resumed. onPause clears
 * the handler, and onResume starts the city lookup again. If no location is known at creation, a
 * single locate is requested through ConstConfig.mMapAssistant.
 */
package com.velravan.goodparking.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravan.goodparking.App;
import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.UserCenterBuilder;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.config.ConstConfig;
import com.velravan.goodparking.fragments.AMapWrapper;
import com.velravan.goodparking.map.MapAssistant;
import com.velravan.goodparking.map.OnMapGetListener;
import com.velravan.goodparking.map.PositionEntity;
import com.velravan.goodparking.offlinemap.OfflineMapActivity;
import com.velravan.goodparking.util.DataCleanManage;
import com.velravan.goodparking.util.DownLoadApkUtil;
import com.velravan.goodparking.util.ToastUtils;
import com.velravan.goodparking.view.SubsAlertDialog;
import com.velravan.goodparking.view.SwitchButton;
import com.umeng.analytics.MobclickAgent;

public class SettingActivity extends BaseActivity implements OnMapGetListener {
	private RelativeLayout ll_about_us, ll_updateApk, ll_logout;
	private LinearLayout ll_set_pay, ll_switchCity, ll_offlinemap,ll_reset_password;
	private RelativeLayout rl_clearcache;
	private TextView  tv_city,tv_cachesize;
	private SwitchButton sw_nav;
	/**
	 * Created in onCreate on the main thread, so posted tasks run on the UI thread. It carries
	 * both the locate request and the city polling task, and onPause drops every pending task.
	 */
	private Handler mHandler;
	private Context ctx;
	private boolean isOn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ctx = this;
		new HeaderBuilder(this).setTv_header("设置").setIv_arrow(true).setLeftOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		mHandler = new Handler();
		tv_city = (TextView) findViewById(R.id.tv_city);
		sw_nav = (SwitchButton) findViewById(R.id.sw_nav);
		// Only a stored "1" shows the switch off; any other value, including none, shows it on.
		if(!TextUtils.isEmpty(AppData.getTTsState()) && "1".equals(AppData.getTTsState())){
			sw_nav.setmSwitchOn(false);
		}else{
			sw_nav.setmSwitchOn(true);
		}
		sw_nav.setOnChangeListener(new SwitchButton.OnChangeListener() {

			@Override
			public void onChange(SwitchButton sb, boolean state) {
				// Switch on stores "0" and off stores "1", as the state is read above and by the maps.
				if(state){
					AppData.setTTsState("0");
				}else{
					AppData.setTTsState("1");
				}
			}
		});
		ll_logout = (RelativeLayout) findViewById(R.id.llLogout);
		ll_reset_password = (LinearLayout) findViewById(R.id.ll_reset_password);
		// Login status is read only here. After a login or logout elsewhere, these rows are not
		// updated until the page is created again, except that the logout confirm hides its own
		// row.
		if (AppData.getLoginStatus()) {
			ll_logout.setVisibility(View.VISIBLE);
			ll_reset_password.setVisibility(View.VISIBLE);
		} else {
			ll_logout.setVisibility(View.GONE);
			ll_reset_password.setVisibility(View.GONE);
		}

		ll_about_us = (RelativeLayout) findViewById(R.id.ll_about_us);
		ll_updateApk = (RelativeLayout) findViewById(R.id.llUpdateApk);
		ll_switchCity = (LinearLayout) findViewById(R.id.ll_switchcity);
		ll_offlinemap = (LinearLayout) findViewById(R.id.ll_offlinemap);

		rl_clearcache = (RelativeLayout) findViewById(R.id.rl_clearcache);
		tv_cachesize = (TextView)findViewById(R.id.tv_cachesize);
		// If the size cannot be read, the label is set to an empty string instead of the error
		// escaping onCreate.
		String cache = "";
		try {
			cache = DataCleanManage.getTotalCacheSize(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_cachesize.setText(cache);


		ll_logout.setOnClickListener(mClickedInSettingsPage);
		ll_about_us.setOnClickListener(mClickedInSettingsPage);
		ll_updateApk.setOnClickListener(mClickedInSettingsPage);
		ll_switchCity.setOnClickListener(mClickedInSettingsPage);
		ll_offlinemap.setOnClickListener(mClickedInSettingsPage);
		ll_reset_password.setOnClickListener(mClickedInSettingsPage);
		rl_clearcache.setOnClickListener(mClickedInSettingsPage);
		findViewById(R.id.rl_feedback).setOnClickListener(mClickedInSettingsPage);

		// The locate request is posted rather than run inline, so it starts after onCreate
		// returns. If the page pauses before it runs, onPause drops it. It is also skipped when
		// ConstConfig.mMapAssistant is null.
		if (MapAssistant.mCurrentLocation != null) {
			Log.i("DWS", "mCurrentLocation = " + MapAssistant.mCurrentLocation.getCity());
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Log.i("DWS", "get startSingleLocate()");
					if (ConstConfig.mMapAssistant != null) {
						ConstConfig.mMapAssistant.mLocationWapper.startSingleLocate();
					}
				}
			});
		}
	}
	/**
	 * Runs synchronously on the UI thread, so the progress dialog opens and closes within this
	 * call. The size shown afterwards is read again, not assumed to be zero.
	 */
	private void clearCache(){
		showProgressDialog(null,"正在清除缓存");
		DataCleanManage.clearAllCache(this);
		dismissProgressDialog();
		ToastUtils.show("已清除缓存");
		String cache = "";
		try {
			cache = DataCleanManage.getTotalCacheSize(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_cachesize.setText(cache);
	}

	/**
	 * A manual city takes precedence over the located one. For example, a stored manual name of
	 * 临平镇 is displayed as 杭州余杭. With no manual city and no location yet, the polling task below
	 * fills the label later.
	 */
	protected void showCurrentCity() {
		if (tv_city != null) {
			if (AppData.isManualCity()) {
				String name = AppData.getManualCityName("");
				if (name.equals("临平镇")) {
					name = "杭州余杭";
				}
				tv_city.setText(name);
			} else {
				if (AMapWrapper.sCurrLoc != null) {
					tv_city.setText(AMapWrapper.sCurrLoc.getCity());
				} else {
					// With no location yet, this task reposts itself every 2000 ms with no retry
					// limit until AMapWrapper.sCurrLoc is set or the page pauses.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (AMapWrapper.sCurrLoc == null) {
								mHandler.postDelayed(this, 2000);
							} else {
								tv_city.setText(AMapWrapper.sCurrLoc.getCity());
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Dispatches by view id. Every branch increments App.setupCount except cache clearing, and
	 * except logout when the user is not logged in.
	 */
	private View.OnClickListener mClickedInSettingsPage = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The row is hidden when logged out, but login status is checked again here. If it is
			// false, the user goes to the login page and settings closes.
			case R.id.ll_reset_password:
				App.setupCount++;
				if (AppData.getLoginStatus()) {
					resetPasswrod();
				} else {
					Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
				break;

			case R.id.ll_switchcity:
				App.setupCount++;
				Intent intent = new Intent(SettingActivity.this.ctx, H5CityListActivity.class);
				SettingActivity.this.startActivity(intent);
				break;
			case R.id.ll_offlinemap:
				App.setupCount++;
				Intent offlinemapintent = new Intent(SettingActivity.this.ctx,OfflineMapActivity.class);
				SettingActivity.this.startActivity(offlinemapintent);
				break;
			case R.id.llUpdateApk:
				App.setupCount++;
				 checkUpgrade();
				break;
			case R.id.rl_clearcache:
				clearCache();
				break;
			case R.id.ll_about_us:
				App.setupCount++;
				showAboutActivity();
				break;
			case R.id.rl_feedback:
				App.setupCount++;
				startActivity(new Intent(ctx, H5RetroactionActivity.class));
				break;
			case R.id.llLogout:
				// The confirm callback hides the row, clears user data with the message passed,
				// refreshes the user center and closes the page; cancel does nothing.
				if (AppData.getLoginStatus()) {
					App.setupCount++;
					SubsAlertDialog.intance().ComfirmAlertDialog(SettingActivity.this, "退出登录", "确定要退出登录吗？", "", "", new SubsAlertDialog.ComfirmListener() {
						@Override
						public void comfirm() {
							ll_logout.setVisibility(View.GONE);
							AppData.clearUserData("已退出登录");
							UserCenterBuilder.getInstance().setData();
							finish();
						}

						@Override
						public void cancel() {
						}
					});
				}
				break;
			default:
				break;
			}
		}
	};

	private void showAboutActivity() {
		Intent intent = new Intent(ctx, H5AboutUsActivity.class);
		startActivity(intent);
	}
	
	private void resetPasswrod(){
		Intent intent = new Intent(ctx, ForgotPasswordActivity.class);
		intent.putExtra("type", 2);
		startActivity(intent);
	}

	private void setPayment() {
		Intent intent = new Intent(ctx, PaymentSettingActivity.class);
		startActivity(intent);
	}

	private void checkUpgrade() {
		// 判断app是否存在的最新版本，并下载
		DownLoadApkUtil.getInstance().checkUpgradeV2(this, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SettingActivity");
		MobclickAgent.onResume(this);
		// The city is looked up on every resume, so the label follows AppData's manual city each
		// time the page returns. This also restarts the polling task that onPause removed.
		showCurrentCity();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SettingActivity");
		MobclickAgent.onPause(this);
		// Stops the city task; onResume posts it again.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Location callbacks only log; the city label is filled by showCurrentCity, not here.
	 */
	@Override
	public void onLocationGet(PositionEntity entity) {
		if (entity != null) {
			Log.i("DWS", "onLocationGet() SettingActivity.java");
			Log.i("DWS", "entity=" + entity.toString());
		}
	}

	@Override
	public void onRegecodeGet(PositionEntity entity) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}
}
