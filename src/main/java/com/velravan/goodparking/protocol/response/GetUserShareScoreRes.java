/*
 * Holds four share counters as text, so callers parse them before doing arithmetic.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class GetUserShareScoreRes extends BaseEntity {
	public String shareCount;
	public String userCount;
	public String sucUserCount;
	public String ticketCount;
}
