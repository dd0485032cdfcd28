package mobi.zendanix.sdk.billing.methods.sms.chinatelecom.basem.response;

import mobi.zendanix.sdk.android.server.ServerResponse;
import mobi.zendanix.sdk.json.JSONField;

/**
 * Server reply to a subscribe request, giving the billing code, order id and subscribe time.
 */
public class SubscribeResponse extends ServerResponse {
	@JSONField("BILLING_CODE")
	private String billingCode;

	@JSONField("ORDER_ID")
	private String orderId;

	@JSONField("SUBSCRIBE_TIME")
	private String subscribeTime;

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
	 * 返回订单号
	 * 
	 * @return 订单号
	 */
	public String getOrderId() {
		return orderId;
	}

	/**
	 * 设置订单号
	 * 
	 * @param orderId
	 *            订单号
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * 返回订购时间
	 * 
	 * @return 订购时间
	 */
	public String getSubscribeTime() {
		return subscribeTime;
	}

	/**
	 * 设置订购时间
	 * 
	 * @param subscribeTime
	 *            订购时间
	 */
	public void setSubscribeTime(String subscribeTime) {
		this.subscribeTime = subscribeTime;
	}

}
