/*
 * Pairs a topic with its latest reply. The topic is parsed from the summary object itself, and the
 * reply from its nested last_reply object.
 */
package com.elmetia.model;

import com.elmetia.core.Identifiable;

import org.json.JSONObject;

public class TopicSummary implements Identifiable {
	public Topic topic;
	public Reply lastReply;

	public static TopicSummary fromJson(JSONObject jsonObj) {
		TopicSummary t = new TopicSummary();
		t.populate(jsonObj);
		return t;
	}

	void populate(JSONObject jsonObj) {
		// A null object leaves both fields null. A missing last_reply leaves only lastReply null.
		if (jsonObj != null) {
			topic = new Topic();
			topic.parse(jsonObj, null);

			JSONObject jReply = jsonObj.optJSONObject("last_reply");
			if (jReply != null) {
				lastReply = new Reply();
				lastReply.parse(jReply, null);
			}
		}
	}

	@Override
	public String getId() {
		return null;
	}

}
