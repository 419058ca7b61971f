/*
 * Holds a plate-binding complaint and flattens it into one pipe-separated text line through
 * toString, with the plate object split into its number and its colour.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.data.PlateNo;
import com.velravan.goodparking.protocol.entity.BaseEntity;

public class PublicBindPlateComplainReq extends BaseEntity {
	public String userId;
	public String loginKey;
	public String plateNo;
	public int plateColor;
	public String drivingId;
	public String remark;
	public String drivingImage;
	
	public PublicBindPlateComplainReq(String userId, String loginKey, PlateNo plateNo,String drivingID,String userDesc,String remarkImage){
		this.userId = userId;
		this.loginKey = loginKey;
		this.drivingId=drivingID;
		this.remark=userDesc;
		this.drivingImage=remarkImage;
		// With a null plate, plateNo stays null and plateColor stays 0, so toString writes
		// "null|0" in those two slots.
		if(plateNo != null){
			this.plateNo = plateNo.plateNo;
			this.plateColor = plateNo.plateColor;
		}
	}

	@Override
	public String toString() {
		// When remark is null, both the remark and the image are left off and the line ends on a
		// bare pipe, e.g. "u|k|A1|2|D9|". Otherwise it reads "u|k|A1|2|D9|note|img".
		return (userId + '|') + loginKey + '|' + plateNo + '|' + plateColor+ '|'
		+ drivingId+'|'+ (remark==null?"":(remark + '|' + drivingImage));
	}
}
