/*
 * Parses the user's plates from records separated by '~', each with up to four '|' fields: plate
 * number, default flag, colour and plate id. Only the plate number is required. The flag and
 * colour are read with StringUtils.toInt, with 0 passed as the default. A null response or blank
 * data gives null.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.data.PlateNo;
import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.GetPlateNoRes;
import com.velravan.goodparking.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/** 返回车牌号列表
 * [
 * 车牌号码|默认车牌|车牌颜色|车牌id~]
 */
public class PlateNoFactory extends BaseFactory{
	public static GetPlateNoRes toPlateNoRes(DataResponse res){
		try {
			if(res == null){
				return null;
			}
			String result = res.data;
			GetPlateNoRes getPlateNoRes = null;
			if(res != null && StringUtils.isNotBlank(result)){
				List<PlateNo> plateNolist = new ArrayList<PlateNo>();
				getPlateNoRes = new GetPlateNoRes();
				// There is no '&' level here; the whole data string is the record list, so two
				// '~'-separated records produce two PlateNo entries in the same order.
				String[] textArray = result.split("\\~",-1);
				textArray = StringUtils.clearNullstr(textArray);
				for(int i = 0; i<textArray.length; i++){
					String[] text = textArray[i].split("\\|",-1);
					text = StringUtils.clearNullstr(text);
					PlateNo plateNo = new PlateNo();
					plateNo.setPlateNo(text[0]);
					// These length checks let records with only one, two or three fields parse
					// without error. Absent fields keep their defaults.
					if(text.length >= 2)
						plateNo.isDefault = StringUtils.toInt(text[1], 0);
					if(text.length >= 3)
						plateNo.plateColor = StringUtils.toInt(text[2], 0);
					if(text.length >= 4){
						plateNo.plateId = text[3];
					}
					plateNolist.add(plateNo);
				}
				getPlateNoRes.setPlateNolist(plateNolist);
			}
			return getPlateNoRes;
		} catch (Exception e) {
		}
		return null;
	}
}
