// Stand-in for the AMap map SDK (its renderer is native code and can't run here): a Web-Mercator projection of the camera onto the view (bearing not applied).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public final class Projection {
	/** Side of one map tile at zoom 0, in dp. */
	private static final double TILE = 256;

	private final int width;
	private final int height;
	private final double worldSize;
	private final double centerX;
	private final double centerY;

	Projection(CameraPosition camera, int width, int height, float density) {
		this.width = width;
		this.height = height;
		worldSize = TILE * density * Math.pow(2, camera.zoom);
		centerX = worldX(camera.target.longitude);
		centerY = worldY(camera.target.latitude);
	}

	/** The view pixel that shows point. */
	public Point toScreenLocation(LatLng point) {
		return new Point((int) Math.round(worldX(point.longitude) - centerX + width / 2.0),
				(int) Math.round(worldY(point.latitude) - centerY + height / 2.0));
	}

	/** The point shown at a view pixel. */
	public LatLng fromScreenLocation(Point pixel) {
		double x = centerX + pixel.x - width / 2.0;
		double y = centerY + pixel.y - height / 2.0;
		double longitude = x / worldSize * 360 - 180;
		double n = Math.PI - 2 * Math.PI * y / worldSize;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
		return new LatLng(latitude, longitude);
	}

	/** The corners of the view, and the bounds between them. */
	public VisibleRegion getVisibleRegion() {
		LatLng farLeft = fromScreenLocation(new Point(0, 0));
		LatLng farRight = fromScreenLocation(new Point(width, 0));
		LatLng nearLeft = fromScreenLocation(new Point(0, height));
		LatLngBounds bounds = new LatLngBounds(new LatLng(nearLeft.latitude, farLeft.longitude),
				new LatLng(farRight.latitude, farRight.longitude));
		return new VisibleRegion(nearLeft, farLeft, farRight, bounds);
	}

	private double worldX(double longitude) {
		return (longitude + 180) / 360 * worldSize;
	}

	private double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
	}
}
