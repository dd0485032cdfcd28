/*
 * Receives the outcome of a login: the user's info on success, or an error code and message.
 */
package mobi.zendanix.sdk.billing;

import mobi.zendanix.sdk.billing.user.UserInfo;

/**
 * 用户登录监听器
 */
public interface BillingSDKLoginListener {

	void onLoginSuccess(UserInfo userInfo);

	void onLoginFail(int errorCode, String errorMessage);
}
