/*
 * Each public method calls report with one state: start sets the start flag, success sets the
 * success flag, and error passes a code and message with both flags false. report builds the
 * request with RequestFactory.reportRequest and hands it to makeServerRequest on the core SDK of
 * BillingSDK.getInstance.
 */
package mobi.zendanix.sdk.billing.request;

import android.app.Activity;

import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.billing.PaymentMethod;

/**
 * 计费统计：把交易的开始、成功和失败报告给计费服务器。只发送，不等结果，网络错误不影响交易。
 */
public final class BillingReporter {

	public static void reportStart(Activity activity, String billingCode, PaymentMethod method) {
		report(activity, billingCode, method, true, false, 0, null);
	}

	public static void reportSuccess(Activity activity, String billingCode, PaymentMethod method) {
		report(activity, billingCode, method, false, true, 0, null);
	}

	public static void reportError(Activity activity, String billingCode, PaymentMethod method, int errorCode,
			String errorMessage) {
		report(activity, billingCode, method, false, false, errorCode, errorMessage);
	}

	private static void report(Activity activity, String billingCode, PaymentMethod method, boolean start,
			boolean success, int errorCode, String errorMessage) {
		// A null method is sent as a null value instead of being dereferenced.
		BillingSDK.getInstance(activity).getCoreSDK().makeServerRequest(RequestFactory.reportRequest(activity,
				billingCode, method == null ? null : method.getValue(), start, success, errorCode, errorMessage));
	}
}
