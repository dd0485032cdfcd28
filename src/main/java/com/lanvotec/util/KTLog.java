package com.lanvotec.util;

import android.util.Log;

/**
 * The SDK's log: verbose, debug and warning lines are written only while logging is on (PackageRecords turns it on for a
 * device marked for debugging); errors are always written.
 */
public final class KTLog {
	/**
	 * Static and off until setLogOn(true), so by default only errors are written.
	 */
	private static boolean logOn;

	public static boolean isLogOn() {
		return logOn;
	}

	public static void setLogOn(boolean on) {
		logOn = on;
	}

	public static void v(String tag, String msg) {
		if (logOn) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (logOn) {
			// String.valueOf writes a null message as "null" instead of passing null to Log.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (logOn) {
			Log.d(tag, String.valueOf(msg), tr);
		}
	}

	public static void w(String tag, String msg) {
		if (logOn) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (logOn) {
			Log.w(tag, String.valueOf(msg), tr);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		// Ignores logOn, so errors appear even with logging off.
		Log.e(tag, String.valueOf(msg), tr);
	}
}
