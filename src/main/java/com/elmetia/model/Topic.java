/*
 * Builds a forum topic from a JSON object, including its creator, flags, times and image list.
 * fromJson creates and parses in one call. Reply, TopicSummary, ActivityItem and FeedEntry all
 * build their topics through this parse.
 */
package com.elmetia.model;

import com.elmetia.core.Identifiable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Topic implements Identifiable, JsonParser {
	public String platform;
	public long topicId;
	public User creator;
	public int likeCount;
	public int replyCount;
	public String content;
	public boolean topped;
	public boolean locked;

	public ArrayList<String> images;

	/**
	 * Used as the only image when no image list is given.
	 */
	public String url;
	/**
	 * createTime and modifyTime stay in seconds as sent. The Millis fields hold them multiplied by
	 * 1000, so 60 becomes 60000.
	 */
	public long createTime;
	public long modifyTime;
	public long createTimeMillis;
	public long modifyTimeMillis;

	public static Topic fromJson(JSONObject json) {
		Topic model = new Topic();
		model.parse(json, null);
		return model;
	}

	@Override
	public void parse(JSONObject json, String jsonStr) {
		if (json == null) {
			return;
		}
		platform = json.optString("platform");
		topicId = json.optLong("topic_id");

		JSONObject cNode = json.optJSONObject("creator");
		if (cNode != null) {
			creator = User.fromJson(cNode);
		}
		content = json.optString("content");
		likeCount = json.optInt("like_count");

		createTime = json.optLong("create_time");
		createTimeMillis = createTime * 1000;
		modifyTime = json.optLong("modify_time");
		modifyTimeMillis = modifyTime * 1000;
		// Any positive value sets the flag, so 1 and 2 both mean true.
		topped = (json.optInt("topped") > 0);
		locked = (json.optInt("locked") > 0);
		// Without an "images" array the url, when there is one, is the only image.
		url = json.optString("url");
		// An empty url with no array leaves images null, unlike Reply, which always creates a
		// list, so readers must allow for null here.
		JSONArray array = json.optJSONArray("images");
		if (array != null) {
			images = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject attachment = array.optJSONObject(i);
				String item = attachment.optString("url");
				images.add(item);
			}
		} else {
			if (url.length() > 0) {
				images = new ArrayList<String>();
				images.add(url);
			}
		}

		replyCount = json.optInt("reply_count");
	}

	@Override
	public String getId() {
		return String.valueOf(topicId);
	}
}
