/*
 * Holds one channel's id, display name and default flag, all as text.
 */
package com.velravan.goodparking.protocol.response;

import com.velravan.goodparking.protocol.entity.BaseEntity;

/**
 * A payment channel offered for wallet top-up.
 */
public class Payment extends BaseEntity {
	public String paymentId;
	public String paymentName;
	/**
	 * "1" for the default channel.
	 */
	public String isDefault;
}
