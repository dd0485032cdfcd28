/*
 * Reads a request count and a time from a JSON object. It holds no list, so getItemCount and
 * getTotal are 0.
 */
package com.elmetia.response;

import org.json.JSONObject;

public class RequestCountResponse implements PagedResponse
{

	private static JSONObject	lastJson;
	private int					requestCount;
	private long				time;

	public int getRequestCount()
	{
		return requestCount;
	}

	@Override
	public int getItemCount()
	{
		return 0;
	}

	@Override
	public long getTime()
	{
		return time;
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
		requestCount = jsonObj.optInt("request_count");
		// optLong yields 0 when time is absent or not a number.
		time = jsonObj.optLong("time");
	}

}
