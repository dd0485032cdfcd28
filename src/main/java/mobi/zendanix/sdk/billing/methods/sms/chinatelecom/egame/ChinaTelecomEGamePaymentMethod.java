/*
 * Runs China Telecom eGame SMS payments through the EgamePay SDK. init reads the EGAME_CHANNEL
 * metadata and the decrypted pay-code config, then initializes EgamePay. startPay looks up the
 * config entry, picks its platform or channel alias and marks a transaction as open. It then hands
 * an EgamePayCallback to EgamePay.pay, which closes the transaction and reports to the listener.
 * init must run first, because availability checks and payments both read the map and the channel
 * flag that it sets.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinatelecom.egame;

import android.Manifest;
import android.app.Activity;

import cn.egame.terminal.paysdk.EgamePay;

import java.util.HashMap;
import java.util.Map;

import mobi.zendanix.sdk.android.app.MetaData;
import mobi.zendanix.sdk.android.app.PermissionChecker;
import mobi.zendanix.sdk.android.log.Logger;
import mobi.zendanix.sdk.billing.BillingErrors;
import mobi.zendanix.sdk.billing.BillingSDKConstants;
import mobi.zendanix.sdk.billing.BillingSDKListener;
import mobi.zendanix.sdk.billing.PaymentMethod;
import mobi.zendanix.sdk.billing.TrackingBillingListener;
import mobi.zendanix.sdk.billing.exit.ExitDialog;
import mobi.zendanix.sdk.billing.exit.ExitListener;
import mobi.zendanix.sdk.billing.methods.DefaultPaymentMethod;
import mobi.zendanix.sdk.billing.methods.Operator;
import mobi.zendanix.sdk.billing.methods.PaymentMethodInterface;
import mobi.zendanix.sdk.util.StringUtil;

/**
 * 中国电信爱游戏支付方式的实现
 */
public class ChinaTelecomEGamePaymentMethod extends DefaultPaymentMethod
		implements PaymentMethodInterface {

	/**
	 * True when EGAME_CHANNEL equals PLATFORM_CHANNEL_CODE; it selects PAY_CODE_P over PAY_CODE_C
	 * everywhere.
	 */
	private boolean platformChannel = false;
	/**
	 * Maps billing code to config entry; only init fills it, so it stays empty when the config
	 * cannot be loaded.
	 */
	private Map<String, EgamePayCode> payCodeMap;

	private static final String PLATFORM_CHANNEL_CODE = "10000000";

	public ChinaTelecomEGamePaymentMethod() {
		payCodeMap = new HashMap<String, EgamePayCode>();
	}

	@Override
	public Operator getType() {
		return Operator.CHINA_TELECOM;
	}

	@Override
	public String getName() {
		return "中国电信爱游戏支付";
	}

	@Override
	public String getVersion() {
		return "4.1";
	}

	@Override
	public void init(Activity activity) {

		// A missing key yields the empty default, which never matches the platform code, so the
		// channel alias is used.
		String value = MetaData.getString(activity, "EGAME_CHANNEL", "");

		platformChannel = value.equals(PLATFORM_CHANNEL_CODE)
				|| PLATFORM_CHANNEL_CODE.equals(value);

		PayCodeConfig payCodes = PayCodeConfig.load(activity);

		// Without a config, EgamePay is not initialized and initialized stays false.
		if (payCodes != null) {
			for (EgamePayCode payCode : payCodes.getCodes()) {
				// When two entries share a billing code, the last one listed wins.
				payCodeMap.put(payCode.getBillingCode(), payCode);
			}

			try {
				EgamePay.init(activity);

				// Set only after EgamePay.init returns; a thrown exception is logged and leaves
				// the method uninitialized.
				initialized = true;
			} catch (Exception e) {
				Logger.e(e);
			}
		}
	}

	@Override
	public boolean isPayCodeAvaliable(String billingCode) {
		EgamePayCode payCode = payCodeMap.get(billingCode);

		if (payCode == null) {
			return false;
		}

		// Example: an entry with PAY_CODE_P set and PAY_CODE_C empty is available only when
		// platformChannel is true.
		if (platformChannel) {
			return !StringUtil.isEmpty(payCode.getPPayCode());
		} else {
			return !StringUtil.isEmpty(payCode.getCPayCode());
		}
	}

	@Override
	public void viewMoreGames(Activity activity) {
		EgamePay.moreGame(activity);
	}

	@Override
	public void startPay(Activity activity, String originCode,
			String billingCode, BillingSDKListener listener) {

		// This check and the two below report through the caller's listener, before it is wrapped
		// for tracking.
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
				PaymentMethod.CHINA_TELECOM_EGAME, billingCode, listener);

		EgamePayCode payCode = payCodeMap.get(billingCode);

		if (payCode == null) {
			BillingErrors.unknownBillingCode(listener, billingCode);
			return;
		}

		Map<String, String> payParams = new HashMap<String, String>();

		String alias = null;

		if (platformChannel) {
			alias = payCode.getPPayCode();
		} else {
			alias = payCode.getCPayCode();
		}

		// An empty alias fails, and the message says whether the platform or the channel code is
		// missing.
		if (StringUtil.isEmpty(alias)) {
			if (platformChannel) {
				BillingErrors.transactionFailed("没有配置平台计费代码", listener);
			} else {
				BillingErrors.transactionFailed("没有配置渠道计费代码", listener);
			}
			return;
		}

		// EgamePayCallback closes the transaction on success, failure or cancel.
		setTransactionFinish(false);

		try {

			payParams.put("toolsAlias", alias);

			EgamePay.pay(activity, payParams, new EgamePayCallback(this,
					listener, originCode, payCode));

		} catch (Exception e) {
			Logger.e(e);
			// Closes the transaction here so that a pay call that throws does not leave it open.
			setTransactionFinish(true);
			BillingErrors.transactionFailed(e.toString(), listener);
		}
	}

	@Override
	public boolean useSDKExitDialog() {
		return false;
	}

	@Override
	public void onExit(Activity context, ExitDialog dialog,
			ExitListener exitListener) {
		super.onExit(context, dialog, exitListener);
	}
}
