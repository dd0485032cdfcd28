/*
 * Server configuration response whose "config" field holds JSON text; getValue turns that text
 * into a string map on its first call and answers every lookup from the map, falling back to a
 * default.
 */
package mobi.zendanix.sdk.billing.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mobi.zendanix.sdk.android.log.Logger;
import mobi.zendanix.sdk.android.server.ServerResponse;
import mobi.zendanix.sdk.json.JSONField;

import org.json.JSONObject;

/**
 * 服务器配置文件
 */
public class Config extends ServerResponse {

	/**
	 * 配置文件的值
	 */
	@JSONField("config")
	private String configJson;

	/**
	 * Null until the first getValue; afterwards never null, even when parsing fails.
	 */
	private Map<String, String> values;

	/**
	 * 根据键获取值
	 * 
	 * @param key
	 *            键
	 * @param defaultValue
	 *            缺省值
	 */
	public String getValue(String key, String defaultValue) {
		if (values == null) {
			parseConfigJson();
		}
		String result = values.get(key);

		if (result == null) {
			result = defaultValue;
		}
		return result;
	}

	/**
	 * 根据键获取值
	 * 
	 * @param key
	 */
	public String getValue(String key) {
		return getValue(key, "");
	}

	private void parseConfigJson() {
		values = new HashMap<String, String>();

		if (configJson != null) {

			try {
				JSONObject jso = new JSONObject(configJson);

				Iterator<String> keyIterator = jso.keys();

				while (keyIterator.hasNext()) {
					String key = keyIterator.next();
					// optString stores non-string values as text, so {"level":3} yields "3".
					values.put(key, jso.optString(key));
				}
			} catch (Exception ex) {
				// Invalid JSON is only logged, leaving lookups to return their defaults.
				Logger.e(ex);
			}

		}
	}
}
