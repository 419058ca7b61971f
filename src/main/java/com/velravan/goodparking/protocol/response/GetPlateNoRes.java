/*
 * Wraps the plate list in one field with a getter and setter. Renaming the field changes the
 * stored JSON key, so saved lists would read back as null.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.data.PlateNo;
import com.velravan.goodparking.protocol.entity.BaseEntity;

import java.util.List;

/**
 * Also persisted as Gson JSON, under the key plateNolist.
 */
public class GetPlateNoRes extends BaseEntity {
	public List<PlateNo> plateNolist;

	public List<PlateNo> getPlateNolist() {
		return plateNolist;
	}

	public void setPlateNolist(List<PlateNo> plateNolist) {
		this.plateNolist = plateNolist;
	}
}
