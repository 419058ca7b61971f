/*
 * Carries two int versions and an app type, which toString writes as one pipe-separated line.
 */
package com.velravan.goodparking.protocol.request;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class UpdateApkReq extends BaseEntity {
	public int appVersion;
	public int sourceVersion;
	public String appType;

	public UpdateApkReq(int appVersion, int sourceVersion, String appType) {
		this.appVersion = appVersion;
		this.sourceVersion = sourceVersion;
		this.appType = appType;
	}

	@Override
	public String toString() {
		// String.valueOf has to come first, because appVersion + '|' would add the char code 124
		// to the int. Version 5 would then print as "129" instead of "5|".
		return String.valueOf(appVersion) + '|' + sourceVersion + '|' + appType;
	}
}
