package com.lanvotec.util;

import java.security.MessageDigest;

/**
 * Hex digests of UTF-8 text: {@link #hash} signs requests (MD5), {@link #digest} checks reward signatures (SHA-1).
 */
public final class HashUtil {

	public static String hash(String text) {
		return hex("MD5", text);
	}

	public static String digest(String text) {
		return hex("SHA-1", text);
	}

	/**
	 * Lowercase hex, two digits per byte, so MD5 gives 32 characters and SHA-1 gives 40.
	 */
	private static String hex(String algorithm, String text) {
		try {
			byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Each byte is formatted as an unsigned value padded to two digits; 0x0a becomes
				// "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
