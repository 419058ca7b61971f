/*
 * Handles push-service broadcasts, choosing the path by the integer "action" extra. A payload
 * broadcast is split on '&' into flags and content. For message notifications, the content is
 * decoded and split on '|', then either posted as a system notification or sent as a broadcast to
 * MapActivity, and a red-dot flag is saved. A client-id broadcast binds the id to the device
 * through DataService only when it differs from the stored one. Notification ids and PendingIntent
 * request codes come from static counters shared by every instance.
 */
package com.velravan.goodparking.broadcastreceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.velravan.goodparking.App;
import com.velravan.goodparking.R;
import com.velravan.goodparking.activity.MapActivity;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.util.AES;
import com.velravan.goodparking.util.SharedPreferencesUitls;
import com.velravan.goodparking.util.SystemUitl;

import java.util.UUID;

public class PushDemoReceiver extends BroadcastReceiver {
	public static final String PUSHCID = "pushcid";
	public static final String ISREDDOT = "isRedDot";
	/**
	 * Pre-incremented before each notify, so the first id is 1 and later notifications do not
	 * replace earlier ones.
	 */
	public static int NOTIFY_CODE = 0;
	/**
	 * Post-incremented as the PendingIntent request code, starting at 0. Distinct codes keep
	 * FLAG_UPDATE_CURRENT from overwriting the extras of an earlier notification.
	 */
	public static int intentId = 0;
	
	public String DEVICE_ID = "";
	/**
	 * Set from the first payload field of each message and passed on to the notification's click
	 * intent.
	 */
	public static boolean isShowMessageDetail = true;
    
	@Override
	public void onReceive(final Context context, Intent intent) {
		
		Bundle bundle = intent.getExtras();

		switch (bundle.getInt("action")) {
		case 10001: // 透传消息

			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				String str = new String(payload);
				dataTypeAdapte(context, str);
			}
			break;
		case 10002: // 获取到clientid
			final String cid = bundle.getString("clientid");
			// Binding happens only when no id is stored or the new one differs, so a repeated
			// identical id is skipped.
			if(TextUtils.isEmpty(getCid(context)) || !getCid(context).equals(cid)){
				DataService.instance().BindUserClientId(getDeviceNo(), cid, new DataService.IResult() {
					@Override
					public void onResult(int code, String msg) {
						// A failed bind stores an empty id, and an empty stored id makes the next
						// client-id broadcast try again.
						if(code == DataService.CODE_OK){
							saveCid(context,cid);
						}else{
							saveCid(context,"");
						}
					}
				});				
			}
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * 解析推送数据
	 * @param data
	 */
	public void dataTypeAdapte(Context context, String data ){
		try{
			// A limit of -1 keeps trailing empty fields. For example, "1&1&1&abc" gives show flag
			// "1", notification type "1", content type "1" and content "abc", while "1&1&1&" still
			// yields four fields with an empty content.
			String[] dataStr = data.split("\\&", -1);
			String isShowTS = dataStr[0];
			String dataNotyType = dataStr[1];
			String dataContentType = dataStr[2];
			String dataContent = dataStr[3];
			if ("1".equals(dataNotyType)){ //消息通知
				if("1".equals(dataContentType)){
					// The decoded text must hold at least four '|' fields (title, content, message
					// id, extra); fewer fields throw and end in the catch below.
					String[] fields = AES.getFromBASE64(dataContent).split("\\|", -1);
					String title = fields[0];
					String content = fields[1];
					String messageId = fields[2];
					String extra = fields[3];
					if("1".equals(isShowTS)){
						isShowMessageDetail = true;
					}else{
						isShowMessageDetail = false;
					}
					// In the background, a system notification is posted. In the foreground with
					// the app alive, MapActivity is told by broadcast with HOT_RED set to 1.
					// Otherwise, a notification is posted.
					if(SystemUitl.isApplicationBroughtToBackground(context)){
						initNotifycation(context, title,content,messageId,isShowMessageDetail);
					}else{
						if(SystemUitl.isAppAlive(context, context.getApplicationContext().getPackageName())){
							Intent intent = new Intent();
							intent.putExtra(MapActivity.HOT_RED, 1);
							intent.setAction(MapActivity.ACTION);
							context.sendBroadcast(intent);
						}else{
						initNotifycation(context, title,content,messageId,isShowMessageDetail);
						}
					}
					// Saved for every decoded message, whichever path above ran.
					SharedPreferencesUitls.saveString(context, ISREDDOT, "1");
				}
			}else if("2".equals(dataNotyType)){
			}else if("3".equals(dataNotyType)){
				
				
			}
		}catch(Exception e){
			// Any malformed payload ends here: the trace is printed and the message is dropped.
			e.printStackTrace();
			return ;
		}
		
	}
	
	/**
	 *  弹出通知栏消息,点击后由PushNotificationClickReceiver处理
	 */
	public void initNotifycation(Context context,String title,String contentText,String data,boolean isShowMessageDetail){
		// A tap is routed to PushNotificationClickReceiver, with the message id passed as DATA.
		Intent intent = new Intent(context, PushNotificationClickReceiver.class);
		// Lets the broadcast reach the app even while it is in the stopped state.
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.putExtra(PushNotificationClickReceiver.DATA, data);
		intent.putExtra(PushNotificationClickReceiver.ISSHOWDETAIL, isShowMessageDetail);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,intentId++,intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
	    builder
	            .setContentTitle(title)
	            .setContentIntent(pendingIntent)
	            .setContentText(contentText)
	            .setSmallIcon(R.drawable.ic_push);
	            
	    Notification notification = builder.build();
	    // The notification clears itself when tapped; this assignment replaces any other flags the
	    // builder set.
	    notification.flags = Notification.FLAG_AUTO_CANCEL;
	    
	    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    notificationManager.notify(++NOTIFY_CODE, notification);
	}


	// 此方法用于保存cid值
	public void saveCid(Context context,String cid) {
		SharedPreferencesUitls.saveString(context, PUSHCID, cid);
	}

	public String getCid(Context context) {
		String cid = SharedPreferencesUitls.getString(context, PUSHCID, "");
		return cid;
	}
	
	
	

	
	/**
	 * 获取设备ID
	 */
	public String getDeviceNo(){
		// Uses ANDROID_ID, or a new random UUID when that is empty or the lookup throws. In the
		// fallback case, each call returns a different id.
		try {
			DEVICE_ID = Settings.Secure.getString(App.instance().getContentResolver(), Settings.Secure.ANDROID_ID);
		  if(TextUtils.isEmpty(DEVICE_ID)){
			 DEVICE_ID = UUID.randomUUID().toString();
		  }
		 } catch (Exception e) {
		   DEVICE_ID = UUID.randomUUID().toString();
		 }
		
		// The result is also kept in the DEVICE_ID field of this receiver instance.
		return DEVICE_ID;
	
	}
	
	
	
	
}
