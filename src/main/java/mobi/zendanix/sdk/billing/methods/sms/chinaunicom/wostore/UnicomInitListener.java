/*
 * Implements the dcLoader Utils result listener only to log the flag, code and message it
 * receives; the order id is not used.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinaunicom.wostore;

import com.unicom.dcLoader.Utils;

import mobi.zendanix.sdk.android.log.Logger;

/**
 * 联通SDK初始化结果，只记录日志
 */
public class UnicomInitListener implements Utils.UnipayPayResultListener {

	@Override
	public void PayResult(String orderId, int flag, int code, String msg) {
		Logger.d("联通SDK初始化：flag=" + flag + "，code=" + code + "，" + msg);
	}
}
