/*
 * Holds one HTTP outcome as a status code and body text. Set overwrites both, so a result can
 * start at (0, "") and be filled in once the request ends.
 */
package com.velravan.goodparking.util;

public class HttpResultContent {
	private int StatusCode = 0;
	private String Content = "";
	HttpResultContent(int StatusCode,String Content)
	{
		this.StatusCode = StatusCode;
		this.Content = Content;
	}
	public int getStatusCode()
	{
		return this.StatusCode;
	}
	public String getContent()
	{
		return this.Content;
	}
	public void Set(int StatusCode,String Content)
	{
		this.StatusCode = StatusCode;
		this.Content = Content;
	}
}
