/*
 * Holds one promoted app read from a feed object. parse copies the title, icon, description and
 * download URL, and collects each screenshot's url in array order.
 */
package com.elmetia.model;

import com.elmetia.core.Identifiable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Promotion implements Identifiable, JsonParser {
	public String title;
	public String iconUrl;
	public ArrayList<String> screenshots;
	public String description;
	public String downloadUrl;

	@Override
	public String getId() {
		return null;
	}

	@Override
	public void parse(JSONObject json, String jsonStr) {
		if (json == null) {
			return;
		}
		iconUrl = json.optString("icon_url");
		title = json.optString("title");
		description = json.optString("description");
		downloadUrl = json.optString("download_url");

		JSONArray array = json.optJSONArray("screenshots");
		// A missing screenshots array gives a count of 0, so the list is still created, empty,
		// rather than left null.
		int count = (array == null) ? 0 : array.length();

		screenshots = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			JSONObject screenShotObject = array.optJSONObject(i);
			String url = screenShotObject.optString("url");
			screenshots.add(url);
		}
	}
}
