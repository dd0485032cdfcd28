/*
 * Runs China Unicom Wo Store SMS payments through the unicom Utils singleton. init loads the
 * decrypted config into a map keyed by billing code. startPay checks the permission, the method's
 * state and the entry's FEE_NUM, opens a transaction, and passes FEE_NUM with a WostorePayCallback
 * to Utils.pay. Lifecycle and more-games calls are forwarded to Utils; their exceptions are
 * logged, not rethrown.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinaunicom.wostore;

import android.Manifest;
import android.app.Activity;

import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.Map;

import mobi.zendanix.sdk.android.app.PermissionChecker;
import mobi.zendanix.sdk.android.log.Logger;
import mobi.zendanix.sdk.billing.BillingErrors;
import mobi.zendanix.sdk.billing.BillingSDKConstants;
import mobi.zendanix.sdk.billing.BillingSDKListener;
import mobi.zendanix.sdk.billing.PaymentMethod;
import mobi.zendanix.sdk.billing.TrackingBillingListener;
import mobi.zendanix.sdk.billing.methods.DefaultPaymentMethod;
import mobi.zendanix.sdk.billing.methods.Operator;
import mobi.zendanix.sdk.billing.methods.PaymentMethodInterface;
import mobi.zendanix.sdk.util.StringUtil;

/**
 * 中国联通沃商店支付方式的实现
 * 
 */
public class ChinaUnicomWostorePaymentMethod extends DefaultPaymentMethod
		implements PaymentMethodInterface {

	/**
	 * Only init fills this map; entries without FEE_NUM stay in it but count as unavailable.
	 */
	private Map<String, WostorePayCode> payCodeMap;

	public ChinaUnicomWostorePaymentMethod() {
		payCodeMap = new HashMap<String, WostorePayCode>();
	}

	@Override
	public Operator getType() {
		return Operator.CHINA_UNICOM;
	}

	@Override
	public String getName() {
		return "联通沃商店支付";
	}

	@Override
	public String getVersion() {
		return "2.1.1L2111B0806";
	}

	@Override
	public void init(Activity activity) {
		// No SDK init call is made here; loading the config is enough to mark the method
		// initialized.
		WostoreConfig payCodes = WostoreConfig.load(activity);

		if (payCodes != null) {
			for (WostorePayCode payCode : payCodes.getCodes()) {
				// A later duplicate billing code replaces the earlier one.
				payCodeMap.put(payCode.getBillingCode(), payCode);
			}

			Logger.d(getName() + "加载" + payCodeMap.size() + "个计费点");

			initialized = true;
		}
	}

	@Override
	public boolean isPayCodeAvaliable(String billingCode) {
		WostorePayCode payCode = payCodeMap.get(billingCode);

		if (payCode == null) {
			return false;
		}

		return !StringUtil.isEmpty(payCode.getFeeNum());
	}

	@Override
	public void startPay(Activity activity, String originCode, String billingCode,
			BillingSDKListener listener) {

		// The permission and state checks report to the unwrapped listener; later errors go
		// through the tracking wrapper.
		if (!PermissionChecker.hasPermission(activity,
				Manifest.permission.SEND_SMS)) {
			listener.onTransactionError(BillingSDKConstants.ERROR_CODE_OTHER_ERROR,
					"没有发送短信的权限");
			return;
		}

		if (checkInitialized(listener) || checkNotInTransaction(listener)) {
			return;
		}

		listener = new TrackingBillingListener(activity,
				PaymentMethod.CHINA_UNICOM_WO_STORE, billingCode, listener);

		WostorePayCode payCode = payCodeMap.get(billingCode);

		if (payCode == null) {
			BillingErrors.unknownBillingCode(listener, billingCode);
			return;
		}

		// An entry with an empty FEE_NUM is reported the same way as a missing entry.
		if (StringUtil.isEmpty(payCode.getFeeNum())) {
			BillingErrors.unknownBillingCode(listener, billingCode);
			return;
		}

		// WostorePayCallback closes the transaction again, or the catch below does if pay throws.
		setTransactionFinish(false);

		try {
			Utils.getInstances().pay(activity, payCode.getFeeNum(), new WostorePayCallback(this,
					listener, originCode, payCode));
		} catch (Exception e) {
			Logger.e(e);
			setTransactionFinish(true);
			BillingErrors.transactionFailed(e.toString(), listener);
		}
	}

	@Override
	public void onResume(Activity activity) {
		try {
			Utils.getInstances().onResume(activity);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	@Override
	public void onPause(Activity activity) {
		try {
			Utils.getInstances().onPause(activity);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	@Override
	public void viewMoreGames(Activity activity){
		try {
			Utils.getInstances().moreGame(activity);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

}
