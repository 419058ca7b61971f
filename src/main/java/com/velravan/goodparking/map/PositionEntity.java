/*
 * Holds a map position as public, mutable coordinates plus address and city text; toString shows
 * address and coordinates but not city.
 */
package com.velravan.goodparking.map;

public class PositionEntity {
	public String address;
	public String city;
	public double latitue; // 纬度
	public double longitude; // 经度

	/**
	 * Leaves coordinates at 0.0 and both strings null until the fields are set.
	 */
	public PositionEntity() {
		super();
	}

	public PositionEntity(double latitue, double longitude, String address,
			String city) {
		super();
		this.latitue = latitue;
		this.longitude = longitude;
		this.address = address;
		this.city = city;
	}

	@Override
	public String toString() {
		String msg = "address=" + address + ",latitue=" + latitue
				+ ",longitude=" + longitude;
		return msg;
	}
}
