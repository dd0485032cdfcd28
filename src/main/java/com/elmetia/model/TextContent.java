/*
 * Keeps a single content string from a JSON object. It stays null until parse receives a non-null
 * object.
 */
package com.elmetia.model;

import com.elmetia.core.Identifiable;

import org.json.JSONObject;

public class TextContent implements Identifiable, JsonParser {

	private String content;

	public String getContent() {
		return content;
	}

	@Override
	public String getId() {
		return null;
	}

	@Override
	public void parse(JSONObject json, String jsonStr) {
		if (json != null) {
			content = json.optString("content");
		}
	}

}
