/*
 * Wraps a BillingSDKListener so its callbacks run on the UI thread. A call made on the main thread
 * is forwarded at once. A call from another thread is posted through the activity's runOnUiThread
 * and re-enters the same method there. The wrapped listener may be null, in which case callbacks
 * are dropped, but off-thread calls need a non-null activity.
 */
package mobi.zendanix.sdk.billing;

import android.app.Activity;
import android.os.Looper;

public class MainThreadBillingListener implements BillingSDKListener {

	/**
	 * These fields are protected so MainThreadSubscribeListener can post through the same activity
	 * and cast the wrapped listener back to its own type.
	 */
	protected Activity activity;
	protected BillingSDKListener listener;
	
	public MainThreadBillingListener(Activity activity, BillingSDKListener listener) {
		this.activity = activity;
		this.listener = listener;
	}
	
	@Override
	public void onTransactionFinished(final PaymentMethod method, final String payCode, final double amount) {
		if (isMainThread()) {
			if (listener != null) {
				listener.onTransactionFinished(method, payCode, amount);				
			}
		} else {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Re-entering the method, rather than calling listener here, lets the
					// main-thread branch repeat the null check.
					onTransactionFinished(method, payCode, amount);
				}
			});
		}
	}

	@Override
	public void onTransactionError(final int code, final String message) {
		if (isMainThread()) {
			if (listener != null) {
				listener.onTransactionError(code, message);				
			}
		} else {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					onTransactionError(code, message);
				}
			});
		}
	}

	protected boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}
}
