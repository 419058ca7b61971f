// Stand-in for the AMap map SDK (its renderer is native code and can't run here): a marker on the map, drawn as its icon (or a plain circle) at its position.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.amap.api.maps.MapView;

import java.util.List;

/**
 * Has no title, snippet or info window, unlike the SDK's marker.
 */
public final class Marker {
	/** Radius, in dp, of the circle drawn for a marker without an image. */
	private static final float PLAIN_RADIUS = 8;

	private final List<Marker> layer;
	private final MapView mapView;
	private final float anchorU;
	private final float anchorV;
	private LatLng position;
	private Point pinnedPixel;
	private BitmapDescriptor icon;
	private Object object;
	private boolean visible = true;

	/** Made by AMap.addMarker: layer is the map's list of markers, in drawing order. */
	public Marker(MarkerOptions options, List<Marker> layer, MapView mapView) {
		this.layer = layer;
		this.mapView = mapView;
		position = options.position;
		icon = options.icon;
		anchorU = options.anchorU;
		anchorV = options.anchorV;
	}

	/** Draws this marker above all others. */
	public void setToTop() {
		if (layer.remove(this)) {
			layer.add(this);
			mapView.invalidate();
		}
	}

	/** Fixes the marker to a view pixel: it stays there whatever the camera does. */
	public void setPositionByPixels(int x, int y) {
		pinnedPixel = new Point(x, y);
		mapView.invalidate();
	}

	public void setPosition(LatLng position) {
		this.position = position;
		pinnedPixel = null;
		mapView.invalidate();
	}

	/** For a marker fixed to a pixel, the point now under that pixel. */
	public LatLng getPosition() {
		if (pinnedPixel != null) {
			return mapView.getMap().getProjection().fromScreenLocation(pinnedPixel);
		}
		return position;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
		mapView.invalidate();
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		mapView.invalidate();
	}

	public void remove() {
		layer.remove(this);
		mapView.invalidate();
	}

	/** Drawn by the stand-in MapView. */
	public void draw(Canvas canvas) {
		RectF box = box();
		if (box == null) {
			return;
		}
		Bitmap bitmap = icon == null ? null : icon.bitmap(mapView.getResources());
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, box.left, box.top, null);
		} else {
			// Where the SDK draws its default pin image, a marker without an image is a red circle
			// here.
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.RED);
			canvas.drawCircle(box.centerX(), box.centerY(), box.width() / 2, paint);
		}
	}

	/** Whether a tap at view pixel (x, y) hits this marker; hidden markers are never hit. */
	public boolean contains(float x, float y) {
		RectF box = box();
		return box != null && box.contains(x, y);
	}

	/** Where the marker is drawn in the view, or null when it isn't drawn. */
	private RectF box() {
		if (!visible || (position == null && pinnedPixel == null)) {
			return null;
		}
		Point at = pinnedPixel != null ? pinnedPixel : mapView.getMap().getProjection().toScreenLocation(position);
		Bitmap bitmap = icon == null ? null : icon.bitmap(mapView.getResources());
		float width;
		float height;
		if (bitmap != null) {
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		} else {
			width = height = 2 * PLAIN_RADIUS * mapView.getResources().getDisplayMetrics().density;
		}
		float left = at.x - anchorU * width;
		float top = at.y - anchorV * height;
		return new RectF(left, top, left + width, top + height);
	}
}
