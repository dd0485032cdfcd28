package mobi.zendanix.sdk.billing;

import mobi.zendanix.sdk.android.server.ServerResponse;

public class BillingErrors {
	
	/**
	 * Each helper reports a fixed error code. The SDK-side failures here are negative, while
	 * cancel (2), unknown code (4) and the subscription errors (21 to 24) are positive. The
	 * listener must not be null.
	 */
	public static void noPaymentMethod(BillingSDKListener listener) {
		listener.onTransactionError(-100, "无可用的支付方式"); 
	}

	public static void unsupportedPaymentMethod(BillingSDKListener listener) {
		listener.onTransactionError(-105, "不支持的支付方式"); 
	}

	public static void userCancelled(BillingSDKListener listener) {
		listener.onTransactionError(2, "用户取消支付"); 
	}

	public static void networkError(BillingSDKListener listener) {
		listener.onTransactionError(-200, "网络错误"); 
	}

	public static void transactionFailed(String message, BillingSDKListener listener) {
		listener.onTransactionError(-300, message);
	}

	public static void serverError(ServerResponse response, BillingSDKListener listener) {
		// A null response is reported as -200 with the same text as networkError. Otherwise the
		// server's own code and message are passed through unchanged.
		int errCode = -200;
		if (response != null) {
			errCode = response.getCode();
		}
		listener.onTransactionError(errCode, response != null ? response.getMessage() : "网络错误");
	}

	public static void unknownBillingCode(BillingSDKListener listener, String code) {
		listener.onTransactionError(4, "无此计费代码：" + code); 
	}

	public static void subscriptionNotSupported(BillingSDKListener listener, String code) {
		listener.onTransactionError(21, "计费代码不支持订阅：" + code); 
	}

	public static void notSubscribed(BillingSDKListener listener, String code) {
		listener.onTransactionError(24, "未订阅：" + code); 
	}

	public static void subscribeFailed(BillingSDKListener listener) {
		listener.onTransactionError(22, "订阅失败"); 
	}

	/**
	 * This shares code 22 with subscribeFailed; only the message differs.
	 */
	public static void subscribeFailedWithMessage(BillingSDKListener listener, String message) {
		listener.onTransactionError(22, message);
	}

	public static void unsubscribeFailed(BillingSDKListener listener) {
		listener.onTransactionError(23, "取消订阅失败"); 
	}

	public static void unsubscribeFailedWithMessage(BillingSDKListener listener, String message) {
		listener.onTransactionError(23, message);
	}

}
