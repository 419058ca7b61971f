/*
 * Drives one MapView. Construction registers the map listeners and places the camera at zoom 18.5
 * over Utils.DEFAULT_LOCATION. Once the map has loaded, it fetches the LocationWapper singleton,
 * turns off the zoom, compass, rotate, tilt and location-button controls, pins a marker to the
 * view centre and starts a single locate. Fixes come back through onLocationGet, which places or
 * moves a separate my-location marker and pans there at the current zoom. Each finished camera
 * move reverse-geocodes the new centre and passes the result to the MapInterfaceForView, so
 * setOnMapInterfaceForView must be called before the first move settles.
 */
package com.velravan.goodparking.map;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.velravan.goodparking.R;

public class AmapManager
    implements AMap.OnCameraChangeListener, AMap.OnMapLoadedListener,
        GeocodeSearch.OnGeocodeSearchListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener, LocationSource, OnMapGetListener {

    private MapView mapView;
    private AMap mAmap;
    private MapInterfaceForView mapInterfaceForView;
    private Context context;
    private LatLng mCenterPosition;
    /**
     * Initial zoom, later updated from every finished camera move.
     */
    private double currZoom = 18.5;
    /**
     * Marker fixed to the screen centre of the view, marking the point that gets reverse-geocoded.
     */
    private Marker mPinMarker;
    private GeocodeSearch mGeocodeSearch;
    private Marker mMyLocationMarker;
    private LatLng mMyPosition;
    public LocationWapper mLocationWapper;
    /**
     * Static, so shared by all instances; replaced each time a map finishes loading.
     */
    public static MapAssistant mMapAssistant = null;

    public AmapManager(Context context, MapView mapView) {
        this.context = context;
        this.mapView = mapView;
        this.mAmap = mapView.getMap();
        init();
    }

    //初始化相关设置
    public void init() {
        mAmap.setOnMapLoadedListener(this);//设置amap加载成功事件监听器
        mAmap.setOnCameraChangeListener(this);//设置改变amap视图的监听器
        mAmap.setOnMarkerClickListener(this);
        mAmap.setOnMapClickListener(this);
        // Zoom is set before the move to the default point; both are instant moveCamera calls.
        mAmap.moveCamera(CameraUpdateFactory.zoomTo((float) currZoom));//移动到指定的级别
        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(Utils.DEFAULT_LOCATION));//移动到指定地点
        mGeocodeSearch = new GeocodeSearch(context);
        mGeocodeSearch.setOnGeocodeSearchListener(this);
    }

    public void setOnMapInterfaceForView(MapInterfaceForView mapInterfaceForView) {
        this.mapInterfaceForView = mapInterfaceForView;
    }

    /**
     * These three methods forward to the MapView and must be called from the host's matching
     * lifecycle callbacks.
     */
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (mPinMarker != null) {
            // Keeps the centre pin drawn above other markers while the map moves.
            mPinMarker.setToTop();
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        mAmap.getProjection().getVisibleRegion();
        // The camera target is the point under the pinned marker, so the centre is what gets
        // searched.
        mCenterPosition = cameraPosition.target;
        currZoom = cameraPosition.zoom;
        search(mCenterPosition);
    }

    private void search(LatLng position) {
        if (position != null) {
            // 50 is the search radius around the centre.
            RegeocodeQuery regecodeQuery = new RegeocodeQuery(new LatLonPoint(position.latitude, position.longitude), 50, GeocodeSearch.AMAP);
            mGeocodeSearch.getFromLocationAsyn(regecodeQuery);
        }
    }

    @Override
    public void onMapLoaded() {
        mLocationWapper = LocationWapper.getInstance(context.getApplicationContext());
        // If the singleton is null, none of the setup below runs and no locate starts.
        if (mLocationWapper != null) {
            mLocationWapper.setOnLocationGetListener(this);
            mMapAssistant = new MapAssistant(context, mAmap, mLocationWapper);
            mAmap.getUiSettings().setZoomControlsEnabled(false);//不显示缩放按钮
            mAmap.getUiSettings().setCompassEnabled(false);//不显示指南针
            mAmap.getUiSettings().setRotateGesturesEnabled(false);//禁止旋转手势
            mAmap.getUiSettings().setTiltGesturesEnabled(false);
            mAmap.getUiSettings().setMyLocationButtonEnabled(false);
            mAmap.setLocationSource(this);
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_ic_location_point));
            myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
            myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置圆形的填充颜色
            myLocationStyle.strokeWidth(2f);// 设置圆形的边框粗细
            mAmap.setMyLocationStyle(myLocationStyle);
            mAmap.setLocationSource(this);//设置定位资源
            mAmap.setMyLocationEnabled(true);//显示定位层并可触发定位
            mAmap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);//设置定位模式
            MarkerOptions markerOptions = new MarkerOptions();
            // Anchor (0.5, 1.0) puts the bottom middle of the pin image on its position, so the
            // tip points at the spot.
            markerOptions.anchor(0.5f, 1.0f);
            markerOptions.position(new LatLng(0, 0));
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.locat_pin)));
            mPinMarker = mAmap.addMarker(markerOptions);
            Log.i("DWS", "mMapView.getHeight()=" + mapView.getHeight());
            // Fixing the marker to screen pixels keeps it at the view centre while the map pans; a
            // 1080x1920 view puts it at (540, 960).
            mPinMarker.setPositionByPixels(mapView.getWidth() / 2, mapView.getHeight() / 2);//设置位置
            mLocationWapper.startSingleLocate();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Forwards every result, failed ones included, since rCode is not checked here.
        mapInterfaceForView.onRegeocodeSearched(regeocodeResult,rCode);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true marks the click as handled, so the map skips its default marker
        // behaviour.
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public void onLocationGet(PositionEntity entity) {
        if (entity != null) {
            mMyPosition = new LatLng(entity.latitue, entity.longitude);
            // The marker is created on the first fix and moved on later ones, so only one exists.
            if (mMyLocationMarker == null) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.anchor(0.5f, 0.5f);// 设置锚点
                markerOptions.position(mMyPosition);// 添加坐标

                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                        .decodeResource(context.getResources(), R.drawable.map_ic_location_point)));
                mMyLocationMarker = mAmap.addMarker(markerOptions);
            } else {
                mMyLocationMarker.setPosition(mMyPosition);
            }
            // Pans to the fix at the camera's present zoom, so locating does not change the zoom
            // level.
            CameraUpdate cameraUpate = CameraUpdateFactory.newLatLngZoom(new LatLng(entity.latitue, entity.longitude),mAmap.getCameraPosition().zoom);
            mAmap.animateCamera(cameraUpate);
        }
    }

    @Override
    public void onRegecodeGet(PositionEntity entity) {

    }

    /**
     * Left empty, so the map's location layer gets nothing from here; the my-location marker is
     * drawn from onLocationGet instead.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {

    }

    @Override
    public void deactivate() {

    }
}
