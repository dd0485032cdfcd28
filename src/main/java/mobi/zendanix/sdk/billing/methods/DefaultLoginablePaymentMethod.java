/*
 * Base for payment methods without login: both capability checks answer false, user info is only
 * held for callers, and doLogin fails at once.
 */
package mobi.zendanix.sdk.billing.methods;

import android.app.Activity;

import mobi.zendanix.sdk.billing.BillingSDKConstants;
import mobi.zendanix.sdk.billing.BillingSDKLoginListener;
import mobi.zendanix.sdk.billing.user.UserInfo;

/**
 * 默认的计费可登录实现类
 */
public class DefaultLoginablePaymentMethod extends DefaultPaymentMethod
		implements LoginablePaymentMethodInterface {

	protected UserInfo userInfo;

	@Override
	public boolean isUserLoginSupported() {
		return false;
	}

	@Override
	public boolean isPaymentLoginRequired() {
		return false;
	}

	@Override
	public UserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public void doLogin(Activity activity, BillingSDKLoginListener listener) {
		// The failure is reported synchronously with the not-supported error code, so listener
		// must not be null.
		listener.onLoginFail(BillingSDKConstants.ERROR_CODE_LOGIN_NOT_SUPPORTED,
				"底层SDK不支持用户登录");
	}
}
