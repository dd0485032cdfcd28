/*
 * Parses a page of games together with a total and a server time from JSON.
 */
package com.elmetia.response;

import android.text.TextUtils;

import com.elmetia.model.GameInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GamesResponse implements PagedResponse
{
	private static JSONObject	lastJson;
	private int					total;
	private long				time;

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
		return time;
	}

	@Override
	public int getTotal()
	{
		return total;
	}

	@Override
	public void parse(JSONObject jsonObj, String jsonStr)
	{
		lastJson = jsonObj;
		total = jsonObj.optInt("total");

		// time arrives as a string. An empty or missing value leaves time unchanged (0 on a new
		// object). A non-numeric value makes Long.parseLong throw NumberFormatException out of
		// parse.
		String s = jsonObj.optString("time");
		if (!TextUtils.isEmpty(s))
		{
			time = Long.parseLong(s);
		}

		JSONArray gameArray = jsonObj.optJSONArray("games");
		// A missing games array gives an empty, non-null list.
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
