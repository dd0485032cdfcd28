/*
 * Parses the games array into GameInfo objects. The response carries no total or time, so getTotal
 * and getTime are always 0.
 */
package com.elmetia.response;

import com.elmetia.model.GameInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GamesListResponse implements PagedResponse
{
	/**
	 * Static, so each parse by any instance overwrites it.
	 */
	private static JSONObject	lastJson;

	public ArrayList<GameInfo> games;

	public ArrayList<GameInfo> getGames()
	{
		return games;
	}

	@Override
	public int getItemCount()
	{
		return getGames() == null ? 0 : getGames().size();
	}

	@Override
	public long getTime()
	{
		return 0;
	}

	@Override
	public int getTotal()
	{
		return 0;
	}

	@Override
	public void parse(JSONObject jsonObj, String jsonStr)
	{
		lastJson = jsonObj;
		JSONArray gameArray = jsonObj.optJSONArray("games");
		// A missing games key yields an empty list, so getItemCount returns 0.
		int len = gameArray == null ? 0 : gameArray.length();
		games = new ArrayList<GameInfo>();
		GameInfo model;
		for (int i = 0; i < len; i++)
		{
			model = GameInfo.fromJson(gameArray.optJSONObject(i));
			games.add(model);
		}
	}
}
