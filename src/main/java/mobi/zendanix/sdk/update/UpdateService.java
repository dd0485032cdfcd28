/*
 * start only logs that no update source is configured; it does no network work.
 */
package mobi.zendanix.sdk.update;

import android.content.Context;

import mobi.zendanix.sdk.android.log.Logger;

/**
 * 更新检查。本应用没有配置任何更新源，因此不检查更新，也不访问网络。
 */
public class UpdateService {

	public static void start(Context context) {
		Logger.d("未配置更新源，跳过更新检查");
	}
}
