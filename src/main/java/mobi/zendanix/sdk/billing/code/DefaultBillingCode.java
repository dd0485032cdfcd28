/*
 * Implements BillingCode as a plain record that JSONParser fills from the keys BILLING_CODE,
 * ITEM_NAME, DESCRIPTION, FEE and TYPE; the getters only return those fields, and a missing FEE or
 * TYPE keeps the default 0.
 */
package mobi.zendanix.sdk.billing.code;

import mobi.zendanix.sdk.json.JSONField;

/**
 * 在 assets/billing_codes.json 下的计费点
 */
public class DefaultBillingCode implements BillingCode {

	@JSONField("BILLING_CODE")
	private String billingCode;

	@JSONField("ITEM_NAME")
	private String itemName;

	@JSONField("DESCRIPTION")
	private String description;

	@JSONField("FEE")
	private double fee;

	@JSONField("TYPE")
	private int type;

	@Override
	public String getBillingCode() {
		return billingCode;
	}

	@Override
	public String getItemName() {
		return itemName;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public double getFee() {
		return fee;
	}

	@Override
	public int getType() {
		return type;
	}
}
