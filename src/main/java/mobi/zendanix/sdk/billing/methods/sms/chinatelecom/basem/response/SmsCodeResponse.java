package mobi.zendanix.sdk.billing.methods.sms.chinatelecom.basem.response;

import mobi.zendanix.sdk.android.server.ServerResponse;
import mobi.zendanix.sdk.json.JSONField;

/**
 * Server reply to a request for an SMS verification code, giving the order id the code belongs to.
 */
public class SmsCodeResponse extends ServerResponse {
	/**
	 * null when ORDER_ID is missing; check ServerResponse.isOK first.
	 */
	@JSONField("ORDER_ID")
	private String orderId;

	/**
	 * 返回订单号
	 * 
	 * @return 订单号
	 */
	public String getOrderId() {
		return orderId;
	}
}
