/*
 * Adds unsubscribe and subscription-query results to the payment callbacks. BillingSDK.unsubscribe
 * and query wrap it in MainThreadSubscribeListener before use.
 */
package mobi.zendanix.sdk.billing;

import java.util.Map;

public interface BillingSDKSubscribeListener extends BillingSDKListener {
	/**
	 * 取消订阅 成功或失败
	 * 
	 * @param method
	 */
	void onUnSubscribeFinished(PaymentMethod method, String extra);

	/**
	 * 查询订阅完成
	 * 
	 * @param method
	 */
	void onQueryFinished(PaymentMethod method, String mainCode, int invalidTime, Map<String, String> extra);

}
