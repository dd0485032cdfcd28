package com.lanvotec.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;
import java.util.UUID;

/**
 * What the SDK reports about the app and the device.
 */
public final class SysUtils {

	/**
	 * False only when the system says there is no connected network; true when it cannot tell.
	 */
	public static boolean isNetworkAvailable(Context context) {
		// A null context or a missing network-state permission counts as connected, so the request
		// goes ahead.
		if (context == null) {
			return true;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (SecurityException e) {
			return true;
		}
	}

	public static String getAppName(Context context) {
		return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Null only if the package manager does not know this package.
			return null;
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * A random id made on first use and kept, so it stays the same for this installation.
	 */
	public static synchronized String generateDeviceId(Context context) {
		SharedPreferences prefs = PreferenceUtils.getPreferences(context);
		String id = prefs.getString("kt_device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit, not apply, so the id is on disk before it is returned.
			PreferenceUtils.commit(prefs.edit().putString("kt_device_id", id));
		}
		return id;
	}

	/**
	 * The language as iOS names it: "zh-Hans" or "zh-Hant" for Chinese, else the language code. Works without a
	 * context, from the default locale.
	 */
	public static String iOSStyleLanguage(Context context) {
		Locale locale = context == null ? Locale.getDefault() : context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		// zh_TW, zh_HK and zh_MO give "zh-Hant"; zh_CN, zh_SG or zh with no country give
		// "zh-Hans".
		if ("zh".equals(language)) {
			String country = locale.getCountry();
			boolean traditional = "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
			return traditional ? "zh-Hant" : "zh-Hans";
		}
		// Other languages drop the country: en_US gives "en".
		return language;
	}
}
