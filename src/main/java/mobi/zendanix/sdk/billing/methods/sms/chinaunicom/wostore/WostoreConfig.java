/*
 * Holds the Wo Store config parsed from an encrypted asset: app and CP identifiers plus the list
 * of pay codes, each field mapped by its @JSONField key.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinaunicom.wostore;

import android.content.Context;

import java.util.List;

import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.json.JSONField;
import mobi.zendanix.sdk.json.JSONParser;

/**
 * 读取 assets/china_unicom_wostore.json
 * 
 */
public class WostoreConfig {

	@JSONField("APP_ID")
	private String appId;

	@JSONField("CP_CODE")
	private String cpCode;

	@JSONField("CP_ID")
	private String cpId;

	/**
	 * These are the entries that ChinaUnicomWostorePaymentMethod.init puts into its billing-code
	 * map.
	 */
	@JSONField("codes")
	private List<WostorePayCode> codes;

	private static final String CONFIG_FILE = "china_unicom_wostore.json";

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getCpCode() {
		return cpCode;
	}

	public void setCpCode(String cpCode) {
		this.cpCode = cpCode;
	}

	public String getCpId() {
		return cpId;
	}

	public void setCpId(String cpId) {
		this.cpId = cpId;
	}

	public List<WostorePayCode> getCodes() {
		return codes;
	}

	public void setCodes(List<WostorePayCode> payCodes) {
		this.codes = payCodes;
	}

	/**
	 * Decrypts the asset through the core SDK and parses it; when decryption yields null, this
	 * returns null and the payment method stays uninitialized.
	 */
	public static WostoreConfig load(Context context) {
		BillingSDK sdk = BillingSDK.getInstance(context);

		String content = sdk.getCoreSDK().decryptAssetString(CONFIG_FILE);

		if (content != null) {
			return JSONParser.parse(WostoreConfig.class, content);
		} else {
			return null;
		}
	}
}
