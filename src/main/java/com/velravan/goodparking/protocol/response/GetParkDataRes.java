/*
 * Holds the map markers, their count and the number of bookable parks. isAggregation tells how the
 * markers in parkList are grouped.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.MarkerEntity;
import com.velravan.goodparking.protocol.entity.BaseEntity;

import java.util.List;

public class GetParkDataRes extends BaseEntity {
	/**
	 * 0 one marker per park, 1 markers aggregated by location.
	 */
	public int isAggregation;
	public int bookableParkCount;
	public int recordCount;
	public List<MarkerEntity> parkList;
}
