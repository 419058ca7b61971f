/*
 * Holds the id, identity code and stored path of an uploaded file. toString lists all three and
 * shows a null value as null.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

public class UploadFileRes extends BaseEntity {
	public String id;
	public String identityCode;
	/**
	 * Already Base64-decoded.
	 */
	public String filepath;

	@Override
	public String toString() {
		return "UploadFileRes [id=" + id + ", identityCode=" + identityCode + ", filepath="
				+ filepath + "]";
	}
}
