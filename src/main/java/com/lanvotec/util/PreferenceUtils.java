package com.lanvotec.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file, shared by every part that keeps state between launches.
 */
public final class PreferenceUtils {
	/**
	 * Renaming this loses every stored value, including the device id kept by SysUtils.
	 */
	private static final String NAME = "elmetia_preferences";

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getEditor(Context context) {
		return getPreferences(context).edit();
	}

	public static void commit(SharedPreferences.Editor editor) {
		// commit writes synchronously and blocks the caller until the write ends.
		editor.commit();
	}
}
