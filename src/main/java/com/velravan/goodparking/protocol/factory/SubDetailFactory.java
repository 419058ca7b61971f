/*
 * Turns an order-detail reply into a SubDetailRes. The DataResponse payload is split on '&' into
 * 31 positional fields, which are copied onto the result in a fixed order. Numeric fields are
 * parsed as long only when StringUtils.isNotBlank accepts them, and the park name and title pass
 * through AES.getFromBASE64. A null response or blank payload gives null, and any exception while
 * filling the object also gives null, so a partly filled result never reaches the caller.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.SubDetailRes;
import com.velravan.goodparking.util.AES;
import com.velravan.goodparking.util.StringUtils;

/**
 * 获取订单详情阅读工厂
 */
public class SubDetailFactory extends BaseFactory {
	
	public static SubDetailRes toSubDetailRes(DataResponse response)
	{
		SubDetailRes res = null;
		
		if (null == response)
		{
			res = null;
		} 
		else 
		{
			try 
			{
				String data = response.data;
				if(null != response)
				{
					if(StringUtils.isNotBlank(data))
					{
						res = new SubDetailRes();
						
						// The -1 limit keeps empty fields at the end of the reply in place.
						// Without it, a reply whose last fields are empty would split into a
						// shorter array and the fixed index reads below would throw.
						String[] strs = StringUtils.clearNullstr(data.split("\\&", -1));
						
						// This only rules out an empty array; the reads go up to index 30. A
						// payload with fewer than 31 fields throws ArrayIndexOutOfBoundsException,
						// and the catch turns that into a null result.
						if(strs.length > 0)
						{
							res.cityCode = strs[0];
							res.cityName = strs[1];
							res.userAccount = strs[2];
							// A blank numeric field leaves the target at its default instead of
							// throwing. A present but non-numeric value, e.g. "12a", throws
							// NumberFormatException and discards the whole result.
							if(StringUtils.isNotBlank(strs[3])){
								res.orderId = Long.parseLong(strs[3]);
							}
							res.orderNo = strs[4];
							res.subsCode = strs[5];
							res.parkCode = strs[6];
							res.parkName = AES.getFromBASE64(strs[7]);
							res.plate = strs[8];
							if(StringUtils.isNotBlank(strs[9])){
								res.startTime = Long.parseLong(strs[9]);
							}
							if(StringUtils.isNotBlank(strs[10])){
								res.endTime = Long.parseLong(strs[10]);
							}
							if(StringUtils.isNotBlank(strs[11])){
								res.paidFee = Long.parseLong(strs[11]);
							}
							if(StringUtils.isNotBlank(strs[12])){
								res.unpaidFee = Long.parseLong(strs[12]);
							}
							res.subsTitle = AES.getFromBASE64(strs[13]);
							if(StringUtils.isNotBlank(strs[14])){
								res.amount = Long.parseLong(strs[14]);
							}
							if(StringUtils.isNotBlank(strs[15])){
								res.subsFee = Long.parseLong(strs[15]);
							}
							if(StringUtils.isNotBlank(strs[16])){
								res.parkTotalFee = Long.parseLong(strs[16]);
							}
							res.orderStatus = strs[17];
							if(StringUtils.isNotBlank(strs[18])){
								res.arrivalTime = Long.parseLong(strs[18]);
							}
							if(StringUtils.isNotBlank(strs[19])){
								res.departureTime = Long.parseLong(strs[19]);	
							}
							res.notifyUrl = strs[20];
							res.isRefund = strs[21];
							res.refundFee = strs[22];
							res.refundTime = strs[23];
							res.isDiscount = strs[24];
							res.discount = strs[25];
							res.payableSubsFee = strs[26];
							res.payableParkFee = strs[27];
							res.isActivity = strs[28];
							res.activityName = strs[29];
							res.detailCount = strs[30];
						}
					}
				}
				
			} catch (Exception e) {
				// Replaces the half-built object so callers see null rather than a detail with
				// only its leading fields set.
				res= null;
			}
		}
		
		return res;
	}

}
