/*
 * Parses one page of users for a game from JSON: total, game id and time, then each element of the
 * users array turned into a User. Missing numbers read as zero, and a missing array gives an empty
 * list.
 */
package com.elmetia.response;

import com.elmetia.model.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameUserResponse implements PagedResponse {
	private static JSONObject lastJson;
	private int total;
	private int gameId;
	private ArrayList<User> users;
	private long time;

	public GameUserResponse() {
	}
	
	public ArrayList<User> getUsers() {		
		return users;
	}
	
	@Override
	public int getItemCount() {
		return getUsers() == null ? 0 : getUsers().size();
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
		this.total = obj.optInt("total");
		this.gameId = obj.optInt("game_id");
		this.time = obj.optLong("time");
		JSONArray userArray = obj.optJSONArray("users");
		int len = userArray == null ?  0 : userArray.length();
		// A new list on each parse replaces the last page rather than adding to it; before any
		// parse, users is null and getItemCount returns 0.
		this.users = new ArrayList<User>();
		for (int i = 0; i < len; i++) {
			User model = User.fromJson(userArray.optJSONObject(i));
			this.users.add(model);
		}
	}

}
