package com.lanvotec.util;

/**
 * Passwords leave the device only in encoded form.
 */
public final class SecurityUtil {

	/**
	 * A one-way encoding of the password; null stays null, so the request leaves the parameter out.
	 */
	public static String encodePassword(String password) {
		// The same password always gives the same 32-character hex string.
		return password == null ? null : HashUtil.hash(password);
	}
}
