package mobi.zendanix.sdk.android.app;

import android.content.Context;
import android.content.pm.PackageInfo;

import mobi.zendanix.sdk.android.log.Logger;

/**
 * 读取本应用的信息
 */
public class AppManager {

	/**
	 * 读取失败时返回null，调用方下次再试。
	 */
	public static AppInfo getSelfInfo(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			AppInfo appInfo = new AppInfo();
			appInfo.packageName = packageInfo.packageName;
			appInfo.versionName = packageInfo.versionName;
			appInfo.versionCode = packageInfo.versionCode;
			return appInfo;
		} catch (Exception e) {
			Logger.e(e);
			return null;
		}
	}
}
