/*
 * Adds the subscription query and unsubscribe callbacks to the main-thread billing wrapper. It
 * reuses the inherited activity, listener field and isMainThread, and takes the transaction
 * callbacks from the parent unchanged.
 */
package mobi.zendanix.sdk.billing;

import android.app.Activity;

import java.util.Map;

public class MainThreadSubscribeListener extends MainThreadBillingListener
		implements BillingSDKSubscribeListener {

	public MainThreadSubscribeListener(Activity activity,
			BillingSDKSubscribeListener listener) {
		// The subscribe listener is stored in the parent's field. Because this constructor only
		// accepts BillingSDKSubscribeListener, the casts in the methods below cannot fail.
		super(activity, listener);
	}

	@Override
	public void onQueryFinished(final PaymentMethod method, final String code, final int result,
			final Map<String, String> params) {
		// This local shadows the field with the narrower type. Casting null yields null, so the
		// check below still covers an absent listener.
		BillingSDKSubscribeListener listener = (BillingSDKSubscribeListener) this.listener;
		if (isMainThread()) {
			if (listener != null) {
				listener.onQueryFinished(method, code, result, params);
			}
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Re-entering on the UI thread repeats the cast and the null check there, as
					// in the parent class.
					onQueryFinished(method, code, result, params);
				}
			});
		}
	}

	@Override
	public void onUnSubscribeFinished(final PaymentMethod method, final String code) {

		BillingSDKSubscribeListener listener = (BillingSDKSubscribeListener) this.listener;
		if (isMainThread()) {
			if (listener != null) {
				listener.onUnSubscribeFinished(method, code);
			}
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onUnSubscribeFinished(method, code);
				}
			});
		}
	}

}
