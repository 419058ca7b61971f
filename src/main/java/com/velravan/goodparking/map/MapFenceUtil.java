/*
 * Wraps an AMapLocationClient to run periodic location and to place a circular geofence alert
 * around a given fix. Alerts come back as broadcasts carrying GEOFENCE_BROADCAST_ACTION and are
 * caught by a receiver registered on the first fence call. The receiver keeps only events for the
 * current fenceId and turns status 1 into userIntoFence and status 2 into userLeaveFence on the
 * MapFenceListe. stopLocate and onDestroy both stop and release the client and unregister the
 * receiver; setMapFenceListe must be called before any alert arrives.
 */
package com.velravan.goodparking.map;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class MapFenceUtil implements AMapLocationListener {
    public Context mContext;
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption;
    private PendingIntent mPendingIntent = null;
    /**
     * Tracks registration, because unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean mReceiverRegistered = false;
    public MapFenceListe mapFenceListe;
    /**
     * Read at each fence call, so a change applies only to the next fence.
     */
    public float radius = 1000;//半径设置为1000米
    /**
     * Id of the latest fence; broadcasts for other ids are ignored.
     */
    public String fenceId = "";
    public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast";
    public MapFenceUtil(Context context, AMapLocationClient mlocationClient) {
        this.mContext = context;
        this.mlocationClient = mlocationClient;
    }

    public void stopLocate() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
        unregisterFenceReceiver();
    }

    public void onDestroy() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
        // Unlike stopLocate, this also drops the option object.
        mLocationOption = null;
        unregisterFenceReceiver();
    }

    private void unregisterFenceReceiver() {
        if (mReceiverRegistered) {
            mContext.unregisterReceiver(mGeoFenceReceiver);
            mReceiverRegistered = false;
        }
    }

    /**
     * Reuses the client given to the constructor, and gives it a new option object.
     */
    public void startLocateMulti() {
        // Builds a new client when none is left, for example after stopLocate.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(mContext);
        }
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(60000);
        // 设置定位监听
        mlocationClient.setLocationListener(this);
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 此方法为每隔固定时间会发起一次定位请求
        // 启动定位
        mlocationClient.startLocation();
    }
    private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter also admits connectivity broadcasts; they fail this check and are
            // ignored.
            if (intent.getAction().equals(GEOFENCE_BROADCAST_ACTION)) {
                Bundle bundle = intent.getExtras();
                //获取围栏事件状态
                int status = bundle.getInt("event");
                String geoFenceId = bundle.getString("fenceid");
                // A missing or empty id, or any id other than the current fenceId, ends handling
                // with no callback.
                if (TextUtils.isEmpty(geoFenceId)) {
                    return;
                }
                if (!geoFenceId.equals(fenceId)) {
                    return;
                }
                // Status values other than 1 and 2 produce no callback.
                if (status == 1) {
                    mapFenceListe.userIntoFence();
                } else if (status == 2) {
                    mapFenceListe.userLeaveFence();
                }
            }
        }
    };

    /**
     * Needs a live mlocationClient, so do not call after stopLocate or onDestroy. The receiver is
     * registered on the first call and unregistered by stopLocate and onDestroy.
     */
    public void fence(String fenceId,AMapLocation loc) {
        this.fenceId = fenceId;
        //注册围栏广播接收器
        IntentFilter fliter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        fliter.addAction(GEOFENCE_BROADCAST_ACTION);
        // The flag stops repeated fence calls from registering the same receiver twice.
        if (!mReceiverRegistered) {
            mContext.registerReceiver(mGeoFenceReceiver, fliter);
            mReceiverRegistered = true;
        }
        //创建广播行为
        Intent intent = new Intent(GEOFENCE_BROADCAST_ACTION);
        // Request code 0 with a matching intent yields the same broadcast target on each call, so
        // every fence reports through the one receiver.
        mPendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);
        // Only the latitude and longitude of loc are used, with the current radius; at 1000 the
        // circle reaches 1000 metres from the fix.
        mlocationClient.addGeoFenceAlert(fenceId, loc.getLatitude(), loc.getLongitude(), radius, -1, mPendingIntent);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

    }
    public void setMapFenceListe(MapFenceListe mapFenceListe){
        this.mapFenceListe = mapFenceListe;
    }
    /**
     * 进入离开栅栏的监听
     * 请注意处理用户当前处于哪个栅栏
     */
    public interface MapFenceListe{
        /**
         * 到达栅栏
         */
        void userIntoFence();
        /**
         * 离开栅栏
         */
        void userLeaveFence();
    }
}
