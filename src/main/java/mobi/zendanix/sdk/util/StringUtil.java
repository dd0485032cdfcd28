/*
 * A null-or-zero-length check; whitespace is not trimmed first.
 */
package mobi.zendanix.sdk.util;

public class StringUtil {

	/**
	 * null或长度为0；只含空白的字符串不算空
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
