/*
 * Encodes and decodes Base64 with UTF-8 on both sides and encrypts with AES in ECB mode. Encoding
 * uses Android's Base64 without line breaks, while decoding goes through the util package's own
 * Base64 class.
 */
package com.velravan.goodparking.util;

import com.velravan.goodparking.util.alipay.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Base64 of UTF-8 text, as the server's encoded fields use it, and the AES that protects the pay
 * password.
 */
public class AES {
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * Base64 (one line) of the UTF-8 bytes of s; null stays null.
	 */
	public static String getBase64(String s) {
		if (s == null) {
			return null;
		}
		return android.util.Base64.encodeToString(s.getBytes(UTF_8), android.util.Base64.NO_WRAP);
	}

	/**
	 * The UTF-8 text that s encodes. Null stays null, and text that is not Base64 comes back as it
	 * is, since some fields arrive plain.
	 */
	public static String getFromBASE64(String s) {
		// Only text made of Base64 characters and whitespace is decoded. For example, "P-1"
		// contains '-', so it is returned unchanged.
		if (s == null || !s.matches("[A-Za-z0-9+/=\\s]*")) {
			return s;
		}
		try {
			return new String(Base64.decode(s), UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/**
	 * AES (ECB, PKCS5 padding) of the UTF-8 bytes of plain under the 16-character key, as Base64.
	 */
	public static String encrypt(String plain, String key16) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// AES needs key bytes of length 16, 24 or 32. A key with any other UTF-8 length makes
			// init fail, and that failure surfaces as IllegalStateException.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key16.getBytes(UTF_8), "AES"));
			return android.util.Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF_8)), android.util.Base64.NO_WRAP);
		} catch (Exception e) {
			// Wraps any failure, including a null argument, in an unchecked exception, so callers
			// need no checked handling.
			throw new IllegalStateException("AES", e);
		}
	}
}
