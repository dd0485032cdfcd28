/*
 * Checks phone text for a 1 followed by ten digits; find() accepts such a run anywhere in the
 * text.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinatelecom.basem.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneValidator {
	private static final Pattern PHONE_PATTERN = Pattern.compile("1[0-9]{10}");

	/**
	 * 验证手机号码是否合法（未对手机号段进行验证）
	 */
	public static boolean isValidPhone(String phone) {
		Matcher matcher = PHONE_PATTERN.matcher(phone);
		return matcher.find();
	}
}
