/*
 * Forwards login success and failure to a wrapped login listener on the UI thread. When called
 * from another thread it posts through the activity, and it drops the call if the wrapped listener
 * is null.
 */
package mobi.zendanix.sdk.billing;

import android.app.Activity;
import android.os.Looper;

import mobi.zendanix.sdk.billing.user.UserInfo;

public class MainThreadLoginListener implements BillingSDKLoginListener {
	
	private Activity activity;
	private BillingSDKLoginListener listener;
	
	public MainThreadLoginListener(Activity activity, BillingSDKLoginListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onLoginSuccess(final UserInfo userInfo) {
		if(isMainThread()){
			if(listener != null){
				listener.onLoginSuccess(userInfo);
			}
		}else{
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Re-entering onLoginSuccess lets the main-thread branch do the null check, so
					// the posted task never reads listener directly.
					onLoginSuccess(userInfo);
				}
			});
		}
	}

	@Override
	public void onLoginFail(final int errorCode, final String errorMessage) {
		if(isMainThread()){
			if(listener != null){
				listener.onLoginFail(errorCode,errorMessage);
			}
		}else{
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					onLoginFail(errorCode,errorMessage);
				}
			});
		}
		
	}
	
	/**
	 * A thread with no looper gets null from myLooper, which never equals the main looper, so such
	 * a thread counts as not main.
	 */
	protected boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

}
