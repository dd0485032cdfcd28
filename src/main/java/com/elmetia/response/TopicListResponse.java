/*
 * Parses a page of FeedEntry items from the topics array, along with total and time. setTotal can
 * override the total, but the next parse writes the JSON value over it, and that value is zero
 * when the key is absent.
 */
package com.elmetia.response;

import com.elmetia.model.FeedEntry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicListResponse implements PagedResponse{
	private static JSONObject lastJson;
	private int total;
	private long time;
	private ArrayList<FeedEntry> topics;

	public TopicListResponse() {
	}
	
	public void setTotal(int total) {
		this.total = total;
	}

	public ArrayList<FeedEntry> getTopics() {		
		return topics;
	}
	
	@Override
	public int getItemCount() {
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
		lastJson = obj;
		total = obj.optInt("total");
		time = obj.optLong("time");
		JSONArray topicArray = obj.optJSONArray("topics");
		int len = topicArray == null ?  0 : topicArray.length();
		// A new list on each parse, so earlier pages are dropped rather than merged; a missing
		// array yields an empty list.
		topics = new ArrayList<FeedEntry>();
		for (int i = 0; i < len; i++) {
			FeedEntry model = FeedEntry.fromJson(topicArray.optJSONObject(i));
			topics.add(model);
		}
	}

}
