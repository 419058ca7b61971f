/*
 * Holds two parallel arrays for a five-item menu; the label at each index pairs with the drawable
 * id at the same index, so keep their order matched.
 */
package com.velravan.goodparking.domain;

import com.velravan.goodparking.R;

public class Cheeses {

    public static final String[] sCheeseStrings = {
            "绑定车辆", "缴费", "我的预约", "活动", "设置"
    };

    public static final int[] sDrawableId = {
            R.drawable.icon_bind_car,
            R.drawable.icon_order,
            R.drawable.icon_appiontment,
            R.drawable.icon_disaccount,
            R.drawable.icon_setting
    };

}
