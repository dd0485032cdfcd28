/*
 * Loads the eGame pay-code list from an encrypted asset through the core SDK and parses it into
 * this holder.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinatelecom.egame;

import android.content.Context;

import java.util.List;

import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.json.JSONField;
import mobi.zendanix.sdk.json.JSONParser;

/**
 * 读取 assets/china_telecom_egame.json
 * 
 */
public class PayCodeConfig {

	@JSONField("codes")
	private List<EgamePayCode> codes;

	private static final String CONFIG_FILE = "china_telecom_egame.json";

	public List<EgamePayCode> getCodes() {
		return codes;
	}

	public void setCodes(List<EgamePayCode> payCodes) {
		this.codes = payCodes;
	}

	public static PayCodeConfig load(Context context) {
		BillingSDK sdk = BillingSDK.getInstance(context);
		String content = sdk.getCoreSDK().decryptAssetString(CONFIG_FILE);

		// When the decrypted content is null, this returns null, which leaves the eGame method
		// with no codes and uninitialized.
		if (content != null) {
			return JSONParser.parse(PayCodeConfig.class, content);
		} else {
			return null;
		}
	}

}
