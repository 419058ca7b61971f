/*
 * Wraps one AMap to show the user's position. The constructor clears the map, styles the location
 * layer and installs a LocationSource that starts a high-accuracy client reporting every 2 s. Each
 * fix with error code 0 is stored in the static sCurrLoc, which all instances share, and is
 * forwarded to the map. On the first such fix while ConstConfig.justStart is set, the camera zooms
 * to the fix, the manual city is set from it, and a reverse geocode is sent; its district answer
 * may then replace the manual city with a matching Region from ParkService. Static helpers convert
 * between map and search coordinates and render text into bitmaps.
 */
package com.velravan.goodparking.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.velravan.goodparking.R;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.config.ConstConfig;
import com.velravan.goodparking.protocol.CityItem;
import com.velravan.goodparking.protocol.ParkService;
import com.velravan.goodparking.protocol.Region;

import java.util.ArrayList;
import java.util.List;

public class AMapWrapper {

	public final Context mContext;
	public final AMap mAMap;

	/**
	 * Zoom level used when the camera first jumps to the user's fix.
	 */
	public static final float MAP_FAVOURATE_LEVEL = 16.6F;
	/**
	 * Last fix with error code 0, shared across every instance; null until the first such fix
	 * arrives.
	 */
	public static AMapLocation sCurrLoc = null;

	public static LatLonPoint convertToLatLonPoint(LatLng latlon) {
		return new LatLonPoint(latlon.latitude, latlon.longitude);
	}

	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

	/**
	 * Keeps the input order; an empty list gives an empty list.
	 */
	public static ArrayList<LatLng> convertArrList(List<LatLonPoint> shapes) {
		ArrayList<LatLng> lineShapes = new ArrayList<LatLng>();
		for (LatLonPoint point : shapes) {
			lineShapes.add(AMapWrapper.convertToLatLng(point));
		}
		return lineShapes;
	}

	/** 文本生成图片 */
	public static Bitmap createTextBitmap(String strName, int width, int color) {
		// Each character gets a width-by-width cell, so "P1" with width 50 gives a 100x50 bitmap;
		// an empty name gives zero width, which Bitmap.createBitmap rejects with
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(strName.length() * width, width,
				Bitmap.Config.ARGB_8888);
		// 生成画笔
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG); // 抗锯齿方式画文字

		paint.setStrokeWidth(3); // 设置描边宽度
		// Text size is fixed at 40 and does not follow width.
		paint.setTextSize(40); // 设置文字大小

