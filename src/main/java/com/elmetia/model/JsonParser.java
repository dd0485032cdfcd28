/*
 * Contract for models that fill themselves from a response given as a parsed object, as raw text,
 * or both.
 */
package com.elmetia.model;

import org.json.JSONObject;

public interface JsonParser {
	public void parse(JSONObject jsonObj, String jsonStr);
}
