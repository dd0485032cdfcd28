package mobi.zendanix.sdk.billing.methods.sms.chinatelecom.basem.response;

import mobi.zendanix.sdk.android.server.ServerResponse;
import mobi.zendanix.sdk.json.JSONField;

/**
 * Server reply describing one subscription, with fields mapped from upper-case JSON keys. Its
 * fields match SubscriptionInfo, which is what gets stored on disk.
 */
public class SubscriptionStatusResponse extends ServerResponse {
	@JSONField("BILLING_CODE")
	private String billingCode;

	@JSONField("ORDER_ID")
	private String orderId;

	@JSONField("SUBSCRIBE_TIME")
	private String subscribeTime;

	@JSONField("UNSUBSCRIBE_TIME")
	private String unsubscribeTime;

	/**
	 * A missing STATE key leaves the int default, 0.
	 */
	@JSONField("STATE")
	private int state;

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

	/**
	 * 返回订购状态
	 * 
	 * @return 订购状态
	 */
	public int getState() {
		return state;
	}

	/**
	 * 设置订购状态
	 * 
	 * @param state
	 *            订购状态
	 */
	public void setState(int state) {
		this.state = state;
	}

}
