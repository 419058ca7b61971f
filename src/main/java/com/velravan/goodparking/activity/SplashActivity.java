/*
 * Runs the launch screen. It shows a stored ad image, or the default splash, with an entry
 * animation, then counts down, then shows a three-page guide on the first run, and then opens
 * MapActivity. onCreate starts the system-params request and the animation. When the animation
 * ends, countTimeRunnable starts; it ticks once a second and, at zero, sends message 200 to
 * setGuideMethod. setGuideMethod may show the guide, requests the gateway addresses and starts a
 * message-100 poll every 500 ms. The poll opens the main screen once isAnimationFinish,
 * toMainActivityNow and isGuideFinish are all true. The skip button, the guide buttons and the
 * poll all lead to toMainActivity, which marks the guide done, stops the poll and closes the
 * splash.
 */
package com.velravan.goodparking.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.velravan.goodparking.App;
import com.velravan.goodparking.R;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.config.ConstConfig;
import com.velravan.goodparking.config.KeyValueDb;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.ParkService;
import com.velravan.goodparking.protocol.response.SystemParamsRes;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 欢迎页
 */
@SuppressLint("NewApi")
public class SplashActivity extends BaseActivity implements View.OnClickListener {
	/** 显示欢迎页的时间 ms */
	protected static final long SPLASH_DURATION = 1000;
	/** 欢迎页面图 */
	protected static final int SPLASH_PIC_RES = R.drawable.pic_splash;
	/** 引导页面图集合 */
	protected static final int[] GUIDE_PICS_RES = { R.drawable.pic_guide_01,
			R.drawable.pic_guide_02, R.drawable.pic_guide_03 };
	/** 跳到下个Activity */
	protected static final Class<?> NEXT_ACTIVITY_CLASS = MapActivity.class;
	/**
	 * Set only in setGuideMethod when the guide is shown. It takes ANDROID_ID, or a random UUID if
	 * that value is empty or reading it fails.
	 */
	public static String DEVICE_ID;

