/*
 * Runs the main map screen. It shows the user's position and the parking places around the map
 * centre, filters their markers by park type, and shows a detail panel for a chosen park with
 * buttons for booking and driving navigation; it also opens the payment, search, scan and
 * user-centre screens. A finished camera move drives the refresh: onCameraChangeFinish
 * reverse-geocodes the centre and posts message 100 to mHandler, whose addMarker call fetches the
 * visible region and hands the result to showMarker(List). That method keeps mMarkers keyed by
 * MarkerEntity.getKey(). The selected park lives in currMarkerEntity and the curr* fields, which
 * the panel buttons read. onMapLoaded must run before the location wrapper, the centre pin and
 * ConstConfig.mMapAssistant exist.
 */
package com.velravan.goodparking.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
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
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velravan.goodparking.App;
import com.velravan.goodparking.R;
import com.velravan.goodparking.TTSController;
import com.velravan.goodparking.UserCenterBuilder;
import com.velravan.goodparking.adapter.SubsParkAdapter;
import com.velravan.goodparking.broadcastreceiver.PushDemoReceiver;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.config.ConstConfig;
import com.velravan.goodparking.config.ServiceNamesConfig;
import com.velravan.goodparking.config.SystemParamsConfig;
import com.velravan.goodparking.map.LocationWapper;
import com.velravan.goodparking.map.MapAssistant;
import com.velravan.goodparking.map.MarkerIconUtil;
import com.velravan.goodparking.map.OnMapGetListener;
import com.velravan.goodparking.map.PositionEntity;
import com.velravan.goodparking.offlinemap.OfflineMapActivity;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.DataService.IResult;
import com.velravan.goodparking.protocol.MarkerEntity;
import com.velravan.goodparking.protocol.SearchParkDataInfo;
import com.velravan.goodparking.protocol.data.AppResource;
import com.velravan.goodparking.protocol.data.CityData;
import com.velravan.goodparking.protocol.data.ParkData;
import com.velravan.goodparking.protocol.request.GetMainTitleReq;
import com.velravan.goodparking.protocol.response.GetMainTitleRes;
import com.velravan.goodparking.protocol.response.ParkDetailRes;
import com.velravan.goodparking.protocol.response.ThemeActionResponse;
import com.velravan.goodparking.service.AdvertIntentService;
import com.velravan.goodparking.service.UpdateOfflinemapService;
import com.velravan.goodparking.service.UserActionService;
import com.velravan.goodparking.statistics.StatisticsUpload;
import com.velravan.goodparking.util.AES;
import com.velravan.goodparking.util.CheckUpdateUtil;
import com.velravan.goodparking.util.DateUtil;
import com.velravan.goodparking.util.DensityUtil;
import com.velravan.goodparking.util.Log;
import com.velravan.goodparking.util.NetWorkUtil;
import com.velravan.goodparking.util.SharedPreferencesUitls;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.SystemUitl;
import com.velravan.goodparking.util.ToastUtils;
import com.velravan.goodparking.util.ViewMeasureUtil;
import com.velravan.goodparking.view.DialogButtom;
import com.velravan.goodparking.view.DialogButtom.ViewTouchListener;
import com.velravan.goodparking.view.TextViewAlwaysMarquee;
import com.velravan.goodparking.view.UpdateDialog;
import com.velravan.goodparking.view.UpdateDialog.UpdateListener;
import com.velravan.zxing.CaptureActivity;
import com.umeng.analytics.MobclickAgent;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图页
 */
