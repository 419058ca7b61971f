/*
 * Plain public-field holder for one home-screen resource; resourceType decides whether resourceUrl
 * or resourceName is the value used.
 */
package com.velravan.goodparking.protocol.data;

/**
 * A static resource of the home screen.
 */
public class AppResource {
	public String resourceName;
	/**
	 * "1" home advert image (URL in resourceUrl), "2" home title (text in resourceName).
	 */
	public String resourceType;
	public String resourceFile;
	public String resourceUrl;
	public String resourceDesc;
}
