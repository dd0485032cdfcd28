/*
 * Holds reply and like counters and a time value read from a statistics object. A null object
 * leaves every field unchanged, and four of the values have getters.
 */
package com.elmetia.model;

import com.elmetia.core.Identifiable;

import org.json.JSONObject;

public class ReplyStatistics implements Identifiable, JsonParser {

	private int topicReplyCount;
	private int topicLikeCount;
	private int imageReplyCount;
	private int imageLikeCount;
	private int replyLikeCount;
	private long time;

	@Override
	public String getId() {
		return null;
	}

	/**
	 * @return the time
	 */
	public long getTime() {
		return time;
	}

	/**
	 * @return the topicReplyCount
	 */
	public int getTopicReplyCount() {
		return topicReplyCount;
	}

	/**
	 * @return the topicLikeCount
	 */
	public int getTopicLikeCount() {
		return topicLikeCount;
	}

	/**
	 * @return the replyLikeCount
	 */
	public int getReplyLikeCount() {
		return replyLikeCount;
	}

	@Override
	public void parse(JSONObject json, String jsonStr) {
		if (json != null) {
			topicReplyCount = json.optInt("topic_reply_count");
			topicLikeCount = json.optInt("topic_like_count");
			imageReplyCount = json.optInt("image_reply_count");
			imageLikeCount = json.optInt("image_like_count");
			replyLikeCount = json.optInt("reply_like_count");
			// time is stored as read, without the seconds-to-milliseconds step that Topic and
			// Reply apply.
			time = json.optLong("time");
		}
	}

}
