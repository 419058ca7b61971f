// Stand-in for the AMap map SDK (its renderer is native code and can't run here): a plain view that draws the markers of its AMap and passes taps to it.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;

public class MapView extends FrameLayout {
	private static final String KEY_CAMERA = "amap.camera";

	private final AMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean loaded;
	private float downX;
	private float downY;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setClickable(true);
		map = new AMap(this);
	}

	public AMap getMap() {
		return map;
	}

	/** Restores the camera onSaveInstanceState kept. */
	public void onCreate(Bundle savedInstanceState) {
		double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(KEY_CAMERA);
		if (camera != null) {
			map.moveCamera(CameraUpdateFactory.newCameraPosition(
					new CameraPosition(new LatLng(camera[0], camera[1]), (float) camera[2], (float) camera[3])));
		}
	}

	/**
	 * Empty: the SDK resumes its map rendering here.
	 */
	public void onResume() {
	}

	/**
	 * Empty: the SDK pauses its rendering here.
	 */
	public void onPause() {
	}

	public void onDestroy() {
		map.destroy();
	}

	public void onSaveInstanceState(Bundle outState) {
		CameraPosition camera = map.getCameraPosition();
		outState.putDoubleArray(KEY_CAMERA, new double[] {camera.target.latitude, camera.target.longitude,
				camera.zoom, camera.bearing});
	}

	/** The map counts as loaded once it has been laid out with a size. */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!loaded && getWidth() > 0 && getHeight() > 0) {
			loaded = true;
			post(new Runnable() {
				@Override
				public void run() {
					if (map.mapLoadedListener != null) {
						map.mapLoadedListener.onMapLoaded();
					}
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE4));
		for (Marker marker : new ArrayList<Marker>(map.markers)) {
			marker.draw(canvas);
		}
		if (map.myLocation != null) {
			Point p = map.getProjection().toScreenLocation(
					new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude()));
			float radius = 6 * getResources().getDisplayMetrics().density;
			paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
			canvas.drawCircle(p.x, p.y, radius, paint);
		}
	}

	/** A press and release without moving is a tap. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
				performClick();
				map.tap(event.getX(), event.getY());
			}
			return true;
		// Moves and pinches do nothing: the camera never pans or zooms by touch, unlike the SDK's
		// map.
		default:
			return true;
		}
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
