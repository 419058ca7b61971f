/*
 * Holds the number of parks a search found and their ParkData list, in public fields.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.data.ParkData;
import com.velravan.goodparking.protocol.entity.BaseEntity;

import java.util.List;

public class SearchParkRes extends BaseEntity {
	public int recordCount;
	public List<ParkData> parkList;
}
