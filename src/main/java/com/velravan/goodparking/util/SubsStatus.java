/*
 * Each constant pairs a server status code with the label shown to the user.
 */
package com.velravan.goodparking.util;

/**
 * The states of a reservation: key is the server's order status, value its label. Status 0 is
 * UNPAY before anything was paid and UNARRIVAL after.
 */
public enum SubsStatus {
	/**
	 * UNPAY and UNARRIVAL share key 0, so the key alone cannot tell them apart. The caller has to
	 * know whether anything was paid.
	 */
	UNPAY(0, "待支付"),
	UNARRIVAL(0, "待到达"),
	ARRIVAL(1, "已到达"),
	USERLEAVE(2, "已离开"),
	CANCEl(3, "已取消"),
	TOVOID(4, "已作废"),
	COMPLETE(5, "已完成");

	public final int key;
	public final String value;

	SubsStatus(int key, String value) {
		this.key = key;
		this.value = value;
	}
}
