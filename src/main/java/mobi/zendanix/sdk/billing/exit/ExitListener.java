package mobi.zendanix.sdk.billing.exit;

/**
 * 退出确认的结果
 */
public interface ExitListener {

	/**
	 * 用户确认退出
	 */
	void onConfirmExit();

	/**
	 * 用户取消退出
	 */
	void onCancelExit();
}
