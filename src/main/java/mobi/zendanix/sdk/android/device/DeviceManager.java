/*
 * Answers device and network questions from system services. It builds a DeviceInfo holding the
 * IMEI, checks for a connected network or a connected Wi-Fi one, and tests whether a package is
 * installed. Both network checks share getActiveNetworkInfo, which returns null when the
 * connectivity service is absent.
 */
package mobi.zendanix.sdk.android.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import mobi.zendanix.sdk.android.log.Logger;

/**
 * 设备与网络状态
 */
public class DeviceManager {

	public static DeviceInfo getDeviceInfo(Context context) {
		DeviceInfo deviceInfo = new DeviceInfo();
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A null TelephonyManager and a refused permission both end in the catch, so imei
			// stays null.
			deviceInfo.imei = tm.getDeviceId();
		} catch (Exception e) {
			// 没有READ_PHONE_STATE权限时抛出SecurityException，IMEI保持为null
			Logger.e(e);
		}
		return deviceInfo;
	}

	public static boolean isNetworkAvaliable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isUsingWifi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isApkInstalled(Context context, String packageName) {
		try {
			// Any lookup failure counts as not installed, not only a missing package.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null service gives null, so both network checks then answer false.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
