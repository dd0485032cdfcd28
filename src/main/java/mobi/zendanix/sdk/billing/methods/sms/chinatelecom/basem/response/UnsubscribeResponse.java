/*
 * Server reply to an unsubscribe request, adding to the shared ServerResponse the billing code and
 * unsubscribe time, tied by @JSONField to the BILLING_CODE and UNSUBSCRIBE_TIME keys. Both are
 * plain strings, so the time stays as the server sends it.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinatelecom.basem.response;

import mobi.zendanix.sdk.android.server.ServerResponse;
import mobi.zendanix.sdk.json.JSONField;

public class UnsubscribeResponse extends ServerResponse {
	@JSONField("BILLING_CODE")
	private String billingCode;

	@JSONField("UNSUBSCRIBE_TIME")
	private String unsubscribeTime;

	/**
	 * 返回计费代码
	 * 
	 * @return 计费代码
	 */
	public String getBillingCode() {
		return billingCode;
	}

	/**
	 * 设置计费代码
	 * 
	 * @param billingCode
	 *            计费代码
	 */
	public void setBillingCode(String billingCode) {
		this.billingCode = billingCode;
	}

	/**
	 * 返回退订时间
	 * 
	 * @return 退订时间
	 */
	public String getUnsubscribeTime() {
		return unsubscribeTime;
	}

	/**
	 * 设置退订时间
	 * 
	 * @param unSubscribeTime
	 *            退订时间
	 */
	public void setUnsubscribeTime(String unSubscribeTime) {
		this.unsubscribeTime = unSubscribeTime;
	}

}
