/*
 * Builds a reply from a JSON object. parse copies the ids, text and counts, builds the creator and
 * any embedded topic through their own fromJson, and gathers attachment urls into images.
 */
package com.elmetia.model;

import com.elmetia.core.Identifiable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Reply implements Identifiable, JsonParser {
	public String replyId;
	public long topicId;
	public String content;
	public User creator;
	public long createTime;
	public int likeCount;
	public int dislikeCount;

	public ArrayList<String> images;

	public Topic topic;

	public static final Reply fromJson(JSONObject object) {
		Reply model = new Reply();
		model.parse(object, null);
		return model;
	}

	@Override
	public void parse(JSONObject json, String jsonStr) {
		if (json == null) {
			return;
		}
		replyId = json.optString("reply_id");
		topicId = json.optLong("topic_id");
		content = json.optString("content");
		JSONObject cNode = json.optJSONObject("creator");
		if (cNode != null) {
			creator = User.fromJson(cNode);
		}
		// Unlike Topic, which keeps seconds in createTime, this field holds milliseconds: a
		// create_time of 1700 becomes 1700000.
		createTime = json.optLong("create_time") * 1000;
		likeCount = json.optInt("like_count");
		dislikeCount = json.optInt("dislike_count");

		JSONArray array = json.optJSONArray("images");
		int count = (array == null) ? 0 : array.length();
		// images is always a fresh list, and it is empty when the array is absent.
		images = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			JSONObject attachment = array.optJSONObject(i);
			String url = attachment.optString("url");
			images.add(url);
		}

		JSONObject joTopic = json.optJSONObject("topic");
		if (joTopic != null) {
			topic = Topic.fromJson(joTopic);
		}
	}

	@Override
	public String getId() {
		return replyId;
	}

}
