/*
 * A request entry holding the requesting user, a creation time string and its id, which getId
 * returns.
 */
package com.elmetia.model;

import com.elmetia.core.Identifiable;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestRecord implements Identifiable {
	public User user;
	public String createAt;
	public String requestId;

	public static RequestRecord fromJson(JSONObject object) {
		RequestRecord model = new RequestRecord();
		model.populate(object);
		return model;
	}

	void populate(JSONObject object) {
		requestId = object.optString("request_id");
		createAt = object.optString("create_at");

		try {
			// getJSONObject throws when "user" is missing or is not an object. The exception is
			// printed and user stays null.
			user = User.fromJson(object.getJSONObject("user"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getId() {
		return requestId;
	}
}
