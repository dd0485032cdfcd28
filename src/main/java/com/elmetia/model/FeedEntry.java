/*
 * Wraps one feed item whose kind is chosen by its "type" field. parse builds a Topic or a
 * Promotion from that same object and stores it in content.
 */
package com.elmetia.model;

import com.elmetia.core.Identifiable;

import org.json.JSONObject;

/**
 * Feed entry contains only one item: topic or promotion.
 */
public class FeedEntry implements Identifiable, JsonParser {
	public Identifiable content;

	public static FeedEntry fromJson(JSONObject json) {
		FeedEntry entry = new FeedEntry();
		entry.parse(json, null);
		return entry;
	}

	@Override
	public void parse(JSONObject json, String jsonStr) {
		if (json == null) {
			return;
		}
		// Any other type, or a null object, leaves content null, so callers must check it before
		// casting.
		String type = json.optString("type");
		if ("topic".equals(type)) {
			// Topic
			content = new Topic();
			((Topic) content).parse(json, jsonStr);
		} else if ("promotion".equals(type)) {
			// Promotion
			content = new Promotion();
			((Promotion) content).parse(json, jsonStr);
		}
	}

	@Override
	public String getId() {
		return null;
	}
}
