// Stand-in for the AMap map SDK (its renderer is native code and can't run here): the map a MapView holds, with its camera, markers, listeners and location layer.
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	private static final float MIN_ZOOM = 3;
	private static final float MAX_ZOOM = 20;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	private final MapView mapView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	/** Drawing order: the last marker is on top. */
	final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0);

	OnMapLoadedListener mapLoadedListener;
	private OnCameraChangeListener cameraChangeListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;

	private LocationSource locationSource;
	private boolean locationActive;
	private MyLocationStyle myLocationStyle;
	private int myLocationType = LOCATION_TYPE_LOCATE;
	private float myLocationRotateAngle;
	Location myLocation;

	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
			mapView.invalidate();
		}
	};

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	/** Moves the camera at once; the camera listener hears of it on the main thread. */
	public void moveCamera(CameraUpdate update) {
		CameraPosition moved = update.applyTo(camera);
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, moved.zoom));
		camera = new CameraPosition(moved.target, zoom, moved.bearing);
		mapView.invalidate();
		final CameraPosition position = camera;
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnCameraChangeListener listener = cameraChangeListener;
				if (listener != null) {
					listener.onCameraChange(position);
					listener.onCameraChangeFinish(position);
				}
			}
		});
	}

	/** There is no animation here: the same as moveCamera. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/** The projection of the current camera onto the view at its current size. */
	public Projection getProjection() {
		return new Projection(camera, mapView.getWidth(), mapView.getHeight(),
				mapView.getResources().getDisplayMetrics().density);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setLocationSource(LocationSource source) {
		if (locationActive && locationSource != source) {
			setMyLocationEnabled(false);
			locationSource = source;
			setMyLocationEnabled(true);
		} else {
			locationSource = source;
		}
	}

	/**
	 * Stored only: the layer is drawn as a plain blue dot whatever the style sets.
	 */
	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	/** Enabling the location layer activates the location source, which then feeds the layer its fixes. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled && !locationActive && locationSource != null) {
			locationActive = true;
			locationSource.activate(myLocationListener);
		} else if (!enabled && locationActive) {
			locationActive = false;
			myLocation = null;
			locationSource.deactivate();
			mapView.invalidate();
		}
	}

	/**
	 * Stored only: the camera never moves to a fix, though in the SDK this type centres the map on
	 * it.
	 */
	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	/**
	 * Stored only; the SDK turns its location icon by this angle.
	 */
	public void setMyLocationRotateAngle(float angle) {
		myLocationRotateAngle = angle;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers, mapView);
		markers.add(marker);
		mapView.invalidate();
		return marker;
	}

	/** Removes every marker. */
	public void clear() {
		markers.clear();
		mapView.invalidate();
	}

	/** A tap at view pixel (x, y): the topmost visible marker there gets it, else the map. */
	void tap(float x, float y) {
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			if (marker.contains(x, y)) {
				if (markerClickListener != null) {
					// Its result is ignored: an unconsumed click gets none of the SDK's default
					// handling.
					markerClickListener.onMarkerClick(marker);
				}
				return;
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
		}
	}

	void destroy() {
		setMyLocationEnabled(false);
		markers.clear();
		handler.removeCallbacksAndMessages(null);
	}
}
