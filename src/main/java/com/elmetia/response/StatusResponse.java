/*
 * Reads a single integer status from JSON, 0 if absent. It carries no list, time or total.
 */
package com.elmetia.response;

import org.json.JSONObject;

public class StatusResponse implements PagedResponse
{
	/**
	 * Static, so every parse by any instance overwrites it.
	 */
	private static JSONObject	lastJson;

	private int					status;

	public int getStatus()
	{
		return status;
	}

	@Override
	public int getItemCount()
	{
		return 0;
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
		status = jsonObj.optInt("status");
	}
}
