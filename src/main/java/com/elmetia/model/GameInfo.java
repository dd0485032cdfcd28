/*
 * Describes a game from a JSON object. fromJson creates the instance, and populate copies the id,
 * name, description and the icon and download URLs as strings, which the getters then expose.
 */
package com.elmetia.model;

import com.elmetia.core.Identifiable;

import org.json.JSONObject;

public class GameInfo implements Identifiable {
	private String gameId;
	private String name;
	private String description;
	private String iconUrl;
	private String downloadUrl;

	public static final GameInfo fromJson(JSONObject jsonObj) {
		GameInfo gameModel = new GameInfo();
		gameModel.populate(jsonObj);
		return gameModel;
	}

	void populate(JSONObject jsonObj) {
		// optString yields "" for a missing key, so getId returns "" rather than null for an entry
		// without an id.
		gameId = jsonObj.optString("id");
		name = jsonObj.optString("name");
		description = jsonObj.optString("description");
		iconUrl = jsonObj.optString("icon_url");
		downloadUrl = jsonObj.optString("download_url");
	}

	@Override
	public String getId() {
		return gameId;
	}

	/**
	 * @return the iconUrl
	 */
	public String getIconUrl() {
		return iconUrl;
	}

	/**
	 * @return the downloadUrl
	 */
	public String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
}
