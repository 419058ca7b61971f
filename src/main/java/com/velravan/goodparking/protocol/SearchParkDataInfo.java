/*
 * Carries only a latitude and longitude, with a public no-argument constructor for Gson to create
 * it.
 */
package com.velravan.goodparking.protocol;

/**
 * A searched point sent as Gson JSON in the "searchpoi" broadcast extra. The field names are the
 * JSON keys and must stay capitalised.
 */
public class SearchParkDataInfo {
	public double Latitude;
	public double Longitude;

	public SearchParkDataInfo() {
	}
}
