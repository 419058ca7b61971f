/*
 * Shows bookable parking lots around the map centre in three places: as markers, in a collapsible
 * pull-to-refresh list, and in a detail card for a tapped marker. When a camera move finishes, the
 * centre is stored, markers outside the visible region are dropped, a reverse geocode is
 * requested, and handler message 100 runs addMarker, which fetches lots for that centre and
 * redraws the markers. Tapping a marker swaps it to the selected icon and restores the previous
 * marker's icon. showMarker(MarkerEntity) then loads the lot's detail into the card and speaks a
 * summary. The list, card and markers share mutable fields such as pageNum, listdata,
 * currBookableNum, mMarkers and currMarkerEntity. Handler messages 101, 200 and 201 slide the list
 * in, finish a collapse and end a refresh.
 */
package com.velravan.goodparking.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.VisibleRegion;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.TTSController;
import com.velravan.goodparking.adapter.SubsMapParkAdapter;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.config.ConstConfig;
import com.velravan.goodparking.map.LocationWapper;
import com.velravan.goodparking.map.MapAssistant;
import com.velravan.goodparking.map.MarkerIconUtil;
import com.velravan.goodparking.map.OnMapGetListener;
import com.velravan.goodparking.map.PositionEntity;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.DataService.IResult;
import com.velravan.goodparking.protocol.MarkerEntity;
import com.velravan.goodparking.protocol.SearchParkDataInfo;
import com.velravan.goodparking.protocol.data.CityData;
import com.velravan.goodparking.protocol.data.ParkData;
import com.velravan.goodparking.protocol.response.ParkDetailRes;
import com.velravan.goodparking.util.DensityUtil;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.ToastUtils;
import com.velravan.goodparking.util.ViewMeasureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subs Map Park Activity
 */
