// Stand-in for the AMap search SDK (its web service can't be had here): the answer to a forward geocode, which the stand-in never makes.
package com.amap.api.services.geocoder;

public class GeocodeResult {
	private GeocodeResult() {
	}
}
