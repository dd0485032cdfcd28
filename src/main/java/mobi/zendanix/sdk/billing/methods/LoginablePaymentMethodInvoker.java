/*
 * Adds the login calls to PaymentMethodInvoker: login capability and user info are forwarded on
 * the caller's thread, while doLogin runs on the main thread, posted through the activity when
 * called from another thread.
 */
package mobi.zendanix.sdk.billing.methods;

import android.app.Activity;

import mobi.zendanix.sdk.billing.BillingSDKLoginListener;
import mobi.zendanix.sdk.billing.user.UserInfo;

/**
 * 默认的登陆接口
 */
public class LoginablePaymentMethodInvoker extends PaymentMethodInvoker implements
		LoginablePaymentMethodInterface {

	public LoginablePaymentMethodInvoker(
			LoginablePaymentMethodInterface paymentMethod) {
		super(paymentMethod);
	}

	@Override
	public boolean isUserLoginSupported() {
		// The cast holds because the constructor only accepts a loginable method, as long as
		// delegate is not replaced later.
		return ((LoginablePaymentMethodInterface) delegate)
				.isUserLoginSupported();
	}

	@Override
	public boolean isPaymentLoginRequired() {
		return ((LoginablePaymentMethodInterface) delegate)
				.isPaymentLoginRequired();
	}

	@Override
	public UserInfo getUserInfo() {
		return ((LoginablePaymentMethodInterface) delegate).getUserInfo();
	}

	@Override
	public void setUserInfo(UserInfo userInfo) {
		((LoginablePaymentMethodInterface) delegate).setUserInfo(userInfo);
	}

	@Override
	public void doLogin(Activity activity, BillingSDKLoginListener listener) {
		if (isMainThread()) {
			((LoginablePaymentMethodInterface) delegate).doLogin(activity,
					listener);
		} else {
			// Off the main thread this returns before the login starts, and activity must not be
			// null.
			activity.runOnUiThread(new DoLoginTask(
					(LoginablePaymentMethodInterface) delegate, activity,
					listener));
		}
	}

	/**
	 * Captures the method, activity and listener when posted, so later changes to delegate do not
	 * affect a pending login.
	 */
	private class DoLoginTask implements Runnable {

		private LoginablePaymentMethodInterface paymentMethod;
		private Activity activity;
		private BillingSDKLoginListener listener;

		public DoLoginTask(LoginablePaymentMethodInterface paymentMethod,
				Activity activity, BillingSDKLoginListener listener) {
			this.paymentMethod = paymentMethod;
			this.activity = activity;
			this.listener = listener;
		}

		@Override
		public void run() {
			paymentMethod.doLogin(activity, listener);
		}
	}
}
