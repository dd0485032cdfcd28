/*
 * Writes SDK messages to the Android log under one fixed tag; the Throwable form logs the
 * exception's toString along with its stack trace.
 */
package mobi.zendanix.sdk.android.log;

import android.util.Log;

/**
 * SDK日志，统一使用一个标签输出到Android日志
 */
public class Logger {

	private static final String TAG = "ZendaNixSDK";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
