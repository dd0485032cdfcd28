/*
 * Holds the billing index list read from the billing_index.json asset.
 */
package mobi.zendanix.sdk.billing.code.index;

import java.util.List;

import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.json.JSONField;
import mobi.zendanix.sdk.json.JSONParser;

/**
 * 计费索引集合
 */
public class IndexCodes {

	private static final String INDEX_FILE_NAME = "billing_index.json";

	@JSONField("codes")
	private List<IndexCode> codes;

	public List<IndexCode> getCodes() {
		return codes;
	}

	public void setCodes(List<IndexCode> codes) {
		this.codes = codes;
	}

	/**
	 * 加载本地计费索引
	 */
	public static IndexCodes parse(BillingSDK billingSDK) {
		// The text comes from the core SDK's decryptAssetString; a null result makes parse return
		// null instead of handing nothing to the JSON parser.
		String content = billingSDK.getCoreSDK()
				.decryptAssetString(INDEX_FILE_NAME);

		if (content == null) {
			return null;
		}

		return JSONParser.parse(IndexCodes.class, content);
	}

}
