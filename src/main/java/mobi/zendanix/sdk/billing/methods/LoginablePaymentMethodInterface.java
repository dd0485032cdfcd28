package mobi.zendanix.sdk.billing.methods;

import android.app.Activity;

import mobi.zendanix.sdk.billing.BillingSDKLoginListener;
import mobi.zendanix.sdk.billing.user.UserInfo;

/**
 * 可登录的计费方法
 */
public interface LoginablePaymentMethodInterface extends PaymentMethodInterface {

	/**
	 * 用户是否支持登录
	 * 
	 * @return true 支持登录 <br>
	 *         false 不支持登录
	 */
	public boolean isUserLoginSupported();

	/**
	 * 支付行为是否需要登录
	 * 包含两种情况:<br/>
	 * <ol>
	 * <li>紧急需要登录才可以进行后续流程
	 * <li>点击购买按钮之后必须登录然后才可以继续计费流程
	 * </ol>
	 * 
	 * @return true 需要登录 <br>
	 *         false 不需要登录
	 */
	public boolean isPaymentLoginRequired();

	/**
	 * 获取用户信息.客户应该在使用时在判空
	 * 
	 * @return 用户信息
	 */
	public UserInfo getUserInfo();

	/**
	 * 设置用户信息
	 * 
	 * @param userInfo
	 *            用户信息
	 */
	public void setUserInfo(UserInfo userInfo);

	/**
	 * 请求登录接口.客户接口应该在开启的新界面(activity)上进行登录
	 * 
	 * @param activity
	 *            当前的所在的activity
	 * @param listener
	 *            登录监听器
	 */
	public void doLogin(Activity activity, BillingSDKLoginListener listener);

}
