/*
 * Reads one value from the application's manifest meta-data through the package manager.
 */
package mobi.zendanix.sdk.android.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import mobi.zendanix.sdk.android.log.Logger;

/**
 * 读取AndroidManifest.xml中application的meta-data
 */
public class MetaData {

	/**
	 * 返回键对应的值；数字等非字符串值（aapt把"10000000"存为整数）转为字符串。
	 * 键不存在或读取失败时返回defaultValue。
	 */
	public static String getString(Context context, String key, String defaultValue) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// get is used rather than getString so that integer or boolean values are found too; a
			// null bundle falls through to the default.
			if (metaData != null && metaData.get(key) != null) {
				return String.valueOf(metaData.get(key));
			}
		} catch (Exception e) {
			Logger.e(e);
		}
		return defaultValue;
	}
}
