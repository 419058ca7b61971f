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
	 * Refills every field on each call, then joins them, for example
	 * "1|code|phone~dev|model|release|ver|5". Note the '~' after phone where the other separators
	 * are '|'.
	 */
	public String generatHeader() {
		// sysType|cityCode|phone~devicesId|sysModel|sysVersion|appVersion|channel
		StringBuilder sb = new StringBuilder("");
		sysType = "1";
		cityCode = DataService.instance().getCurrentCityCode(false);
		phone = AppData.getLoginPhone();
		devicesId = AES.getBase64(AppData.getDeviceID());
		sysModel = AES.getBase64(Build.MODEL);
		sysVersion = Build.VERSION.RELEASE;
		appVersion = App.instance().getAppVersion();
		channel = 5;

		sb.append(isInvalid(sysType)).append('|')
				.append(isInvalid(cityCode)).append('|')
				.append(isInvalid(phone)).append('~')
				.append(isInvalid(devicesId)).append('|')
				.append(isInvalid(sysModel)).append('|')
				.append(isInvalid(sysVersion)).append('|')
				.append(isInvalid(appVersion)).append('|').append(channel);

		return sb.toString();
	}

	/**
	 * Despite the name, this returns the value itself. It maps null to "" so an empty slot is left
	 * between separators instead of the text "null".
	 */
	private String isInvalid(String param) {
		if (param == null || "".equals(param))
			return "";
		return param;
	}
}
