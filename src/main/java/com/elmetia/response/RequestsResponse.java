/*
 * Parses a page of request records with a total and previous and next cursors in both int and
 * string form. Only the total and the records are exposed, and getTime is always 0.
 */
package com.elmetia.response;

import com.elmetia.model.RequestRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestsResponse implements PagedResponse
{
	private static JSONObject			lastJson;
	private int							total;
	private int							previousCursor;
	private int							nextCursor;
	private String						previousCursorStr;
	private String						nextCursorStr;

	private ArrayList<RequestRecord>	requests;

	public ArrayList<RequestRecord> getRequests()
	{
		return requests;
	}

	@Override
	public int getItemCount()
	{
		return getRequests() == null ? 0 : getRequests().size();
	}

	@Override
	public long getTime()
	{
		return 0;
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
		previousCursor = jsonObj.optInt("previous_cursor");
		nextCursor = jsonObj.optInt("next_cursor");
		previousCursorStr = jsonObj.optString("previous_cursor_str");
		nextCursorStr = jsonObj.optString("next_cursor_str");

		// A missing requests key gives an empty list, so getItemCount is 0 while total still holds
		// the server value.
		JSONArray requestArray = jsonObj.optJSONArray("requests");
		int len = requestArray == null ? 0 : requestArray.length();
		requests = new ArrayList<RequestRecord>();
		RequestRecord model;
		for (int i = 0; i < len; i++)
		{
			// Each record is built by RequestRecord.fromJson from entry i. A non-object entry
			// reaches it as null from optJSONObject.
			model = RequestRecord.fromJson(requestArray.optJSONObject(i));
			requests.add(model);
		}
	}

}
