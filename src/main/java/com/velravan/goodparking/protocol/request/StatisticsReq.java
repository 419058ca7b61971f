/*
 * Batches Statistic entries for one user into text of the form "userId&entry~entry". toString
 * returns that text passed through AES.getBase64, while toString2 returns the same text unchanged.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;
import com.velravan.goodparking.util.AES;

import java.util.ArrayList;

public class StatisticsReq extends BaseEntity{

	public String userId;
	public ArrayList<Statistic> pathLists;
	public StatisticsReq(String userId, ArrayList<Statistic> pathLists) {
		this.userId = userId;
		this.pathLists = pathLists;
		
	}

	@Override
	public String toString() {
		return AES.getBase64(userId +'&'+getStatisticsStr());
	}
	public String toString2() {
		return userId +'&'+getStatisticsStr();
	}
	private String getStatisticsStr(){
		
		// Each entry is written as handleId|triggerTime|stayTime followed by '~'. A null element
		// in the list throws NullPointerException here.
		StringBuffer sb = new StringBuffer();
		if(this.pathLists != null && this.pathLists.size() > 0){
			for(Statistic statistic : this.pathLists){
				sb.append(statistic.handleId)
				.append('|') 
				.append(statistic.triggerTime)
				.append('|')
				.append(statistic.stayTime)
				.append('~');
			}
		}else{
			return "";
		}
		// Drops the last '~', so two entries give "a|1|5~b|2|7". A null or empty list has already
		// returned "", before this cut could fail on an empty buffer.
		return sb.toString().substring(0, sb.toString().length()-1);
	}
}
