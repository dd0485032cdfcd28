/*
 * Parses one page of a topic feed: total and time, then each element of the topics array turned
 * into a TopicSummary. Absent numbers read as zero, and an absent array gives an empty list.
 */
package com.elmetia.response;

import com.elmetia.model.JsonParser;
import com.elmetia.model.TopicSummary;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicFeedResponse implements JsonParser,PagedResponse{
	private int total;	
	private long time;
	private ArrayList<TopicSummary> topics;
			
	public TopicFeedResponse() {
	}
	
	public ArrayList<TopicSummary> getTopics() {		
		return topics;
	}
	
	@Override
	public int getItemCount() {
		// Counts only the last parsed page, which can be smaller than total; it is zero while
		// topics is still null before parsing.
		return getTopics() == null ? 0 : getTopics().size();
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
		total = obj.optInt("total");
		time = obj.optLong("time");
		JSONArray topicArray = obj.optJSONArray("topics");
		int len = topicArray == null ?  0 : topicArray.length();
		topics = new ArrayList<TopicSummary>();
		for (int i = 0; i < len; i++) {
			TopicSummary model = TopicSummary.fromJson(topicArray.optJSONObject(i));
			topics.add(model);
		}
	}
}