public class SubMapActivity extends BaseActivity implements AMap.OnCameraChangeListener,
        AMap.OnMapLoadedListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener, OnMarkerClickListener, OnMapClickListener, OnMapGetListener, AMapNaviListener {

    /**
     * Intent extra key for a JSON-encoded SearchParkDataInfo; the receiver set up in
     * initBroadCastRec parses it and moves the camera to its coordinates.
     */
    public static final String EXTRA_POI_ITEM = "searchpoi";
    /**
     * Broadcast action the receiver listens for; receiving it recentres the map and does not
     * finish this screen.
     */
    public static final String ACTION = "closeSubsActivity";
    private BroadcastReceiver broadcastReceiver;

    /**
     * Zoom used for the first camera position and when zooming into an aggregated marker's extent.
     */
    public static final float DEFAULF_ZOOM_LEVEL = 18.5f;
    private AMap mAmap;
    private MapView mMapView;
    private TextView mZoomLevel;
    private ImageButton mMyLocat;
    private LocationWapper mLocationWapper;
    public static final int CITY_CHANGE = 104;
    public static final int REQUEST_ADDPLATE = 105;

    private HeaderBuilder headerBuilder;


    /**
     * Static, so the value that initMap parses from the last stored location replaces it for every
     * later instance in the same process.
     */
    public static LatLng DEFAULT_LOCATION = new LatLng(30.25877300, 120.15643300);

    private Marker mMyLocation;
    private Marker mPinMarker;
    private Marker mCurrentSelectedMarker = null;
    private LatLng mMyPosition;
    private PopupWindow mPopupWindow;

    private LatLng mCenterPosition;
    /**
     * Copied from the camera on each finished move.
     */
    private double currZoom = DEFAULF_ZOOM_LEVEL;
    /**
     * Identify the lot shown in the detail card, and are passed as extras to the info and booking
     * screens.
     */
    private String currParkId = "";
    private String currParkCode = "";
    private String currParkName = "";
    /**
     * Set to the number of list rows loaded so far by addSubsPark, or to recordCount by addMarker;
     * a negative value hides the list group when the map is clicked.
     */
    private int currBookableNum = 0;
    /**
     * Remaining bookable spaces of the lot in the card; the booking button opens SubsActivity only
     * when this is above zero.
     */
    private int currBookableIdleNum = 0;
    /**
     * The selected marker's entity and the one selected before it, kept so onMarkerClick can give
     * the old marker its unselected icon back.
     */
    private MarkerEntity currMarkerEntity = null;
    private MarkerEntity upMarkerEntity = null;
    /**
     * Marker key to select automatically once showMarker(List) draws a marker with that key; set
     * by showSubsParkMaker and emptied after each marker click.
     */
    private String currLatLon = "";

    private Context ctx;
    private Handler mHandler;

    /**
     * Drawn markers keyed by MarkerEntity.getKey(); entries leave both the map (Marker.remove) and
     * this index together, as in clearMarker and onCameraChangeFinish.
     */
    private Map<String, Marker> mMarkers = new HashMap<String, Marker>();
    private int lastAggregationStatus = 0;

    private NaviLatLng mNaviStart = null;
    private NaviLatLng mNaviEnd = null;

    /**
     * Single-element start and end lists handed to calculateDriveRoute.
     */
    private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
    private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();

    /**
     * startGPSNavi and startEmulatorNavi launch navigation only when the requested mode matches
     * mIsDriveMode and the last route request was accepted.
     */
    private boolean mIsDriveMode = true;
    private boolean mIsCalculateRouteSuccess = false;

    private AMapNavi mAMapNavi;
    private GeocodeSearch mGeocodeSearch;

    private PullToRefreshListView mSubsPark;
    private ImageButton mSubsParkTitleImage;
    private TextView mSubsParkTitleText;
    private LinearLayout mSubsParkTitle;
    private LinearLayout mSubsParkGroup;
    private LinearLayout mSubsParkLayout;
    private TextView mSubsParkCount;
    private TextView mBerthIdle;
    private TextView mBerthCountAndIdleCount;
    private TextView mBusyDesc;
    private LinearLayout mSubsParkMarker;
    private LinearLayout ll_park_busy_desc;
    private LinearLayout mSubsParkBookableCount;
    private LinearLayout mSubsParkNavigationButton;
    private LinearLayout mSubsParkInfoButton;
    private LinearLayout mSubsParkBookableButton;
    private TextView mSubsparkParkname;
    private ImageButton mSubSparkMarkerClose;

    private TranslateAnimation tansEnterTitle;
    /**
     * Combined fade and slide played on the list title each time a collapse finishes (message
     * 200).
     */
    private AnimationSet titleEnterSet = new AnimationSet(true);
    private Animation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
    /**
     * Slide the list group in from, and out to, 285 dp plus 50 dp below its resting place, each
     * over 500 ms.
     */
    private TranslateAnimation tansEnter;
    private TranslateAnimation tansExit;
    private MarkerIconUtil iconUtil = null;

    private boolean showPrice = false;
    /**
     * Marker type filter compared with MarkerEntity.parkType, where "0" shows every type;
     * TYPE_PARK is also compared with the detail response's parkType to choose how berths are
     * shown.
     */
    private String CURR_PARK_TYPE = "0";
    private String TYPE_PARK = "1";
    private String TYPE_PARKLOT = "2";

    private String isSubPark = "";

    /**
     * on create event.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submap);
        headerBuilder = new HeaderBuilder(this);
        headerBuilder.setTv_header("预约停车").setIv_arrow(true)
                .setTv_right("预约记录")
                .setLeftOnclick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightOnclick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(SubMapActivity.this, SubsListActivity.class);
                        startActivity(intent);
                    }
                });
        // initView must run first, because the animation setup and measuring below use
        // mSubsParkTitle and mSubsPark.
        initView(savedInstanceState);
        ctx = this;
        iconUtil = new MarkerIconUtil(this);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);

        // 填入参数分别是x轴起始点，x轴结束点，y轴起始点，y轴结束点
        tansEnterTitle = new TranslateAnimation(0.0f, 0.0f, 150.0f, 0.0f);
        // The title rises 150 px while fading from 0.1 to full opacity over 200 ms, and fill-after
        // keeps it in its final state.
        tansEnterTitle.setDuration(200);
        tansEnterTitle.setFillAfter(true);

        ViewMeasureUtil.measureHeight(mSubsParkTitle);
        ViewMeasureUtil.measureHeight(mSubsPark);
        Log.i("DWS", "mSubsParkTitle.getMeasuredHeight()=" + mSubsParkTitle.getHeight());
        Log.i("DWS", "mSubsPark.getMeasuredHeight()=" + mSubsPark.getMeasuredHeight());
        Log.i("DWS", "*****************************************************************");
        titleEnterSet.addAnimation(alphaAnimation);
        titleEnterSet.addAnimation(tansEnterTitle);
        // 填入参数分别是x轴起始点，x轴结束点，y轴起始点，y轴结束点
        tansEnter = new TranslateAnimation(0.0f, 0.0f, DensityUtil.dip2px(this, 285) + DensityUtil.dip2px(this, 50), 0.0f);
        // Fill-after keeps the group at its resting place once it has slid in.
        tansEnter.setDuration(500);
        tansEnter.setFillAfter(true);
        // Without fill-after the group jumps back when the slide ends; message 200, sent 500 ms
        // after the slide starts, then hides the list layout.
        tansExit = new TranslateAnimation(0.0f, 0.0f, 0.0f, DensityUtil.dip2px(this, 285) + DensityUtil.dip2px(this, 50));
        tansExit.setDuration(500);

        // The handler is created last; initHandler also queues the first city-list request.
        initBroadCastRec();
        initHandler();
    }

    private void initView(Bundle savedInstanceState) {
        Log.i("DWS", "initView() MapActivity");

        mMapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before initMap calls getMap on
        // it.
        mMapView.onCreate(savedInstanceState);

        // The shared navigation instance reports to this activity; the listener is removed again
        // in onDestroy.
        mAMapNavi = AMapNavi.getInstance(this);
        mAMapNavi.setAMapNaviListener(this);

        adapter = new SubsMapParkAdapter(this); // 初始化

        mMyLocat = (ImageButton) findViewById(R.id.ib_mylocat);

        mZoomLevel = (TextView) findViewById(R.id.tv_zoomlevel);

        mMyLocat.setOnClickListener(mClickListener);

        initMap();
        initmapListener();

        mSubsPark = (PullToRefreshListView) findViewById(R.id.lv_subs_park);
        // 设置下拉刷新上拉加载更多.
        mSubsPark.setMode(Mode.BOTH);
        // 设置事件监听器.
        mSubsPark.setOnRefreshListener(new OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the refresh header with the current date and time in abbreviated form.
                String label = DateUtils.formatDateTime(ctx, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 更新显示的label标签.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Pulling down restarts at page 1 with an empty row list; the adapter keeps
                // showing its old rows until addSubsPark's callback hands it the new list. Pulling
                // up loads the next page only while pageNum is below pageCount, so at page 3 of 3
                // no request is sent.
                if (refreshView.isHeaderShown()) {

                    // 下拉刷新.
                    pageNum = 1;
                    listdata = new ArrayList<Map<String, Object>>();
                    addSubsPark();

                } else {
                    if (pageNum < pageCount) {
                        // 上拉加载更多.
                        pageNum++;
                        addSubsPark();
                    }
                }

                // Sent at once, so the refresh indicator closes before the request above answers.
                mHandler.sendEmptyMessage(201);
            }
        });

        mSubsParkTitle = (LinearLayout) findViewById(R.id.ll_subspark_title);
        mSubsParkTitleImage = (ImageButton) findViewById(R.id.ib_subspark_title_image);
        mSubsParkTitleText = (TextView) findViewById(R.id.tv_subspark_title_text);
        mSubsParkGroup = (LinearLayout) findViewById(R.id.ll_subspark_group);
        mSubsParkLayout = (LinearLayout) findViewById(R.id.layout_subs_park);
        mSubsParkCount = (TextView) findViewById(R.id.tv_subs_count);

        mBerthIdle = (TextView) findViewById(R.id.tv_berth_idle);
        mBerthCountAndIdleCount = (TextView) findViewById(R.id.tv_berth_idle_count);
        mBusyDesc = (TextView) findViewById(R.id.tv_busy_desc);

        mSubsParkMarker = (LinearLayout) findViewById(R.id.ll_subspark_marker);

        ll_park_busy_desc = (LinearLayout) findViewById(R.id.ll_park_busy_desc);

        mSubsParkBookableCount = (LinearLayout) findViewById(R.id.ll_subs_park_bookable_count);
        mSubsParkNavigationButton = (LinearLayout) findViewById(R.id.ll_subs_park_navigation_button);
        mSubsParkInfoButton = (LinearLayout) findViewById(R.id.ll_subs_park_info_button);
        mSubsParkBookableButton = (LinearLayout) findViewById(R.id.ll_subs_park_bookable_button);
        mSubsParkInfoButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // Opens the lot info page with the id, code and name taken from the last detail
                // response.
                Intent intent = new Intent(SubMapActivity.this, H5ParkingInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("parkId", currParkId);
                bundle.putSerializable("parkCode", currParkCode);
                bundle.putSerializable("parkName", currParkName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mSubsParkBookableButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // currBookableIdleNum comes from the last detail response for a bookable lot; at
                // zero or below, a toast is shown instead of opening the booking screen.
                if (currBookableIdleNum > 0) {
                    Intent intent = new Intent(SubMapActivity.this, SubsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("parkId", currParkId);
                    bundle.putSerializable("parkCode", currParkCode);
                    bundle.putSerializable("parkName", currParkName);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastUtils.show(ctx, "暂无可预约泊位");
                }
            }
        });
        mSubsParkNavigationButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reset first, so a rejected calculation leaves navigation blocked.
                mIsCalculateRouteSuccess = false;

                // Needs a selected marker carrying a MarkerEntity and a location fix; the route
                // runs from the fix to the lot, with no waypoints and the default driving
                // strategy.
                if (mCurrentSelectedMarker != null) {
                    int strategy = AMapNavi.DrivingDefault;

                    mStartPoints.clear();
                    mEndPoints.clear();
                    MarkerEntity entity = getMarkerEntity(mCurrentSelectedMarker);
                    if (entity != null) {
                        if (mMyPosition != null) {
                            mNaviStart = new NaviLatLng(mMyPosition.latitude, mMyPosition.longitude);
                            mNaviEnd = new NaviLatLng(entity.latitude, entity.longitude);

                            mStartPoints.add(mNaviStart);
                            mEndPoints.add(mNaviEnd);

                            // The returned flag only says whether the request was accepted;
                            // navigation is started straight away, and onCalculateRouteSuccess has
                            // no body.
                            boolean isSuccess = mAMapNavi.calculateDriveRoute(mStartPoints, mEndPoints, null, strategy);

                            if (!isSuccess) {
                                showToast("路线计算失败,检查参数情况");
                            } else {
                                mIsCalculateRouteSuccess = true;
                                startGPSNavi(true);
                            }
                        } else {
                            showToast("定位失败，无法启用导航");
                        }
                    }
                }
            }
        });

        mSubsparkParkname = (TextView) findViewById(R.id.tv_subspark_parkname);

        mSubSparkMarkerClose = (ImageButton) findViewById(R.id.ib_subspark_marker_close);
        mSubSparkMarkerClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Closing the card shows the list group again and gives the selected marker its
                // unselected icon.
                showSubsParkGroup();
                hideMarker();
            }
        });
        // Wires the adapter and the title toggles; before any camera move has set a centre, its
        // load request returns without fetching.
        showSubsPark();

    }

    /**
     * init map,先从缓存中获得地图上次的位置，有，就以其位置为初始位置启动，无则以默认的位置启动
     */
    private void initMap() {
        mAmap = mMapView.getMap();

        // Zoom is applied first; the centre follows as a separate camera move.
        mAmap.moveCamera(CameraUpdateFactory.zoomTo(DEFAULF_ZOOM_LEVEL));

        String lastLocation = AppData.getLastLocation();
        // The stored value is expected as "latitude,longitude"; a value without a comma, or with
        // parts that are not numbers, throws here.
        if (!TextUtils.isEmpty(lastLocation)) {
            String[] latlongi = lastLocation.split(",");
            double lati = Double.parseDouble(latlongi[0]);
            double longi = Double.parseDouble(latlongi[1]);
            DEFAULT_LOCATION = new LatLng(lati, longi);
        }
        // 默认以上次的位置为起始位置
        mAmap.moveCamera(CameraUpdateFactory.changeLatLng(DEFAULT_LOCATION));

    }

    /**
     * init the map listener
     */
    private void initmapListener() {
        mAmap.setOnMapLoadedListener(this);
        mAmap.setOnCameraChangeListener(this);
        mAmap.setOnMarkerClickListener(this);
        mAmap.setOnMapClickListener(this);
        // Reverse-geocode answers come back to onRegeocodeSearched.
        mGeocodeSearch = new GeocodeSearch(this);
        mGeocodeSearch.setOnGeocodeSearchListener(this);

    }

    /**
     * save the map view state
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarding lets the MapView keep its own state across activity recreation.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * show the Login Activity
     */
    private void showLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the my-location button is handled; the new single fix arrives in onLocationGet,
            // which recentres the map.
            switch (v.getId()) {
                case R.id.ib_mylocat:
                    if (mLocationWapper != null) {
                        mLocationWapper.startSingleLocate();
                    }
                    break;
                default:
                    break;

            }
        }

    };

    @Override
    public void onMapLoaded() {
        Log.i("DWS", "****************|onMapLoaded() MapActivity|****************");

        // Location setup waits for the map to load because the centre pin is placed from the
        // MapView's measured size.
        mLocationWapper = LocationWapper.getInstance(getApplicationContext());

        if (mLocationWapper != null) {
            // 注册location监听
            mLocationWapper.setOnLocationGetListener(this);
            // Shared MapAssistant held in ConstConfig; the broadcast receiver and
            // showSubsParkMaker use it to move the camera.
            ConstConfig.mMapAssistant = new MapAssistant(this, mAmap, mLocationWapper);

            mAmap.getUiSettings().setZoomControlsEnabled(false);// 取消缩放按钮
            mAmap.getUiSettings().setCompassEnabled(false);// 取消指南针
            mAmap.getUiSettings().setRotateGesturesEnabled(false);// 旋转
            mAmap.getUiSettings().setTiltGesturesEnabled(false);// 倾斜

            mAmap.getUiSettings().setMyLocationButtonEnabled(false);// 取消定位按钮
            mAmap.setLocationSource(this);// 设置定位监听

            // 自定义定位图标
            MyLocationStyle myLocationStyle = new MyLocationStyle();

            // Own-location icon with no visible accuracy circle: the fill and stroke are
            // transparent.
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_ic_location_point));
            myLocationStyle.strokeColor(Color.TRANSPARENT);
            myLocationStyle.radiusFillColor(Color.TRANSPARENT);
            myLocationStyle.strokeWidth(2);
            mAmap.setMyLocationStyle(myLocationStyle);

            mAmap.setLocationSource(this);// 设置定位监听
            mAmap.setMyLocationEnabled(true);
            mAmap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

            // 添加中心点
            MarkerOptions markerOptions = new MarkerOptions();
            // A bottom-centre anchor puts the pin's tip on the screen centre, which is the camera
            // target later read as mCenterPosition.
            markerOptions.anchor(0.5f, 1.0f);
            markerOptions.position(new LatLng(0, 0));
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.locat_pin)));
            mPinMarker = mAmap.addMarker(markerOptions);
            Log.i("DWS", "mMapView.getHeight()=" + mMapView.getHeight());
            // Pixel positioning keeps the pin fixed on screen while the map pans beneath it,
            // replacing the placeholder position of (0, 0).
            mPinMarker.setPositionByPixels(mMapView.getWidth() / 2, mMapView.getHeight() / 2);

            // 启动定位
            mLocationWapper.startSingleLocate();
        }
    }

    /**
     * 逆响应地理编码
     */
    private void search(LatLng pos) {

        // A null position is ignored; the query covers a 50 m radius around the point, and the
        // answer arrives in onRegeocodeSearched.
        if (pos != null) {
            RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(pos.latitude, pos.longitude), 50.0f, GeocodeSearch.AMAP);
            mGeocodeSearch.getFromLocationAsyn(query);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Runs repeatedly during a move; getCityList sends a request only while no city list is
        // stored. The pin is raised above the park markers each time.
        getCityList();
        if (mPinMarker != null) {
            mPinMarker.setToTop();
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        Log.i("DWS", "onCameraChangeFinish() MapActivity");

        // The region is captured once for the pruning loop below.
        VisibleRegion visibleRegion = mAmap.getProjection().getVisibleRegion();
        // 获取中心点，并且存起来，然后查找该点是否有车位
        mCenterPosition = cameraPosition.target;
        currZoom = cameraPosition.zoom;

        mZoomLevel.setVisibility(View.GONE);

        // The geocode answer updates city and, when no markers remain, sends message 100 again.
        search(mCenterPosition);

        // 判断当前可视区域
        List<String> keys = new ArrayList<String>();
        // Markers that left the view are removed from the map; their keys are collected and
        // deleted from mMarkers afterwards, because removing entries inside the keySet loop would
        // throw ConcurrentModificationException.
        for (String key : mMarkers.keySet()) {
            boolean isExists = visibleRegion.latLngBounds.contains(mMarkers.get(key).getPosition());
            if (!isExists) {
                Log.i("DWS", "visibleRegion isExists =FALSE ," + key);
                mMarkers.get(key).remove();
                keys.add(key);
            } else {
                Log.i("DWS", "visibleRegion isExists =TRUE ," + key);
            }
        }
        for (String key : keys) {

            mMarkers.get(key).remove();
            mMarkers.remove(key);
        }

        keys.clear();
        // Message 100 runs addMarker, which clears and redraws every marker for the new centre.
        mHandler.sendEmptyMessage(100);

        if (lastAggregationStatus != 0) {
            hideMarker();
        }
        // moveCount rises after each non-negative answer to addMarker. The first finished move
        // sees 0 and the second sees 1, so neither collapses the list. From the third finished
        // move on, an open list slides out.
        if (mSubsParkLayout.getVisibility() == View.VISIBLE && moveCount > 1) {
            pageNum = 1;
            mSubsParkGroup.clearAnimation();
            mSubsParkGroup.setAnimation(tansExit);
            mSubsParkGroup.startAnimation(tansExit);
            // Message 200 hides the list layout once the 500 ms exit slide is over.
            mHandler.sendEmptyMessageDelayed(200, 500);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Log.i("DWS", "onMarkerClick() MapActivity");
        // Any tapped marker becomes the navigation target, including the centre pin and the
        // own-location marker; those carry no MarkerEntity, so the rest is skipped and the
        // navigation button finds no entity.
        mCurrentSelectedMarker = marker;
        MarkerEntity entity = getMarkerEntity(marker);
        if (entity != null) {
            upMarkerEntity = currMarkerEntity;
            if (upMarkerEntity != null) {
                Marker upMarker = mMarkers.get(upMarkerEntity.getKey());
                // Only single-lot markers (parkCount at most 1) swap icons; the previously
                // selected one gets its unselected icon back.
                if (upMarker != null && upMarkerEntity.parkCount <= 1) {
                    // 设置新的图标
                    BitmapDescriptor bitmapDescriptor = iconUtil.getMarkerIconForSub(upMarkerEntity.icon, false);
                    if (bitmapDescriptor != null) {
                        upMarker.setIcon(bitmapDescriptor);
                        upMarker.setObject(upMarkerEntity);
                        mMarkers.put(upMarkerEntity.getKey(), upMarker);
                    }
                }
            }
            currMarkerEntity = entity;
            Marker currMarker = mMarkers.get(currMarkerEntity.getKey());
            // 设置新的图标
            BitmapDescriptor bitmapDescriptor = iconUtil.getMarkerIconForSub(currMarkerEntity.icon, true);
            if (bitmapDescriptor != null) {
                currMarker.setIcon(bitmapDescriptor);
                currMarker.setObject(currMarkerEntity);
                mMarkers.put(currMarkerEntity.getKey(), currMarker);
            }

            // An open list slides out so the detail card can take its place.
            if (mSubsParkLayout.getVisibility() == View.VISIBLE) {
                pageNum = 1;

                mSubsParkGroup.clearAnimation();
                mSubsParkGroup.setAnimation(tansExit);
                mSubsParkGroup.startAnimation(tansExit);
                mHandler.sendEmptyMessageDelayed(200, 500);
            }

            // Loads the lot detail into the card, or zooms into an aggregated marker.
            showMarker(entity);
        }

        if (entity != null && mMarkers.get(entity.getLatLng()) != null) {
            mMarkers.get(entity.getLatLng()).setVisible(true);
        }

        // 为便于处理制空
        currLatLon = "";
        // With currLatLon emptied, showMarker(List) selects a marker automatically only once.
        // Returning true consumes the tap, so the SDK's own marker-click handling does not run.
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        Log.i("DWS", "onMapClick() MapActivity");

        // Deselects, so the navigation button does nothing until another marker is tapped.
        mCurrentSelectedMarker = null;
        if (mPinMarker != null) {
            mPinMarker.setToTop();
        }
        if (mSubsParkLayout.getVisibility() == View.VISIBLE) {
            pageNum = 1;
            mSubsParkGroup.clearAnimation();
            mSubsParkGroup.setAnimation(tansExit);
            mSubsParkGroup.startAnimation(tansExit);
            mHandler.sendEmptyMessageDelayed(200, 500);
        }
        hideMarker();
        // A negative count hides the group; zero or more shows it, even while the list itself
        // collapses above.
        if (currBookableNum < 0) {
            hideSubsParkGroup();
        } else {
            showSubsParkGroup();
        }

    }

    public void showSubsParkGroup() {
        mSubsParkGroup.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏选中的停车场信息，并还原其图标
     */
    public void hideMarker() {
        mSubsParkMarker.setVisibility(View.GONE);
        // Clustered markers (parkCount above 1) keep their icon; with no selection, only the card
        // is hidden.
        if (currMarkerEntity != null) {
            Marker currMarker = mMarkers.get(currMarkerEntity.getKey());
            if (currMarker != null && currMarkerEntity.parkCount <= 1) {
                currMarker.setIcon(iconUtil.getMarkerIconForSub(currMarkerEntity.icon, false));
                currMarker.setObject(currMarkerEntity);
                mMarkers.put(currMarkerEntity.getKey(), currMarker);
            }
        }
    }

    public void hideSubsParkGroup() {
        mSubsParkGroup.setVisibility(View.GONE);
    }

    /**
     * 选中标签停车场
     *
     * @param entity
     */
    public void showMarker(MarkerEntity entity) {
        Log.i("DWSX", "showMarker() hideSubsParkGroup called");

        // An aggregated marker without a parkId zooms to its extent centre at the default zoom
        // instead of loading detail; the camera move that follows reloads the markers.
        if (lastAggregationStatus != 0 && StringUtils.isNullOrEmpty(entity.parkId)) {
            mAmap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(entity.extendCenterLatitude, entity.extendCenterLongitude), DEFAULF_ZOOM_LEVEL));

            hideMarker();
        } else {
            // Stored before the request, so the info and booking buttons use this id even if the
            // request fails.
            currParkId = entity.parkId;

            DataService.instance().SimpleParkDetail(entity.parkId, new IResult() {

                @Override
                public void onResult(int errorCode, String errorMsg) {
                    // Only code 200 fills the card, and the response is read from DataService's
                    // shared mParkDetailRes field rather than from the callback arguments.
                    if (200 == errorCode) {
                        hideSubsParkGroup();
                        final ParkDetailRes mParkDetailRes = DataService.instance().mParkDetailRes;
                        mSubsParkMarker.setVisibility(View.VISIBLE);
                        if (mParkDetailRes != null) {
                            currParkCode = mParkDetailRes.parkCode;
                            currParkName = mParkDetailRes.parkName;
                            // An isBookable of 1 shows the remaining count and the booking button
                            // and updates currBookableIdleNum; otherwise both are hidden and the
                            // count keeps its previous value.
                            if (1 == mParkDetailRes.isBookable) {
                                mSubsParkBookableCount.setVisibility(View.VISIBLE);
                                mSubsParkBookableButton.setVisibility(View.VISIBLE);
                                mSubsParkCount.setText(mParkDetailRes.remainBookableNum + "");
                                currBookableIdleNum = mParkDetailRes.remainBookableNum;
                            } else {
                                mSubsParkBookableCount.setVisibility(View.GONE);
                                mSubsParkBookableButton.setVisibility(View.GONE);
                            }
                            // Only the total is shown when it is 0, when the idle count is
                            // negative, or when the lot type is not TYPE_PARK; otherwise idle over
                            // total is shown, so 12 idle of 40 gives "12/40". The spoken summary
                            // follows the same choice, and adds busyDesc in the total-only case
                            // when it is present.
                            if (mParkDetailRes.berthCount == 0 || mParkDetailRes.berthIdleCount < 0 || !TYPE_PARK.equals(mParkDetailRes.parkType)) {

                                mBerthIdle.setText("总泊位：");

                                mBerthCountAndIdleCount.setText(mParkDetailRes.berthCount + "");
                                if (!StringUtils.isNullOrEmpty(mParkDetailRes.busyDesc)) {
                                    // 报忙车位不为空
                                    startTTs(mParkDetailRes.parkName + " 总泊位" + mParkDetailRes.berthCount + "个" + "车位状态" + mParkDetailRes.busyDesc);
                                } else {
                                    startTTs(mParkDetailRes.parkName + " 总泊位" + mParkDetailRes.berthCount + "个");
                                }

                            } else {
                                mBerthIdle.setText("剩余泊位/总泊位：");
                                mBerthCountAndIdleCount.setText(mParkDetailRes.berthIdleCount + "/" + mParkDetailRes.berthCount);
                                startTTs(mParkDetailRes.parkName + " 总泊位" + mParkDetailRes.berthCount + "个" + "剩余泊位" + mParkDetailRes.berthIdleCount + "个");
                            }
                            // The busy-description row appears only for a non-empty busyDesc on a
                            // lot whose type is not TYPE_PARK.
                            if (StringUtils.isNullOrEmpty(mParkDetailRes.busyDesc) || TYPE_PARK.equals(mParkDetailRes.parkType)) {
                                ll_park_busy_desc.setVisibility(View.GONE);
                            } else {
                                ll_park_busy_desc.setVisibility(View.VISIBLE);
                            }
                            mBusyDesc.setText(mParkDetailRes.busyDesc);
                            mSubsparkParkname.setText(mParkDetailRes.parkName);
                        }
                    }
                }

            });

        }
        // Runs right away, not after the detail arrives.
        if (mPinMarker != null) {
            mPinMarker.setToTop();
        }

    }

    private int moveCount = 0;// 地图进入时,不滑动地图车位不展开
    VisibleRegion visibleRegion = null;

    /**
     * 查询可预约停车场
     */
    public void addMarker() {

        // Stored for showMarker(List), which adds new markers only inside the region as it was
        // when this request was sent.
        visibleRegion = mAmap.getProjection().getVisibleRegion();

        // Reads mCenterPosition, so it may run only after a finished camera move has set it;
        // message 100 comes from onCameraChangeFinish and from geocode answers for that centre.
        DataService.instance().getBookableParklot(DataService.instance().getCurrentLocationCityCode(false), mCenterPosition.longitude, mCenterPosition.latitude, pageNum, new IResult() {

            @Override
            public void onResult(int errorCode, String errorMsg) {
                if (200 == errorCode) {
                    if (DataService.instance().mBookableParklotRes != null) {
                        // Every marker is removed before the answer is drawn, so the new set
                        // starts empty.
                        clearMarker();
                        currBookableNum = DataService.instance().mBookableParklotRes.recordCount;
                        if (currBookableNum < 0) {
                            hideSubsParkGroup();
                        } else {
                            mSubsParkTitleText.setText("可预约停车场(" + DataService.instance().mBookableParklotRes.recordCount + ")");
                            showSubsParkGroup();
                            // While the list is collapsed and at most one answer has been counted,
                            // the title toggle is clicked to load and expand the list
                            // automatically.
                            if (mSubsParkLayout.getVisibility() == View.GONE && moveCount <= 1) {
                                isFirstCome = false;
                                mSubsParkTitleImage.performClick();

                            }

                            moveCount++;

                            hideMarker();

                            // The spoken count uses recordCount, the server's total, while
                            // addSubsPark later sets the title to the number of rows loaded.
                            startTTs("您当前位置 可预约停车场" + DataService.instance().mBookableParklotRes.recordCount + "个");
                        }

                        entityList = parkDataToMarkerEntity(DataService.instance().mBookableParklotRes.parkList);
                        showMarker(entityList);
                    }
                    if (mPinMarker != null) {
                        mPinMarker.setToTop();
                    }

                } else {
                    // Any other code sets the count and title to zero and leaves the drawn markers
                    // in place.
                    currBookableNum = 0;
                    mSubsParkTitleText.setText("可预约停车场(" + 0 + ")");
                }

            }
        });
    }

    List<MarkerEntity> entityList = new ArrayList<MarkerEntity>();

    /**
     * Each entry gets a parkCount of -1, so it counts as a single lot whose icon swaps on
     * selection, and an empty icon name for MarkerIconUtil; parkType is not copied. parkList must
     * be non-null.
     */
    public List<MarkerEntity> parkDataToMarkerEntity(List<ParkData> parkList ){
        List<MarkerEntity> entityList= new ArrayList<>();
        for(ParkData item:parkList){

            MarkerEntity markerEntity= new MarkerEntity();
            markerEntity.busyDesc=item.busyDesc;
            markerEntity.latitude=item.latitude;
            markerEntity.longitude=item.longitude;
            markerEntity.parkCount=-1;
            markerEntity.parkId=item.parkId;
            markerEntity.icon="";
            entityList.add(markerEntity);
        }
        return entityList;
    }




    public void showMarker(List<MarkerEntity> list) {
        for (MarkerEntity entity : list) {
            Marker marker = null;
            // Because addMarker has just cleared mMarkers, an existing key here means an earlier
            // entity in this same list had the same key; its marker is reused and updated.
            if (mMarkers.containsKey(entity.getKey())) {
                Log.i("DWS", "I'm Exists =" + entity.getKey());
                marker = mMarkers.get(entity.getKey());

                // CURR_PARK_TYPE stays "0" because nothing here assigns it, so the middle test
                // makes every marker visible.
                if (CURR_PARK_TYPE.equals(entity.parkType) || CURR_PARK_TYPE.equals("0") || 1 < entity.parkCount) {
                    marker.setVisible(true);
                } else {
                    marker.setVisible(false);
                }

                BitmapDescriptor bitmapDescriptor = iconUtil.getMarkerIconForSub(entity.icon, false);
                if (bitmapDescriptor != null) {
                    marker.setIcon(bitmapDescriptor);
                    marker.setObject(entity);
                }

            } else {
                boolean isExists = false;
                // A new marker is added only when a region was captured and contains the point;
                // with no region, nothing new is drawn.
                if (visibleRegion != null) {
                    isExists = visibleRegion.latLngBounds.contains(entity.getLatLng());
                }

                if (!isExists) {
                    Log.i("DWS", "Not in visible =" + entity.getKey());
                } else {
                    Log.i("DWS", "Add NewMarker =" + entity.getKey());
                    marker = mAmap.addMarker(new MarkerOptions().position(entity.getLatLng()));
                    if (CURR_PARK_TYPE.equals(entity.parkType) || CURR_PARK_TYPE.equals("0") || 1 < entity.parkCount) {
                        marker.setVisible(true);
                    } else {
                        marker.setVisible(false);
                    }

                    // If MarkerIconUtil returns null, the marker keeps the default icon and gets
                    // no object, so a tap on it finds no MarkerEntity.
                    BitmapDescriptor bitmapDescriptor = iconUtil.getMarkerIconForSub(entity.icon, false);
                    if (bitmapDescriptor != null) {
                        marker.setIcon(bitmapDescriptor);
                        marker.setObject(entity);
                    }
                }
            }
            if (marker != null) {
                mMarkers.put(entity.getKey(), marker);

                // Matches the key set by showSubsParkMaker and selects that marker as if it had
                // been tapped.
                if (entity.getKey().equals(currLatLon)) {
                    onMarkerClick(marker);
                }
            }

        }
      // Applies the type filter to every stored marker, including ones drawn by earlier calls.
      visiableMarker(CURR_PARK_TYPE);

    }

    public void visiableMarker(String parkType) {
        // For type "0" every marker is shown; otherwise a marker shows when its parkType equals
        // the filter or it groups more than one lot. Any exception, such as an object that is not
        // a MarkerEntity, is logged and ends the pass.
        try {
            for (String key : mMarkers.keySet()) {
                MarkerEntity entity = (MarkerEntity) mMarkers.get(key).getObject();
                if (!"0".equals(StringUtils.clearNull(parkType))) {
                    if (StringUtils.clearNull(parkType).equals(entity.parkType) || 1 < entity.parkCount) {
                        mMarkers.get(key).setVisible(true);
                    } else {
                        mMarkers.get(key).setVisible(false);
                    }
                } else {
                    mMarkers.get(key).setVisible(true);
                }
            }
        } catch (Exception e) {
            Log.i("DWS", "visiableMarker error");
        }


    }

    /**
     * 清除所有marker
     */
    public void clearMarker() {
        // Each marker is removed from the map before the index is cleared, so no drawn marker is
        // left without an entry.
        for (String key : mMarkers.keySet()) {
            mMarkers.get(key).remove();
        }
        mMarkers.clear();

    }

    // 可预约内容 开始（可展开列表）
    SubsMapParkAdapter adapter = null;
    Map<String, Object> data = null;
    /**
     * Rows shown by the list, one map per lot with the keys filled in addSubsPark; replaced on
     * pull-down and on each toggle, and handed to the adapter only when a page arrives.
     */
    List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();

    /**
     * pageNum is the 1-based page to request next; pageCount is the page total from the last
     * answer; collapsing resets pageNum to 1.
     */
    int pageNum = 1;
    int subsCount = 0;
    int pageCount = 0;
    List<ParkData> parkDataList = new ArrayList<ParkData>();

    private boolean isFirstCome = true;

    public void showSubsPark() {
        adapter = new SubsMapParkAdapter(this);

        // The adapter receives the current list and listdata is then replaced; later rows reach
        // the adapter through setmData in addSubsPark.
        adapter.setmData(listdata);

        mSubsPark.setAdapter(adapter);
        listdata = new ArrayList<Map<String, Object>>();
        // When collapsed, rows are fetched and their answer sends message 101 to expand the list;
        // when open, the list slides out and collapses.
        if (mSubsParkLayout.getVisibility() == View.GONE) {

            addSubsPark();

        } else {
            pageNum = 1;
            mSubsParkGroup.clearAnimation();
            mSubsParkGroup.setAnimation(tansExit);
            mSubsParkGroup.startAnimation(tansExit);
            mHandler.sendEmptyMessageDelayed(200, 500);
        }
        // Tapping the title text acts like tapping the toggle image.
        mSubsParkTitleText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                mSubsParkTitleImage.performClick();

            }
        });
        mSubsParkTitleImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each toggle starts a fresh row list, so expanding reloads from pageNum, which
                // the last collapse set back to 1.
                listdata = new ArrayList<Map<String, Object>>();
                if (mSubsParkLayout.getVisibility() == View.GONE) {
                    addSubsPark();

                } else {
                    pageNum = 1;
                    mSubsParkGroup.clearAnimation();
                    mSubsParkGroup.setAnimation(tansExit);
                    mSubsParkGroup.startAnimation(tansExit);
                    mHandler.sendEmptyMessageDelayed(200, 500);
                }

            }
        });

    }

    public void addSubsPark() {
        // With no finished camera move there is no centre to search, so nothing is requested and
        // message 101 is not sent.
        if (mCenterPosition == null) {
            return;
        }
        DataService.instance().getBookableParklot(DataService.instance().getCurrentLocationCityCode(false), mCenterPosition.longitude, mCenterPosition.latitude, pageNum, new IResult() {

            @Override
            public void onResult(int errorCode, String errorMsg) {
                if (200 == errorCode) {
                    if (DataService.instance().mBookableParklotRes != null) {
                        // Page rows and paging totals are read from DataService's shared response.
                        parkDataList = DataService.instance().mBookableParklotRes.parkList;
                        subsCount = DataService.instance().mBookableParklotRes.recordCount;
                        pageCount = DataService.instance().mBookableParklotRes.pageCount;
                        // Two first-page loads can overlap (the first map load and the location fix
                        // both expand the list); each first page starts the rows anew.
                        if (pageNum == 1) {
                            listdata.clear();
                        }

                        for (ParkData parkData : parkDataList) {
                            data = new HashMap<String, Object>();
                            data.put("parkId", parkData.parkId);
                            data.put("parkCode", parkData.parkCode);
                            data.put("parkName", parkData.parkName);
                            data.put("subsIdleCount", parkData.remainBookableNum);
                            data.put("distance", parkData.distance);
                            data.put("latitude", parkData.latitude);
                            data.put("longitude", parkData.longitude);
                            listdata.add(data);
                        }
                        adapter.setmData(listdata);
                        adapter.notifyDataSetChanged();
                        // The title and currBookableNum count the rows loaded so far, not the
                        // server total: a first page of 10 rows followed by a second of 5 shows
                        // 15.
                        mSubsParkTitleText.setText("可预约停车场(" + listdata.size() + ")");
                        currBookableNum = listdata.size();
                        // Message 101 expands a collapsed list that has rows, or runs the collapse
                        // path when no rows came back.
                        mHandler.sendEmptyMessage(101);

                    }

                }

            }
        });

    }

    // 可预约内容 结束（可展开列表）

    /**
     * 启动模拟导航
     */
    private void startEmulatorNavi(boolean isDrive) {
        // Requires an accepted route for the requested mode, then opens the navigation screen in
        // simulated mode; the reorder flag brings an existing instance of that screen to the front
        // instead of stacking another.
        if ((isDrive && mIsDriveMode && mIsCalculateRouteSuccess) || (!isDrive && !mIsDriveMode && mIsCalculateRouteSuccess)) {

            Intent emulatorIntent = new Intent(this, SimpleNaviActivity.class);
            Bundle emulatorBundle = new Bundle();
            emulatorBundle.putBoolean(SimpleNaviActivity.EXTRA_IS_EMULATOR, true);
            emulatorBundle.putInt(SimpleNaviActivity.EXTRA_ACTIVITY_INDEX, 3);
            emulatorIntent.putExtras(emulatorBundle);
            emulatorIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(emulatorIntent);
        } else {
            showToast("请先进行相对应的路径规划，再进行导航");
        }
    }

    /**
     * 启动实时导航
     */
    private void startGPSNavi(boolean isDrive) {
        // Same checks as startEmulatorNavi, but the emulator extra is false, so navigation follows
        // real positions.
        if ((isDrive && mIsDriveMode && mIsCalculateRouteSuccess) || (!isDrive && !mIsDriveMode && mIsCalculateRouteSuccess)) {

            Intent gpsIntent = new Intent(this, SimpleNaviActivity.class);
            Bundle gpsBundle = new Bundle();
            gpsBundle.putBoolean(SimpleNaviActivity.EXTRA_IS_EMULATOR, false);
            gpsBundle.putInt(SimpleNaviActivity.EXTRA_ACTIVITY_INDEX, 3);
            gpsIntent.putExtras(gpsBundle);
            gpsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            startActivity(gpsIntent);
        } else {
            showToast("请先进行相对应的路径规划，再进行导航");
        }
    }

    public void showToast(String showMessage) {
        ToastUtils.show(getBaseContext(), showMessage);
    }

    private void initBroadCastRec() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra makes Gson return null, which the check below skips, while
                // malformed JSON throws from Gson; the camera move then triggers the usual reload
                // around the new centre.
                String jsonStr = intent.getStringExtra(SubMapActivity.EXTRA_POI_ITEM);
                SearchParkDataInfo poiItem = DataService.instance().gson.fromJson(jsonStr, SearchParkDataInfo.class);
                if (poiItem != null && ConstConfig.mMapAssistant != null) {

                    ConstConfig.mMapAssistant.animateCamera(mAmap, poiItem.Latitude, poiItem.Longitude);
                }

            }
        };
        // Registered for the activity's lifetime and unregistered in onDestroy.
        registerReceiver(broadcastReceiver, filter);

    }

    private void initHandler() {
        // Created on the main thread in onCreate, so messages run there. 100 loads markers, 101
        // expands or collapses the list after a page load, 200 finishes a collapse, and 201 ends
        // the pull-to-refresh indicator.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 100) {
                    addMarker();
                }
                if (msg.what == 101) {
                    // Expands only from a collapsed state with rows loaded. When the list is
                    // collapsed or empty, the collapse path runs again and restyles the title
                    // after 500 ms. An open list with rows is left as it is.
                    if (mSubsParkLayout.getVisibility() == View.GONE && currBookableNum > 0) {
                        mSubsParkGroup.clearAnimation();
                        mSubsParkGroup.setAnimation(tansEnter);
                        mSubsParkGroup.startAnimation(tansEnter);
                        mSubsParkTitleImage.setImageResource(R.drawable.circle_down);
                        mSubsParkTitle.setBackgroundResource(R.color.subs_park_title_expand);

                        mSubsParkTitleText.setTextColor(getResources().getColor(R.color.subs_park_title_expand_text));
                        mSubsParkLayout.setVisibility(View.VISIBLE);
                    } else if (mSubsParkLayout.getVisibility() != View.VISIBLE || currBookableNum <= 0) {
                        pageNum = 1;
                        mSubsParkGroup.clearAnimation();
                        mSubsParkGroup.setAnimation(tansExit);
                        mSubsParkGroup.startAnimation(tansExit);
                        mHandler.sendEmptyMessageDelayed(200, 500);
                    }

                }
                if (msg.what == 200) {
                    // Finishes a collapse: hides the list, replays the title entrance, and
                    // switches the toggle to its collapsed image and colours.
                    mSubsParkTitle.clearAnimation();
                    mSubsParkLayout.setVisibility(View.GONE);
                    mSubsParkTitle.setAnimation(titleEnterSet);
                    mSubsParkTitle.startAnimation(titleEnterSet);

                    mSubsParkTitleImage.setImageResource(R.drawable.circle_up);
                    mSubsParkTitle.setBackgroundResource(R.color.subs_park_title_collapse);
                    mSubsParkTitleText.setTextColor(getResources().getColor(R.color.subs_park_title_collapse_text));
                }
                if (msg.what == 201) {
                    mSubsPark.onRefreshComplete();
                }

            }
        };
        // The first city-list request is queued once the handler exists.
        getCityList();
    }

    /**
     * City name from the last reverse geocode, or the province when the city part is empty.
     */
    private String city = "";

    public void getCityList() {
        // Posted to the handler, so it runs on the main thread after the current callback; a
        // request is sent only while no city list is stored, and each entry's name is compared
        // with the geocoded city.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (DataService.instance().mGetCityListRes == null) {
                    DataService.instance().getCityList(new IResult() {

                        @Override
                        public void onResult(int errorCode, String errorMsg) {
                            if (200 == errorCode) {
                                if (DataService.instance().mGetCityListRes != null) {
                                    CityData tmpCity = null;
                                    for (CityData cityItem : DataService.instance().mGetCityListRes.cityList) {
                                        if (cityItem.cityName.equals(city)) {
                                            tmpCity = cityItem;
                                        }
                                    }

                                }

                            }

                        }

                    });
                }

            }
        });
    }

    public MarkerEntity getMarkerEntity(Marker marker) {
        MarkerEntity entity = null;
        // A null marker, or one whose object is not a MarkerEntity, is logged and yields null.
        try {
            entity = (MarkerEntity) marker.getObject();
        } catch (Exception ex) {
            Log.d("DWS", "getMarkerEntity() ERROR", ex);
        }
        return entity;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed plate addition continues to the records screen.
        if (REQUEST_ADDPLATE == requestCode && resultCode == RESULT_OK) {
            // 新增车牌
            showDebtListActivity();
        }

    }

    /**
     * 进入停车记录列表
     */
    private void showDebtListActivity() {
        String licensePlate = AppData.getBindPlateNoDefault();
        // A plate that fails StringUtils.isNormalPlateNo after trimming sends the user back to the
        // add-plate screen, whose result returns here again.
        if (licensePlate != null && StringUtils.isNormalPlateNo(licensePlate.trim())) {

            Intent intent = new Intent(ctx, ParkRecordListActivity.class);
            startActivity(intent);
        } else {
            showAddPlateNoActivity();
        }
    }

    /**
     * 添加车牌
     */
    private void showAddPlateNoActivity() {
        startActivityForResult(AddPlateNoAct.createIntent(this, true), REQUEST_ADDPLATE);
    }

    private void showOrderInfoActivity(String info) {
        // Type is fixed to "scandata"; Info is added only when it is not null.
        Intent intent = new Intent(ctx, ParkRecordDetailActivity.class);
        if (info != null) {
            intent.putExtra("Info", info);
        }
        intent.putExtra("Type", "scandata");
        startActivity(intent);
    }

    public void showSubsParkMaker(String parkId, double longitude, double latitude) {
        // A zero latitude or longitude is taken as missing and ignored. The stored key joins
        // latitude, longitude and -1 with asterisks, the -1 matching the parkCount that
        // parkDataToMarkerEntity assigns. Once the camera settles and markers are redrawn,
        // showMarker(List) compares it with each marker's getKey() and selects the match.
        if (ConstConfig.mMapAssistant != null && longitude != 0 && latitude != 0) {
            currParkId = parkId;
            currLatLon = latitude + "*" + longitude + "*" + -1;
            ConstConfig.mMapAssistant.animateCamera(mAmap, latitude, longitude);
        }

    }

    private void startTTs(String msg) {
        // Speaks unless the settings' voice switch is off (stored "1").
        if (!"1".equals(AppData.getTTsState())) {
            TTSController.getInstance(ctx).playText(msg);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detaches the listeners set in onMapLoaded, onResume and initView, then destroys the map
        // view and unregisters the receiver.
        if (mLocationWapper != null) {
            mLocationWapper.setOnLocationGetListener(null);
        }
        mAMapNavi.removeAMapNaviListener(this);
        mMapView.onDestroy();

        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    protected void onPause() {
        Log.i("DWS", "onPause() do...");
        super.onPause();
        mMapView.onPause();
        // Locating stops while the screen is paused; onResume starts it again only when no fix has
        // been received yet.
        if (mLocationWapper != null) {
            mLocationWapper.stopLocate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();

        if (mLocationWapper != null) {
            // 注册location监听
            mLocationWapper.setOnLocationGetListener(this);

        }

        // Once mMyPosition is set, resuming re-registers the listener but requests no new fix.
        if (mMyPosition == null && mLocationWapper != null) {
            // 启动定位
            mLocationWapper.startSingleLocate();
        }
        Log.i("DWS", "onResume() do...");
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo info) {

    }

    @Override
    public void onLocationGet(PositionEntity position) {
        Log.i("DWS", "onLocationGet() =" + position);
        if (position != null) {
            Log.i("DWS", "PositionEntity =" + position.address);
            mMyPosition = new LatLng(position.latitue, position.longitude);
            // The own-location marker is created on the first fix and moved on later ones.
            if (mMyLocation == null) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.anchor(0.5f, 0.5f);
                markerOptions.position(mMyPosition);
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_ic_location_point)));
                mMyLocation = mAmap.addMarker(markerOptions);
            } else {
                mMyLocation.setPosition(mMyPosition);
            }
            // Recentres on the fix at the current zoom; the finished animation reaches
            // onCameraChangeFinish and reloads lots around the user.
            CameraUpdate cameraUpate = CameraUpdateFactory.newLatLngZoom(new LatLng(position.latitue, position.longitude), mAmap.getCameraPosition().zoom);
            mAmap.animateCamera(cameraUpate);
        }

    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The SDK's change listener is not kept; positions arrive through onLocationGet instead.
        if (mLocationWapper != null) {
            // 启动定位
            mLocationWapper.startSingleLocate();
        }

    }

    @Override
    public void deactivate() {
        if (mLocationWapper != null) {
            // Called by the map when it stops using this location source; the wrapper's onDestroy
            // runs, while mLocationWapper itself stays set.
            mLocationWapper.onDestroy();
        }
    }







    /**
     * Only reverse geocoding is requested here, so this callback has no work.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        Log.i("DWS", "onRegeocodeSearched() resultCode=" + rCode);
        // Only result code 0 with an address is handled.
        if (rCode == 0 && result != null) {
            if (result.getRegeocodeAddress() != null) {
                String addressFormat= result.getRegeocodeAddress().getFormatAddress().replace(result.getRegeocodeAddress().getProvince(), "").replace(result.getRegeocodeAddress().getCity(), "");
                // The city feeds the name match in getCityList; when it is empty, the province is
                // used instead.
                city = result.getRegeocodeAddress().getCity();
                if(StringUtils.isNullOrEmpty(city)){
                    city = result.getRegeocodeAddress().getProvince();
                    addressFormat = result.getRegeocodeAddress().getFormatAddress().replace(result.getRegeocodeAddress().getProvince(), "");
                }
                // With no markers left, for example after all of them left the view, message 100
                // asks for lots again, in addition to the request sent by onCameraChangeFinish.
                if (mMarkers.isEmpty()) {
                    mHandler.sendEmptyMessage(100);
                }
            }
        }

    }

    @Override
    public void onRegecodeGet(PositionEntity position) {

    }


    /**
     * The remaining AMapNaviListener callbacks have no body; route results and arrival events are
     * not handled on this screen.
     */
    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onArrivedWayPoint(int index) {

    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {

    }

    @Override
    public void onCalculateRouteSuccess() {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onGetNavigationText(int type, String text) {

    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo info) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onStartNavi(int type) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }
}
