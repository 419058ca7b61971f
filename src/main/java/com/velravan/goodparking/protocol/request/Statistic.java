/*
 * Holds one tracked event with its id, trigger time and stay time, all as strings. StatisticsReq
 * reads these three fields directly when it builds its own line.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class Statistic extends BaseEntity{

	public String handleId;
	public String triggerTime;
	public String stayTime;
	
	public Statistic(String handleId, String triggerTime,String stayTime){
	  
		this.handleId = handleId;
		this.triggerTime = triggerTime;
		this.stayTime = stayTime;
	}

	@Override
	public String toString() {
		// This is the standalone form of the entry, pipe-separated as "h|t|s".
		return handleId + '|' + triggerTime + '|' + stayTime;
	}
}
