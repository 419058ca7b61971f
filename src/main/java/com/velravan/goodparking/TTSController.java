/*
 * Singleton voice output that wraps an Android TextToSpeech engine and also listens to the AMap
 * navigator. The engine starts lazily through init or playText. TextToSpeech starts
 * asynchronously, so text given before onInit reports success is kept in mPending and spoken at
 * that point. Navigation texts from onGetNavigationText are spoken only after startSpeaking, and
 * destroy resets every flag so a later playText builds a fresh engine; the other navigator
 * callbacks do nothing.
 */
package com.velravan.goodparking;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

import java.util.Locale;

/**
 * The app's voice: speaks texts through Android's TextToSpeech, in Chinese. As the navigator's
 * listener it speaks the navigation texts once startSpeaking has been called.
 */
public class TTSController implements AMapNaviListener, TextToSpeech.OnInitListener {
	private static TTSController sInstance;

	private final Context mContext;
	private TextToSpeech mTts;
	/**
	 * True only between a successful onInit and the next init or destroy; playText speaks directly
	 * only while it is set.
	 */
	private boolean mReady;
	/** Said before the engine was ready; spoken as soon as it is. */
	private String mPending;
	private boolean mSpeakNavigation;

	private TTSController(Context context) {
		// Keeping the application context stops the singleton from holding on to a screen.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized TTSController getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new TTSController(context);
		}
		return sInstance;
	}

	/** Starts the speech engine, if it is not running yet. */
	public void init() {
		if (mTts == null) {
			// Cleared before the new engine exists, so texts wait in mPending until onInit.
			mReady = false;
			mTts = new TextToSpeech(mContext, this);
		}
	}

	@Override
	public void onInit(int status) {
		// The null check covers destroy having run before the engine reported back.
		if (status != TextToSpeech.SUCCESS || mTts == null) {
			return;
		}
		mTts.setLanguage(Locale.CHINA);
		mReady = true;
		if (mPending != null) {
			// Only the latest text waits: each playText before this point overwrote mPending, so
			// "A" then "B" speaks just "B".
			speak(mPending);
			mPending = null;
		}
	}

	/** From now on the navigation texts are spoken. */
	public void startSpeaking() {
		mSpeakNavigation = true;
	}

	/** Speaks text, replacing what is being said; starts the engine when needed. */
	public void playText(String text) {
		if (text == null || text.length() == 0) {
			return;
		}
		init();
		if (mReady) {
			speak(text);
		} else {
			mPending = text;
		}
	}

	/** In the form older systems (minSdkVersion 14) have too. */
	@SuppressWarnings("deprecation")
	private void speak(String text) {
		// QUEUE_FLUSH drops whatever is queued or being spoken, so a new navigation text cuts off
		// the previous one.
		mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	/** Stops speaking and shuts the engine down; init or playText starts it again. */
	public void destroy() {
		mSpeakNavigation = false;
		mPending = null;
		mReady = false;
		if (mTts != null) {
			// stop ends the current utterance before shutdown releases the engine; nulling mTts
			// makes init build a new engine next time.
			mTts.stop();
			mTts.shutdown();
			mTts = null;
		}
	}

	@Override
	public void onGetNavigationText(int type, String text) {
		// Until startSpeaking, navigation texts are dropped, not queued.
		if (mSpeakNavigation) {
			playText(text);
		}
	}

	@Override
	public void onInitNaviFailure() {
	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onStartNavi(int type) {
	}

	@Override
	public void onTrafficStatusUpdate() {
	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {
	}

	@Override
	public void onEndEmulatorNavi() {
	}

	@Override
	public void onArriveDestination() {
	}

	@Override
	public void onArrivedWayPoint(int index) {
	}

	@Override
	public void onCalculateRouteSuccess() {
	}

	@Override
	public void onCalculateRouteFailure(int errorCode) {
	}

	@Override
	public void onReCalculateRouteForYaw() {
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
	}

	@Override
	public void onGpsOpenStatus(boolean enabled) {
	}

	@Override
	public void onNaviInfoUpdate(NaviInfo info) {
	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo info) {
	}
}
