/*
 * Holds one activity topic: its name, abstract, start and end times as text, and the encoded image
 * and page links.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * imageUrl and topicUrl are still Base64; the caller decodes them.
 */
public class ThemeActionResponse extends BaseEntity {
	public String activityTopicName;
	public String activityTopicAbstract;
	public String startTime;
	public String endTime;
	public String imageUrl;
	public String topicUrl;
}
