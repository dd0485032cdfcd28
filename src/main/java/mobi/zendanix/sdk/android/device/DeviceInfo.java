/*
 * Device data sent to the billing server; the imei field is written under the JSON key imei.
 */
package mobi.zendanix.sdk.android.device;

import mobi.zendanix.sdk.json.JSONField;

/**
 * 设备信息，作为请求参数device发送给计费服务器
 */
public class DeviceInfo {

	/**
	 * 无READ_PHONE_STATE权限或无电话功能时为null
	 */
	@JSONField("imei")
	String imei;

	public String getImei() {
		return imei;
	}
}
