/*
 * Builds a delimited header string. generatHeader first refreshes every field from the current
 * city, login phone, device data and app version, then joins them in a fixed order. The phone and
 * device id are separated by '~', and every other pair by '|'; nothing here carries XML
 * annotations.
 */
package com.velravan.goodparking.protocol.entity;

import android.os.Build;

import com.velravan.goodparking.App;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.util.AES;

public class HeaderRequest extends BaseEntity {
	public String	sysType;
	public String	cityCode;
	public String	phone;
	public String	devicesId;
	public String	sysModel;
	public String	sysVersion;
	public String	appVersion;
	public int		channel;

	/**
	 * Overwrites all eight fields on each call, so any values assigned beforehand never reach the
	 * output; the result always begins "1|" and ends "|5".
	 */
	public String generatHeader() {
		// sysType|cityCode|phone~devicesId|sysModel|sysVersion|appVersion|channel
		StringBuilder sb = new StringBuilder("");
		sysType = "1";
		cityCode = DataService.instance().getCurrentCityCode(false);
		phone = AppData.getLoginPhone();
		// The device id and Build.MODEL pass through AES.getBase64 before joining, while the city,
		// phone, OS release and app version are used as read.
		devicesId = AES.getBase64(AppData.getDeviceID());
		sysModel = AES.getBase64(Build.MODEL);
		sysVersion = Build.VERSION.RELEASE;
		appVersion = App.instance().getAppVersion();
		channel = 5;

		// Each string field goes through nullToEmpty before it is appended; channel is an int and
		// is appended directly.
		sb.append(nullToEmpty(sysType)).append('|')
				.append(nullToEmpty(cityCode)).append('|')
				.append(nullToEmpty(phone)).append('~')
				.append(nullToEmpty(devicesId)).append('|')
				.append(nullToEmpty(sysModel)).append('|')
				.append(nullToEmpty(sysVersion)).append('|')
				.append(nullToEmpty(appVersion)).append('|').append(channel);

		return sb.toString();
	}
}
