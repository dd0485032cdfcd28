/*
 * Holds one Wo Store billing entry parsed from the encrypted JSON config; the @JSONField names
 * give the keys, and the payment method looks entries up by billingCode.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinaunicom.wostore;

import mobi.zendanix.sdk.billing.code.BillingCode;
import mobi.zendanix.sdk.json.JSONField;

/**
 * 在 assets/china_unicom_wostore.json 下的计费点
 * 
 */
public class WostorePayCode implements BillingCode {

	@JSONField("BILLING_CODE")
	private String billingCode;

	@JSONField("ITEM_NAME")
	private String itemName;

	/**
	 * The amount passed to onTransactionFinished when WostorePayCallback reports success.
	 */
	@JSONField("FEE")
	private double fee;

	@JSONField("DESCRIPTION")
	private String description;

	@JSONField("VACCODE")
	private String vaccode;

	/**
	 * The value handed to Utils.pay; when it is empty, the entry is unavailable and startPay
	 * reports it as an unknown billing code.
	 */
	@JSONField("FEE_NUM")
	private String feeNum;

	@JSONField("TYPE")
	private int type;

	@Override
	public String getBillingCode() {
		return billingCode;
	}

	public void setBillingCode(String billingCode) {
		this.billingCode = billingCode;
	}

	@Override
	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	@Override
	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getVaccode() {
		return vaccode;
	}

	public void setVaccode(String vaccode) {
		this.vaccode = vaccode;
	}

	public String getFeeNum() {
		return feeNum;
	}

	public void setFeeNum(String feeNum) {
		this.feeNum = feeNum;
	}

	@Override
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
