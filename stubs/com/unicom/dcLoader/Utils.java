package com.unicom.dcLoader;

import android.content.Context;

/**
 * Stand-in for the China Unicom (Wo Store) billing SDK. There is no carrier here: every payment
 * answers unpaid (flag 2, failure).
 */
public class Utils {

	private static Utils instance;

	public static Utils getInstances() {
		if (instance == null) {
			instance = new Utils();
		}
		return instance;
	}

	public void initSDK(Context context, UnipayPayResultListener listener) {
	}

	public void pay(Context context, String feeNum, UnipayPayResultListener listener) {
		listener.PayResult(null, 2, -1, "无运营商计费服务，未支付");
	}

	public void onResume(Context context) {
	}

	public void onPause(Context context) {
	}

	public void moreGame(Context context) {
	}

	public interface UnipayPayResultListener {
		void PayResult(String orderId, int flag, int code, String msg);
	}
}
