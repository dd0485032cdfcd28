/*
 * Reports each billing attempt through BillingReporter. The constructor reports the start, and
 * each later callback reports success or error before forwarding the result to the wrapped
 * listener. Because the start report happens in the constructor, each instance stands for one
 * attempt.
 */
package mobi.zendanix.sdk.billing;

import android.app.Activity;

import mobi.zendanix.sdk.billing.request.BillingReporter;

/**
 * 支持计费统计的监听器，不负责回调到主线程。
 */
public class TrackingBillingListener implements BillingSDKListener {

	private Activity activity;
	private String billingCode;
	private PaymentMethod paymentMethod;
	private BillingSDKListener listener;

	public TrackingBillingListener(Activity activity, PaymentMethod method, String code, BillingSDKListener listener) {
		this.activity = activity;
		paymentMethod = method;
		this.billingCode = code;
		this.listener = listener;
		
		BillingReporter.reportStart(activity, code, method);
	}

	@Override
	public void onTransactionFinished(PaymentMethod method, String code, double amount) {
		// Success is reported with the billing code stored at construction but with the method
		// passed to this callback. The forwarded call passes the callback's own code through.
		BillingReporter.reportSuccess(activity, billingCode, method);
		if (listener != null) {
			listener.onTransactionFinished(method, code, amount);
		}
	}

	@Override
	public void onTransactionError(int code, String errorMessage) {
		// Errors are reported with the method stored at construction, because the error callback
		// carries no method of its own.
		BillingReporter.reportError(activity, billingCode, paymentMethod, code, errorMessage);
		if (listener != null) {
			listener.onTransactionError(code, errorMessage);
		}
	}

}
