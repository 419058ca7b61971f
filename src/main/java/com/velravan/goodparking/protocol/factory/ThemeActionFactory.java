/*
 * Reads a theme-activity reply into ThemeActionResponse by splitting the payload on '&' into six
 * string fields: topic name, abstract, start time, end time, image URL and topic URL.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.ThemeActionResponse;
import com.velravan.goodparking.util.StringUtils;

/**
 * 主题活动数据解析
 */
public class ThemeActionFactory extends BaseFactory {

	public static ThemeActionResponse toGetThemeAction(DataResponse response)
	{
		ThemeActionResponse res;
		if (null == response) 
		{
			res = null;
		} 
		else 
		{
			// Any non-null response produces an object, even with a blank payload; in that case
			// every field keeps its default.
			res = new ThemeActionResponse();
			String data = response.data;
			if (StringUtils.isNotBlank(data))
			{
				// There is no try block, so the payload must carry at least six fields. A shorter
				// one throws ArrayIndexOutOfBoundsException to the caller instead of returning
				// null.
				String[] strs = StringUtils.clearNullstr(data.split("\\&", -1));
				res.activityTopicName = strs[0];
				res.activityTopicAbstract = strs[1];
				res.startTime = strs[2];
				res.endTime = strs[3];
				res.imageUrl = strs[4];
				res.topicUrl = strs[5];
			}
		}

		return res;
		
		
	}
	
}
