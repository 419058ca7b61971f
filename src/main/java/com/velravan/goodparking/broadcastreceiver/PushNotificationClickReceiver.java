/*
 * Handles taps on push notifications using the message id in DATA and the ISSHOWDETAIL flag. With
 * details on, it opens MapActivity and then H5UserMessageDetailActivity, so back returns to the
 * map; with details off, it opens only MapActivity. An empty message id opens nothing.
 */
package com.velravan.goodparking.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.velravan.goodparking.activity.H5UserMessageDetailActivity;
import com.velravan.goodparking.activity.MapActivity;

/**
 * 基于Broadcast的notification的事件处理器.
 */
public class PushNotificationClickReceiver extends BroadcastReceiver {
    /**
     * Intent extra key of a message data.
     */
    public static final String DATA = "data";
    /**
     * When this extra is absent, the detail page is shown by default.
     */
    public static final String ISSHOWDETAIL = "isShowDetail";
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String data = intent.getStringExtra(DATA);
        // 是否显示消息详情
        boolean isShowDetail = intent.getBooleanExtra(ISSHOWDETAIL, true);

        // 先打开MapActivity再打开详情页,返回时回到地图页
        if (!TextUtils.isEmpty(data)) {
            // The flag comes from the first payload field, which PushDemoReceiver reads as "1" or
            // anything else.
            if (isShowDetail) {
                Intent intentBack = new Intent(context, MapActivity.class);
                // NEW_TASK is required to start an activity from a receiver's context.
                intentBack.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Intent messageIntent = new Intent(context, H5UserMessageDetailActivity.class);
                messageIntent.putExtra("messageId", data);
                // startActivities stacks the detail page over the map on API 11 and above. Older
                // versions open only the detail page, with no map beneath it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    Intent[] intents = {intentBack, messageIntent};
                    context.startActivities(intents);
                } else {
                    messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(messageIntent);
                }
            }else{
            	Intent intentBack = new Intent(context, MapActivity.class);
                intentBack.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentBack);
            }
        }
    }
}
