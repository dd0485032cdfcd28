/*
 * Parses a page of users with a total, cursors in int and string form, and a server time, building
 * each user through User.fromJson.
 */
package com.elmetia.response;

import com.elmetia.model.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsersResponse implements PagedResponse
{
	private static JSONObject	lastJson;
	private int					total;
	private int					previousCursor;
	private int					nextCursor;
	private String				previousCursorStr;
	private String				nextCursorStr;
	private long				time;

	private ArrayList<User>		users;

	public ArrayList<User> getUsers()
	{
		return users;
	}

	@Override
	public int getItemCount()
	{
		return getUsers() == null ? 0 : getUsers().size();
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
		// lastJson is stored even when the input is null. A null object then returns early and
		// leaves every field as it was, so on a new instance users stays null and getItemCount
		// gives 0.
		lastJson = jsonObj;
		if (jsonObj == null)
		{
			return;
		}

		total = jsonObj.optInt("total");
		previousCursor = jsonObj.optInt("previous_cursor");
		nextCursor = jsonObj.optInt("next_cursor");
		previousCursorStr = jsonObj.optString("previous_cursor_str");
		nextCursorStr = jsonObj.optString("next_cursor_str");
		time = jsonObj.optLong("time");

		JSONArray userArray = jsonObj.optJSONArray("users");
		// A missing users key gives an empty list.
		int len = userArray == null ? 0 : userArray.length();
		users = new ArrayList<User>();
		User model;
		for (int i = 0; i < len; i++)
		{
			model = User.fromJson(userArray.optJSONObject(i));
			users.add(model);
		}
	}
}
