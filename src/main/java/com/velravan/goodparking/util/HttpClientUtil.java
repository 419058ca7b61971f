/*
 * It turns a map of parameters into form pairs for the Apache HTTP classes.
 */
package com.velravan.goodparking.util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpClientUtil {

	/**
	 * One form pair per map entry.
	 */
	public static List<? extends NameValuePair> getParames(Map<String, String> params) {
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		// A null map gives an empty list. Pairs follow the map's iteration order, and null values
		// are kept as pairs.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		return pairs;
	}
}
