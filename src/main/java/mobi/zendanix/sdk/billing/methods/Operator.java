/*
 * Picks an operator by matching the SIM operator string from TelephonyManager exactly against
 * fixed lists of codes.
 */
package mobi.zendanix.sdk.billing.methods;

import android.content.Context;
import android.telephony.TelephonyManager;

import mobi.zendanix.sdk.android.log.Logger;

/**
 * 运营商，由SIM卡的MCC+MNC判断。
 * 
 * 它在BillingSDK构造过程中调用，因此不能调用BillingSDK.getInstance。
 */
public enum Operator {
	CHINA_MOBILE, CHINA_UNICOM, CHINA_TELECOM, UNKNOWN;

	/**
	 * 无SIM卡、无法读取或非中国运营商时为UNKNOWN
	 */
	public static Operator get(Context context) {
		String simOperator = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A missing service or refused access is logged and leaves simOperator null.
			simOperator = tm.getSimOperator();
		} catch (Exception e) {
			Logger.e(e);
		}
		// Each comparison calls equals on the constant, so a null simOperator matches nothing and
		// the method returns UNKNOWN without throwing.
		if ("46000".equals(simOperator) || "46002".equals(simOperator) || "46004".equals(simOperator)
				|| "46007".equals(simOperator) || "46008".equals(simOperator)) {
			return CHINA_MOBILE;
		} else if ("46001".equals(simOperator) || "46006".equals(simOperator) || "46009".equals(simOperator)) {
			return CHINA_UNICOM;
		} else if ("46003".equals(simOperator) || "46005".equals(simOperator) || "46011".equals(simOperator)) {
			return CHINA_TELECOM;
		}
		return UNKNOWN;
	}
}
