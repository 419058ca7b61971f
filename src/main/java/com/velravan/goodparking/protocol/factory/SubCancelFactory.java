/*
 * Parses a cancellation penalty notice: city code, city name, penalty fee parsed as a long, and a
 * note passed through AES.getFromBASE64. A fee that Long.parseLong rejects, fewer than four
 * fields, or any other exception returns null.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.SubCancelRes;
import com.velravan.goodparking.util.AES;
import com.velravan.goodparking.util.StringUtils;

/** 违约金受限返回数据
 * cityCode&cityName&breakFee&breakNote(BASE64)
 * */
public class SubCancelFactory extends BaseFactory{
	public static SubCancelRes toSubCancelRes(DataResponse res){
		try {
			if(res == null){
				return null;
			}
			String result = res.data;
			SubCancelRes subCancelRes = null;
			if(res != null && StringUtils.isNotBlank(result)){
				subCancelRes = new SubCancelRes();
				String[] params = result.split("\\&",-1);
				params = StringUtils.clearNullstr(params);
				if(params.length > 0){
					subCancelRes.cityCode = params[0];
					subCancelRes.cityName = params[1];
					subCancelRes.breakFee = Long.parseLong(params[2]);
					// Only the note goes through AES.getFromBASE64 before storing; the other three
					// fields are used as sent apart from the fee's parse to long.
					subCancelRes.breakNote = AES.getFromBASE64(params[3]);
				}
			}
			return subCancelRes;
		} catch (Exception e) {
		}
		return null;
	}
}
