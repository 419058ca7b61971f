/*
 * Holds app and resource update information as text: the force flag, versions, download links and
 * descriptions.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class UpdateApkRes extends BaseEntity {
	public String isForce;
	public String appVersion;
	public String appDownloadUrl;
	public String appDes;
	public String sourceVersion;
	public String sourceDownloadUrl;
	public String sourceDes;
}