		paint.setTextAlign(Paint.Align.CENTER); // 设置居中
		paint.setColor(color); // 设置文字颜色
		Canvas canvas = new Canvas(bitmap); // 将文字绘制到bitmap上
		canvas.drawColor(Color.TRANSPARENT); // 画布底色这里为透明
		// x is the bitmap's horizontal middle, matching CENTER alignment, and y puts the baseline
		// on the bottom edge; in the 100x50 case the text is drawn at (50, 50), so descenders fall
		// outside the bitmap.
		canvas.drawText(strName, strName.length() * width / 2, 1 * width,
				paint); // 注意y的设置方式
		canvas.save(Canvas.ALL_SAVE_FLAG); // 保存
		canvas.restore(); // 恢复
		return bitmap;
	}
	
	/**
	 * Starts as a no-op listener so it is non-null before the map calls activate, which swaps in
	 * the map's own listener; deactivate sets it to null.
	 */
	private LocationSource.OnLocationChangedListener mLocationChangedListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
		}

	};

	// 设置定位监听
	public AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation aLocation) {
			if (AMapWrapper.sCurrLoc == null) {
				AppData.isManualCity();
			}
			// After deactivate the listener is null, so later fixes are dropped and sCurrLoc keeps
			// the last stored value. A failed fix (nonzero error code) is dropped too.
			if (mLocationChangedListener != null && aLocation != null && aLocation.getErrorCode() == 0) {
				sCurrLoc = aLocation;
				mLocationChangedListener.onLocationChanged(aLocation);
				// Turns the location icon to the camera's bearing on every accepted fix.
				float bearing = mAMap.getCameraPosition().bearing;
				mAMap.setMyLocationRotateAngle(bearing);

				// justStart is a shared flag that is cleared here, so only the first good fix
				// after it is set moves the camera and resets the city.
				if (ConstConfig.justStart) {
					ConstConfig.justStart = false;
					animateCamera(sCurrLoc.getLatitude(), sCurrLoc.getLongitude(), MAP_FAVOURATE_LEVEL);
					// 利用用户自己的Location更新
					AppData.setManualCityLatLng(sCurrLoc.getCity(), sCurrLoc.getLatitude(), sCurrLoc.getLongitude());
					// 逆编码位置的经纬度
					LatLonPoint lp = new LatLonPoint(aLocation.getLatitude(), aLocation.getLongitude());
					// 逆编码的搜索请求
					RegeocodeQuery query = new RegeocodeQuery(lp, 200,GeocodeSearch.AMAP);
					geocoderSearch.getFromLocationAsyn(query);
				}
			}
		}
	};

	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;

	private LocationSource mLocationSource = new LocationSource() {
		@Override
		public void activate(
				LocationSource.OnLocationChangedListener listener) {
			mLocationChangedListener = listener;
			// Only the first activate builds and starts the client; a second activate without a
			// deactivate in between just swaps the listener and keeps the running client.
			if (mlocationClient == null) {
				// 初始化客户端
				mlocationClient = new AMapLocationClient(mContext);
				// 初始化定位参数
				mLocationOption = new AMapLocationClientOption();
				// 设置定位监听
				mlocationClient.setLocationListener(mAMapLocationListener);

				// 设置定位模式为高精度模式
				mLocationOption
						.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
				// Requests a fix every 2000 ms.
				mLocationOption.setInterval(2000);

				// 设置定位参数
				mlocationClient.setLocationOption(mLocationOption);
				// 此方法为每隔固定时间会发起一次定位请求
				mlocationClient.startLocation();
			}
		}

		@Override
		public void deactivate() {
			mLocationChangedListener = null;
			if (mlocationClient != null) {
				mlocationClient.stopLocation();
				mlocationClient.onDestroy();
			}
			// Nulling the client lets the next activate build a fresh one.
			mlocationClient = null;
		}

	};
	public AMapWrapper(Context context, AMap aMap) {
		mContext = context;
		mAMap = aMap;
		// Removes any markers and overlays already on the map before the location layer is styled.
		mAMap.clear();
		setToDefault();
		// Assigned after setToDefault; field initializers have already built
		// mOnGeocodeSearchListener, so the listener attached next is not null.
		geocoderSearch = new GeocodeSearch(context);
		geocoderSearch.setOnGeocodeSearchListener(mOnGeocodeSearchListener);
	}

	public void setToDefault() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.map_ic_location_point));
		myLocationStyle.strokeColor(Color.TRANSPARENT);
		myLocationStyle.radiusFillColor(Color.TRANSPARENT);
		myLocationStyle.strokeWidth(2f);
		mAMap.setMyLocationStyle(myLocationStyle);
		mAMap.setMyLocationRotateAngle(180);
		// The source is set before the layer is enabled, since enabling the layer is what makes
		// the map call activate on the source.
		mAMap.setLocationSource(mLocationSource);
		mAMap.setMyLocationEnabled(true);
		mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
	}

	public void animateCamera(double lat, double lng, float zoom) {
		mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat,
				lng), zoom));
	}

	private CameraPosition mSavedCameraPosition;

	public void saveCameraPosition() {
		// Each call overwrites the snapshot; restoreCameraPosition animates back to the latest
		// one.
		mSavedCameraPosition = mAMap.getCameraPosition();
	}

	/**
	 * Call saveCameraPosition first: mSavedCameraPosition is null until then.
	 */
	public void restoreCameraPosition() {
		mAMap.animateCamera(CameraUpdateFactory
				.newCameraPosition(mSavedCameraPosition));
	}
	
	private GeocodeSearch geocoderSearch = null;//逆编码对象
	private GeocodeSearch.OnGeocodeSearchListener mOnGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {
		@Override
		public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
		}
		@Override
		public void onRegeocodeSearched(RegeocodeResult regeocodeResult,
				int rCode) {
			// 按区名在城市列表中查找对应区域，更新手动城市
			if (rCode == 0
					&& regeocodeResult != null
					&& regeocodeResult.getRegeocodeAddress() != null
					&& regeocodeResult.getRegeocodeAddress()
							.getFormatAddress() != null) {
				Log.i("===============城市地址==================",regeocodeResult.getRegeocodeAddress().getFormatAddress());
				Log.i("===============按市划分==================",regeocodeResult.getRegeocodeAddress().getCity());
				Log.i("===============按区划分==================",regeocodeResult.getRegeocodeAddress().getDistrict());
				// Matching is by exact district name against every Region of every city in
				// ParkService's list.
				String subCity = regeocodeResult.getRegeocodeAddress().getDistrict();
				List<CityItem> cityLists = ParkService.instance().mCityList;
				for(CityItem cityItem:cityLists){
					ArrayList<Region> regions = cityItem.Regions;
					if(regions!= null && regions.size()!=0){
						for(Region region: regions)
							if(region.CityName.equals(subCity)){
								// Each match overwrites the manual city, so if several regions
								// share the name, the last one in list order wins; with no match,
								// the city set from the raw fix stays.
								AppData.setManualCityLatLng(region.CityName, region.Latitude, region.Longitude);
							}
					}
				}
			}
		}
	};
}
