/*
 * Maps a game's INDEX value to its BILLING_CODE; JSONParser fills both fields and the getters
 * return them.
 */
package mobi.zendanix.sdk.billing.code.index;

import mobi.zendanix.sdk.json.JSONField;

/**
 * 计费索引：游戏使用的索引对应的计费代码
 */
public class IndexCode {

	@JSONField("INDEX")
	private String index;

	@JSONField("BILLING_CODE")
	private String code;

	public String getIndex() {
		return index;
	}

	public String getCode() {
		return code;
	}
}
