/*
 * Parses one page of replies to a topic: topic id, total and time, then each element of the
 * replies array turned into a Reply. Absent numbers read as zero, and an absent array gives an
 * empty list.
 */
package com.elmetia.response;

import com.elmetia.model.Reply;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicReplyResponse implements PagedResponse {
	private static JSONObject lastJson;
	private ArrayList<Reply> replies;
	private String topicId;
	private int total;
	private long time;
	
	public TopicReplyResponse() {
	}
	
	public ArrayList<Reply> getReplies() {
		return replies;
	}

	@Override
	public int getItemCount() {
		// Zero before the first parse, when replies is still null; after that it is the size of
		// the last page, not total.
		return getReplies() == null ? 0 : getReplies().size();
	}
	
	@Override
	public long getTime() {
		return time;
	}
	
	@Override
	public int getTotal() {
		return total;
	}
		
	@Override
	public void parse(JSONObject obj, String jsonStr) {
		lastJson = obj;
		topicId = obj.optString("topic_id");
		total = obj.optInt("total");
		time = obj.optLong("time");
		JSONArray topicReplyArray = obj.optJSONArray("replies");
		int len = topicReplyArray == null ? 0 : topicReplyArray.length();
		replies = new ArrayList<Reply>();
		for (int i = 0; i < len; i++) {
			Reply model = Reply.fromJson(topicReplyArray.optJSONObject(i));
			replies.add(model);
		}
	}
}
