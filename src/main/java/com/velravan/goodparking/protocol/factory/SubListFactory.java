/*
 * Parses an order-list payload string into SubsData. The top level is split on '&' into city code,
 * city name, order count and an order block. The order block is split on '~' into records, and
 * each record is split on '|' into 16 positional fields that fill one SubsDataItem. Several item
 * fields pass through AES.getFromBASE64. Any exception makes the whole result null.
 */
package com.velravan.goodparking.protocol.factory;

import android.text.TextUtils;

import com.velravan.goodparking.protocol.data.SubsData;
import com.velravan.goodparking.protocol.data.SubsDataItem;
import com.velravan.goodparking.util.AES;
import com.velravan.goodparking.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取订单列表阅读工厂
 */
public class SubListFactory extends BaseFactory {

	public static SubsData toSubListData(String data)
	{
		SubsData res;
		// Takes the raw string rather than a DataResponse. TextUtils.isEmpty treats both null and
		// "" as no data, which yields null.
		if (TextUtils.isEmpty(data))
		{
			res = null;
		} 
		else 
		{
			try 
			{
				List<SubsDataItem> subsDataItems = new ArrayList<SubsDataItem>(); 
				res = new SubsData();
				
				String[] strs = StringUtils.clearNullstr(data.split("\\&", -1));
				
				res.CityCode = strs[0];
				res.CityName = strs[1];
				res.OrderCount = strs[2];
				// An empty order block skips the loop, so Orders ends up as an empty list rather
				// than null.
				if (!TextUtils.isEmpty(strs[3]))
				{
					String[] orderDatas = StringUtils.clearNullstr(strs[3].split("\\~", -1));
					for (int i = 0; i < orderDatas.length; i++) 
					{
						String[] subsDataItemStr = StringUtils.clearNullstr(orderDatas[i].split("\\|", -1));
						
					 	 	SubsDataItem subsDataItem = new SubsDataItem();
						    subsDataItem.cityCode= subsDataItemStr[0];
						    subsDataItem.cityName= subsDataItemStr[1]; 
						    subsDataItem.subsCode = AES.getFromBASE64(subsDataItemStr[2]);  
						    subsDataItem.parkCode = AES.getFromBASE64(subsDataItemStr[3]);  
						    subsDataItem.parkName = AES.getFromBASE64(subsDataItemStr[4]);  
						    subsDataItem.plate = subsDataItemStr[5];
						    subsDataItem.orderStatus = subsDataItemStr[6];
						    // The numeric record fields have no blank guard. An empty start time,
						    // e.g. "||", throws NumberFormatException, and the catch drops every
						    // order, not just this one.
						    subsDataItem.startTime = Long.parseLong(subsDataItemStr[7]);
						    subsDataItem.endTime = Long.parseLong(subsDataItemStr[8]);
						    subsDataItem.arriveTime=subsDataItemStr[9];
						    subsDataItem.departureTime=subsDataItemStr[10];
						    subsDataItem.parkTime=subsDataItemStr[11];
						    subsDataItem.paidFee = Long.parseLong(subsDataItemStr[12]) ;
						    subsDataItem.unPaidFee = Long.parseLong( subsDataItemStr[13]) ;
						    subsDataItem.parkTotalFee =Long.parseLong( subsDataItemStr[14]);
						    subsDataItem.userAccount = AES.getFromBASE64(subsDataItemStr[15]);
						    subsDataItems.add(subsDataItem);
					}
				}
				// This is assigned only after all records parse, so a failure part way never
				// publishes a partial list.
				res.Orders = subsDataItems;
			} 
			catch (Exception e) 
			{
				res= null;
			}
		}
		
		return res;
	}

}
