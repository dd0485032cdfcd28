/*
 * The app data sent as the app_info parameter; its one annotated field becomes the JSON key
 * channel_id.
 */
package mobi.zendanix.sdk.android.app;

import mobi.zendanix.sdk.json.JSONField;

/**
 * 应用信息，作为请求参数app_info发送给计费服务器
 */
public class AppInfo {

	/**
	 * 本构建的安装包不带渠道信息，因此为null；BillingSDK随后改读meta-data中的渠道。
	 */
	@JSONField("channel_id")
	String channelId;

	public String getChannelId() {
		return channelId;
	}
}
