// Stand-in for the AMap offline-map SDK (its map data can't be had here): a downloaded city of OfflineMapManager.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {
	private final String city;
	private final String version;

	OfflineMapCity(String city, String version) {
		this.city = city;
		this.version = version;
	}

	public String getCity() {
		return city;
	}

	/** When its map was fetched. */
	public String getVersion() {
		return version;
	}
}
