/*
 * Records whether a game has a reward. parse reads the object that JsonUtils.toJsonObject gives
 * for the text or object passed in.
 */
package com.elmetia.model;

import com.lanvotec.util.JsonUtils;
import com.elmetia.core.Identifiable;

import org.json.JSONObject;

public class GameReward implements Identifiable, JsonParser {

	public int gameId;

	public boolean hasReward;

	@Override
	public String getId() {
		return null;
	}

	@Override
	public void parse(JSONObject jsonObj, String jsonStr) {
		JSONObject object = JsonUtils.toJsonObject(jsonStr, jsonObj);
		if (object != null) {
			gameId = object.optInt("game_id");

			int reward = object.optInt("has_reward");
			// Any positive has_reward counts as true. A value of 0, a negative value or a missing
			// key gives false.
			hasReward = reward > 0;
		}
	}

}
