/*
 * Callback with two methods, each handing a PositionEntity to the implementer.
 */
package com.velravan.goodparking.map;

public interface OnMapGetListener {
	public void onLocationGet(PositionEntity entity);
	public void onRegecodeGet(PositionEntity entity);
}
