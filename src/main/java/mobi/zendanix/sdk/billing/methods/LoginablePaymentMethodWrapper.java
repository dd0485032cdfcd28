/*
 * Exposes the login calls of a loginable payment method by casting the inherited delegate; each of
 * them, doLogin included, runs on the caller's thread, unlike LoginablePaymentMethodInvoker, which
 * moves doLogin to the main thread.
 */
package mobi.zendanix.sdk.billing.methods;

import android.app.Activity;

import mobi.zendanix.sdk.billing.BillingSDKLoginListener;
import mobi.zendanix.sdk.billing.user.UserInfo;

/**
 * 可登录的计费接口包装类
 */
public class LoginablePaymentMethodWrapper extends PaymentMethodWrapper implements
		LoginablePaymentMethodInterface {

	public LoginablePaymentMethodWrapper(
			LoginablePaymentMethodInterface paymentMethod) {
		super(paymentMethod);
	}

	@Override
	public boolean isUserLoginSupported() {
		// The constructor only takes a loginable method; the cast assumes the inherited delegate
		// is that same object.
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
		((LoginablePaymentMethodInterface) delegate).doLogin(activity,
				listener);
	}

}
