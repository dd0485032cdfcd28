/*
 * Gives a fresh AppInfo without reading the context, so its channel id stays null.
 */
package mobi.zendanix.sdk.android.app;

import android.content.Context;

/**
 * 本应用的信息
 */
public class AppManager {

	public static AppInfo getSelfInfo(Context context) {
		return new AppInfo();
	}
}
