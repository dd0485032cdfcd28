/*
 * Meets the parser contract with an empty parse, so any response, even null, changes nothing.
 */
package com.elmetia.model;

import org.json.JSONObject;

public class NoOpParser implements JsonParser {

	@Override
	public void parse(JSONObject jsonObj, String jsonStr) {
	}

}
