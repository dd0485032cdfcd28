/*
 * The base reply type; JSONParser fills code and message from the keys of the same names, and
 * subclasses add their own fields.
 */
package mobi.zendanix.sdk.android.server;

import mobi.zendanix.sdk.json.JSONField;

/**
 * 服务器响应的公共部分：code为0表示成功，message为说明
 */
public class ServerResponse {

	@JSONField("code")
	private int code;

	@JSONField("message")
	private String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * null（网络错误）不算成功
	 */
	public static boolean isOK(ServerResponse response) {
		// A reply that has no code key keeps the default 0, so it counts as OK.
		return response != null && response.code == 0;
	}
}
