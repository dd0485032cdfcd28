package mobi.zendanix.sdk.billing;

/**
 * 支付结果监听器
 */
public interface BillingSDKListener {

	/**
	 * 支付成功
	 * 
	 * @param method
	 *            完成支付的方式
	 * @param payCode
	 *            发起支付时的计费点索引
	 * @param amount
	 *            金额
	 */
	void onTransactionFinished(PaymentMethod method, String payCode, double amount);

	/**
	 * 支付失败或取消
	 */
	void onTransactionError(int code, String message);
}
