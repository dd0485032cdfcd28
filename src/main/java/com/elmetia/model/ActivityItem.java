/*
 * Builds an activity record from a JSON object. fromJson creates the item, and populate copies the
 * type and creation time as strings and turns each nested actor, topic and reply object into its
 * model.
 */
package com.elmetia.model;

import com.elmetia.core.Identifiable;

import org.json.JSONObject;

public class ActivityItem implements Identifiable {
	public String type;
	public String createTime;

	public User actor;
	public Topic topic;
	public Reply reply;

	public static ActivityItem fromJson(JSONObject object) {
		ActivityItem model = new ActivityItem();
		model.populate(object);
		return model;
	}

	/**
	 * A nested model is built only when its key holds an object, so an absent part leaves that
	 * field null.
	 */
	void populate(JSONObject object) {
		type = object.optString("type");
		createTime = object.optString("create_time");

		JSONObject actorObject = object.optJSONObject("actor");
		if (actorObject != null) {
			actor = User.fromJson(actorObject);
		}

		JSONObject topicObject = object.optJSONObject("topic");
		if (topicObject != null) {
			topic = Topic.fromJson(topicObject);
		}

		JSONObject replyObject = object.optJSONObject("reply");
		if (replyObject != null) {
			reply = Reply.fromJson(replyObject);
		}
	}

	@Override
	public String getId() {
		return null;
	}
}
