/*
 * Holds one eGame pay-code entry parsed from the encrypted JSON config; the @JSONField names give
 * the config keys, and the payment method keys entries by billingCode.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinatelecom.egame;

import mobi.zendanix.sdk.billing.code.BillingCode;
import mobi.zendanix.sdk.json.JSONField;

/**
 * 在 assets/china_telecom_egame.json 下的计费代码
 * 
 */
public class EgamePayCode implements BillingCode {

	/**
	 * startPay and isPayCodeAvaliable use this key to find the entry.
	 */
	@JSONField("BILLING_CODE")
	private String billingCode;

	@JSONField("ITEM_NAME")
	private String itemName;

	/**
	 * The amount reported to the listener when a purchase succeeds.
	 */
	@JSONField("FEE")
	private double fee;

	@JSONField("DESCRIPTION")
	private String description;

	/**
	 * Sent as toolsAlias when EGAME_CHANNEL matches the platform code; if it is empty, the entry
	 * is unavailable on that channel.
	 */
	@JSONField("PAY_CODE_P")
	private String pPayCode;

	/**
	 * Used for every other channel value, including a missing one.
	 */
	@JSONField("PAY_CODE_C")
	private String cPayCode;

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
	public double getFee() {
		return fee;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setBillingCode(String billingCode) {
		this.billingCode = billingCode;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPPayCode() {
		return pPayCode;
	}

	public void setPPayCode(String pPayCode) {
		this.pPayCode = pPayCode;
	}

	public String getCPayCode() {
		return cPayCode;
	}

	public void setCPayCode(String cPayCode) {
		this.cPayCode = cPayCode;
	}

	@Override
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "ChinaTelecomEGamePayCode [billingCode=" + billingCode
				+ ", itemName=" + itemName + ", fee=" + fee + ", description="
				+ description + ", pPayCode=" + pPayCode + ", cPayCode="
				+ cPayCode + "]";
	}
}
