/*
 * Turns a Wo Store pay result into a listener call for one purchase, closing the payment method's
 * transaction before anything else.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinaunicom.wostore;

import com.unicom.dcLoader.Utils;

import mobi.zendanix.sdk.billing.BillingSDKConstants;
import mobi.zendanix.sdk.billing.BillingSDKListener;
import mobi.zendanix.sdk.billing.PaymentMethod;
import mobi.zendanix.sdk.billing.code.BillingCode;

public class WostorePayCallback implements Utils.UnipayPayResultListener {

	private ChinaUnicomWostorePaymentMethod paymentMethod;
	private BillingSDKListener listener;
	private String originCode;
	private BillingCode billingCode;

	public WostorePayCallback(
			ChinaUnicomWostorePaymentMethod paymentMethod,
			BillingSDKListener listener, String originCode,
			BillingCode billingCode) {
		this.paymentMethod = paymentMethod;
		this.listener = listener;
		this.originCode = originCode;
		this.billingCode = billingCode;
	}

	@Override
	public void PayResult(String orderId, int flag, int code, String msg) {
		// Runs before the null check, so the transaction closes even when there is no listener.
		paymentMethod.setTransactionFinish(true);

		if (listener != null) {
			// Flags 1 and 20 both count as success and report the config fee; 3 becomes the SDK's
			// user-cancel code; 2 and every other flag pass the SDK's code and message through
			// unchanged.
			switch (flag) {
			case 1:
			case 20:
				listener.onTransactionFinished(PaymentMethod.CHINA_UNICOM_WO_STORE,
						originCode, billingCode.getFee());
				break;
			case 2:
				listener.onTransactionError(code, msg);
				break;
			case 3:
				listener.onTransactionError(BillingSDKConstants.ERROR_CODE_USER_CANCEL, "用户取消支付");
				break;
			default:
				listener.onTransactionError(code, msg);
				break;
			}
		}
	}

}
