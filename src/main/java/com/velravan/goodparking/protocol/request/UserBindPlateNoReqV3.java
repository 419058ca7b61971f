/*
 * Sends one plate action for a user as
 * "userId|loginKey|plateId|plateNo|plateColor|isDefault|handle", with the four middle fields built
 * by getUserPlateNoStr.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.data.PlateNo;
import com.velravan.goodparking.protocol.entity.BaseEntity;

import zq.library.java.utils.StringUtils;

public class UserBindPlateNoReqV3 extends BaseEntity {
	public String userId;
	public String loginKey;
	public int handle;
	public PlateNo plateNo;
	public String safeCode = "AUU58";

	public UserBindPlateNoReqV3(String userId, String loginKey, int handle, PlateNo plateNo) {
		this.userId = userId;
		this.loginKey = loginKey;
		this.handle = handle;
		this.plateNo = plateNo;
	}

	@Override
	public String toString() {
		return userId + '|' + loginKey + '|' + getUserPlateNoStr() + '|' + handle;
	}

	private String getUserPlateNoStr(){
		
	    StringBuffer sb = new StringBuffer();
		if(plateNo != null){
			// When StringUtils.isEmpty reports the plate id empty, an empty field is written
			// instead, so a plate with no id gives "u|k||A1|2|1|0".
			sb.append(StringUtils.isEmpty(plateNo.plateId) ? "" : plateNo.plateId
			)
					.append('|')
					.append(plateNo.plateNo)
					.append('|')
					.append(plateNo.plateColor)
					.append('|')
					.append(plateNo.isDefault);

			return sb.toString();
		} else {
			// With no plate, the middle collapses to one empty field and the line reads "u|k||3",
			// with four fields instead of seven.
			return "";
		}
	}

}
