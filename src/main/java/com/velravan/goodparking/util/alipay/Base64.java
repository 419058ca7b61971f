/*
 * It decodes Base64 text with android.util.Base64 and the DEFAULT flags.
 */
package com.velravan.goodparking.util.alipay;

/**
 * Plain Base64, as the server sends its encoded fields.
 */
public final class Base64 {

	/**
	 * Decodes Base64 text; throws IllegalArgumentException when it is not Base64.
	 */
	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
