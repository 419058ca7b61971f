/*
 * Holds the profile values returned for a user as strings, including the flag for whether a
 * payment password exists.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;


public class GetUserInfoRes extends BaseEntity {
	public String nickName;
	public String userAccount;
	public String portrait;
	public String plateNo;
	public String mobile;
	public String IsExistPayPassWord;
}
