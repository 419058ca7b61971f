/*
 * It computes the hex MD5 digest used to sign text with a shared key.
 */
package com.velravan.goodparking.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * Signs text with the shared key: the lower-case hex MD5 of text + key, encoded in charset.
	 */
	public static String signData(String text, String key, String charset) throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] digest;
		try {
			digest = md.digest((text + key).getBytes(charset));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("charset " + charset, e);
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// The mask 0xff reads each byte as unsigned, and %02x pads it to two digits. For
			// example, byte -1 gives "ff" and byte 5 gives "05", so the result is always 32
			// characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
