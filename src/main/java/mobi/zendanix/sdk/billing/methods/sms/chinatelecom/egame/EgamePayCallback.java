/*
 * Receives EgamePay results for one purchase and forwards them to the billing listener, closing
 * the owning payment method's transaction first in every outcome.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinatelecom.egame;

import cn.egame.terminal.paysdk.EgamePayListener;

import java.util.Map;

import mobi.zendanix.sdk.billing.BillingSDKConstants;
import mobi.zendanix.sdk.billing.BillingSDKListener;
import mobi.zendanix.sdk.billing.PaymentMethod;
import mobi.zendanix.sdk.billing.code.BillingCode;

public class EgamePayCallback implements EgamePayListener {

	private ChinaTelecomEGamePaymentMethod paymentMethod;
	private BillingSDKListener listener;
	private String originCode;
	private BillingCode billingCode;

	public EgamePayCallback(ChinaTelecomEGamePaymentMethod paymentMethod,
			BillingSDKListener listener, String originCode,
			BillingCode billingCode) {
		this.paymentMethod = paymentMethod;
		this.listener = listener;
		this.originCode = originCode;
		this.billingCode = billingCode;
	}

	@Override
	public void paySuccess(Map<String, String> params) {
		// Reports the fee from the config entry rather than from params, together with the
		// caller's original code.
		paymentMethod.setTransactionFinish(true);
		listener.onTransactionFinished(PaymentMethod.CHINA_TELECOM_EGAME,
				originCode, billingCode.getFee());
	}

	@Override
	public void payFailed(Map<String, String> params, int errorCode) {
		paymentMethod.setTransactionFinish(true);

		// -101 and -203 get fixed messages (feeInfo.dat missing, EGAME_CHANNEL wrong); any other
		// code, for example -1, is reported as "billing failed: -1".
		if (errorCode == -101) {
			listener.onTransactionError(errorCode, "计费失败，缺少feeInfo.dat");
		} else if (errorCode == -203) {
			listener.onTransactionError(errorCode, "EGAME_CHANNEL错误");
		} else {
			listener.onTransactionError(errorCode, "计费失败：" + errorCode);
		}
	}

	@Override
	public void payCancel(Map<String, String> params) {
		paymentMethod.setTransactionFinish(true);
		// Cancellation is mapped to the SDK's user-cancel code rather than an EgamePay code.
		listener.onTransactionError(BillingSDKConstants.ERROR_CODE_USER_CANCEL, "用户取消支付");
	}

}
