/*
 * Static helpers that report each billing failure as one onTransactionError call on the given
 * listener, pairing a BillingSDKConstants code with either a fixed Chinese message or a
 * caller-supplied one. None of them checks the listener for null, so callers must pass a listener
 * that is not null.
 */
package mobi.zendanix.sdk.billing;

import mobi.zendanix.sdk.android.server.ServerResponse;

public class BillingErrors {
	
	public static void noPaymentMethod(BillingSDKListener listener) {
		listener.onTransactionError(BillingSDKConstants.ERROR_CODE_NO_PAYMENT_METHOD, "无可用的支付方式"); 
	}

	public static void unsupportedPaymentMethod(BillingSDKListener listener) {
		listener.onTransactionError(BillingSDKConstants.ERROR_CODE_PAYMENT_METHOD_NOT_SUPPORT, "不支持的支付方式"); 
	}

	public static void userCancelled(BillingSDKListener listener) {
		listener.onTransactionError(BillingSDKConstants.ERROR_CODE_USER_CANCEL, "用户取消支付"); 
	}

	public static void networkError(BillingSDKListener listener) {
		listener.onTransactionError(BillingSDKConstants.ERROR_CODE_NEWORK_ERROR, "网络错误"); 
	}

	public static void transactionFailed(String message, BillingSDKListener listener) {
		listener.onTransactionError(BillingSDKConstants.ERROR_CODE_OTHER_ERROR, message);
	}

	/**
	 * The code and message both fall back to the network-error pair only when response is null.
	 * Otherwise both come from the server response, so a response carrying code 500 reports 500,
	 * not a constant.
	 */
	public static void serverError(ServerResponse response, BillingSDKListener listener) {
		int errCode = BillingSDKConstants.ERROR_CODE_NEWORK_ERROR;
		if (response != null) {
			errCode = response.getCode();
		}
		listener.onTransactionError(errCode, response != null ? response.getMessage() : "网络错误");
	}

	/**
	 * The billing code is appended to the fixed message by string concatenation, so a null code
	 * shows up as the text null.
	 */
	public static void unknownBillingCode(BillingSDKListener listener, String code) {
		listener.onTransactionError(BillingSDKConstants.ERROR_CODE_NO_SUCH_BILLING, "无此计费代码：" + code); 
	}

	public static void subscriptionNotSupported(BillingSDKListener listener, String code) {
		listener.onTransactionError(BillingSDKConstants.ERROR_CODE_SUBSCRIBE_NOT_SUPPORT, "计费代码不支持订阅：" + code); 
	}

	public static void notSubscribed(BillingSDKListener listener, String code) {
		listener.onTransactionError(BillingSDKConstants.ERROR_CODE_NOT_SUBSCRIBE, "未订阅：" + code); 
	}

	public static void subscribeFailed(BillingSDKListener listener) {
		listener.onTransactionError(BillingSDKConstants.ERROR_CODE_SUBSCRIBE_ERROR, "订阅失败"); 
	}

	/**
	 * This sends the same code as subscribeFailed, but the caller's message replaces the fixed
	 * text unchanged, even if it is null or empty.
	 */
	public static void subscribeFailedWithMessage(BillingSDKListener listener, String message) {
		listener.onTransactionError(BillingSDKConstants.ERROR_CODE_SUBSCRIBE_ERROR, message);
	}

	public static void unsubscribeFailed(BillingSDKListener listener) {
		listener.onTransactionError(BillingSDKConstants.ERROR_CODE_UNSUBSCRIBE_ERROR, "取消订阅失败"); 
	}

	public static void unsubscribeFailedWithMessage(BillingSDKListener listener, String message) {
		listener.onTransactionError(BillingSDKConstants.ERROR_CODE_UNSUBSCRIBE_ERROR, message);
	}

}
