/*
 * Receives a server config from BillingSDK.getConfig only after ServerResponse.isOK accepts it.
 */
package mobi.zendanix.sdk.billing;

import mobi.zendanix.sdk.billing.config.Config;

public interface BillingSDKConfigListener {
	/**
	 * 当配置信息有更改时，会返回
	 * 
	 * @param config
	 */
	void onBillingConfigChanged(Config config);
}
