/*
 * Parses the home screen payload into three lists: topics, topic images (also built as Topic
 * objects) and games. The lists are created once and then cleared and refilled on each parse, so a
 * list taken from a getter shows the new content after a later parse. The paging values are fixed
 * at zero, so item count, total and time carry nothing here.
 */
package com.elmetia.response;

import com.elmetia.model.GameInfo;
import com.elmetia.model.Topic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeTopicsResponse implements PagedResponse {
	private ArrayList<Topic> topics = new ArrayList<Topic>();
	private ArrayList<Topic> topicImages = new ArrayList<Topic>();
	private ArrayList<GameInfo> games = new ArrayList<GameInfo>();
	private static JSONObject lastJson;
	
	public HomeTopicsResponse() {
	}

	
	@Override
	public int getItemCount() {
		return 0;
	}
	
	
	@Override
	public long getTime() {
		return 0;
	}
	
	public ArrayList<Topic> getTopics() {
		return this.topics;
	}
	
	public ArrayList<Topic> getTopicImages() {
		return this.topicImages;
	}
	
	public ArrayList<GameInfo> getGames() {
		return this.games;
	}
	
	@Override
	public int getTotal() {
		return 0;
	}

	@Override
	public void parse(JSONObject jsonObj, String jsonStr) {
		lastJson = jsonObj;
		
		// Clearing first keeps a second parse from appending to the first; an absent key leaves
		// that list empty.
		topics.clear();
		JSONArray topicsArray = jsonObj.optJSONArray("topics");
		int len = topicsArray == null ? 0: topicsArray.length();
		for(int i = 0; i < len; i++) {
			Topic model = Topic.fromJson(topicsArray.optJSONObject(i));
			this.topics.add(model);
		}
		
		topicImages.clear();
		JSONArray imagesArray = jsonObj.optJSONArray("topic_images");
		len = imagesArray == null ? 0: imagesArray.length();
		for(int i = 0; i < len; i++) {
			Topic model = Topic.fromJson(imagesArray.optJSONObject(i));
			this.topicImages.add(model);
		}
		
		games.clear();
		JSONArray gamesArray = jsonObj.optJSONArray("games");
		len = gamesArray == null ? 0: gamesArray.length();
		for(int i = 0; i < len; i++) {
			GameInfo model = GameInfo.fromJson(gamesArray.optJSONObject(i));
			this.games.add(model);
		}
	}
}
