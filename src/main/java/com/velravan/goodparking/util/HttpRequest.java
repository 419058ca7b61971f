/*
 * It holds the result type, URL and charset of one request.
 */
package com.velravan.goodparking.util;

/**
 * Where and how one request is sent.
 */
public class HttpRequest {
	private HttpResultType resultType;
	/**
	 * UTF-8 is used unless setCharset replaces it.
	 */
	private String charset = "UTF-8";
	private String url;

	public HttpRequest(HttpResultType resultType) {
		this.resultType = resultType;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