@SuppressLint({ "HandlerLeak", "CutPasteId" })
public class MapActivity extends BaseActivity
		implements
		OnCameraChangeListener,
		OnMapLoadedListener,
		LocationSource,
		OnGeocodeSearchListener,
		OnMarkerClickListener,
		OnMapClickListener,
		OnMapGetListener,
		AMapNaviListener {
	/* 地图相关 Begin */
	private MapView mMapView;
	// Taken from mMapView in initMap. initmapListener and every marker operation need it, so
	// initMap must run before them.
	private AMap mAmap;
	private ImageButton mMyLocat;
	private TextView mZoomLevel; // 显示当前地图中心的缩放级别
	private TextViewAlwaysMarquee mLocationAddr; // 显示当前位置的地址
	// Set only by onLocationGet. The navigation button refuses to route while it is null, and
	// onResume asks for a new fix while it is null.
	private LatLng mMyPosition; // 当前位置
	// Set only in onCameraChangeFinish, so addSubsPark does nothing until the camera has settled
	// at least once.
	private LatLng mCenterPosition; // 地图中心点
	private Marker mMyLocation; // 我的位置marker
	private GeocodeSearch mGeocodeSearch;
	private LocationWapper mLocationWapper; // 定位
	// Public and static, and overwritten in initMap with the saved "lat,lon" last location when
	// there is one; otherwise the camera starts at this point.
	public static LatLng DEFAULT_LOCATION = new LatLng(30.258773, 120.156433); // 默认位置
	// Created in onMapLoaded and fixed to the centre pixel of the map view, so it marks the camera
	// target while the map pans. Refreshes raise it with setToTop so park icons never cover it.
	private Marker mPinMarker; // 地图中心点
	private Handler mHandler;
	// Set by onMarkerClick and cleared by onMapClick; the navigation button only routes while it
	// is non-null.
	private Marker mCurrentSelectedMarker = null;
	// Updated on each finished camera move and sent to the server in addMarker, which lets the
	// response choose between clustered and single-park markers.
	private double currZoom = 18.5D; // 当前缩放级别
	private String currParkId = "";// 当前的parkid
	private String currParkCode = ""; // 当前车场code
	private String currParkName = "";// 当前的parkname
	// Taken from the server's bookableParkCount or from the accumulated list size. A negative
	// value hides the bookable group, and a value of zero or less makes message 101 collapse the
	// list.
	private int currBookableNum = 0; // 当前可预约的个数
	// Filled from remainBookableNum when a bookable park's detail loads; the booking button opens
	// SubsActivity only while it is above zero.
	private int currBookableIdleNum = 0; // 当前可用预约个数
	// The entity whose marker is drawn with the selected icon; hideMarker and the next
	// onMarkerClick use it to restore the normal icon.
	private MarkerEntity currMarkerEntity = null;
	// Holds the previously selected entity during onMarkerClick so its icon can be switched back
	// before the new one is highlighted.
	private MarkerEntity upMarkerEntity = null;
	// A marker key to select automatically. showSubsParkMaker sets it, showMarker(List) calls
	// onMarkerClick when a loaded entity's getKey() equals it, and onMarkerClick clears it so it
	// fires once.
	private String currLatLon = "";
	// Every marker currently on the map, keyed by MarkerEntity.getKey(). The type filter, icon
	// swaps and pruning all walk this map, so a marker added outside it cannot be filtered or
	// removed.
	private Map<String, Marker> mMarkers = new HashMap<String, Marker>();
	// The server's isAggregation flag from the last park fetch. When it is non-zero, camera moves
	// close the detail panel and clicking a cluster without a parkId zooms in instead of loading
	// detail.
	private int lastAggregationStatus = 0;
	public static final float DEFAULF_ZOOM_LEVEL = 18.5f;
	public static final int CITY_CHANGE = 104;
	/* Navi相关 Begin */
	private NaviLatLng mNaviStart = null;
	private NaviLatLng mNaviEnd = null;
	// Route endpoint lists for calculateDriveRoute. Each navigation click clears them and adds
	// exactly one start and one end point.
	private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
	private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
	// Always true here, so startGPSNavi and startEmulatorNavi only pass when called with isDrive
	// true.
	private boolean mIsDriveMode = true; // 只支持驾车导航
	// Reset before each route request and set only when calculateDriveRoute returns true; both
	// navi launchers check it.
	private boolean mIsCalculateRouteSuccess = false; // 是否成功算路
	/* Navi相关 End */
	/* 地图相关 End */
	/* 界面相关 Begin */
	private ImageView mDivider;
	private ImageButton mSubSparkMarkerClose; // 关闭可预约停车场标识
	private TextView mSubsParkCount; // 可预约停车场count
	private TextView mSubsparkParkname; // 可预约停车场名称
	private TextView mBerthIdle, mBerthCountAndIdleCount;// 显示车位数signal
	private TextView mBusyDesc; // 显示繁忙度
	private LinearLayout ll_park_busy_desc;// 显示繁忙度layout
	private ImageView iv_parktype_all; // 全部车场
	private LinearLayout mSubsParkInfoButton, mSubsParkNavigationButton,
			mSubsParkBookableButton, mSubsParkMarker, mSubsParkBookableCount;
	private LinearLayout mTitle;
	
	private LinearLayout mSubsParkLayout, mSubsParkGroup; // 可预约停车场标识
	private LinearLayout mPayment;
	private PopupWindow mPopupWindow;
	private LinearLayout mSubsParkTitle; // 可预约停车场title
	private TextView mSubsParkTitleText;
	public static final String HOT_RED = "hot_red";
	private ImageButton mSubsParkTitleImage;
	private DrawerLayout drawer_layout;
	private Context context;
	// Fade-in plus a 150 px slide-up, played on the bookable title bar by message 200 when the
	// list collapses back to the title.
	private AnimationSet set = new AnimationSet(true);
	private Animation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
	// tansEnter and tansExit move a view over 285 dp + 50 dp. tansExit has no fill-after, and
	// message 200 is posted 500 ms later to hide the list once the exit has played.
	private TranslateAnimation tansEnterTitle, tansEnter, tansExit;
	private PullToRefreshListView mSubsPark; // 可预约停车场list
	private TextViewAlwaysMarquee searchLayout;
	private LinearLayout searchBar;

	private ImageView head;
	private ImageView iv_title;
	private RelativeLayout left_drawer;
	private ImageView dot_haspush;
	private BroadcastReceiver broadcastReceiver;
	public static final String ACTION = "closeSubsActivity";
	public static final String EXTRA_POI_ITEM = "searchpoi";
	private MarkerIconUtil iconUtil = null;
	private boolean showPrice = false;
	private TextView tv_title;
	private ImageView iv_parklot, iv_parkroad; // 停车场 路内停车

	/* 界面相关 End */
	private static final int GO_RQ_CODE = 106; // 扫描二维码请求码
	public static final int REQUEST_ADDPLATE = 105; // 请求添加车牌
	// Current marker filter: "0" shows all, otherwise TYPE_PARK or TYPE_PARKLOT. Markers created
	// later in showMarker(List) read it, so it must be kept in step with the last visiableMarker
	// call.
	private String CURR_PARK_TYPE = "0"; // 点击全部车场默认显示全部停车场
	private String TYPE_PARK = "1"; // 停车场的type
	private String TYPE_PARKLOT = "2";// 车位的type
	List<MarkerEntity> entityList = new ArrayList<MarkerEntity>();
	VisibleRegion visibleRegion = null;
	SubsParkAdapter adapter = null;
	Map<String, Object> data = null;
	// Rows for the bookable list adapter, accumulated across pages. A fresh list replaces it
	// whenever a reload starts from page 1.
	List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();
	// 1-based page of the bookable list; pageCount is the server's page total and caps loading
	// more rows.
	int pageNum = 1;
	int subsCount = 0;
	int pageCount = 0;
	List<ParkData> parkDataList = new ArrayList<ParkData>();
	// Filled only from the "isSubPark" extra in onNewIntent. The exact value "isSubPark" makes
	// isShowSubGroup open the bookable list.
	private String isSubPark = ""; // 标记从消息推送跳转的,那么定位方式需要在消息推送中的状态
	// 标记 第一次记载 路外停车
	private boolean isFirstClick = true; // 第一次点击 记载路外停车 否则 记载路内停车
	// City name from the latest reverse geocode. It is empty until the first result, so
	// getCityList matches no city before then.
	private String city = ""; // 当前地图中心所在城市

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView, because every findViewById there depends on it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map); // 显示页面
		initView(savedInstanceState);
		// 初始化语音模块
		TTSController ttsManager = TTSController.getInstance(getApplicationContext());
		ttsManager.init(); // 初始化语音模块
		ttsManager.startSpeaking(); // 开启语音
		// 设置语音模块播报状态，这里为默认的播报模式
		AMapNavi.getInstance(getApplicationContext()).setAMapNaviListener(this);
		AMapNavi.getInstance(getApplicationContext()).setAMapNaviListener(ttsManager);
		// context is assigned after initView; the listeners built there only read it when clicked,
		// by which time it is set.
		context = this;
		iconUtil = new MarkerIconUtil(this);
		alphaAnimation.setDuration(300);
		alphaAnimation.setFillAfter(true);
		tansEnterTitle = new TranslateAnimation(0, 0, 150, 0);
		tansEnterTitle.setDuration(200);
		tansEnterTitle.setFillAfter(true);
		// Measures the title and list before the first layout pass so their measured heights can
		// be read here.
		ViewMeasureUtil.measureHeight(mSubsParkTitle); // 可预约停车场title
		ViewMeasureUtil.measureHeight(mSubsPark); // 可预约停车场list
		Log.i("DWS","mSubsParkTitle.getMeasuredHeight()="+mSubsParkTitle.getHeight());
		Log.i("DWS","mSubsPark.getMeasuredHeight()="+mSubsPark.getMeasuredHeight());
		Log.i("DWS", "*****************************************************************");
		set.addAnimation(alphaAnimation);
		set.addAnimation(tansEnterTitle);
		
		// Starts the view 335 dp below its place and slides it up over 500 ms; fill-after keeps it
		// at rest.
		tansEnter = new TranslateAnimation(0, 0,
				DensityUtil.dip2px(this, 285) + DensityUtil.dip2px(this, 50), 0);
		tansEnter.setDuration(500);
		tansEnter.setFillAfter(true);
		tansExit = new TranslateAnimation(0, 0, 0,
				DensityUtil.dip2px(this, 285) + DensityUtil.dip2px(this, 50));
		tansExit.setDuration(500);

		// The receiver and handler are set up before the network calls below; initHandler also
		// fetches the city list.
		initBroadCastRec(); // 初始化广播接收器
		initHandler();
		getThemeAction(); // 获取主题活动
		startServiceDownImage(); // 广告条获取
		checkVersionUpdate();
		// 判断离线地图是否需要更新
		hintOfflinemapDialog();
		// Returns early on first launch when no current location is known yet; onPause repeats the
		// check later.
		checkOfflinemapUpdate(); 
	}

	// Binds the views and wires their listeners. It also initialises the map and its listeners, so
	// it needs the layout and the saved instance state passed to MapView.onCreate.
	private void initView(Bundle savedInstanceState) {
		Log.i("DWS", "initView() MapActivity");
		mMapView = (MapView) findViewById(R.id.map);
		mMapView.onCreate(savedInstanceState);
		adapter = new SubsParkAdapter(MapActivity.this);
		head = (ImageView) findViewById(R.id.head);
		iv_title = (ImageView) findViewById(R.id.iv_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		dot_haspush = (ImageView) findViewById(R.id.dot_haspush);
		head.setOnClickListener(mClickListener);
		iv_title.setOnClickListener(mClickListener);
		mLocationAddr = (TextViewAlwaysMarquee) findViewById(R.id.tv_location_addr);
		//停车场选择方式控件
		iv_parktype_all = (ImageView) findViewById(R.id.iv_parktype_all);
		iv_parklot = (ImageView) findViewById(R.id.iv_parklot);
		iv_parkroad = (ImageView) findViewById(R.id.iv_parkroad);
		parkChoiseMethod();
		
		mMyLocat = (ImageButton) findViewById(R.id.ib_mylocat);
		mZoomLevel = (TextView) findViewById(R.id.tv_zoomlevel);
		mPayment = (LinearLayout) findViewById(R.id.ll_payment);
		mPayment.setOnClickListener(mClickListener);
		mDivider = (ImageView) findViewById(R.id.iv_divider);
		mTitle = (LinearLayout) findViewById(R.id.ll_title);
		mMyLocat.setOnClickListener(mClickListener);
		initMap();
		initmapListener();
		// Pull-to-refresh list of bookable parks, loadable from both ends.
		mSubsPark = (PullToRefreshListView) findViewById(R.id.lv_subs_park);
		// Set a listener to be invoked when the list should be refreshed.
		mSubsPark.setMode(Mode.BOTH);
		// A header pull restarts from page 1 with an empty list. A footer pull loads the next page
		// only while pages remain: with pageCount 3, pulls from page 1 load pages 2 and 3, then do
		// nothing.
		mSubsPark.setOnRefreshListener(new OnRefreshListener<ListView>() {
			// 下拉刷新
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (refreshView.isHeaderShown()) {
					pageNum = 1;
					listdata = new ArrayList<Map<String, Object>>();
					addSubsPark();
				} else { // 上拉加载
					if (pageNum < pageCount) {
						pageNum++;
						addSubsPark(); // 请求下个页数据
					}
				}
				// Ends the refresh spinner at once instead of waiting for the network reply;
				// addSubsPark updates the list whenever its reply arrives.
				mHandler.sendEmptyMessage(201); // 结束刷新
			}
		});
		mSubsParkTitle = (LinearLayout) findViewById(R.id.ll_subspark_title); // 可预约停车场title
		mSubsParkTitleImage = (ImageButton) findViewById(R.id.ib_subspark_title_image);
		mSubsParkTitleText = (TextView) findViewById(R.id.tv_subspark_title_text);
		mSubsParkGroup = (LinearLayout) findViewById(R.id.ll_subspark_group);
		mSubsParkLayout = (LinearLayout) findViewById(R.id.layout_subs_park); // 可预约停车场list
		mSubsParkCount = (TextView) findViewById(R.id.tv_subs_count);
		mBerthIdle = (TextView) findViewById(R.id.tv_berth_idle);
		mBerthCountAndIdleCount = (TextView) findViewById(R.id.tv_berth_idle_count);
		mBusyDesc = (TextView) findViewById(R.id.tv_busy_desc);// 繁忙度
		mSubsParkMarker = (LinearLayout) findViewById(R.id.ll_subspark_marker);
		ll_park_busy_desc = (LinearLayout) findViewById(R.id.ll_park_busy_desc);
		mSubsParkBookableCount = (LinearLayout) findViewById(R.id.ll_subs_park_bookable_count);
		mSubsParkNavigationButton = (LinearLayout) findViewById(R.id.ll_subs_park_navigation_button);
		mSubsParkInfoButton = (LinearLayout) findViewById(R.id.ll_subs_park_info_button);
		mSubsParkBookableButton = (LinearLayout) findViewById(R.id.ll_subs_park_bookable_button);
		drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The drawer cannot be swiped open; only the head button opens it through openDrawer.
		drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); // 将drawer的手势打开关闭，设置为不响应
		drawer_layout.setFocusable(false);
		left_drawer = (RelativeLayout) findViewById(R.id.left_drawer);
		// The empty listener makes the drawer panel clickable, so touches on it are consumed there
		// instead of reaching the map behind it.
		left_drawer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		searchBar = (LinearLayout) findViewById(R.id.search_bar);
		searchLayout = (TextViewAlwaysMarquee) findViewById(R.id.tv_location_addr);
		searchBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchPoiActivity.class);
				startActivity(intent);
			}
		});
		searchLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SearchPoiActivity.class);
				startActivity(intent);

			}
		});
		// 车场信息
		mSubsParkInfoButton.setOnClickListener(new OnClickListener() {
			// Sends the park id, code and name set by the last detail load in showMarker(entity).
			public void onClick(View view) {
				Intent intent = new Intent(context, H5ParkingInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("parkId", currParkId);
				bundle.putSerializable("parkCode", currParkCode);
				bundle.putSerializable("parkName", currParkName);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// 一键预约
		mSubsParkBookableButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// currBookableIdleNum is only set when a bookable park's detail loads, so this
				// check uses the last such value.
				if (currBookableIdleNum > 0) {
					Intent intent = new Intent(context, SubsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("parkId", currParkId);
					bundle.putSerializable("parkCode", currParkCode);
					bundle.putSerializable("parkName", currParkName);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					ToastUtils.show(context, "暂无可预约泊位");
				}
			}
		});

		// 导航开启
		mSubsParkNavigationButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Cleared first so a failed route request cannot leave an earlier success flag in
				// place for startGPSNavi.
				mIsCalculateRouteSuccess = false;
				if (mCurrentSelectedMarker != null) {
					mStartPoints.clear();
					mEndPoints.clear();
					MarkerEntity entity = getMarkerEntity(mCurrentSelectedMarker);
					if (entity != null) {
						if (mMyPosition != null) {
							mNaviStart = new NaviLatLng(mMyPosition.latitude, mMyPosition.longitude);
							mNaviEnd = new NaviLatLng(entity.latitude, entity.longitude);
							mStartPoints.add(mNaviStart);
							mEndPoints.add(mNaviEnd);
							// A single drive route from the current fix to the selected park, with
							// no waypoints. A false return means the request was rejected, and
							// navigation is not started.
							boolean isSuccess = AMapNavi.getInstance(getApplicationContext()).calculateDriveRoute(
									mStartPoints, mEndPoints, null, AMapNavi.DrivingDefault);
							if (!isSuccess) {
								showToast("路线计算失败,检查参数情况");
							} else {
								mIsCalculateRouteSuccess = true;
								hideMarker(); // 隐藏Marker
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
			public void onClick(View view) {
				// Closing the panel brings back the bookable group and restores the selected
				// marker's normal icon.
				showSubsParkGroup();
				hideMarker();
			}
		});
		// Runs at start-up while isSubPark is still empty, so the bookable title and group begin
		// hidden.
		isShowSubGroup();
		ViewMeasureUtil.measureHeight(mTitle);
	}
	
	// Wires the three filter buttons as a small state machine. "All" shows every marker. The first
	// off-street click filters to TYPE_PARKLOT ("2"); a second click hides it and shows the
	// roadside button with filter TYPE_PARK ("1"); clicking roadside goes back to "2". Each click
	// also stores the filter in CURR_PARK_TYPE for later marker loads.
	public void parkChoiseMethod() {
		// 设置初始按钮背景
		iv_parktype_all.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.iv_all_click));
		// 全部车场
		iv_parktype_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				// Resets all three buttons and isFirstClick, so the next off-street click starts
				// from the "2" state again.
				iv_parktype_all.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.iv_all_click));
				iv_parkroad.setVisibility(View.INVISIBLE);
				// 显示路外停车按钮
				iv_parklot.setVisibility(View.VISIBLE);
				// 默认显示路外停车默认背景
				iv_parklot.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.iv_parklot));
				// 将isFirstClick 赋予默认true
				isFirstClick = true;
				// 设置全部可见 可见设置需改为默认值
				visiableMarker("0");
				CURR_PARK_TYPE = "0";
			}
		});

		// 路外车场
		iv_parklot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 切换回去全部按钮背景
				iv_parktype_all.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.iv_all));
				// isFirstClick is true after start-up or after "all"; it stays false after a
				// roadside click, so the next off-street click goes straight to "1".
				if (isFirstClick) {
					// 将不是第一次点击还原不影响全部显示
					isFirstClick = false;
					iv_parklot.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.iv_parklot_click));
					// 设置可见 可见设置需改为停车场
					visiableMarker(TYPE_PARKLOT);
					CURR_PARK_TYPE = TYPE_PARKLOT;
				} else {
					// Second state: the off-street button gives its place to the roadside button.
					iv_parklot.setVisibility(View.INVISIBLE);
					// 显示路内停车
					iv_parkroad.setVisibility(View.VISIBLE);
					// 点击路内停车后路内停车按钮 背景颜色替换
					iv_parkroad.setImageBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.iv_parkroad_click));
					// 设置可见 可见设置需改为路边停车位
					visiableMarker(TYPE_PARK);
					CURR_PARK_TYPE = TYPE_PARK;
				}

			}
		});

		// 路内停车
		iv_parkroad.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returning from roadside keeps isFirstClick false, so the next off-street click
				// switches back to roadside.
				iv_parkroad.setVisibility(View.INVISIBLE);
				iv_parklot.setVisibility(View.VISIBLE);
				iv_parklot.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.iv_parklot_click));
				iv_parktype_all.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.iv_all));
				// 设置可见 可见设置需改为停车场
				visiableMarker(TYPE_PARKLOT);
				CURR_PARK_TYPE = TYPE_PARKLOT;
			}
		});

	}
	/**
	 * [是否显示记录可预约停车场]<BR>
	 */
	private void isShowSubGroup() {
		// Opens the bookable list only when isSubPark is exactly "isSubPark"; any other value,
		// empty or null, hides the title and the group.
		if (!TextUtils.isEmpty(isSubPark) && isSubPark.equals("isSubPark")) {
			mSubsParkTitle.setVisibility(View.VISIBLE);
			showSubsPark();
		} else {
			hideSubsParkGroup();
			mSubsParkTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化地图对象
	 */
	private void initMap() {
		// Centres the camera before the map has loaded: on the saved last location if present,
		// otherwise on DEFAULT_LOCATION.
		mAmap = mMapView.getMap();
		String lastLocation = AppData.getLastLocation();
		if (!TextUtils.isEmpty(lastLocation)) {
			// The stored value comes from dataSaveAndExit as "lat,lon", for example
			// "30.25,120.15", giving latitude 30.25 and longitude 120.15.
			String[] latlongi = lastLocation.split(",");
			double lati = Double.parseDouble(latlongi[0]);
			double longi = Double.parseDouble(latlongi[1]);
			DEFAULT_LOCATION = new LatLng(lati, longi);
		}
		mAmap.moveCamera(CameraUpdateFactory.changeLatLng(DEFAULT_LOCATION));

	}

	/**
	 * 注册地图相关监听器
	 */
	private void initmapListener() {
		// Map callbacks come back to this activity: load, camera, marker click and map click.
		mAmap.setOnMapLoadedListener(this);
		mAmap.setOnCameraChangeListener(this);
		mAmap.setOnMarkerClickListener(this);
		mAmap.setOnMapClickListener(this);
		// 地理编码监听器
		mGeocodeSearch = new GeocodeSearch(this);
		mGeocodeSearch.setOnGeocodeSearchListener(this);
	}

	/**
	 * 支付popuwindow
	 */
	private void showPayPopupWindow() {
		// Built once and reused. The three items send their clicks to mClickListener, which
		// dispatches by view id.
		if (mPopupWindow == null) {
			// 获取视图
			View view = View.inflate(this, R.layout.pop_pay_choise, null);
			TextView tv_scan = (TextView) view.findViewById(R.id.tv_scan);
			TextView tv_plate_pay = (TextView) view.findViewById(R.id.tv_plate_pay);
			TextView tv_plate_other = (TextView) view.findViewById(R.id.tv_plate_other);
			tv_scan.setOnClickListener(mClickListener);
			tv_plate_pay.setOnClickListener(mClickListener);
			tv_plate_other.setOnClickListener(mClickListener);
			mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			// A non-null background together with setOutsideTouchable lets touches outside the
			// popup dismiss it.
			mPopupWindow.setBackgroundDrawable(new ColorDrawable());
			mPopupWindow.setOutsideTouchable(true);
		}
		// Anchored at the top right, 3 dp from the edge. y is the title bar's measured height plus
		// the status bar minus 12 dp, so the popup overlaps the bottom of the title slightly.
		mPopupWindow.showAtLocation(mDivider, Gravity.RIGHT | Gravity.TOP, DensityUtil.dip2px(this, 3),
				mTitle.getMeasuredHeight() + ViewMeasureUtil.getStatusBarHeight(getBaseContext())
						- DensityUtil.dip2px(this, 12));
	}

	/**
	 * 保存地图状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState); // 保存地图当前的状态
	}

	/**
	 * 登录
	 */
	private void showLoginActivity() {
		Intent intent = new Intent(MapActivity.this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * 地图加载完成
	 */
	@Override
	public void onMapLoaded() {
		// Only runs once the map has loaded, because the UI settings, location layer and pixel
		// placement of the pin need a measured map. It also publishes the shared MapAssistant used
		// by the receiver and showSubsParkMaker.
		Log.i("DWS", "****************|onMapLoaded() MapActivity|****************");
		mLocationWapper = LocationWapper.getInstance(this.getApplicationContext());
		// If the location wrapper is unavailable, none of the setup below happens and there is no
		// pin or location.
		if (mLocationWapper != null) {
			mLocationWapper.setOnLocationGetListener(this);
			ConstConfig.mMapAssistant = new MapAssistant(this, mAmap, mLocationWapper);
			mAmap.getUiSettings().setZoomControlsEnabled(false); // 隐藏放大/缩小控件
			mAmap.getUiSettings().setCompassEnabled(false); // 隐藏指南针
			mAmap.getUiSettings().setRotateGesturesEnabled(false); // 禁止旋转
			mAmap.getUiSettings().setTiltGesturesEnabled(false); // 禁止倾斜
			mAmap.getUiSettings().setMyLocationButtonEnabled(false);
			mAmap.setLocationSource(this);// 设置定位监听
			MyLocationStyle myLocationStyle = new MyLocationStyle();// 自定义定位蓝点图标
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_ic_location_point));// 自定义定位蓝点图标
			myLocationStyle.strokeColor(Color.TRANSPARENT);// 自定义精度范围的圆形边框颜色
			myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 自定义精度范围的圆形填充颜色
			myLocationStyle.strokeWidth(2.0f);// 自定义精度范围的圆形边框宽度
			// 将自定义的 myLocationStyle 对象添加到地图上
			mAmap.setMyLocationStyle(myLocationStyle);
			// 设置定位监听
			mAmap.setLocationSource(this);

			// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
			mAmap.setMyLocationEnabled(true);
			// 设置定位的类型为定位模式 ，可以由定位、跟随或地图根据面向方向旋转几种
			mAmap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

			MarkerOptions markerOptions = new MarkerOptions();
			// Anchor (0.5, 1) puts the pin's bottom tip on the point. The position is a
			// placeholder until setPositionByPixels fixes it to the view centre.
			markerOptions.anchor(0.5f, 1f);
			markerOptions.position(new LatLng(0, 0));
			markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.locat_pin)));
			mPinMarker = mAmap.addMarker(markerOptions);
			Log.i("DWS", "mMapView.getHeight()=" + mMapView.getHeight());
			// Half of the map view's width and height is the screen centre, which is the camera
			// target the pin marks.
			mPinMarker.setPositionByPixels(mMapView.getWidth() / 2, mMapView.getHeight() / 2);

			// The first fix arrives in onLocationGet, which recentres the camera.
			mLocationWapper.startSingleLocate();
		}

	}

	/**
	 * 根据地图中心点坐标查询地址
	 * 
	 * @param position
	 *            地图中心点的坐标
	 */
	private void search(LatLng position) {
		if (position != null) {
			// A 50 m search radius around the point; the result arrives asynchronously in
			// onRegeocodeSearched.
			RegeocodeQuery regecodeQuery = new RegeocodeQuery(new LatLonPoint(position.latitude, position.longitude),
					50, GeocodeSearch.AMAP);
			mGeocodeSearch.getFromLocationAsyn(regecodeQuery);
		}
	}

	/**
	 * 地图位置改变中
	 */
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Called repeatedly while the camera moves. After the first fetch the city list is cached,
		// so each call only loops over it.
		getCityList();
		if (mPinMarker != null) {
			mPinMarker.setToTop();
		}
	}

	/**
	 * 地图位置改变完成
	 */
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {

		Log.i("DWS", "onCameraChangeFinish() MapActivity");

		// Captured after the move so pruning uses the new bounds; this local hides the field that
		// addMarker refreshes later.
		VisibleRegion visibleRegion = mAmap.getProjection().getVisibleRegion();

		mCenterPosition = cameraPosition.target;
		currZoom = cameraPosition.zoom;
		mZoomLevel.setVisibility(View.GONE);
		search(mCenterPosition);
		// Markers outside the new bounds are removed from the map and their keys collected.
		// mMarkers is only changed after the loop, since removing entries while iterating its
		// keySet would throw ConcurrentModificationException.
		List<String> keys = new ArrayList<String>();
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

		// Message 100 runs addMarker on the main thread to fetch parks for the new region.
		mHandler.sendEmptyMessage(100);

		// With clustering on, a selected panel no longer matches the regrouped markers, so it is
		// closed.
		if (lastAggregationStatus != 0) {
			hideMarker();
		}

		// Collapses an open bookable list: exit animation now, message 200 after the 500 ms it
		// takes.
		if (mSubsParkLayout.getVisibility() == View.VISIBLE) {
			pageNum = 1;
			mSubsParkGroup.clearAnimation(); // 清除已有的动画
			mSubsParkGroup.setAnimation(tansExit);
			mSubsParkGroup.startAnimation(tansExit); // 开始动画
			mHandler.sendEmptyMessageDelayed(200, 500);
		}
	}

	/**
	 * 地图标识点击
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Records a statistics event stamped with the current time in seconds.
		StatisticsUpload.addPath("","13",String.valueOf(System.currentTimeMillis()/1000),"");
		Log.i("DWS", "onMarkerClick() MapActivity");
		
		// Kept even when the marker holds no MarkerEntity, so the navigation button then finds a
		// null entity and does nothing.
		mCurrentSelectedMarker = marker;
		MarkerEntity entity = getMarkerEntity(marker);

		// 处理图标
		if (entity != null) {
			// Restores the previous selection's normal icon first. This applies only when its
			// parkCount is 1 or less; cluster icons are left as they are.
			upMarkerEntity = currMarkerEntity;
			if (upMarkerEntity != null) {
				Marker upMarker = mMarkers.get(upMarkerEntity.getKey());
				if (upMarker != null) {
					if (upMarkerEntity.parkCount <= 1) {
						upMarker.setIcon(iconUtil.getMarkerIconFor2(upMarkerEntity.icon, upMarkerEntity.parkCount,
								false, upMarkerEntity.lowestParkFee, showPrice));
						upMarker.setObject(upMarkerEntity);
						mMarkers.put(upMarkerEntity.getKey(), upMarker);
					}
				}
			}

			// The clicked entity becomes the selection and gets the selected icon (third argument
			// true).
			currMarkerEntity = entity;

			Marker currMarker = mMarkers.get(currMarkerEntity.getKey());
			currMarker.setIcon(iconUtil.getMarkerIconFor2(currMarkerEntity.icon, currMarkerEntity.parkCount, true,
					currMarkerEntity.lowestParkFee, showPrice));
			currMarker.setObject(currMarkerEntity);
			mMarkers.put(currMarkerEntity.getKey(), currMarker);

			if (mSubsParkLayout.getVisibility() == View.VISIBLE) {
				pageNum = 1;
				mSubsParkGroup.clearAnimation(); // 清除已有的动画
				mSubsParkGroup.setAnimation(tansExit);
				mSubsParkGroup.startAnimation(tansExit); // 开始动画
				mHandler.sendEmptyMessageDelayed(200, 500);
			}

			// The icon-name prefix check decides whether the detail panel opens: entities whose
			// icon starts with either prefix only get the highlighted icon.
			if (!currMarkerEntity.icon.startsWith("P_ic_park") && !currMarkerEntity.icon.startsWith("S_ic_park")) {
				// 展示marker
				showMarker(entity);

			}
		}
		if (entity != null) {
			// 若marker已经被隐藏，则先显示
			if (mMarkers.get(entity.getKey()) != null) {
				mMarkers.get(entity.getKey()).setVisible(true);
			}
		}

		// Clears any pending auto-select so a later refresh does not click this marker again.
		currLatLon = "";

		// Returning true tells the map the click was handled here.
		return true;
	}

	/**
	 * 地图点击
	 */
	@Override
	public void onMapClick(LatLng latlng) {
		Log.i("DWS", "onMapClick() MapActivity");
		// A tap on empty map drops the selection, so the navigation button does nothing until
		// another marker is chosen.
		mCurrentSelectedMarker = null;
		if (mPinMarker != null) {
			mPinMarker.setToTop();
		}

		// Same collapse sequence as after a camera move: exit animation, then message 200 after
		// 500 ms.
		if (mSubsParkLayout.getVisibility() == View.VISIBLE) {
			pageNum = 1;
			mSubsParkGroup.clearAnimation(); // 清除已有的动画
			mSubsParkGroup.setAnimation(tansExit);
			mSubsParkGroup.startAnimation(tansExit); // 开始动画
			mHandler.sendEmptyMessageDelayed(200, 500);
		}
		hideMarker();
		// A negative bookable count from the last fetch keeps the group hidden; zero or more shows
		// it.
		if (currBookableNum < 0) {
			hideSubsParkGroup();
		} else {
			showSubsParkGroup();
		}
	}

	/**
	 * 显示可预约停车场
	 */
	public void showSubsParkGroup() {
		mSubsParkGroup.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏选中停车场的信息栏
	 */
	public void hideMarker() {
		// Plays the exit slide only if the panel was showing, then hides it at once and restores
		// the selected marker's normal icon.
		if (mSubsParkMarker.getVisibility() == View.VISIBLE) {
			mSubsParkMarker.clearAnimation(); // 清除已有的动画
			mSubsParkMarker.setAnimation(tansExit);
			mSubsParkMarker.startAnimation(tansExit); // 开始动画
		}
		mSubsParkMarker.setVisibility(View.GONE);

		// 改变之前选中的marker的图标
		if (currMarkerEntity != null) {
			// The marker may already have been pruned or cleared from mMarkers, in which case
			// there is no icon to restore.
			Marker currMarker = mMarkers.get(currMarkerEntity.getKey());
			if (currMarker != null) {
				if (currMarkerEntity.parkCount <= 1) {
					currMarker.setIcon(iconUtil.getMarkerIconFor2(currMarkerEntity.icon, currMarkerEntity.parkCount,
							false, currMarkerEntity.lowestParkFee, showPrice));
					currMarker.setObject(currMarkerEntity);
					mMarkers.put(currMarkerEntity.getKey(), currMarker);
				}
			}
		}
	}

	public void hideSubsParkGroup() {
		mSubsParkGroup.setVisibility(View.GONE);
	}

	/**
	 * 显示选中的停车场
	 * 
	 * @param entity
	 */
	public void showMarker(final MarkerEntity entity) {
		Log.i("DWSX", "showMarker() hideSubsParkGroup called");
		// Clustered data and an empty parkId mean a cluster: zoom to its centre at 18.5, which
		// triggers a camera move and a new fetch with finer markers.
		if (lastAggregationStatus != 0 && StringUtils.isNullOrEmpty(entity.parkId)) {
			mAmap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(entity.extendCenterLatitude,
					entity.extendCenterLongitude), DEFAULF_ZOOM_LEVEL));
			hideMarker();
		} else {
			// Set before the request, so currParkId changes even if the detail call fails; code
			// and name only change on success.
			currParkId = entity.parkId;
			// The detail reply is read from DataService.instance().mParkDetailRes, and the panel
			// is only changed inside this callback.
			DataService.instance().SimpleParkDetail(entity.parkId, new IResult() {
				public void onResult(int stateCode, String message) {
					if (DataService.CODE_OK == stateCode) {
						hideSubsParkGroup();
						ParkDetailRes mParkDetailRes = DataService.instance().mParkDetailRes;
						// The enter slide plays only when the panel was hidden, so switching
						// between parks does not replay it.
						if (mSubsParkMarker.getVisibility() == View.GONE) {
							mSubsParkMarker.clearAnimation(); // 清除已有的动画
							mSubsParkMarker.setAnimation(tansEnter);
							mSubsParkMarker.startAnimation(tansEnter); // 开始动画
						}
						mSubsParkMarker.setVisibility(View.VISIBLE);
						if (mParkDetailRes != null) { // 停车场信息
							currParkCode = mParkDetailRes.parkCode; // 获取周边接口无此字段 需要根据parkId请求获取的parkCode
							currParkName = mParkDetailRes.parkName;
							// isBookable 1 shows the count and booking button and stores the
							// remaining number; other values hide both.
							if (mParkDetailRes.isBookable == 1) { // 可预约
								mSubsParkBookableCount.setVisibility(View.VISIBLE);
								mSubsParkBookableButton.setVisibility(View.VISIBLE);
								mSubsParkCount.setText(mParkDetailRes.remainBookableNum + "");
								currBookableIdleNum = mParkDetailRes.remainBookableNum;
							} else {
								mSubsParkBookableCount.setVisibility(View.GONE);
								mSubsParkBookableButton.setVisibility(View.GONE);
							}

							// The "idle/total" line is used only when berthCount is non-zero, idle
							// is not negative and parkType is TYPE_PARK. For example, idle 12 and
							// total 40 display "12/40" and the speech names both. Otherwise only
							// the total is shown, and busyDesc is spoken when present.
							if (mParkDetailRes.berthCount != 0 && mParkDetailRes.berthIdleCount >= 0
									&& TYPE_PARK.equals(mParkDetailRes.parkType)) { // 如果总泊位数和剩余泊位数不为空则显示剩余泊位/总泊位数
								mBerthIdle.setText("剩余泊位/总泊位：");

								mBerthCountAndIdleCount.setText(mParkDetailRes.berthIdleCount +"/"+ mParkDetailRes.berthCount);
								startTTs(mParkDetailRes.parkName + " 总泊位" + mParkDetailRes.berthCount + "个"
										+ "剩余泊位" + mParkDetailRes.berthIdleCount + "个");
							} else {
								mBerthIdle.setText("总泊位：");
								mBerthCountAndIdleCount.setText(mParkDetailRes.berthCount + "");
								if (!StringUtils.isNullOrEmpty(mParkDetailRes.busyDesc)) {// 如果有车位状态 一并播报
									startTTs(mParkDetailRes.parkName + " 总泊位" + mParkDetailRes.berthCount + "个" + "车位状态"
											+ mParkDetailRes.busyDesc);
								} else {
									startTTs(mParkDetailRes.parkName + " 总泊位" + mParkDetailRes.berthCount + "个");
								}

							}
							// 繁忙度的显隐
							// 当车位类型不为停车场
							if (StringUtils.isNullOrEmpty(mParkDetailRes.busyDesc)
									|| TYPE_PARK.equals(mParkDetailRes.parkType)) {
								// The busy row shows only for parks whose type is not TYPE_PARK
								// and that have a non-empty busyDesc; its text is still updated
								// either way.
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
		// The pin is raised even on the cluster path, where the zoom is about to redraw markers.
		if (mPinMarker != null) {
			mPinMarker.setToTop();
		}
	}

	/**
	 * 添加标识点
	 */
	public void addMarker() {
		Log.i("DWS", "addMarker() MapActivity");
		// The field is refreshed here so showMarker(List) checks new markers against the same
		// bounds that were requested.
		visibleRegion = mAmap.getProjection().getVisibleRegion();
		// The box sent is longitudes farLeft to farRight and latitudes nearLeft (bottom) to
		// farLeft (top), with the current city code and zoom.
		DataService.instance().getParkData(DataService.instance().getCurrentCityCode(false),
				visibleRegion.farLeft.longitude, visibleRegion.farRight.longitude, visibleRegion.nearLeft.latitude,
				visibleRegion.farLeft.latitude, currZoom, new IResult() {

					@Override
					public void onResult(int stateCode, String message) {
						if (DataService.CODE_OK == stateCode) {

							if (DataService.instance().mGetParkDataRes != null) {
								// A successful reply replaces every marker: all are removed first,
								// then showMarker(List) rebuilds from the response.
								clearMarker();
								lastAggregationStatus = DataService.instance().mGetParkDataRes.isAggregation;
								currBookableNum = DataService.instance().mGetParkDataRes.bookableParkCount;
								// A negative bookable count hides the group. Otherwise the title
								// shows the count and the speech summary states it; for example,
								// recordCount 8 and bookableParkCount 2 speak both numbers.
								if (currBookableNum < 0) {
									hideSubsParkGroup();
								} else {
									mSubsParkTitleText.setText("可预约停车场(" + DataService.instance().mGetParkDataRes.bookableParkCount
											+ ")");

									showSubsParkGroup();
									hideMarker();
									startTTs("您当前位置周边停车场"
											+ DataService.instance().mGetParkDataRes.recordCount
											+ "个，可预约停车场"
											+ DataService.instance().mGetParkDataRes.bookableParkCount + "个");
								}
								// entityList keeps the latest response for the type filter; the
								// markers are built from it next.
								entityList = DataService.instance().mGetParkDataRes.parkList;
								showMarker(entityList);
							}
							if (mPinMarker != null) {
								mPinMarker.setToTop();
							}
						} else {
							// On failure the count and title fall back to zero, while existing
							// markers stay on the map.
							currBookableNum = 0;
							mSubsParkTitleText.setText("可预约停车场(0)");
						}
					}
				});
	}

	/**
	 * 在地图上显示停车场标识
	 * 
	 * @param entityList
	 */
	public void showMarker(List<MarkerEntity> entityList) {
		// Reuses the marker for a known key and only updates its icon and visibility. A new key
		// gets a marker only when it lies inside visibleRegion, and a null visibleRegion adds
		// none.
		for (MarkerEntity entity : entityList) {
			Marker marker = null;
			if (mMarkers.containsKey(entity.getKey())) {
				Log.i("DWS", "I'm Exists =" + entity.getKey());
				marker = mMarkers.get(entity.getKey());
				// 判断是否显示
				if (CURR_PARK_TYPE.equals(entity.parkType)||CURR_PARK_TYPE.equals("0")||entity.parkCount >1) {
					// Visible when the filter is "0", matches the entity's parkType, or the entity
					// is a cluster (parkCount > 1). For example, with filter "2", a type "1"
					// entity with parkCount 1 is hidden but one with parkCount 3 is shown.
					marker.setVisible(true);
				} else {
					marker.setVisible(false);
				}

				marker.setIcon(iconUtil.getMarkerIconFor2(entity.icon, entity.parkCount, false, entity.lowestParkFee,
						showPrice));
				marker.setObject(entity);
			} else {
				// Entities outside the bounds captured in addMarker are skipped and not stored.
				boolean isExists = false;
				if (visibleRegion != null) {
					isExists = visibleRegion.latLngBounds.contains(entity.getLatLng());
				}
				if (isExists) {
					Log.i("DWS", "Add NewMarker =" + entity.getKey());
					marker = mAmap.addMarker(new MarkerOptions().position(entity.getLatLng()));
					// 判断是否显示
					if (CURR_PARK_TYPE.equals(entity.parkType)||CURR_PARK_TYPE.equals("0")||entity.parkCount >1) {
						marker.setVisible(true);
					} else {
						marker.setVisible(false);
					}
					marker.setIcon(iconUtil.getMarkerIconFor2(entity.icon, entity.parkCount, false,
							entity.lowestParkFee, showPrice));
					marker.setObject(entity);
				} else {
					Log.i("DWS", "Not in visible =" + entity.getKey());
				}
			}

			// Only markers that exist are stored; a key matching currLatLon is selected as if the
			// user had clicked it.
			if (marker != null) {
				mMarkers.put(entity.getKey(), marker);
				// This can open the detail panel during a refresh, which is how showSubsParkMaker
				// selects its park.
				if (entity.getKey().equals(currLatLon)) {
					onMarkerClick(marker);
				}
			}
		}

		// Re-applies the filter to every stored marker, reused ones included.
		visiableMarker(CURR_PARK_TYPE);
	}
	
	/**
	 * 按停车场类型设置标识的显隐，"0"表示全部显示
	 */
	public void visiableMarker(String parkType) {
		// Applies the same rule as showMarker(List) to every stored marker. For any filter other
		// than "0", markers of another type with parkCount of 1 or less are hidden, and clusters
		// always stay visible.
		try {
			for (String key : mMarkers.keySet()) {
				MarkerEntity entity = (MarkerEntity) mMarkers.get(key).getObject();
				// The filter goes through StringUtils.clearNull before both comparisons.
				if (!"0".equals(StringUtils.clearNull(parkType))) {
					if (!StringUtils.clearNull(parkType).equals(entity.parkType) && entity.parkCount <= 1) {
						mMarkers.get(key).setVisible(false);
					} else {
						mMarkers.get(key).setVisible(true);
					}
				} else {
					mMarkers.get(key).setVisible(true);
				}
			}
		} catch (Exception e) {
			// An exception on any marker, such as one without a MarkerEntity object, ends the pass
			// and is only logged, so the remaining markers keep their current visibility.
			Log.i("DWS","visiableMarker error");
		}
	}

	/**
	 * 清除地图中的所有标识点
	 */
	public void clearMarker() {
		// Each marker is taken off the map before the map entries are dropped; without this the
		// markers would stay drawn but untracked.
		for (String key : mMarkers.keySet()) {
			mMarkers.get(key).remove();
		}
		mMarkers.clear(); // 清除集合
	}

	/**
	 * 显示可预约停车场
	 */
	public void showSubsPark() {
		// Binds a new adapter to the current rows and then starts a fresh row list. The adapter
		// only sees the new rows through setmData in addSubsPark's callback.
		adapter = new SubsParkAdapter(MapActivity.this); // 实例化适配器
		adapter.setmData(listdata);
		mSubsPark.setAdapter(adapter); // 给ListView加适配器,数据为空的listdata
		// From here on, rows from the next fetch go into an empty list and are not appended to the
		// old ones.
		listdata = new ArrayList<Map<String, Object>>(); // 通过new创建一个listdata,这样就可以清空其中的数据
		// A hidden list is filled and then expanded by message 101; a shown one is collapsed
		// instead, so the call works as a toggle.
		if (mSubsParkLayout.getVisibility() == View.GONE) {
			addSubsPark(); // 添加可预约停车场
		} else {
			pageNum = 1;
			mSubsParkGroup.clearAnimation(); // 清除已有的动画
			mSubsParkGroup.setAnimation(tansExit);
			mSubsParkGroup.startAnimation(tansExit); // 开始动画
			mHandler.sendEmptyMessageDelayed(200, 500);
		}
		// Tapping the title text does the same as tapping the arrow.
		mSubsParkTitleText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSubsParkTitleImage.performClick();
			}
		});

		// Same toggle as above, for later taps on the title.
		mSubsParkTitleImage.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				listdata = new ArrayList<Map<String, Object>>(); // 通过new创建一个listdata,这样就可以清空其中的数据
				if (mSubsParkLayout.getVisibility() == View.GONE) {
					addSubsPark(); // 添加可预约停车场
				} else {
					pageNum = 1;
					mSubsParkGroup.clearAnimation(); // 清除已有的动画
					mSubsParkGroup.setAnimation(tansExit);
					mSubsParkGroup.startAnimation(tansExit); // 开始动画
					mHandler.sendEmptyMessageDelayed(200, 500);
				}
			}
		});

	}

	/**
	 * 添加可预约停车场
	 */
	public void addSubsPark() {
		// Needs a settled camera centre; before the first onCameraChangeFinish nothing is
		// requested.
		if (mCenterPosition != null) {
			// Asks for page pageNum of bookable lots around the map centre in the current city.
			DataService.instance().getBookableParklot(DataService.instance().getCurrentCityCode(false),
					mCenterPosition.longitude, mCenterPosition.latitude, pageNum, new IResult() {

						@Override
						public void onResult(int stateCode, String message) {
							if (DataService.CODE_OK == stateCode && DataService.instance().mBookableParklotRes != null) {
								parkDataList = DataService.instance().mBookableParklotRes.parkList;
								subsCount = DataService.instance().mBookableParklotRes.recordCount;
								pageCount = DataService.instance().mBookableParklotRes.pageCount;
								// Each row is a map whose keys must match what SubsParkAdapter
								// reads.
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
								adapter.setmData(listdata); // 为适配器传数据
								adapter.notifyDataSetChanged(); // 通知其数据改变
								// The count shown is the number of rows loaded so far, not
								// recordCount: after two pages of 10 the title shows 20.
								mSubsParkTitleText.setText("可预约停车场(" + listdata.size() + ")");
								currBookableNum = listdata.size();
								// Message 101 expands the list if it is collapsed and has rows, or
								// collapses it when there are none.
								mHandler.sendEmptyMessage(101);
							}
						}
					});

		}
	}

	/**
	 * 启动仿真导航
	 * 
	 * @param isDrive
	 *            是否驾车导航
	 */
	private void startEmulatorNavi(boolean isDrive) {
		// && binds tighter than ||, so this is (isDrive and drive mode and route found) or (not
		// isDrive and not drive mode and route found).
		if (isDrive && (mIsDriveMode && mIsCalculateRouteSuccess) || (!isDrive && (!mIsDriveMode && mIsCalculateRouteSuccess))) {
			Intent emulatorIntent = new Intent(context, SimpleNaviActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean(SimpleNaviActivity.EXTRA_IS_EMULATOR, true);
			bundle.putInt(SimpleNaviActivity.EXTRA_ACTIVITY_INDEX,3);
			emulatorIntent.putExtras(bundle);
			// REORDER_TO_FRONT brings an existing SimpleNaviActivity forward instead of stacking
			// another.
			emulatorIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(emulatorIntent);
		} else {
			showToast("请先进行相对应的路径规划，再进行导航");
		}
	}

	/**
	 * 启动GPS导航
	 * 
	 * @param isDrive
	 *            是否驾车导航
	 */
	private void startGPSNavi(boolean isDrive) {
		// Same check as startEmulatorNavi; here it passes only after a successful
		// calculateDriveRoute from the navigation button.
		if (isDrive && (mIsDriveMode && mIsCalculateRouteSuccess) || !isDrive && (!mIsDriveMode && mIsCalculateRouteSuccess)) {
			Intent gpsIntent = new Intent(context, SimpleNaviActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean(SimpleNaviActivity.EXTRA_IS_EMULATOR, false);
			bundle.putInt(SimpleNaviActivity.EXTRA_ACTIVITY_INDEX,3);
			gpsIntent.putExtras(bundle);
			gpsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(gpsIntent);
		} else {
			showToast("请先进行相对应的路径规划，再进行导航");
		}
	}

	// Forward geocoding is never requested, so this callback has no work.
	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeReult, int resultCode) {
		Log.i("DWS", "onRegeocodeSearched() resultCode=" + resultCode);
		// A result code of 0 is treated as success; any other code leaves the address text
		// unchanged.
		if (resultCode == 0) { // 解析result获取地址描述信息
			if (regeocodeReult != null && regeocodeReult.getRegeocodeAddress() != null) {

				// Strips the province and city names from the formatted address, so "Province City
				// District Street" shows as "District Street".
				String address = regeocodeReult.getRegeocodeAddress().getFormatAddress()
						.replace(regeocodeReult.getRegeocodeAddress().getProvince(), "")
						.replace(regeocodeReult.getRegeocodeAddress().getCity(), "");
				city = regeocodeReult.getRegeocodeAddress().getCity();
				// When the city is empty, the province name stands in as the city and only the
				// province is stripped.
				if (StringUtils.isNullOrEmpty(city)) {
					city = regeocodeReult.getRegeocodeAddress().getProvince();
					address = regeocodeReult.getRegeocodeAddress().getFormatAddress()
							.replace(regeocodeReult.getRegeocodeAddress().getProvince(), "");
				}
				mLocationAddr.setText(address);
				// 如果当前城市在开通城市内，保存其经纬度
				if (DataService.instance().mGetCityListRes != null) {
					// Stores the coordinates of every listed open city whose name equals the
					// geocoded city.
					for (CityData cityItem : DataService.instance().mGetCityListRes.cityList) {
						if (cityItem.cityName.equals(city)) {
							AppData.setManualCityLatLng(cityItem.cityName, cityItem.latitude, cityItem.longitude);
						}
					}
				}
				// If no markers exist, for example after an empty or failed fetch, another fetch
				// is posted.
				if (mMarkers.isEmpty()) {
					mHandler.sendEmptyMessage(100);
				}

			}
		}
	}

	@Override
	public void onBackPressed() {
		// An open drawer takes the back press first.
		if (drawer_layout.isDrawerOpen(Gravity.LEFT)) {
			drawer_layout.closeDrawer(Gravity.LEFT);

		} else {
			// lastPressedTime starts at 0, so the first press always shows the hint. A second
			// press within 2000 ms exits: presses 1500 ms apart exit, while 2500 ms apart only
			// shows the hint again.
			if ((System.currentTimeMillis() - lastPressedTime) > 2000) {
				ToastUtils.show(this, "再次点击返回键退出应用");
				lastPressedTime = System.currentTimeMillis();

			} else {

				MobclickAgent.onKillProcess(context);// 用户友盟退出通知
				dataSaveAndExit();
			}
		}
	}

	/**
	 * 保存最后位置并退出
	 */
	private void dataSaveAndExit() {
		// Saves the current fix as "lat,lon" for initMap on the next launch, but only when
		// MapAssistant exists and has a location.
		if (ConstConfig.mMapAssistant != null) {
			if (MapAssistant.mCurrentLocation != null) {
				double lati = MapAssistant.mCurrentLocation.getLatitude();
				double longit = MapAssistant.mCurrentLocation.getLongitude();
				AppData.setLastLocation(lati + "," + longit);

			}
		}

		// UserActionService is started before App.instance().exit().
		Intent userActionIntent = new Intent(this, UserActionService.class);
		startService(userActionIntent);
		App.instance().exit();
	}

	// Time of the last back press in milliseconds, read by onBackPressed.
	private long lastPressedTime = 0;

	private void initBroadCastRec() {
		// Listens on ACTION; the int extra HOT_RED selects what to do, and a missing extra means
		// 0.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION);
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 0 moves the camera to a searched place sent as JSON; 1 shows and 2 hides the
				// push dot. The head click sends 2 to this same receiver.
				int type = intent.getIntExtra(HOT_RED, 0);
				switch (type) {
				case 0:
					// Parsed with the shared Gson instance. The camera only moves when parsing
					// gives an object and MapAssistant exists.
					String jsonStr = intent.getStringExtra(EXTRA_POI_ITEM);
					SearchParkDataInfo poiItem = DataService.instance().gson.fromJson(jsonStr,
							SearchParkDataInfo.class);
					if (poiItem != null) {
						if (null != ConstConfig.mMapAssistant)
							ConstConfig.mMapAssistant.animateCamera(mAmap, poiItem.Latitude, poiItem.Longitude);
					}
					break;
				case 1:
					dot_haspush.setVisibility(View.VISIBLE);
					break;
				case 2:
					dot_haspush.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
				}
			}
		};
		// Registered for the activity's lifetime and unregistered in onDestroy.
		registerReceiver(broadcastReceiver, filter);
	}

	// handler
	private void initHandler() {
		// Runs every message on the main thread. 100 fetches markers, 101 expands or collapses the
		// bookable list after data arrives, 200 finishes a collapse, and 201 ends the
		// pull-to-refresh spinner.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Posted after camera moves, after an empty geocode refresh, and by nothing else.
				if (msg.what == 100) {
					addMarker();
				}

				// Expands only from GONE with at least one bookable park, using the enter slide
				// and the expanded title style.
				if (msg.what == 101) {
					if (mSubsParkLayout.getVisibility() == View.GONE && currBookableNum > 0) {
						mSubsParkGroup.clearAnimation(); // 清除已有的动画
						mSubsParkGroup.setAnimation(tansEnter);
						mSubsParkGroup.startAnimation(tansEnter); // 开始动画
						mSubsParkTitleImage.setImageResource(R.drawable.circle_down);
						mSubsParkTitle.setBackgroundResource(R.color.subs_park_title_expand);
						mSubsParkTitleText.setTextColor(getResources().getColor(R.color.subs_park_title_expand_text));
						mSubsParkLayout.setVisibility(View.VISIBLE);
					} else if (mSubsParkLayout.getVisibility() != View.VISIBLE || currBookableNum <= 0) {
						// Reached when the list is not GONE-with-rows. A shown list with rows
						// falls through both branches and stays open, which is what happens when a
						// later page loads.
						pageNum = 1;
						mSubsParkGroup.clearAnimation(); // 清除已有的动画
						mSubsParkGroup.setAnimation(tansExit);
						mSubsParkGroup.startAnimation(tansExit); // 开始动画
						mHandler.sendEmptyMessageDelayed(200, 500);
					}
				}

				// Posted 500 ms after an exit slide starts, so the list disappears after the
				// slide. The title then animates in with the collapsed style.
				if (msg.what == 200) {
					mSubsParkTitle.clearAnimation(); // 清除已有的动画
					mSubsParkLayout.setVisibility(View.GONE);
					mSubsParkTitle.setAnimation(set);
					mSubsParkTitle.startAnimation(set); // 开始动画
					mSubsParkTitleImage.setImageResource(R.drawable.circle_up);
					mSubsParkTitle.setBackgroundResource(R.color.subs_park_title_collapse);
					mSubsParkTitleText.setTextColor(getResources().getColor(R.color.subs_park_title_collapse_text));
				}
				// Posted right after each refresh starts.
				if (msg.what == 201) { // 结束刷新
					mSubsPark.onRefreshComplete();
				}
			}

		};
		// Fetches the open-city list as soon as the handler exists, before any camera move.
		getCityList();
	}

	/**
	 * 获取开通城市列表，并保存当前所在城市的信息
	 */
	public void getCityList() {
		// Fetches once; later calls reuse the cached response and only re-save the entry matching
		// the current city, which is empty until the first geocode.
		if (DataService.instance().mGetCityListRes == null) {
			DataService.instance().getCityList(new IResult() {
				@Override
				public void onResult(int stateCode, String errorMsg) {
					if (DataService.CODE_OK == stateCode && DataService.instance().mGetCityListRes != null) {
						for (CityData cityItem : DataService.instance().mGetCityListRes.cityList) {
							if (cityItem.cityName.equals(city)) {
								AppData.setManualCityLatLng(cityItem.cityName, cityItem.latitude, cityItem.longitude);
								AppData.setCurrentCityData(DataService.instance().gson.toJson(cityItem));
							}
						}
					}
				}
			});
		} else if (DataService.instance().mGetCityListRes != null) {
			// For the matching city, both its coordinates and its full JSON are stored.
			for (CityData cityItem : DataService.instance().mGetCityListRes.cityList) {
				if (cityItem.cityName.equals(city)) {
					AppData.setManualCityLatLng(cityItem.cityName, cityItem.latitude, cityItem.longitude);
					AppData.setCurrentCityData(DataService.instance().gson.toJson(cityItem));
				}
			}
		}
	}

	// Returns null when the marker's object is missing, or when the cast or the call throws, for
	// example because the object is another type; callers treat null as "not a park marker".
	public MarkerEntity getMarkerEntity(Marker marker) {
		MarkerEntity object = null;
		try {
			object = (MarkerEntity) marker.getObject();
		} catch (Exception ex) {
			Log.d("DWS", "getMarkerEntity() ERROR", ex);
		}
		return object;
	}

	/**
	 * 车牌支付
	 */
	private void showDebtActivity() {
		// Not logged in opens the login screen and leaves the popup open; on success it is
		// dismissed.
		if (AppData.getLoginStatus()) {
			Intent intent = new Intent(this, ParkRecordListActivity2.class);
			startActivity(intent);
			mPopupWindow.dismiss();
		} else {
			showLoginActivity();
		}
	}

	/**
	 * 其他车牌支付
	 */
	private void showPayOther() {
		if (AppData.getLoginStatus()) {
			Intent intent = new Intent(this, DebtListAcitvity.class);
			startActivity(intent);
			mPopupWindow.dismiss();
		} else {
			showLoginActivity();
		}
	}

	/**
	 * 进入扫码界面
	 */
	private void showScanActivity() {
		if (AppData.getLoginStatus()) {
			Intent goRQCode = new Intent(MapActivity.this, CaptureActivity.class);
			startActivityForResult(goRQCode, GO_RQ_CODE);
			mPopupWindow.dismiss();
		} else {
			showLoginActivity();
		}
	}

	/**
	 * 添加车牌号
	 */
	private void showAddPlateNoActivity() {
		// The true flag is passed to AddPlateNoAct.createIntent. A RESULT_OK reply comes back to
		// onActivityResult, which re-runs showDebtListActivity.
		startActivityForResult(AddPlateNoAct.createIntent(context,true), REQUEST_ADDPLATE);
	}

	/**
	 * 跳转到停车记录页面
	 */
	private void showDebtListActivity() {
		// Only a plate that passes isNormalPlateNo after trimming opens the record list; null or
		// invalid plates go to the add-plate screen first.
		String licensePlate = AppData.getBindPlateNoDefault();
		if (licensePlate != null && StringUtils.isNormalPlateNo(licensePlate.trim())) {
			Intent intent = new Intent(context, ParkRecordListActivity.class);
			startActivity(intent);
		} else {
			showAddPlateNoActivity();
		}
	}

	/**
	 * 调转至车单详情
	 * 
	 * @param info
	 */
	private void showOrderInfoActivity(String info) {
		// Always marks the launch as "scandata"; the raw scanned text is attached when present.
		Intent intent = new Intent(context, ParkRecordDetailActivity.class);
		if (info != null) {
			intent.putExtra("Info", info);
		}
		intent.putExtra("Type", "scandata");
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a plate is added, the record-list check runs again and now finds the plate.
		if (REQUEST_ADDPLATE == requestCode && resultCode == RESULT_OK) {
			// 添加成功
			showDebtListActivity();
		}
		try {
			if (GO_RQ_CODE == requestCode && resultCode == RESULT_OK)// 如果扫码成功的话
			{
				// A null data Intent or a missing bundle throws here; the outer catch turns that
				// into the generic scan toast.
				Bundle bundle = data.getBundleExtra("com.velravan.zxing.info");
				String msg = bundle.getString("msg");
				// Three outcomes: an empty scan is an error, text with the fixed payment-QR prefix
				// is passed on unparsed, and anything else must be a URI with query parameters.
				if (TextUtils.isEmpty(msg)) {
					ToastUtils.show(context, "扫码出现错误");
				}else if(msg.startsWith("https://qr.alipay.com/")){
					showOrderInfoActivity(msg);
				}else {
					// A string that is not a valid URI throws URISyntaxException, which the outer
					// catch reports.
					Map<String, String> params = StringUtils.getURIParams(new URI(msg));
					String version = params.get("version");
					// A URI without a version parameter is rejected as a foreign code.
					if(version == null){
						ToastUtils.show(context, "请扫描好停车专用二维码!");
					}else{
						int versionNo;
						// A non-numeric version, for example "x", shows the rejection toast and
						// returns early.
						try {
							versionNo = Integer.valueOf(version);
						} catch (Exception e) {
							ToastUtils.show(context, "请扫描好停车专用二维码!");
							return;
						}
						// Only version 1 is supported, and it needs a uuid that is neither empty
						// nor "0": "version=1&uuid=abc" opens the order, while "version=2" gets
						// the unsupported-version toast.
						switch (versionNo) {
						case 1:
							String uuid = params.get("uuid");
							// A version 1 code without a valid uuid is dropped without any
							// message.
							if(!TextUtils.isEmpty(uuid) && !uuid.equals("0")){
								// 正确的参数
								showOrderInfoActivity(msg);
							}
							break;
						default:
							ToastUtils.show(context, "版本有误，当前版本暂不支持该功能");
							break;
						}
					
				}
				}
			}
		} catch (Exception e) {
			// Any exception in the scan handling ends in the same rejection toast.
			e.printStackTrace();
			ToastUtils.show(context, "请扫描好停车专用二维码!");
		}
	}

	/**
	 * [以指定经纬度为地图中心 显示可预约停车场]<BR>
	 * @param parkId 停车场id
	 * @param longitude
	 * @param latitude
	 */
	public void showSubsParkMaker(String parkId,double longitude, double latitude) {
		// Selects a park by moving the camera. currLatLon makes the reload after the move click
		// the matching marker; for example, latitude 30.1 and longitude 120.2 give
		// "30.1*120.2*-1".
		if (ConstConfig.mMapAssistant != null) {
			// A zero in either coordinate is treated as no position, and nothing happens.
			if (longitude != 0 && latitude != 0) {
				currParkId = parkId;
				currLatLon = latitude + "*" + longitude + "*-1";
				ConstConfig.mMapAssistant.animateCamera(mAmap, latitude, longitude);
			}
		}
	}
	
	private void startTTs(String msg) {
		// A stored TTS state of "1" mutes all speech from this screen; any other value speaks.
		if (!"1".equals(AppData.getTTsState())) {
			TTSController.getInstance(getApplicationContext()).playText(msg);
		}
	}
	//判断 离线地图是否需要更新
	public void checkOfflinemapUpdate(){
		// Three preconditions, in order: a known current location, auto-update not empty and not
		// "0", and a network check returning 1.
		if (MapAssistant.mCurrentLocation == null) {
			return;
		}
		if (TextUtils.isEmpty(AppData.getOfflineMapAutoUpdate()) || "0".equals(AppData.getOfflineMapAutoUpdate())) {
			return;
		}
		// The update service receives the city of the current fix under "cityName".
		if (1 == NetWorkUtil.isNetworkAvailable(context)) {
			String cityName = MapAssistant.mCurrentLocation.getCity();
			Intent intent = new Intent(context, UpdateOfflinemapService.class);
			Bundle bundle = new Bundle();
			bundle.putString("cityName", cityName);
			intent.putExtras(bundle);
			startService(intent);
		}
	}
	//检查看有没有新的App更新
	public void checkVersionUpdate(){
		CheckUpdateUtil.checkUpgrade(MapActivity.this);
	}

	/* 离线地图没有进入过*/
	public void hintOfflinemapDialog(){
		// Shown while the stored flag is "0". Both buttons set it to "1", so the hint appears
		// until the user answers once.
		if ("0".equals(AppData.getHintOfflinemapDialog())) {
			UpdateDialog.getInstance().updateForceDialog(context, "温馨提示", "好停车添加了离线地图功能,可为您节省很多流量哦！", "不再提醒", "去看看", false, false,
					new UpdateListener() {
						@Override
						public void comfirm() {
							// The flag is saved before opening OfflineMapActivity, so the hint
							// will not return even if that screen is left at once.
							AppData.setHintOfflinemapDialog("1");
							startActivity(new Intent(context, OfflineMapActivity.class));

						}

						@Override
						public void cancel() {
							AppData.setHintOfflinemapDialog("1");
						}
					});
			

		}
		
	}
	
	/**
	 * 联网时获取广告显示时长和广告地址并保存
	 */
	public void startServiceDownImage(){
		
		// Runs only when the network check is non-zero; offline, the stored ad settings stay as
		// they were.
		if (NetWorkUtil.isNetworkAvailable(context) != 0) {
			// Return values of this call and the AD_CREATETIME one are not used here.
			SystemParamsConfig.getSystemParams(SystemParamsConfig.START_AD_URL);
			String adDuration = SystemParamsConfig.getSystemParams(SystemParamsConfig.AD_SHOW_TIME);
			String adurladdress = SystemParamsConfig.getSystemParams(SystemParamsConfig.AD_URL_ADDRESS);
			SystemParamsConfig.getSystemParams(SystemParamsConfig.AD_CREATETIME);
			// A missing display time falls back to "5".
			if (TextUtils.isEmpty(adDuration)) { 
				adDuration = "5";
			}
			AppData.setAdShowDuration(adDuration);//默认显示时间
			// An empty ad address is stored as "" so an older address is not kept.
			if(!TextUtils.isEmpty(adurladdress)){
				AppData.setAdUrlAddress(adurladdress);//获取到公共地址
			}else {
				AppData.setAdUrlAddress("");
			}
			
		}
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver registered in onCreate must be removed here, or the destroyed activity
		// would stay registered.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
		// Releases the map view, then stops and destroys the shared navigation instance and the
		// TTS controller, then the location wrapper.
		mMapView.onDestroy();
		AMapNavi.getInstance(getApplicationContext()).stopNavi();
		AMapNavi.getInstance(getApplicationContext()).destroy();
		TTSController.getInstance(getApplicationContext()).destroy();
		if (mLocationWapper != null) {
			mLocationWapper.onDestroy(); // 销毁定位
		}
	}

	@Override
	protected void onPause() {
		Log.i("DWS", "onPause() do...");
		super.onPause();
		// Runs the offline-map check before the map pauses, and stops locating while the screen is
		// hidden.
		checkOfflinemapUpdate(); //离线地图是否需要更新
		mMapView.onPause();
		if (mLocationWapper != null) {
			mLocationWapper.stopLocate();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent() would still return the launch Intent and miss the new
		// "isSubPark" extra.
		setIntent(intent); // 必须要调用这句
		// Re-evaluates the bookable list for the new Intent; any other extra value hides it.
		isSubPark = getIntent().getStringExtra("isSubPark");
		isShowSubGroup(); // 设置过标识那么就显示 可预约停车场的list列表
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// A stored push state of "1" shows the red dot on the head button.
		if ("1".equals(SystemUitl.getPushNotifyState(this))) {
			dot_haspush.setVisibility(View.VISIBLE);
		} else {
			dot_haspush.setVisibility(View.INVISIBLE);
		}
		// Clears the app's notifications each time the screen returns.
		SystemUitl.cacelNotifyCation(this);
		// The listener is set again after onPause stopped locating, and a new fix is requested
		// only while none has arrived.
		if (mLocationWapper != null) {
			mLocationWapper.setOnLocationGetListener(this);
		}

		if (mMyPosition == null) {
			if (null != mLocationWapper)
				mLocationWapper.startSingleLocate();
		}

		Log.i("DWS", "onResume() do...");
	}

	@Override
	public void onLocationGet(PositionEntity entity) {
		// A null entity means the fix failed and only the address text changes. Every successful
		// fix also refreshes the title and ad request.
		Log.i("DWS", "onLocationGet() =" + entity);
		if (entity != null) {
			Log.i("DWS", "PositionEntity =" + entity.address);
			getMainTitle();
			mMyPosition = new LatLng(entity.latitue, entity.longitude);

			// The own-position marker is created on the first fix and moved on later ones, with
			// anchor (0.5, 0.5) centring the icon on the point.
			if (mMyLocation == null) {
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.anchor(0.5f, 0.5f);
				markerOptions.position(mMyPosition);
				markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.map_ic_location_point)));
				mMyLocation = mAmap.addMarker(markerOptions);
			} else {
				mMyLocation.setPosition(mMyPosition);
			}
			// Keeps the current zoom. The animation ends in onCameraChangeFinish, which reloads
			// the address and markers for the new centre.
			CameraUpdate cameraUpate = CameraUpdateFactory.newLatLngZoom(new LatLng(entity.latitue, entity.longitude),
					mAmap.getCameraPosition().zoom);
			mAmap.animateCamera(cameraUpate);
		} else {
			mLocationAddr.setText("定位失败");
		}
	}

	@Override
	public void onRegecodeGet(PositionEntity entity) {

	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		// The map calls this when its location layer is enabled: it zooms to 18.5, then asks the
		// wrapper for a fix.
		mAmap.moveCamera(CameraUpdateFactory.zoomTo(DEFAULF_ZOOM_LEVEL));
		if (null != mLocationWapper)
			mLocationWapper.startSingleLocate();
	}

	@Override
	public void deactivate() {
		// Tearing down the wrapper means later startSingleLocate calls depend on it being usable
		// again.
		if (mLocationWapper != null) {
			mLocationWapper.onDestroy();
		}
	}

	/**
	 * 获取标题
	 */
	public void getMainTitle() {
		// Chooses the resource size from screen density: 240 dpi or less is "small", up to 320 is
		// "middle", above that "large"; for example 480 dpi asks for "large".
		int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		String size;
		if (densityDpi <= 240) {
			size = "small";
		} else if (densityDpi <= 320) {
			size = "middle";
		} else {
			size = "large";
		}
		String cityCode = DataService.instance().getCurrentLocationCityCode(false);
		// The request carries the location's city code, "1", the app version code and the size
		// bucket.
		GetMainTitleReq req = new GetMainTitleReq(cityCode, "1", StringUtils.getVersionCode(context), size);

		DataService.instance().getMainTitle(req, ServiceNamesConfig.VELRAVAN_PUBLIC_GET_STATIC_RESOURCE_V2_0, new IResult() {
			@Override
			public void onResult(int stateCode, String errorMsg) {
				if (stateCode == DataService.CODE_OK) {
					if (DataService.instance().mGetMainTitleRes != null) {
						GetMainTitleRes gmtr = DataService.instance().mGetMainTitleRes;
						// Type "1" with a URL is the launch ad and type "2" with a name is the
						// title. Items with an empty type or missing value are skipped.
						if (gmtr.appResourceList != null && gmtr.appResourceList.size() > 0) {
							AppResource ar;
							for (int i = 0; i < gmtr.appResourceList.size(); i++) {
								ar = gmtr.appResourceList.get(i);
								if (ar != null && !TextUtils.isEmpty(ar.resourceType)) {
									// The ad download starts when no ad address is stored, or when
									// the stored main-ad address differs from the new URL.
									if (ar.resourceType.equals("1") && !TextUtils.isEmpty(ar.resourceUrl)) {
										// 首页广告
										if (TextUtils.isEmpty(AppData.getAdAddress())) {
											startAdvertIntentService(ar.resourceUrl);
										} else {
											if (!AppData.getMainAdAddress().equals(ar.resourceUrl)) {
												startAdvertIntentService(ar.resourceUrl);
											}
										}
									} else if (ar.resourceType.equals("2") && !TextUtils.isEmpty(ar.resourceName)) {
										// 标题
										setMainTitle(ar.resourceName);
									}
								}
							}

							// With a single item, the missing kind is cleared: an ad alone empties
							// the title, and a title alone empties the stored ad address.
							if (gmtr.appResourceList.size() == 1) {// 服务器只返回了一项，清除缺少的另一项
								ar = gmtr.appResourceList.get(0);
								if (ar != null && !TextUtils.isEmpty(ar.resourceType)) {
									if (ar.resourceType.equals("1")) {
										setMainTitle("");// 首页标题置空
									} else if (ar.resourceType.equals("2")) {
										AppData.setAdAddress("");// 缓存广告地址放空
									}
								}
							}
						}
					} else {
						// A success with no response object clears both the ad address and the
						// title.
						AppData.setAdAddress("");
						setMainTitle("");// 首页标题置空
					}
				}
			}
		});
	}

	/*
	 * 设置首页标题
	 */
	public void setMainTitle(String resourceName) {
		// An empty name hides the title view rather than showing blank text.
		if (!TextUtils.isEmpty(resourceName)) {
			tv_title.setText(resourceName);
			tv_title.setVisibility(View.VISIBLE);
		} else {
			tv_title.setVisibility(View.GONE);
		}
	}

	/*
	 * 开启启动页广告
	 */
	public void startAdvertIntentService(String resourceUrl) {
		// AdvertIntentService receives the URL under "imageUrl" and handles it in the background.
		Intent downloadImageIntent = new Intent(context, AdvertIntentService.class);
		Bundle bundle = new Bundle();
		bundle.putString("imageUrl", resourceUrl);
		downloadImageIntent.putExtras(bundle);
		// 启动服务，在后台异步执行
		startService(downloadImageIntent);
	}

	/**
	 * 获取当日主题活动
	 */
	public void getThemeAction() {
		// Shows the theme activity at most once per day. The date is compared as "yyyy-MM-dd" and
		// saved only when a reply with an image arrives, so failed requests retry on the next
		// launch.
		String alertDate = AppData.getThemeActionDate(); // 上次活动日期
		String currentDate = DateUtil.formatDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd"); // 当前日期
		if (currentDate.equals(alertDate)) { // 当日已经显示过
			return;
		}

		// Everything after this runs in the reply callback.
		DataService.instance().getActivitytoPic(new IResult() {
			@Override
			public void onResult(int stateCode, String errorMsg) {
				if (stateCode == DataService.CODE_OK) {
					ThemeActionResponse themeActionResponse = DataService.instance().mThemeActionResponse;
					// A reply without an image URL leaves the date unsaved, and no dialog is
					// shown.
					if (themeActionResponse != null && !TextUtils.isEmpty(themeActionResponse.imageUrl)) {
						String currentDate = DateUtil.formatDate(new Date(System.currentTimeMillis()), "yyyy-MM-dd"); // 当前日期
						AppData.setThemeActionDate(currentDate); // 保存显示活动的日期

						// Both links arrive Base64-encoded and are decoded through
						// AES.getFromBASE64.
						final String imageUrl = AES.getFromBASE64(themeActionResponse.imageUrl); // 活动图标链接
						final String topicUrl = AES.getFromBASE64(themeActionResponse.topicUrl); // 活动跳转链接

						// The reply can arrive after the activity starts finishing, and a dialog
						// must not be shown then.
						if (!isFinishing()) {

							DialogButtom.actionInfoDialog(context, imageUrl, new ViewTouchListener() {
								@Override
								public void toCheckInfo() {
									// 查看详情
									if (!TextUtils.isEmpty(topicUrl)) {
										startActivity(WebViewActivity.crateIntent(context, "活动详情", topicUrl));
									}
								}
							});
						}
					}
				}
			}
		});
	}

	// The navigation listener methods from here on do nothing; route success is taken from the
	// return value of calculateDriveRoute in the navigation button.
	@Override
	public void onStartNavi(int arg0) {

	}

	@Override
	public void onTrafficStatusUpdate() {

	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {

	}

	@Override
	public void onGetNavigationText(int arg0, String arg1) {

	}

	@Override
	public void onEndEmulatorNavi() {
	}

	@Override
	public void onArriveDestination() {
	}

	@Override
	public void onCalculateRouteFailure(int arg0) {
	}

	@Override
	public void onCalculateRouteSuccess() {
	}

	@Override
	public void onInitNaviFailure() {
	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
	}

	@Override
	public void onReCalculateRouteForYaw() {
	}

	@Override
	public void onArrivedWayPoint(int index) {
	}

	@Override
	public void onGpsOpenStatus(boolean enabled) {

	}

	@Override
	public void onNaviInfoUpdate(NaviInfo arg0) {
	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo arg0) {
	}

	// Uses the base context so the toast does not depend on this activity.
	public void showToast(String message) {
		ToastUtils.show(getBaseContext(), message);
	}
	
	// 服务器地址动态切换测试代码 START
	private void debug(int i) {
		// Replaces the gateway address in ConstConfig.GATEWAY_URL_2 by dialog index and clears the
		// user data for that gateway, then shows a toast naming the choice; indexes outside 0 to 4
		// do nothing.
		switch (i) {
			case 0:
				ConstConfig.GATEWAY_URL_2 = "http://203.0.113.97:9090/fragrans/gateway.do";
				AppData.clearUserData("");
				ToastUtils.show("正式！");
				break;
			case 1:
				ConstConfig.GATEWAY_URL_2 = "http://192.168.10.229:9090/fragrans/gateway.do";
				AppData.clearUserData("");
				ToastUtils.show("229测试");
				break;
			case 2:
				ConstConfig.GATEWAY_URL_2 = "http://203.0.113.210:9090/fragrans/gateway.do";
				
				AppData.clearUserData("");
				ToastUtils.show("210外网");
				break;
			case 3:
				ConstConfig.GATEWAY_URL_2 = "http://192.168.10.76:8181/Fragrans/gateway.do";
				
				AppData.clearUserData("");
				ToastUtils.show("张三");
				break;
			case 4:
				ConstConfig.GATEWAY_URL_2 = "http://192.168.10.74/MSParkService/gateway.do";
				
				AppData.clearUserData("");
				ToastUtils.show("李四");
				
				break;
	
			default:
				break;
		}

	}
	
	// Counts taps on iv_title; the tenth tap resets it to 0 and opens the DIALOG list.
	private int titleClickCount;
	// Id passed to showDialog and matched in onCreateDialog.
	private final int DIALOG = 1;
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Any other id returns null, so only DIALOG produces a dialog.
		Dialog d = null;
		switch (id) {
		case DIALOG:
			Builder builder = new AlertDialog.Builder(this);
			// Items come from R.array.test, and the tapped index goes straight to debug.
			builder.setItems(R.array.test, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					debug(which);
				}
			});
			d = builder.create();
			break; 
		}
		return d;
	}
	
	// One listener for the head, title, payment, locate and popup item views, told apart by view
	// id; the popup items reach it through showPayPopupWindow.
	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Records a statistics event, clears the push dot through this activity's own receiver
			// with type 2, saves the red-dot flag as "0", and opens the drawer with the user
			// centre.
			case R.id.head:
				String searchTime = String.valueOf(System.currentTimeMillis()/1000);
				StatisticsUpload.addPath("","10",searchTime,"");
				Intent intent = new Intent();
				intent.putExtra(HOT_RED, 2);
				intent.setAction(ACTION); 
				sendBroadcast(intent);
				SharedPreferencesUitls.saveString(context, PushDemoReceiver.ISREDDOT, "0");
				drawer_layout.openDrawer(Gravity.LEFT);
				UserCenterBuilder.getInstance().show(MapActivity.this);
				break;
			case R.id.iv_title:
				// Taps are never reset by time, only after reaching 10.
				titleClickCount++;
				if (titleClickCount == 10) {
					titleClickCount = 0;
					showDialog(DIALOG);
				}
				break;
			case R.id.ll_payment: 
				showPayPopupWindow();
				break;
			case R.id.ib_mylocat: 
				// Requests one fix; onLocationGet then recentres the camera on it.
				if (null != mLocationWapper)
					mLocationWapper.startSingleLocate();
				break;
			case R.id.tv_scan: //扫码 支付
				showScanActivity();
				break; 
			case R.id.tv_plate_pay: //车牌支付
				// Not logged in opens login and dismisses the popup; otherwise showDebtActivity
				// checks the login status again and dismisses it itself.
				if (AppData.getLoginStatus()) {
					showDebtActivity();
				} else {
					showLoginActivity();
					mPopupWindow.dismiss();
				}
				break;
			case R.id.tv_plate_other: //其他停车场支付
				showPayOther();
				break;

			default:
				break;
			}
		}
	};

	// 服务器地址动态切换测试代码 END
}