	private Animation inAnimation;
	private FrameLayout ll_welcome;
	private ImageView iv_add;
	private TextView tv_countime;
	private RelativeLayout rl_countime;
	/**
	 * Starts from the stored ad duration and is forced to 2 when no ad image is shown;
	 * countTimeRunnable counts it down.
	 */
	private long adshowtime;// 剩余显示的秒数

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 100 is the wait-to-open poll; message 200 starts the guide step once the
			// countdown ends.
			switch (msg.what) {
			case 100:
				// isGuideFinish and toMainActivityNow start true, and isAnimationFinish becomes
				// true when the animation ends. So when no guide is shown, the first poll opens
				// the main screen at once.
				if (isAnimationFinish && toMainActivityNow && isGuideFinish) {
					// 如果3个条件同时满足之后，就可以跳转
					toMainActivity();
					return;
				} else {
					sendEmptyMessageDelayed(100, 500);
				}
				break;
			case 200:
				setGuideMethod();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A missing value reads as 0, meaning the guide has not been finished. setNotShowGuildNextRun
	 * writes 1 from toMainActivity, so the guide shows on each launch until the main screen has
	 * been opened once.
	 */
	protected boolean isToShowGuildPics() {
		return KeyValueDb.getLastInstance().getValueAsInteger("Entry",
				"GuideFinish", 0) == 0;
	}

	protected void setNotShowGuildNextRun() {
		KeyValueDb.getLastInstance().setValue("Entry", "GuideFinish", 1);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		BaseActivity.setTranslucentStatus(this, false);

		MobclickAgent.openActivityDurationTrack(false);
		PushManager.getInstance().initialize(this.getApplicationContext());

		ll_welcome = (FrameLayout) findViewById(R.id.ll_welcome);
		try {
			getActionBar().hide();
		} catch (Throwable e) {
		}

		// Runs in the background; nothing later waits for its result.
		getSystemParams();
		
		iv_add = (ImageView) findViewById(R.id.iv_add);
		tv_countime = (TextView) findViewById(R.id.tv_countime);
		rl_countime = (RelativeLayout) findViewById(R.id.rl_countime);

		String adshowduration = AppData.getAdShowDuration();
		if (TextUtils.isEmpty(adshowduration)) {
			// An empty stored duration becomes 5 seconds.
			adshowduration = "5";
		}
		adshowtime = Long.parseLong(adshowduration);
		inAnimation = AnimationUtils.loadAnimation(this, R.anim.splash_add);

		inAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				isAnimationFinish = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimationFinish = true;
				// 2秒倒计时
				if (iv_add.getTag().equals("1")) {
					mHandler.post(countTimeRunnable);
				} else if (iv_add.getTag().equals("0")) {
					adshowtime = 2;
					mHandler.post(countTimeRunnable);
				}
			}
		});

		// 广告图片地址
		String filepath = AppData.getAdAddress();
		// The ad is shown only if the stored file exists and decodes into a bitmap. It then gets a
		// 2 s animation, a visible skip area and click handlers. A null bitmap or an exception
		// falls back to the same 1 s plain splash as a missing file.
		File file = new File(filepath);
		if (file.exists()) {
			try {
				Bitmap bm = BitmapFactory.decodeFile(filepath);
				if(bm!=null){
					iv_add.setBackground(null);
					iv_add.setImageBitmap(bm);
					iv_add.setScaleType(ImageView.ScaleType.FIT_XY);
					iv_add.setTag("1");
					
					inAnimation.setDuration(2000);
					iv_add.setAnimation(inAnimation);
					
					rl_countime.setVisibility(View.VISIBLE);
					tv_countime.setTextColor(Color.parseColor("#FFFFFF"));
					iv_add.setOnClickListener(this);
					rl_countime.setOnClickListener(this);
				}else {
					iv_add.setTag("0");	
					inAnimation.setDuration(SPLASH_DURATION);
					iv_add.setAnimation(inAnimation);
				}			 
			} catch (Exception e) {
				iv_add.setTag("0");	
				inAnimation.setDuration(SPLASH_DURATION);
				iv_add.setAnimation(inAnimation);
			}
		} else {
			iv_add.setTag("0");
			//1秒后自动跳
			inAnimation.setDuration(SPLASH_DURATION);
			iv_add.setAnimation(inAnimation);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Acts only when an ad link is stored. It stops the countdown, opens
		// H5AdvertisementActivity with the link under "adurlAddress" and finishes without going
		// through toMainActivity.
		case R.id.iv_add:
			String adurlAddress = AppData.getAdUrlAddress();
			if (!TextUtils.isEmpty(adurlAddress)) {
				mHandler.removeCallbacks(countTimeRunnable);
				Intent adIntent = new Intent(this,
						H5AdvertisementActivity.class);
				adIntent.putExtra("adurlAddress", adurlAddress);
				startActivity(adIntent);
				finish();
			}
			break;
		case R.id.rl_countime:
			// Skip stops the countdown and opens the main screen directly, so the guide step never
			// runs.
			mHandler.removeCallbacks(countTimeRunnable);
			toMainActivity();
			toMainActivityNow = true;
			break;
		default:
			break;
		}
	}

	Runnable countTimeRunnable = new Runnable() {
		@Override
		public void run() {
			// Each tick shows the remaining seconds, padded to two digits below 10, only when the
			// ad is shown. For example, 7 gives "07 跳过" and 12 gives "12 跳过". The runnable then
			// reposts itself after 1 s.
			if (adshowtime >= 1) {
				if (iv_add.getTag().equals("1")) {
					tv_countime.setVisibility(View.VISIBLE);
					if (adshowtime < 10) {
						tv_countime.setText("0" + adshowtime + " 跳过");
					} else {
						tv_countime.setText(adshowtime + " 跳过");
					}
				}
				adshowtime--;
				mHandler.postDelayed(this, 1000);
			} else {
				// At zero the countdown is hidden and control passes to the guide step through
				// message 200.
				rl_countime.setVisibility(View.GONE);
				tv_countime.setVisibility(View.GONE);
				Message message = Message.obtain();
				message.what = 200;
				mHandler.sendMessage(message);
			}
		}
	};

	public void setGuideMethod() {

		if (isToShowGuildPics()) {
			try {
				DEVICE_ID = Settings.Secure.getString(App.instance()
						.getContentResolver(), Settings.Secure.ANDROID_ID);
				Log.i("DEVICE_ID", "DEVICE_ID=" + DEVICE_ID);
				if (TextUtils.isEmpty(DEVICE_ID)) {
					DEVICE_ID = UUID.randomUUID().toString();
				}
			} catch (Exception e) {
				DEVICE_ID = UUID.randomUUID().toString();
			}
			AppData.setDeviceID(SplashActivity.DEVICE_ID);

			// These flags hold the 100 poll while the guide shows; its close and enter buttons
			// open the main screen themselves, which stops the poll.
			isGuideFinish = false;
			toMainActivityNow = false;
			ViewGroup guideView = (ViewGroup) getLayoutInflater().inflate(
					R.layout.activity_guide, null);
			setContentView(guideView);
			mViewPagerGuide = (ViewPager) guideView.findViewById(R.id.vp_guide);
			dotgroup = (LinearLayout) guideView
					.findViewById(R.id.ll_guide_points);
			// Runs before initViewPager because the adapter and the page listener read
			// viewContainter and dotImageViews.
			initViewpagerData();
			initViewPager();
		}
		getUrlGate();
		// The poll starts whether or not the guide was shown.
		mHandler.sendEmptyMessage(100);
	}

	// 加载导航界面viewpager的资源
	public void initViewpagerData() {
		viewContainter = new ArrayList<View>();
		// 绑定布局文件到View中
		View view1 = View.inflate(this, R.layout.activity_guidefirst, null);
		View view2 = View.inflate(this, R.layout.activity_guidefsecond, null);
		View view3 = View.inflate(this, R.layout.activity_guidefthird, null);

		viewContainter.add(view1);
		viewContainter.add(view2);
		viewContainter.add(view3);

		// One dot per page. The first starts checked, and the others use the normal shape at alpha
		// 100 of 255.
		dotImageViews = new ImageView[viewContainter.size()];

		for (int i = 0; i < viewContainter.size(); i++) {
			ImageView imageView = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int dotMargin = 20;
			lp.setMargins(dotMargin, 0, dotMargin, 0);
			imageView.setLayoutParams(lp);
			dotImageViews[i] = imageView;
			if (i == 0) {
				// 默认选中第一张图片提示为选中状态
				dotImageViews[i]
						.setBackgroundResource(R.drawable.shape_guide_dotchecked);
			} else {
				dotImageViews[i]
						.setBackgroundResource(R.drawable.shape_guide_dotnormal);
				dotImageViews[i].getBackground().setAlpha(100);
			}
			dotgroup.addView(dotImageViews[i]);
		}
	}

	private void initViewPager() {
		mViewPagerGuide.setAdapter(new PagerAdapter() {

			@Override
			public Object instantiateItem(View container, int position) {

				View view = viewContainter.get(position);

				ImageView image = (ImageView) view.findViewById(R.id.iv_close);
				// Only the last page gets the enter button, while every page's close icon also
				// opens the main screen.
				if (position == viewContainter.size() - 1) {
					Button enterbtn = (Button) view.findViewById(R.id.enter_app);
					enterbtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							toMainActivity();
							isGuideFinish = true;
							toMainActivityNow = true;
						}
					});
				}
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toMainActivity();
						isGuideFinish = true;
						toMainActivityNow = true;
					}
				});

				ViewPager viewPager = (ViewPager) container;
				viewPager.addView(view);
				return view;
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				ViewPager viewPager = (ViewPager) container;
				View view = (View) object;
				viewPager.removeView(view);

			}

			@Override
			public boolean isViewFromObject(View view, Object object) {

				// instantiateItem returns the page view itself, so identity matches a page to its
				// key.
				return view == object;
			}

			@Override
			public int getCount() {
				return viewContainter.size();
			}
		});

		mViewPagerGuide.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The dots are hidden on the last page. On any other page only the selected dot is
				// checked; for example, page 1 checks dot 1 and resets dots 0 and 2.
				if (position == dotImageViews.length - 1) {
					dotgroup.setVisibility(View.INVISIBLE);
				} else {
					dotgroup.setVisibility(View.VISIBLE);
					for (int i = 0; i < dotImageViews.length; i++) {
						if (position == i) {
							dotImageViews[position]
									.setBackgroundResource(R.drawable.shape_guide_dotchecked);
						} else {
							dotImageViews[i]
									.setBackgroundResource(R.drawable.shape_guide_dotnormal);
							dotImageViews[i].getBackground().setAlpha(100);
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	// 引导界面
	private ViewPager mViewPagerGuide = null;
	private ArrayList<View> viewContainter;
	private ArrayList<ImageView> list;
	private ImageView[] dotImageViews;
	private LinearLayout dotgroup;
	private boolean isAnimationFinish = false;
	private boolean toMainActivityNow = true;
	private boolean hasForceVersion = false;
	private boolean isGuideFinish = true;

	/**
	 * Filled from DataService's shared field on success and saved to AppData as Gson JSON.
	 */
	public SystemParamsRes mSystemParamsRes;

	public void getSystemParams() {
		DataService.instance().getSystemParams("11",
				new DataService.IResult() {
					@Override
					public void onResult(int code, String message) {
						if (code == 200) {
							mSystemParamsRes = DataService.instance().mSystemParamsRes;
							if (mSystemParamsRes != null) {
								Gson gson = DataService.instance().gson;
								AppData.setSystemParams(gson.toJson(mSystemParamsRes));
							}
						}
					}
				});

	}

	private void getUrlGate() {
		// The two gateway requests run independently. On success each stores its address in
		// ConstConfig and AppData. On failure the last saved address is used if there is one;
		// otherwise ConstConfig keeps its current value.
		ParkService.instance().requesetUrlGate(new ParkService.IResult() {
			@Override
			public void onResult(int code, String message) {
				if (code == 200) {
					ConstConfig.GATEWAY_URL = message;
					AppData.setGateWayUrl(message);
				} else {
					String gateWayUrl = AppData.getGateWayUrl();
					if (!TextUtils.isEmpty(gateWayUrl)) {
						ConstConfig.GATEWAY_URL = gateWayUrl;
					}
				}
			}
		});

		ParkService.instance().requesetUrl2Gate(new ParkService.IResult() {
			@Override
			public void onResult(int code, String message) {
				if (code == 200) {
					ConstConfig.GATEWAY_URL_NEW = message;
					AppData.setGateWayUrl2(message);
				} else {
					String gateWayUrl = AppData.getGateWayUrl2();
					if (!TextUtils.isEmpty(gateWayUrl)) {
						ConstConfig.GATEWAY_URL_NEW = gateWayUrl;
					}
				}
			}
		});
	}

	private void toMainActivity() {
		setNotShowGuildNextRun();
		// The poll waiting to open the main screen stops, so it opens only once.
		mHandler.removeMessages(100);
		Intent intent = new Intent(this, NEXT_ACTIVITY_CLASS);
		startActivity(intent);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending countdown runnables and poll messages so that none of them run after the
		// activity is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

}
