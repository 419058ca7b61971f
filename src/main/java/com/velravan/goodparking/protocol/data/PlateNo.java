/*
 * Carries one plate's text, id, default flag and colour code. Only the plate text and the default
 * flag have accessors, and the no-argument constructor gives Gson and callers an empty instance to
 * fill.
 */
package com.velravan.goodparking.protocol.data;

/**
 * A bound plate. It is persisted as Gson JSON, so the field names are stored keys. equals is not
 * overridden: lists remove plates by identity.
 */
public class PlateNo {
	public String plateNo;
	public String plateId;
	/**
	 * 1 for the default plate, 0 otherwise.
	 */
	public int isDefault;
	/**
	 * Colour code: 0 blue, 1 yellow, 2 drawn on the white plate background, 3 black.
	 */
	public int plateColor;

	public PlateNo() {
	}

	/**
	 * Leaves plateId null and isDefault and plateColor at 0, so a plate built this way is not the
	 * default and has colour code 0.
	 */
	public PlateNo(String plateNo) {
		this.plateNo = plateNo;
	}

	public String getPlateNo() {
		return plateNo;
	}

	public void setPlateNo(String plateNo) {
		this.plateNo = plateNo;
	}

	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
}
