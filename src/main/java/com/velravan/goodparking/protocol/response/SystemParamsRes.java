/*
 * Holds the server's named parameters, each with a value and a description, plus their count as
 * text. There is no map, so looking a value up by paramName means walking paramList.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Stored as Gson JSON in AppData and read back by SystemParamsConfig.
 */
public class SystemParamsRes extends BaseEntity {
	public String recordCount;
	public List<Params> paramList;

	/**
	 * One parameter. Non-static, so it is created with res.new Params().
	 */
	public class Params implements Serializable {
		public String paramName;
		/**
		 * Already Base64-decoded.
		 */
		public String paramValue;
		public String paramDesc;
	}
}
