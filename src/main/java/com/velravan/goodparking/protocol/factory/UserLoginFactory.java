/*
 * Pulls the user id and, when present, the login key out of a login reply whose payload is split
 * on '&'. A null response or blank payload gives null.
 */
package com.velravan.goodparking.protocol.factory;

import com.velravan.goodparking.protocol.entity.DataResponse;
import com.velravan.goodparking.protocol.response.UserLoginRes;
import com.velravan.goodparking.util.StringUtils;

/**
 * 用户登录结果解析
 */
public class UserLoginFactory extends BaseFactory {

	public static UserLoginRes toUserLoginRes(DataResponse response) {
		UserLoginRes res = null;

		if (null != response) {
			try {
				String data = response.data;
				if (StringUtils.isNotBlank(data)) {
					res = new UserLoginRes();

					String[] strs = StringUtils.clearNullstr(data.split("\\&", -1));

					res.userId = strs[0];
					// The key is optional. A payload holding only a user id, e.g. "1001", leaves
					// loginKey unset instead of throwing.
					if (strs.length >= 2) {
						res.loginKey = strs[1];
					}
				}

			} catch (Exception e) {
				res = null;
			}
		}

		return res;
	}
}
