/*
 * Delivers config-change callbacks on the UI thread, using ThreadUtils for the thread check
 * instead of comparing loopers directly.
 */
package mobi.zendanix.sdk.billing;

import android.app.Activity;

import mobi.zendanix.sdk.billing.config.Config;
import mobi.zendanix.sdk.billing.util.ThreadUtils;

/**
 * 回调到主线程的配置改变监听器
 */
public class MainThreadConfigListener implements BillingSDKConfigListener {
	
	private Activity activity;
	private BillingSDKConfigListener listener;
	
	public MainThreadConfigListener(Activity activity, BillingSDKConfigListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onBillingConfigChanged(final Config config) {
		// Returning early here means nothing is posted to the UI thread when there is no listener
		// to call.
		if (listener == null) {
			return;
		}
		
		if (ThreadUtils.isMainThread()) {
			listener.onBillingConfigChanged(config);
		} else {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The listener is called directly because it was already checked for null
					// before posting, and this task runs on the UI thread.
					listener.onBillingConfigChanged(config);
				}
			});
		}
	}

}
