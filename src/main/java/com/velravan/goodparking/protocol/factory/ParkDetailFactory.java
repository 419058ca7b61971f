/*
 * Turns the '&'-separated text in a DataResponse's data field into a ParkDetailRes, using either a
 * full layout or a short layout. Both methods read fields by fixed position and parse the numeric
 * ones with Integer.parseInt or Double.parseDouble. A null response or blank data gives null. Any
 * exception inside the try, such as a missing position or a number that does not parse, also gives
 * null rather than a partly filled object.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.ParkDetailRes;
import com.velravan.goodparking.util.StringUtils;

/** 解析停车场详情
 * [parkId&parkName&photoUrl&address&parkType&isDynamic&lon&lat&berthCount&idleCount&isOpen
 * &openDesc&dayRate&nightRate&bookRate&isBookable&bookableNum&remainBookableNum
 * &parkCode&busyDesc]
 */
public class ParkDetailFactory extends BaseFactory{
	/**
	 * Positions 0 to 15 must always exist. Positions 16 and 17 are only needed when the park is
	 * bookable.
	 */
	public static ParkDetailRes toParkDetailRes(DataResponse res){
		try {
			if(res == null){
				return null;
			}
			String result = res.data;
			ParkDetailRes parkDetailRes = null;
			if(StringUtils.isNotBlank(result)){
				parkDetailRes = new ParkDetailRes();
				// The -1 limit keeps trailing empty fields, so 'a&b&' gives three entries rather
				// than two and the optional tail positions stay addressable.
				String[] params = result.split("\\&",-1);
				params = StringUtils.clearNullstr(params);
				parkDetailRes.parkId = params[0];
				parkDetailRes.parkName = params[1];
				parkDetailRes.photoUrl = params[2];
				parkDetailRes.address = params[3];
				parkDetailRes.parkType = params[4];
				parkDetailRes.isDynamic = Integer.parseInt(params[5]);
				parkDetailRes.longitude = Double.parseDouble(params[6]);
				parkDetailRes.latitude = Double.parseDouble(params[7]);
				parkDetailRes.berthCount = Integer.parseInt(params[8]);
				parkDetailRes.berthIdleCount = Integer.parseInt(params[9]);
				parkDetailRes.isOpen = Integer.parseInt(params[10]);
				parkDetailRes.openDesc = params[11];
				parkDetailRes.dayRate = params[12];
				parkDetailRes.nightRate = params[13];
				// isBookable sits at index 15 but is read before index 14. bookRate and the counts
				// at 14, 16 and 17 are parsed only when it is non-zero. For a park with isBookable
				// 0, non-numeric text in those slots does not turn the result into null.
				parkDetailRes.isBookable = Integer.parseInt(params[15]);
				if(parkDetailRes.isBookable != 0){
					parkDetailRes.bookRate = Integer.parseInt(params[14]);
					parkDetailRes.bookableNum = Integer.parseInt(params[16]);
					parkDetailRes.remainBookableNum = Integer.parseInt(params[17]);
				}
				// parkCode and busyDesc are an optional tail: 18 fields leave both unset, 19 sets
				// only parkCode, and 20 or more sets both.
				if(params.length >= 19){
					parkDetailRes.parkCode = params[18];
				}
				if(params.length >= 20){
					parkDetailRes.busyDesc = params[19];
				}
			}
			return parkDetailRes;
		} catch (Exception e) {
		}
		return null;
	}
	/**
	 * In the short layout, positions 0 to 10 are all required and parsed regardless of isBookable.
	 * parkCode, busyDesc and parkType are optional at 11, 12 and 13, and parkType moves to the end
	 * here.
	 */
	public static ParkDetailRes toSimpleParkDetailRes(DataResponse res){
		try {
			if(res == null){
				return null;
			}
			String result = res.data;
			ParkDetailRes parkDetailRes = null;
			if(StringUtils.isNotBlank(result)){
				parkDetailRes = new ParkDetailRes();
				String[] params = result.split("\\&",-1);
				params = StringUtils.clearNullstr(params);
				parkDetailRes.parkId = params[0];
				parkDetailRes.parkName = params[1];
				parkDetailRes.longitude = Double.parseDouble(params[2]);
				parkDetailRes.latitude = Double.parseDouble(params[3]);
				parkDetailRes.berthCount = Integer.parseInt(params[4]);
				parkDetailRes.berthIdleCount = Integer.parseInt(params[5]);
				parkDetailRes.isOpen = Integer.parseInt(params[6]);
				parkDetailRes.openDesc = params[7];
				parkDetailRes.isBookable = Integer.parseInt(params[8]);
				parkDetailRes.bookableNum = Integer.parseInt(params[9]);
				parkDetailRes.remainBookableNum = Integer.parseInt(params[10]);
				if(params.length >= 12){
					parkDetailRes.parkCode = params[11];
				}
				if(params.length >= 13){
					parkDetailRes.busyDesc = params[12];
				}
				if(params.length >= 14){
					parkDetailRes.parkType = params[13];
				}
			}
			return parkDetailRes;
		} catch (Exception e) {
		}
		return null;
	}
}
