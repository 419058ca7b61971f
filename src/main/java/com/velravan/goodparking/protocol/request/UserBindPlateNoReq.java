/*
 * Sends a user's list of plates as "userId|loginKey|plates", where getUserPlateNoStr encodes each
 * plate.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.data.PlateNo;
import com.velravan.goodparking.protocol.entity.BaseEntity;

import java.util.List;

public class UserBindPlateNoReq extends BaseEntity {

	public String userId;
	public String loginKey;
	public List<PlateNo> listPlateList;
	/**
	 * Every instance writes this same fixed code into each plate entry.
	 */
	public String safeCode = "AUU58";
	public UserBindPlateNoReq(String userId, String loginKey, List<PlateNo> listPlateList) {
		this.userId = userId;
		this.loginKey = loginKey;
		this.listPlateList = listPlateList;
	}


	@Override
	public String toString() {
		return userId + '|' + loginKey + '|' + getUserPlateNoStr();
	}
	private String getUserPlateNoStr(){
		
		StringBuffer sb = new StringBuffer();
		if(listPlateList != null && listPlateList.size() > 0){
			for(PlateNo plateNo : listPlateList){
				// Each plate becomes plateNo#safeCode#isDefault followed by a comma.
				sb.append(plateNo.getPlateNo())
				.append('#') 
				.append(safeCode)
				.append('#')
				.append(plateNo.getIsDefault())
				.append(',');
			}
		}else{
			return "";
		}
		// The trailing comma is cut, so two plates give "P1#code#d1,P2#code#d2". A null or empty
		// list has already returned "", which leaves the full line ending in "|".
		return sb.toString().substring(0, sb.toString().length()-1);
	}
}
