package com.elmetia.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event without parameters as Unity receives it: {"what":N}.
 */
public class UnityMessage {
	public int what;

	public String toJson() {
		try {
			return new JSONObject().put("what", what).toString();
		} catch (JSONException e) {
			// put with an int throws only for a null name, and the name here is fixed.
			return null;
		}
	}
}
