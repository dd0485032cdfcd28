/*
 * Checks the current thread by comparing its Looper with the main Looper.
 */
package mobi.zendanix.sdk.billing.util;

import android.os.Looper;

/**
 * 工具类,用于检查当前线程
 */
public class ThreadUtils {

	/**
	 * 检查是否是主线程
	 * 
	 * @return true表示是主线程,否则表示辅助线程
	 */
	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

}
