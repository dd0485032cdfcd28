package mobi.zendanix.sdk.billing.methods;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.zendanix.sdk.android.log.Logger;
import mobi.zendanix.sdk.billing.BillingErrors;
import mobi.zendanix.sdk.billing.BillingSDKListener;
import mobi.zendanix.sdk.billing.code.BillingCode;

/**
 * 计费接口，支持计费点
 */
public class BillingCodePaymentMethod<E extends BillingCode> extends
		DefaultPaymentMethod {

	/**
	 * Keyed by getBillingCode(); when two codes share a key, the later one in the list replaces
	 * the earlier.
	 */
	protected Map<String, E> codeMap;

	public BillingCodePaymentMethod() {
		super();
		codeMap = new HashMap<String, E>();
	}

	/**
	 * 装载计费点
	 * 
	 * @param codes
	 *            计费点装载
	 */
	protected void loadCodes(List<E> codes) {
		if (codes != null) {
			for (E code : codes) {
				// Entries are added, never cleared, so loading several times merges the lists.
				codeMap.put(code.getBillingCode(), code);
			}

			Logger.d("加载" + codeMap.size() + "个计费点");
		}
	}

	/**
	 * 查找指定的计费点
	 * 
	 * @param billingCode
	 *            计费点
	 * @return 计费点对象,如果未找到则返回null
	 */
	protected E findCode(String billingCode) {
		return codeMap.get(billingCode);
	}

	/**
	 * 检测计费点是否合法
	 * 
	 * @param billingCode
	 *            计费点
	 * @param listener
	 *            监听器
	 * @return true 非法客户接口已回调 (调用方无需再任何回调方法) <br>
	 *         false 合法计费点
	 */
	protected boolean rejectMissingCode(String billingCode,
			BillingSDKListener listener) {
		E code = findCode(billingCode);

		// On true the listener has already been told, so the caller must return without any
		// further callback.
		if (code == null) {
			BillingErrors.unknownBillingCode(listener, billingCode);
			return true;
		}

		return false;
	}

	/**
	 * 交易错误回调
	 * 
	 * @param ex
	 *            交易异常
	 * @param listener
	 *            监听器
	 */
	protected void reportError(Exception ex, BillingSDKListener listener) {
		// Clears the in-progress flag before reporting, so a new payment can start after this
		// error.
		setTransactionFinish(true);
		BillingErrors.transactionFailed("计费错误,原因:" + ex.toString(), listener);
		Logger.e(ex);
	}
}
