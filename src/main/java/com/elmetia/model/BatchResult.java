/*
 * Reads success_count from a batch response. It stays 0 when the object is null or the field is
 * missing.
 */
package com.elmetia.model;

import org.json.JSONObject;

public class BatchResult implements JsonParser {

	public int successCount;

	@Override
	public void parse(JSONObject json, String jsonStr) {
		if (json != null) {
			successCount = json.optInt("success_count");
		}
	}

}
