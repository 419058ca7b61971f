/*
 * Holds the share created for the user: its id, the activity texts, the link and image to share,
 * and getCount as text.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * activityDesc, shareUrl and shareImage are still Base64; the callers decode them.
 */
public class SubmitShareRes extends BaseEntity {
	public String userShareId;
	public String activityName;
	public String activityDesc;
	public String shareUrl;
	public String shareImage;
	public String getCount;
}
