/*
 * Parses a version-check reply into UpdateApkRes. The payload is split on '&' into seven string
 * fields: a force flag, then the app version, download URL and description, then the source
 * version, download URL and description.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.UpdateApkRes;
import com.velravan.goodparking.util.StringUtils;

/**
 * 版本检查工厂类
 */
public class UpdateApkResFactory extends BaseFactory {

	public static UpdateApkRes toUpdateApkResponse(DataResponse response) {
		UpdateApkRes res = null;

		if (null != response) {
			try {
				String data = response.data;
				if (null != response) {
					if (StringUtils.isNotBlank(data)) {
						res = new UpdateApkRes();

						String[] strs = StringUtils.clearNullstr(data.split(
								"\\&", -1));

						// All seven fields are required. A shorter payload throws on the index
						// read, and the catch returns null.
						res.isForce = strs[0];
						res.appVersion = strs[1];
						res.appDownloadUrl = strs[2];
						res.appDes = strs[3];
						res.sourceVersion = strs[4];
						res.sourceDownloadUrl = strs[5];
						res.sourceDes = strs[6];
					}
				}

			} catch (Exception e) {
				res = null;
			}
		}

		return res;
	}

}
