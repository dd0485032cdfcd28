/*
 * Holds the "codes" list read from the billing_codes.json asset; parse passes this class and the
 * asset name to AssetJsonLoader, so it returns null when the asset text cannot be read.
 */
package mobi.zendanix.sdk.billing.code;

import android.content.Context;

import java.util.List;

import mobi.zendanix.sdk.billing.util.AssetJsonLoader;
import mobi.zendanix.sdk.json.JSONField;

/**
 * 默认的计费点
 * 
 */
public class DefaultBillingCodes {

	private static final String CODES_FILE_NAME = "billing_codes.json";

	@JSONField("codes")
	private List<DefaultBillingCode> codes;

	public List<DefaultBillingCode> getCodes() {
		return codes;
	}

	public void setCodes(List<DefaultBillingCode> codes) {
		this.codes = codes;
	}

	public static DefaultBillingCodes parse(Context context) {
		return AssetJsonLoader.loadAsset(context, DefaultBillingCodes.class,
				CODES_FILE_NAME);
	}

}
