/*
 * Parses a page of activity entries, plus cursor, request, user and game fields, from a JSON
 * object. Missing keys fall back to the optInt and optString defaults. parse has to run before
 * getTotal, which reads the list without a null check.
 */
package com.elmetia.response;

import com.elmetia.model.ActivityItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionsResponse implements PagedResponse
{
	/**
	 * Static, so it holds the object from the latest parse by any instance.
	 */
	private static JSONObject	lastJson;
	private int					previousCursor;
	private int					nextCursor;
	private int					requireCount;
	private String				requestId;
	private String				targetUserId;
	private String				gameId;
	private long				timestamp;
	private ArrayList<ActivityItem>	actions;

	public ArrayList<ActivityItem> getActions()
	{
		return actions;
	}

	@Override
	public int getItemCount()
	{
		return actions == null ? 0 : actions.size();
	}

	@Override
	public long getTime()
	{
		return timestamp;
	}

	@Override
	public int getTotal()
	{
		// Adds one when require_count is positive and next_cursor is a multiple of it. With
		// require 20, next 40 and 5 actions the result is 6; with next 35 it is 5.
		return requireCount > 0 && nextCursor % requireCount == 0 ? actions.size() + 1 : actions.size();
	}

	@Override
	public void parse(JSONObject jsonObj, String jsonStr)
	{
		lastJson = jsonObj;
		previousCursor = jsonObj.optInt("previous_cursor");
		nextCursor = jsonObj.optInt("next_cursor");
		requireCount = jsonObj.optInt("require_count");
		requestId = jsonObj.optString("request_id");
		targetUserId = jsonObj.optString("target_user_id");
		gameId = jsonObj.optString("game_id");

		JSONArray actionArray = jsonObj.optJSONArray("actions");
		int len = actionArray == null ? 0 : actionArray.length();
		// A missing or non-array actions key gives an empty list, not null.
		actions = new ArrayList<ActivityItem>();
		ActivityItem model;
		for (int i = 0; i < len; i++)
		{
			model = ActivityItem.fromJson(actionArray.optJSONObject(i));
			actions.add(model);
		}
	}
}
