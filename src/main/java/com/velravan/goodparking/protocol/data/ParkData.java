/*
 * Holds one park's values in public fields with no methods, so a list parser writes them directly,
 * and a field a list does not send keeps its Java default of null, 0 or 0.0.
 */
package com.velravan.goodparking.protocol.data;

/**
 * A park of the bookable-park and park-search lists. Each list fills only its own subset of the
 * fields.
 */
public class ParkData {
	public String parkId;
	public String parkName;
	public String parkCode;
	public String busyDesc;
	public String parkType;
	/**
	 * Distance from the query point, as an integer.
	 */
	public int distance;
	public int bookableNum;
	public int remainBookableNum;
	public int berthCount;
	public int berthIdleCount;
	public int isBookable;
	public double longitude;
	public double latitude;
}
